/*
 * Holds the result of a secure-URL service request, tagged with SERVICETYPES.SECURE_URL_REQUEST: a
 * URL and an integer duration when it succeeds, or a ServiceException when it fails.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public class FetchClientSecureUrlResponse implements IServiceResponse {

	private ServiceException errorMessage;
	/**
	 * Starts as an empty string rather than null, so getURL returns a non-null value until setURL
	 * stores something else.
	 */
	private String url = "";
	private int duration;
	/**
	 * Starts false, so isSuccess reports failure unless a caller has called setSuccess(true).
	 */
	private boolean success = false;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SECURE_URL_REQUEST;
	}

	public int getDuration() {
		return this.duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getURL() {
		return this.url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean setSuccess) {
		this.success = setSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

}
