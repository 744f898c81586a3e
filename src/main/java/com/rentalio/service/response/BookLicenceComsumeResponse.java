/*
 * Records whether the consume license service call succeeded and the ServiceException if it
 * failed, reported under MARK_DEVICE_CONSUMED_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * This class is responsible for getting the response from the consume license
 * service.
 */

public class BookLicenceComsumeResponse implements IServiceResponse {

    /**
     * Stays false unless a caller sets it, so an untouched response reads as a failure.
     */
    private boolean success = false;
    /**
     * Package-private, so classes in this package can also assign it directly; it stays null until
     * an error is recorded.
     */
    ServiceException errorMessage;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.MARK_DEVICE_CONSUMED_REQUEST;
    }

    public void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public ServiceException getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ServiceException errorMessage) {
        this.errorMessage = errorMessage;
    }
}
