/*
 * Reports whether the change password service call succeeded and, on failure, the
 * ServiceException, under CHANGE_PASSEORD_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * This class is responsible for getting the response of change password
 * service.
 */

public class ChangePasswordResponse implements IServiceResponse {

    /**
     * Not initialised explicitly, so it takes Java's default of false until setSuccess runs.
     */
    private boolean success;
    /**
     * Package-private, so other classes in this package may assign it without the setter.
     */
    ServiceException errorMessage;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.CHANGE_PASSEORD_REQUEST;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean response) {
        success = response;
    }

    @Override
    public ServiceException getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ServiceException errorMessage) {
        this.errorMessage = errorMessage;
    }
}
