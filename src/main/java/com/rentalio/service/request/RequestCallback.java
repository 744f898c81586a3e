/*
 * Receives each finished handler as a tag together with its overall success.
 */
package com.rentalio.service.request;

public interface RequestCallback {
	void onComplete(RequestTag task, boolean success);
}
