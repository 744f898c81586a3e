/*
 * Holds the outcome of the application update service call as a plain result object: a caller
 * fills in success, error and status code through the setters, and readers query them through the
 * IServiceResponse methods, with the type tag fixed to APPLICATIONUPDATE.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * This class is responsible for getting response from application update service.
 */

public class ApplicationUpdateResponce implements IServiceResponse {
    private boolean success = false;
    private ServiceException errorMessage;
    private int responseCode;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.APPLICATIONUPDATE;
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

    /**
     * The Integer is unboxed on assignment, so passing null throws a NullPointerException; until
     * this is called the code reads as 0.
     */
    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
