package com.rentalio.service.response;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Result holder for the book list request. The parsed list and the raw JSON are stored separately,
 * and neither setter fills the other.
 */
public class FetchBookListServiceResponse implements IServiceResponse {
	/**
	 * Class variables: list of user books.
	 */
	private ArrayList<IBook> userBooksVo;

	/**
	 * Starts false, so the response reads as failed until setSuccess(true) is called.
	 */
	private boolean success = false;

	private ServiceException errorMessage;
	/**
	 * Class variables: JSONObject model.
	 */
	private JSONObject userBooksData;

	/**
	 * Method handle the return type.
	 * 
	 * @return BOOKLISTREQUEST service type
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {
		// Fixed tag returned for every instance, whatever the content.
		return SERVICETYPES.BOOKLISTREQUEST;
	}

	/**
	 * Method to get the list of user books
	 * 
	 * @return list of books.
	 */
	public ArrayList<IBook> getUserBooksVo() {
		return userBooksVo;
	}

	/**
	 * Method to set the list of user books
	 * 
	 * @param userBooksVo
	 *            object.
	 */
	public void setUserBooksVo(ArrayList<IBook> userBooksVo) {
		// Keeps the caller's list by reference, so later changes to that list show through the
		// getter.
		this.userBooksVo = userBooksVo;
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
	 * Method to set Boolean to check if response succeeds or not.
	 * 
	 * @param setSuccess
	 *            object
	 */
	public void setSuccess(boolean setSuccess) {
		this.success = setSuccess;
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
	 * Method to get User Book Data from Json Response
	 * 
	 * @return userBooksData object.
	 */
	public JSONObject getUserBooksData() {
		return userBooksData;
	}

	/**
	 * Method to set User Book Data from Json Response
	 * 
	 * @param userBooksData
	 *            object.
	 */
	public void setUserBooksData(JSONObject userBooksData) {
		this.userBooksData = userBooksData;
	}

}
