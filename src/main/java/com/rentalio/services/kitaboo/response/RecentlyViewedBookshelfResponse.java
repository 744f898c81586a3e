/*
 * Wraps the SDK's recently-viewed response without copying anything. Each accessor except
 * getResponseRequestType reads straight from the wrapped object when it is called. Errors are
 * turned into the bookshelf's ServiceException type through KitabooServiceAdapter.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.adapter.KitabooServiceAdapter;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import com.rentalio.commons.datamodel.IBook;

import java.util.ArrayList;

/**
 * The user's recently viewed books.
 * The bookshelf's view of the SDK request's response, which it reads through.
 */
public class RecentlyViewedBookshelfResponse implements IServiceResponse {

	/**
	 * The constructor does not check for null. A null response is accepted but makes isSuccess,
	 * getErrorMessage and getmBookArrayList throw NullPointerException.
	 */
	private final com.rentalio.service.response.RecentlyViewedBookshelfResponse mResponse;

	public RecentlyViewedBookshelfResponse(com.rentalio.service.response.RecentlyViewedBookshelfResponse response) {
		mResponse = response;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return mResponse.isSuccess();
	}

	@Override
	public ServiceException getErrorMessage() {
		// The SDK error is converted on each call rather than stored here.
		return KitabooServiceAdapter.toServiceException(mResponse.getErrorMessage());
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mResponse.getmBookArrayList();
	}
}
