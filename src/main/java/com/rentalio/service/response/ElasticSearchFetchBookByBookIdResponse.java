/*
 * Holds the result of the elastic search lookup of a book by its id: the matched books as IBook
 * objects, the raw response string, and the success or error state, reported under
 * ELASTIC_SEARCH_FETCH_BOOK_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * This class is responsible for getting the response of the elastic search
 * fetch book by book id service.
 */

public class ElasticSearchFetchBookByBookIdResponse implements IServiceResponse {

    private boolean success = false;
    private ServiceException errorMessage;
    /**
     * Both the list and the response string are null until their setters run and are kept exactly
     * as passed, with no link between the two enforced here.
     */
    private ArrayList<IBook> bookList;
    private String bookResponse;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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

    public void setBooksObj(ArrayList<IBook> bookList) {
        this.bookList = bookList;
    }

    public ArrayList<IBook> getmBookArrayList() {
        return bookList;
    }

    public String getmBookResponse() {
        return bookResponse;
    }

    public void setmBookResponse(String mBookResponse) {
        this.bookResponse = mBookResponse;
    }
}
