/*
 * Holds the result of the books per category service in two forms: a BooksPerCategoryVO that Gson
 * builds from a JSONObject, and a separately set book list with its raw response string.
 * setBooklistPerCategoryResult turns the JSONObject into text through toJsonString and maps it
 * onto the value object, which getFetchCategoryResult then returns; the book list and response
 * string are stored as given. Success and error are tracked the same way under
 * FETCH_BOOKLIST_PER_CATEGORY_REQUREST.
 */
package com.rentalio.service.response;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.link.BooksPerCategoryVO;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class is responsible for getting the response of books per category
 * service.
 */

public class BooklistPerCategoryResponse implements IServiceResponse {

    private boolean success = false;
    private ServiceException errorMessage;
    private BooksPerCategoryVO categoryResult;
    private ArrayList<IBook> bookList;
    private String bookResponse;

    @Override
    public SERVICETYPES getResponseRequestType() {
        return SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST;
    }

    public BooksPerCategoryVO getFetchCategoryResult() {
        return categoryResult;
    }

    /**
     * Each call replaces the earlier result with a fresh Gson mapping; a null argument makes
     * toJsonString throw NullPointerException, which is not caught there.
     */
    public void setBooklistPerCategoryResult(JSONObject result) {
        Gson gson = new Gson();
        this.categoryResult = gson.fromJson(toJsonString(result), BooksPerCategoryVO.class);
    }

    /**
     * Serialises the object, then copies its bytes through a ByteArrayInputStream, whose
     * available() equals the full length, and decodes them as UTF-8. An IOException is printed and
     * the method returns an empty string.
     */
    private String toJsonString(JSONObject packageJsonresponse) {
        String JsonString = "";
        try {
            String jsonText = packageJsonresponse.toString();
            InputStream in = new ByteArrayInputStream(jsonText.getBytes());
            byte[] b = new byte[in.available()];
            in.read(b);
            in.close();
            JsonString = new String(b, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();

        }
        return JsonString;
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
