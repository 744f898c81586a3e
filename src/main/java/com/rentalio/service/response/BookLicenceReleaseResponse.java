/*
 * Records the success flag and any ServiceException for the license release service call, reported
 * under MARK_DEVICE_RELEASE_REQUEST; callers set both through the setters before handing the
 * object on.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * This class is responsible for getting the response of license release
 * service.
 */

public class BookLicenceReleaseResponse implements IServiceResponse {

    /**
     * Defaults to false, so a response that nobody marks reads as a failure.
     */
    private boolean success = false;
    private ServiceException errorMessage;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ServiceException getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ServiceException errorMessage) {
        this.errorMessage = errorMessage;
    }
}
