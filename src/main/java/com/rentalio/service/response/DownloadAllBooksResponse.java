/*
 * Carries the result of the download all books service, which is a list of
 * DownloadDeleteBookResponseVo entries plus the success flag and any ServiceException, under
 * DOWNLOAD_ALL_BOOKS_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * This class is responsible for getting the response of the download all books
 * service.
 */

public class DownloadAllBooksResponse implements IServiceResponse {
    /**
     * Starts false, so a response that is never marked reads as failed.
     */
    private boolean success = false;
    private ServiceException errorMessage;
    /**
     * Null until setDownloadBooksAllResponseObj runs; the setter keeps the caller's list
     * reference, so the getter returns that same list along with its later changes.
     */
    private ArrayList<DownloadDeleteBookResponseVo> downloadedBooks;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST;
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

    public ArrayList<DownloadDeleteBookResponseVo> getDownloadAllBooksResponseObj() {
        return downloadedBooks;
    }

    public void setDownloadBooksAllResponseObj(ArrayList<DownloadDeleteBookResponseVo> downloadedBooks) {
        this.downloadedBooks = downloadedBooks;
    }
}
