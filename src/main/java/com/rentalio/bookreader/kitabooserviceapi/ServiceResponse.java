/*
 * Holds one request's outcome: a success flag plus a message that is either the response body or
 * an exception message.
 */
package com.rentalio.bookreader.kitabooserviceapi;

public class ServiceResponse {

	private String _responseMsg;
	private boolean _responseStatus;

	public boolean getResposeStatus() {
		return _responseStatus;
	}

	public void setResponseStatus(boolean _responseStatus) {
		this._responseStatus = _responseStatus;
	}

	public String getResponseMsg() {
		return _responseMsg;
	}

	public void setResponseMsg(String _responseMsg) {
		this._responseMsg = _responseMsg;
	}

}
