/*
 * Holds the outcome of a token refresh for the SDK's request layer: a success flag, the error, the
 * refreshed user and the callback request name. Each value is stored by its setter and returned as
 * the same reference by its getter.
 */
package com.rentalio.service.response;

import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Reply to the token refresh: the user with the new token, and the name of the request that waited for it.
 */
public class RefreshUserTokenResponse implements IServiceResponse {

	/**
	 * Starts false, so a response whose setter is never called reports failure.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	private UserVO userVO;
	private String callbackRequestType;

	@Override
	public SERVICETYPES getResponseRequestType() {
		// Always REFRESH_USER_TOKEN, whatever the fields hold, so the type tag alone does not show
		// whether the refresh worked; isSuccess does.
		return SERVICETYPES.REFRESH_USER_TOKEN;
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

	public UserVO getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVO userVO) {
		this.userVO = userVO;
	}

	public String getCallbackRequestType() {
		return callbackRequestType;
	}

	public void setCallbackRequestType(String callbackRequestType) {
		this.callbackRequestType = callbackRequestType;
	}
}
