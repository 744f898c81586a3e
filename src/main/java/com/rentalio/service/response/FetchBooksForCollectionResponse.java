package com.rentalio.service.response;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.link.BooksPerCategoryVO;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Response class for book list.
 */
public class FetchBooksForCollectionResponse implements IServiceResponse {

	/*
	 * Class variables
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until setBooklistPerCategoryResult runs, and stays null if the JSON cannot be turned
	 * back into text.
	 */
	private BooksPerCategoryVO fetchCategoryResult;
	private ArrayList<IBook> books;
	/**
	 * Zero until setCollectionCountIfGroupColl is called.
	 */
	private long collectionCount;
	private String bookResponse;

	/**
	 * Handles response service request type.
	 * 
	 * @return service request type
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {

		return SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION;
	}

	/**
	 * Gets fetched books for particular category.
	 * 
	 * @return book object
	 */
	public BooksPerCategoryVO getFetchCategoryResult() {
		return fetchCategoryResult;
	}

	/**
	 * Sets fetched books according to category.
	 * 
	 * @param fetchCategoryResult
	 *            booklist for particular category
	 */
	public void setBooklistPerCategoryResult(JSONObject fetchCategoryResult) {
		// A new Gson is made per call. The JSONObject is turned back into text first because Gson
		// parses strings, not org.json objects.
		Gson gson = new Gson();
		this.fetchCategoryResult = gson.fromJson(jsonToString(fetchCategoryResult), BooksPerCategoryVO.class);
	}

	/**
	 * Converts json object to string object.
	 * 
	 * @param fetchCategoryResult
	 *            JSONObject
	 * @return string object converted from JSONobject
	 */
	private String jsonToString(JSONObject fetchCategoryResult) {
		// Round trip text to bytes to text. For {"a":1} the 7 chars become 7 bytes, available() on
		// a ByteArrayInputStream reports all 7, and one read fills the buffer. Android's default
		// charset is UTF-8, so the result equals toString().
		String jsonFile = "";
		InputStream is = null;
		try {
			// A null argument throws NullPointerException here, which the IOException catch does
			// not handle.
			String inputString = fetchCategoryResult.toString();
			is = new ByteArrayInputStream(inputString.getBytes());
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			jsonFile = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			// On IOException the empty string is returned, and Gson yields null for empty input.
			ex.printStackTrace();
		}
		return jsonFile;
	}

	/**
	 * Sets success flag.
	 * 
	 * @param success
	 *            flag
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Checks if response is successfully received.
	 * 
	 * @return success flag
	 */
	@Override
	public boolean isSuccess() {

		return success;
	}

	/**
	 * Obtains error message text.
	 * 
	 * @return errorMessage object
	 */
	@Override
	public ServiceException getErrorMessage() {

		return errorMessage;
	}

	/**
	 * Sets error message text.
	 * 
	 * @param errorMessage
	 *            object from {@link ServiceException}
	 */
	public void setErrorMessage(ServiceException errorMessage) {

		this.errorMessage = errorMessage;
	}

	/**
	 * Sets fetched book object in ArrayList of {@link IBook}.
	 * 
	 * @param bookList
	 *            object
	 */
	public void setBooksObj(ArrayList<IBook> bookList) {
		books = bookList;
	}

	/**
	 * Fetches book object in ArrayList of {@link IBook}.
	 * 
	 * @return books object
	 */
	public ArrayList<IBook> getmBookArrayList() {
		return books;
	}

	/**
	 * Sets collection count.
	 * 
	 * @param fetchCount
	 *            count value
	 */
	public void setCollectionCountIfGroupColl(long fetchCount) {
		collectionCount = fetchCount;
	}

	/**
	 * Gets collection count.
	 * 
	 * @return collectionCount value
	 */
	public long getCollectionCountIfGroupColl() {
		return collectionCount;
	}

	/**
	 * Gets book response in string format.
	 * 
	 * @return bookResponse string object
	 */
	public String getmBookResponse() {
		return bookResponse;
	}

	/**
	 * Sets book response in string format.
	 * 
	 * @param bookResponse
	 *            string object
	 */
	public void setmBookResponse(String bookResponse) {
		this.bookResponse = bookResponse;
	}

}
