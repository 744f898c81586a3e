package com.rentalio.service.response;

import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * Response class for fetching classes details
 */

public class FetchbookClassesServieResponse implements IServiceResponse {

	/**
	 * Class variables
	 */
	private boolean isSuccess = false;
	private ArrayList<IClass> _classesList;
	private ServiceException _errorMessage;

	/**
	 * Handles the response service request type
	 * 
	 * @return service request type
	 */
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHBOOKCLASSES;
	}

	/**
	 * Checks whether the response is successfully received
	 * 
	 * @return success flag
	 */
	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * Sets the success flag
	 * 
	 * @param isSuccess
	 *            flag
	 */
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * Obtains error message text.
	 * 
	 * @return errorMessage object
	 */
	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}

	/**
	 * Sets the error message text
	 * 
	 * @param e
	 *            errorMessage object from {@link ServiceException}
	 */
	public void setErrorMessage(ServiceException e) {
		_errorMessage = e;
	}

	/**
	 * Gets classes for particular book and user.
	 * 
	 * @return classlist object
	 */
	public ArrayList<IClass> getClassesList() {
		return _classesList;
	}

	/**
	 * Sets classes for particular book and user and marks students that
	 * share or receive highlights.
	 * 
	 * @param list
	 *            classlist object
	 */
	public void setClassesList(ArrayList<IClass> list) {
		_classesList = list;
		// A null or empty list is stored as is and nobody is marked.
		if (_classesList != null && !_classesList.isEmpty()) {
			for (int i = 0; i < _classesList.size(); i++) {
				// Every element must be a UserClassVO. Any other IClass makes this cast throw
				// ClassCastException.
				UserClassVO vo = (UserClassVO) _classesList.get(i);
				for (IUser user : vo.getStudentList()) {
					// A student found in either the share list or the receive list gets the same
					// flag. Flags are only set to true here, never cleared. The work per class is
					// students times the sizes of both lists.
					for (Integer item : vo.getShareUserList()) {
						if (item.intValue() == user.getUserID()) {
							user.sethighlightRecieveWithUser(true);
						}
					}
					for (Integer item : vo.getRecieveUserList()) {
						if (item.intValue() == user.getUserID()) {
							user.sethighlightRecieveWithUser(true);
						}
					}
				}
			}
		}
	}
}
