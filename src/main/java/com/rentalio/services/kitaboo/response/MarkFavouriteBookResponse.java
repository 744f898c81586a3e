/*
 * Holds the outcome of a mark-as-favourite call as a settable success flag and error, always
 * reported under the MARK_AS_FAVOURITE type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * Result of marking a book as favourite.
 */
public class MarkFavouriteBookResponse implements IServiceResponse {

	/**
	 * Starts false, so an unfilled response reads as a failure.
	 */
	private boolean success = false;
	/**
	 * Null until set, so a failure may carry no error.
	 */
	private ServiceException errorMessage;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.MARK_AS_FAVOURITE;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}
}
