package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.adapter.KitabooServiceAdapter;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * Result of asking for a password reset.
 * The bookshelf's view of the SDK request's response, which it reads through.
 */
public class ResetPasswordServiceResponse implements IServiceResponse {

	private final com.rentalio.service.response.ResetPasswordServiceResponse mResponse;

	public ResetPasswordServiceResponse(com.rentalio.service.response.ResetPasswordServiceResponse response) {
		mResponse = response;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.RESET_PASSWORD_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return mResponse.isSuccess();
	}

	@Override
	public ServiceException getErrorMessage() {
		return KitabooServiceAdapter.toServiceException(mResponse.getErrorMessage());
	}
}
