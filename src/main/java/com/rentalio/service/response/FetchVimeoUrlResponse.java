/*
 * Holds the result of VIMEO_URL_REQUEST: a URL and an integer duration when it succeeds, or a
 * ServiceException when it fails.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public class FetchVimeoUrlResponse implements IServiceResponse {

	private ServiceException errorMessage;
	/**
	 * Starts as an empty string, not null, so getURL is non-null until setURL stores another
	 * value.
	 */
	private String url = "";
	/**
	 * Stays 0 until setDuration is called.
	 */
	private int duration = 0;
	/**
	 * Defaults to false, so a response counts as failed until setSuccess(true) is called.
	 */
	private boolean success = false;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.VIMEO_URL_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public String getURL() {
		return this.url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setSuccess(boolean setSuccess) {
		this.success = setSuccess;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getDuration() {
		return duration;
	}
	
	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

}
