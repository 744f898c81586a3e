package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.adapter.KitabooServiceAdapter;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import com.rentalio.customui.datamodel.UserVO;

/**
 * Result of renewing the session token.
 * The bookshelf's view of the SDK request's response, which it reads through.
 */
public class RefreshUserTokenResponse implements IServiceResponse {

	private final com.rentalio.service.response.RefreshUserTokenResponse mResponse;

	public RefreshUserTokenResponse(com.rentalio.service.response.RefreshUserTokenResponse response) {
		mResponse = response;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.REFRESH_USER_TOKEN;
	}

	@Override
	public boolean isSuccess() {
		return mResponse.isSuccess();
	}

	@Override
	public ServiceException getErrorMessage() {
		return KitabooServiceAdapter.toServiceException(mResponse.getErrorMessage());
	}

	public UserVO getUserVO() {
		return mResponse.getUserVO();
	}

	/**
	 * The SERVICETYPES name of the request to send again with the new token.
	 */
	public String getCallbackRequestType() {
		return mResponse.getCallbackRequestType();
	}
}
