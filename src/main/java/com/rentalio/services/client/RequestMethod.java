package com.rentalio.services.client;

/**
 * HTTP verbs NewRestClient.execute knows.
 */
public enum RequestMethod {
	POST, GET, DELETE, PUT
}
