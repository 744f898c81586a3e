package com.rentalio.services.listener;

import com.rentalio.services.interfaces.IServiceRequest;

import java.lang.ref.SoftReference;

/**
 * Told by ServerInterface, on the main thread, how a request ended.
 */
public interface IServiceAdapterResponseListener {

	void requestCompleted(SoftReference<IServiceRequest> request);

	void requestErrorOccured(SoftReference<IServiceRequest> request);
}
