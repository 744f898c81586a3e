/*
 * These are the HTTP verbs a request reports through getRequestPayload.
 */
package com.rentalio.service.networkcall;

public enum HttpMethod {
    POST, GET, DELETE, PUT
}
