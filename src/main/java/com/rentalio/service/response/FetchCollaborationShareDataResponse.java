/*
 * Holds the share-data list from FETCH_COLLAB_SHARE_DATA_REQUEST together with the success flag
 * and any ServiceException.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodels.FetchedResponseObjectVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

public class FetchCollaborationShareDataResponse implements IServiceResponse {

	private boolean success = false;
	/**
	 * Stays null until setFetchCollaborationShareDataList is called, because no constructor
	 * creates a default list.
	 */
	private ArrayList<FetchedResponseObjectVO> shareDataList;
	private ServiceException errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST;
	}

	public void setFetchCollaborationShareDataList(
			ArrayList<FetchedResponseObjectVO> draftList) {
		// Keeps the caller's list reference without copying it, so later changes by the caller
		// show through the getter.
		shareDataList = draftList;
	}

	public ArrayList<FetchedResponseObjectVO> getFetchCollaborationShareDataList() {
		return shareDataList;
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

	public boolean isValidResponse() {
		// Returns false whatever the held list or the success flag holds.
		return false;
	}
}
