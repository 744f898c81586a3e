package com.rentalio.service.response;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * Response class for favorite book list.
 */
public class FetchFavoriteBookResponse implements IServiceResponse {
	/**
	 * Class variables: ArrayList object.
	 */
	private ArrayList<IBook> books;

	/**
	 * Starts false, so the response reads as failed until setSuccess(true) is called.
	 */
	private boolean success = false;

	private ServiceException errorMessage;

	/**
	 * Raw response text, kept apart from the parsed list. Setting one never updates the other.
	 */
	private String bookResponse;

	/**
	 * Method handle the return type.
	 * 
	 * @return FAVOURITE_BOOK_LIST object
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FAVOURITE_BOOK_LIST;
	}

	/**
	 * Method to set Boolean to check if response succeeds or not
	 * 
	 * @param setSuccess
	 *            object
	 */
	public void setSuccess(boolean setSuccess) {
		this.success = setSuccess;
	}

	/**
	 * Method to get Boolean to check if response succeeds or not
	 * 
	 * @return success true/false.
	 */
	@Override
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Method to get service exception on error.
	 * 
	 * @return errorMessage object.
	 */
	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Method to set service error exception.
	 * 
	 * @param errorMessage
	 *            object.
	 */
	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Method to set book object interface
	 * 
	 * @param bookList
	 *            object.
	 */
	public void setBooksObj(ArrayList<IBook> bookList) {
		// Stores the caller's list by reference. The field stays null until this is called.
		books = bookList;
	}

	/**
	 * Method to get book object interface
	 * 
	 * @return books object.
	 */
	public ArrayList<IBook> getmBookArrayList() {
		// Returns the same list object that was set, not a copy.
		return books;
	}

	/**
	 * Method to get book response in string format
	 * 
	 * @return bookResponse object.
	 */
	public String getmBookResponse() {
		return bookResponse;
	}

	/**
	 * Method to set book response in string format
	 * 
	 * @param bookResponse
	 *            object.
	 */
	public void setmBookResponse(String bookResponse) {
		this.bookResponse = bookResponse;
	}

}
