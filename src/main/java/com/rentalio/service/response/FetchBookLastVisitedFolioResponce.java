/*
 * Holds where a reader last was in a book, as returned by the last visited folio service: a
 * position identifier, a page string and a chapter id, plus the status code, success flag and any
 * ServiceException, all reported under FETCHBOOKLASTVISITEDFOLIO.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * This class is responsible for getting the last visited folio of a book.
 */

public class FetchBookLastVisitedFolioResponce implements IServiceResponse {

    private boolean success = false;
    private ServiceException errorMessage;
    /**
     * Position and page start as empty strings, so their getters return "" until set.
     */
    private String positionIdentifier = "";
    private String page = "";
    /**
     * The status code and the chapter id both default to 0 before their setters run.
     */
    private int responseCode, chapterId;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO;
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
     * The Integer is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getmChapterid() {
        return chapterId;
    }

    public void setmChapterid(int mChapterid) {
        this.chapterId = mChapterid;
    }

    public String getmPositionIdentifier() {
        return positionIdentifier;
    }

    public void setmPositionIdentifier(String mPositionIdentifier) {
        this.positionIdentifier = mPositionIdentifier;
    }

    public String getmPage() {
        return page;
    }

    public void setmPage(String mPage) {
        this.page = mPage;
    }
}
