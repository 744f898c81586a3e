/*
 * Holds a UGC save result: the success flag, the error and a table from book id to its
 * UGCSaveObject. The setter stores the table as given.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.Hashtable;

/**
 * Reply to the UGC save: per book id, the server ids given to the local items.
 */
public class UGCSyncResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Hashtable rejects null keys and values, so whoever fills it cannot store a null entry for a
	 * book.
	 */
	private Hashtable<Long, UGCSaveObject> listOfUGCItems;

	@Override
	public SERVICETYPES getResponseRequestType() {
		// Same tag as UGCFetchResponse; tell the two apart by class, not by this value.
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

	public Hashtable<Long, UGCSaveObject> getListOfUGCItems() {
		return listOfUGCItems;
	}

	public void setListOfUGCItems(Hashtable<Long, UGCSaveObject> listOfUGCItems) {
		this.listOfUGCItems = listOfUGCItems;
	}
}
