/*
 * Holds a UGC fetch result: the success flag, the error, the server timestamp string and the
 * fetched items. Each value is stored by its setter and returned as the same reference by its
 * getter.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * Reply to the UGC fetch: the server timestamp and the items stored for the book.
 */
public class UGCFetchResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Kept as the server's text; nothing here parses or checks it.
	 */
	private String timestamp;
	private ArrayList<UGCFetchResponseObject> ugcList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		// UGCSyncResponse uses the same BOOKBACKGROUNDREQUEST tag, so the tag alone does not tell
		// the two replies apart; an instanceof check does.
		return SERVICETYPES.BOOKBACKGROUNDREQUEST;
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

	public ArrayList<UGCFetchResponseObject> getUgcList() {
		return ugcList;
	}

	public void setUgcList(ArrayList<UGCFetchResponseObject> ugcList) {
		this.ugcList = ugcList;
	}
}
