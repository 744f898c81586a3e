/*
 * Holds the result of saving shared notes: the success flag, the error, and on success the
 * server's timestamp string and the list of ugc ids. Each value is set by a setter and returned as
 * the stored reference.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * Reply to saving shared notes: the server timestamp and the ugc ids it stored.
 */
public class SaveCollaborationDataResponse implements IServiceResponse {

	/**
	 * Starts false, so an unfilled response reads as failed.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	private String timestamp;
	/**
	 * The setter stores the reference it is given, so changes made through the returned list show
	 * in this response.
	 */
	private ArrayList<Long> ugcID;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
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

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public ArrayList<Long> getUgcID() {
		return ugcID;
	}

	public void setUgcID(ArrayList<Long> ugcID) {
		this.ugcID = ugcID;
	}
}
