package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * What a finished request hands to the UI: its type, whether the server accepted it, and the
 * error when it did not.
 */
public interface IServiceResponse {
    SERVICETYPES getResponseRequestType();
    boolean isSuccess();
    ServiceException getErrorMessage();
}
