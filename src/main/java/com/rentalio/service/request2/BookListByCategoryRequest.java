/*
 * Fetches one page of a category's book list with a GET. The URL and the usertoken header are
 * fixed once in the constructor. isSuccess judges a reply body, and handleSuccess or handleError
 * builds the BooklistPerCategoryResponse that getResponse returns. getResponse gives null before
 * either of them has run.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.services.constants.ServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListByCategoryRequest implements ServiceRequest {

    private NetworkRequest call;
    private BooklistPerCategoryResponse response;

    public BookListByCategoryRequest(Context context, String deviceId, String subscribedClientId, int pageNumber, int bookCount, String categoryId, String userToken) {
        // Page 2 with a size of 20 adds pageNo=2&pageSize=20 to the URL. The category goes through
        // DeviceIdentity.encode and the client id is appended as given.
        this(context, ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_FETCH_BOOKLIST_PER_CATEGORY, deviceId)
                + "?categoryName=" + DeviceIdentity.encode(categoryId) + "&pageNo=" + pageNumber + "&pageSize=" + bookCount
                + "&clientID=" + subscribedClientId, userToken);
    }

    /**
     * The same request and reply on another path (the insight bookshelf's).
     */
    protected BookListByCategoryRequest(Context context, String url, String userToken) {
        call = new NetworkRequest(url, context);
        // The token header is set by this constructor, which both the public constructor and the
        // insight subclass go through.
        call.addHeader("usertoken", userToken);
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST;
    }

    @Override
    public HttpMethod getRequestPayload() {
        return HttpMethod.GET;
    }

    @Override
    public boolean isSuccess(String response) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // org.json's getString accepts a numeric 200 as well as the string "200". A missing
            // key or a body that is not JSON throws, which gives false.
            success = jsonObject.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            success = false;
        }
        return success;
    }

    @Override
    public boolean shouldRetry() {
        // No retry is ever requested, so prepareRetry is left empty.
        return false;
    }

    @Override
    public void prepareRetry() {
    }

    @Override
    public void handleSuccess(String response) {
        this.response = new BooklistPerCategoryResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Success is decided again from the same responseCode. The parsed body is serialised
            // back to text and kept whole for the caller to read.
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            this.response.setmBookResponse(jsonObject.toString());
        } catch (JSONException jsonException) {
            this.response.setSuccess(false);
        } catch (Exception exception) {
        }
    }

    @Override
    public IServiceResponse getResponse() {
        return response;
    }

    @Override
    public void handleError(String error) {
        response = new BooklistPerCategoryResponse();
        response.setSuccess(false);
        // fromError turns a connection-failure name, or the server's error body, into codes. The
        // response is built before this, so getResponse is not null after an error.
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
