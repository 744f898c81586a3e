package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.adapter.KitabooServiceAdapter;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * A book's package URL and size.
 * The bookshelf's view of the SDK request's response, which it reads through.
 */
public class BookDownloadServiceResponse implements IServiceResponse {

	private final com.rentalio.service.response.BookDownloadServiceResponse mResponse;

	public BookDownloadServiceResponse(com.rentalio.service.response.BookDownloadServiceResponse response) {
		mResponse = response;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.DOWNLOADREQUEST;
	}

	@Override
	public boolean isSuccess() {
		return mResponse.isSuccess();
	}

	@Override
	public ServiceException getErrorMessage() {
		return KitabooServiceAdapter.toServiceException(mResponse.getErrorMessage());
	}

	/**
	 * Where the book's package is downloaded from.
	 */
	public String getBookURL() {
		return mResponse.getBookURL();
	}

	public String getFileSize() {
		return mResponse.getFileSize();
	}
}
