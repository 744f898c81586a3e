/*
 * Plain holder, filled by whatever handles the reply; nothing here parses or checks values.
 * getResponseRequestType always reports ACCEPT_COLLABORATION_DATA_REQUSET.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Reply to accepting or rejecting shared notes: the ugc id and the status that was sent.
 */
public class AcceptCollaborationDataResponse implements IServiceResponse {

	/**
	 * Starts false, so a response that nobody marked as succeeded reads as failed.
	 */
	private boolean success = false;
	/**
	 * Null unless setErrorMessage is called.
	 */
	private ServiceException errorMessage;
	/**
	 * status and ugcID both read 0 until they are set.
	 */
	private int status;
	private long ugcID;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUgcID() {
		return ugcID;
	}

	public void setUgcID(long ugcID) {
		this.ugcID = ugcID;
	}
}
