/*
 * Holds the outcome of saving session history for several books as a settable success flag and
 * error, always reported under the SAVESESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * Result of saving the reading-session history of several books.
 */
public class SaveSessionHistoryForMutipleBooksResponse implements IServiceResponse {

	/**
	 * Starts false, so an unfilled response reads as a failure.
	 */
	private boolean success = false;
	/**
	 * Null until setErrorMessage is called, so a failure may carry no error.
	 */
	private ServiceException errorMessage;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.SAVESESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST;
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
