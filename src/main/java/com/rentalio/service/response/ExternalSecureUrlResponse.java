/*
 * Carries the URL returned by the external secure URL service and whether the call succeeded,
 * under EXTERNAL_LINK_SECURE_URL.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * This class is responsible for getting the response of
 * ExternalSecureUrlService.
 */

public class ExternalSecureUrlResponse implements IServiceResponse {

    /**
     * Starts empty, so getURL returns "" rather than null when the service set nothing; setURL
     * stores whatever it is given, including null.
     */
    private String url = "";
    /**
     * Defaults to false until setSuccess runs.
     */
    private boolean success = false;
    private ServiceException errorMessage;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.EXTERNAL_LINK_SECURE_URL;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url2) {
        this.url = url2;
    }

    public void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }

    public void setErrorMessage(ServiceException exception) {
        this.errorMessage = exception;
    }

    @Override
    public ServiceException getErrorMessage() {
        return null;
    }

}
