/*
 * Carries the collaboration data list returned for FETCH_COLLAB_DATA_REQUEST, together with the
 * success flag and any ServiceException.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

public class FetchCollaborationResponse implements IServiceResponse {

	private boolean success = false;
	private ArrayList<FecthCollaborationDataVO> fetchCollabList;
	private ServiceException errorMessage;

	public FetchCollaborationResponse() {
		// The list starts empty rather than null, so getFetchCollabList returns a usable list
		// until setFetchCollabList stores something else.
		fetchCollabList = new ArrayList<FecthCollaborationDataVO>();
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
	}

	/**
	 * @return the fetchCollabList
	 */
	public ArrayList<FecthCollaborationDataVO> getFetchCollabList() {
		// Returns the held list itself, not a copy, so changes made through the returned reference
		// change this response.
		return fetchCollabList;
	}

	/**
	 * @param fetchCollabList
	 *            the fetchCollabList to set
	 */
	public void setFetchCollabList(
			ArrayList<FecthCollaborationDataVO> fetchCollabList) {
		// Stores the caller's reference as is, so later changes by the caller show here, and a
		// null argument is kept as null.
		this.fetchCollabList = fetchCollabList;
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
