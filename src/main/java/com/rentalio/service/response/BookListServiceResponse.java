/*
 * Carries the user's book list from the book list service together with the success flag and any
 * ServiceException, reported under BOOKLISTREQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * This class is responsible for getting the Response from Booklist.
 */
public class BookListServiceResponse implements IServiceResponse {

    private ServiceException errorMessage;
    /**
     * Null until setUserBooksVo runs; the setter stores the caller's list itself, so later changes
     * to that list show through the getter.
     */
    private ArrayList<IBook> userBooksVo;
    private boolean success = false;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.BOOKLISTREQUEST;
    }

    public ArrayList<IBook> getUserBooksVo() {
        return userBooksVo;
    }

    public void setUserBooksVo(ArrayList<IBook> userBooksVo) {
        this.userBooksVo = userBooksVo;
    }

    @Override
    public boolean isSuccess() {
        return success;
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
