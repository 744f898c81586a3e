/*
 * Contract for one network call: it supplies the call and payload, judges and handles the response
 * text, can prepare a single retry, and exposes a result.
 */
package com.rentalio.service.Interface;

import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;

public interface ServiceRequest {
    NetworkRequest getNetworkCall();
    boolean isSuccess(String response);
    SERVICETYPES getServiceType();
    void handleSuccess(String response);
    HttpMethod getRequestPayload();
    void handleError(String response);
    boolean shouldRetry();
    void prepareRetry();
    IServiceResponse getResponse();
}
