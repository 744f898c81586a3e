package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;

/**
 * One bookshelf request as ServerInterface runs it: the client sends it, isRequestSuccessful judges
 * the reply, then fillData or fillError builds the response that getData hands out.
 */
public interface IServiceRequest {

	NewRestClient getClient();

	Constants.SERVICETYPES getRequestType();

	RequestMethod getRequestMethod();

	boolean isRequestSuccessful(String response);

	void fillData(String response);

	void fillError(String response);

	IServiceResponse getData();

	boolean canRedirect();

	void updateRedirectionUrl();
}
