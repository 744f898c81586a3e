/*
 * Writes collaboration mapping data from a server response into the local database, one update per
 * response object, and signals any failure by throwing ServiceException. handleResponseRsponse
 * checks its input and then calls updateCollabMappingData, which passes the group id and each
 * object's UGCID and user list to DatabaseManager.
 */
package com.rentalio.service.response;

import android.content.Context;

import com.rentalio.database.datamodels.FetchedResponseObjectVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.exception.ServiceException;

import java.util.ArrayList;

public class FetchCollaborationMappingDataHandler {

	private Context context;

	public FetchCollaborationMappingDataHandler(Context context) {
		this.context = context;
	}

	public void handleResponseRsponse(long colaborationId, long groupId,
			ArrayList<FetchedResponseObjectVO> responseObj)
			throws ServiceException {
		// A null list is rejected with code -1, while an empty list passes and updates nothing.
		if (responseObj == null) {
			throw new ServiceException(-1,
					"FetchCollaborationMappingDataHandler: responseObj is empty",
					null, null);
		}
		if (!updateCollabMappingData(colaborationId, groupId, responseObj)) {
			throw new ServiceException(-1,
					"FetchCollaborationMappingDataHandler: mapping data update failed",
					null, null);
		}
	}

	private boolean updateCollabMappingData(long collaborationID, long groupId,
			ArrayList<FetchedResponseObjectVO> responseObj) {

		boolean isSuccess = true;

		// The loop does not stop at the first failed update, so later objects are still written
		// even after one fails.
		for (FetchedResponseObjectVO object : responseObj) {
			long result = DatabaseManager.getInstance(context)
					.updateCollabMappingDataFromServer(groupId,
							object.getUGCID(), object.getUserList());
			// Any negative result marks the whole batch failed; for example, results 1, -1 and 2
			// give false.
			if (result < 0) {
				isSuccess = false;
			}
		}
		return isSuccess;
	}

}
