package com.rentalio.services.listener;

import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import org.json.JSONException;

/**
 * The screen's side of a bookshelf call: the response on success, the error (possibly null) on
 * failure.
 */
public interface IServiceResponseListener {

	void requestCompleted(IServiceResponse response) throws JSONException;

	void requestErrorOccured(ServiceException exception);
}
