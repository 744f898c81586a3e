/*
 * Carries the result of a collaboration fetch. It holds a success flag, an error and the list of
 * fetched collaboration records. Each part is filled in through its setter, and the response
 * always reports FETCH_COLLAB_DATA_REQUEST as its type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import com.rentalio.database.datamodels.FecthCollaborationDataVO;

import java.util.ArrayList;

/**
 * The collaboration items fetched for a book.
 */
public class FetchCollaborationResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until setFetchCollabList is called. An empty list and a missing list are therefore
	 * different states.
	 */
	private ArrayList<FecthCollaborationDataVO> fetchCollabList;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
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

	/**
	 * Returns the stored list itself, so edits by a caller change this response's data.
	 */
	public ArrayList<FecthCollaborationDataVO> getFetchCollabList() {
		return fetchCollabList;
	}

	public void setFetchCollabList(ArrayList<FecthCollaborationDataVO> fetchCollabList) {
		this.fetchCollabList = fetchCollabList;
	}
}
