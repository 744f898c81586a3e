/*
 * Plain IServiceResponse holder for a book list refresh, filled by whatever handles the reply: a
 * success flag, an optional ServiceException and the reply text. getResponseRequestType always
 * reports REFRESH_BOOKLIST.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Reply to the book list refresh; the whole signed reply JSON is kept as text.
 */
public class RefreshBookListResponse implements IServiceResponse {

	/**
	 * False until setSuccess(true) is called, so an unfilled response reads as failed.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until setmBookResponse is called; nothing here parses or checks the text.
	 */
	private String mBookResponse;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.REFRESH_BOOKLIST;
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

	public String getmBookResponse() {
		return mBookResponse;
	}

	public void setmBookResponse(String mBookResponse) {
		this.mBookResponse = mBookResponse;
	}
}
