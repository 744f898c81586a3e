package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.adapter.KitabooServiceAdapter;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import com.rentalio.customui.datamodel.UserVO;

/**
 * Result of signing in: the user's details and session token.
 * The bookshelf's view of the SDK request's response, which it reads through.
 */
public class LoginResponse implements IServiceResponse {

	private final com.rentalio.service.response.LoginResponse mResponse;

	public LoginResponse(com.rentalio.service.response.LoginResponse response) {
		mResponse = response;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.LOGINREQUEST;
	}

	@Override
	public boolean isSuccess() {
		return mResponse.isSuccess();
	}

	@Override
	public ServiceException getErrorMessage() {
		return KitabooServiceAdapter.toServiceException(mResponse.getErrorMessage());
	}

	public UserVO getUserVoFromResponse() {
		return mResponse.getUserVoFromResponse();
	}

	public String getToken() {
		return mResponse.getToken();
	}
}
