/*
 * Carries the outcome of submitting a student's annotations: a success flag and the error, tagged
 * SAVETSTUDENTANNOTATIONS.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Reply to submitting a student's annotations; only success or the error.
 */
public class SubmitAnnotationResponse implements IServiceResponse {

	/**
	 * Default false means a response that is built but never filled reads as a failure.
	 */
	private boolean success = false;
	private ServiceException errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SAVETSTUDENTANNOTATIONS;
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
