/*
 * Carries the result of the book download service, which is the download URL, the raw file size
 * and the success or error state, all reported under DOWNLOADREQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.commons.renderClient.CryptoUtil;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * This class is responsible for getting the response of the book download service.
 */

public class BookDownloadServiceResponse implements IServiceResponse {
    private boolean success = false;
    private ServiceException errorMessage;
    /**
     * Both strings start empty rather than null, so their getters return "" before any setter
     * runs.
     */
    private String bookURL = "";
    private String fileSize = "";

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.DOWNLOADREQUEST;
    }

    @Override
    public ServiceException getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ServiceException errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getBookURL() {
        return bookURL;
    }

    public void setBookURL(String bookURL) {
        this.bookURL = bookURL;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * The stored value is taken as a byte count, divided by 1024 * 1024 and passed to
     * CryptoUtil.round with 2; for "1572864" the quotient is 1.5. An empty string returns ""
     * untouched, a non-numeric string makes Double.valueOf throw NumberFormatException, and null
     * throws NullPointerException.
     */
    public String getFileSize() {
        if (fileSize.isEmpty()) {
            return "";
        } else {
            double filesizeinMB = Double.valueOf(fileSize) / (1024 * 1024);
            return String.valueOf(CryptoUtil.round(filesizeinMB, 2));
        }
    }

}
