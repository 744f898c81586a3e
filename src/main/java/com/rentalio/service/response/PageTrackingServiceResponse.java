package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Outcome of the page tracking call. Success starts false, the error is null until set, and the
 * book id is optional.
 */
public class PageTrackingServiceResponse implements IServiceResponse {

	private ServiceException errorMessage;

	/**
	 * Check true/false
	 */
	private boolean success = false;

	/**
	 * Zero until setBookID is called. A value of 0 is not told apart from a real id here.
	 */
	private long bookId;

	/**
	 * PageTrackingServiceResponse Constructor
	 */
	public PageTrackingServiceResponse() {
	}

	/**
	 * Method to get the service request type
	 * 
	 * @return SERVICETYPES
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.PAGETRACKINGREQUEST;
	}

	/**
	 * Method to check if response succeeded
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isSuccess() {
		return success;
	}

	/**
	 * Method to set success
	 * 
	 * @param setSuccess
	 */
	public void setSuccess(boolean setSuccess) {
		this.success = setSuccess;
	}

	/**
	 * Method to get error message
	 * 
	 * @return ServiceException
	 */
	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Method to set error message
	 * 
	 * @param errorMessage
	 */
	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	public long getBookID() {
		return bookId;
	}

	public void setBookID(long bookId) {
		this.bookId = bookId;
	}
}
