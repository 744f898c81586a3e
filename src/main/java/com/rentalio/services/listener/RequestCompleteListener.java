package com.rentalio.services.listener;

import com.rentalio.services.connector.ServerInterface;

/**
 * Told last, after the request's own listeners, that a ServerInterface run has finished.
 */
public interface RequestCompleteListener {

	void requestDidFinishLoading(ServerInterface serverInterface, boolean success);
}
