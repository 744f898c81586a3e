package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

/**
 * Result of saving the collaboration (shared notes) data of a book.
 */
public class SaveCollaborationDataResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	private ArrayList<Long> ugcIDs;

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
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
	 * The server ids of the saved collaboration items, in the order of its collabData array.
	 */
	public ArrayList<Long> getUgcID() {
		return ugcIDs;
	}

	public void setUgcID(ArrayList<Long> ugcIDs) {
		this.ugcIDs = ugcIDs;
	}
}
