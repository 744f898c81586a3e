/*
 * Carries a settable success flag, an error and the URL string. It always reports itself as a
 * SECURE_URL_REQUEST response, so listeners can tell it apart from other results.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * The secure URL the server gave for a client link (its responseMsg).
 */
public class FetchClientSecureUrlResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until setURL is called, which is possible even when success is true.
	 */
	private String url;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.SECURE_URL_REQUEST;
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

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}
}
