/*
 * Fetches the user's favourite books with a GET call, optionally filtered by a search text. It
 * keeps the reply as a raw JSON string on a FetchFavoriteBookResponse instead of parsing the books
 * here. The device id goes into the path and the user token into a header. Success means
 * responseCode 200; otherwise the response is marked failed and, on the error path, carries a
 * message built from the error text.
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
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.services.constants.ServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteBookListRequest implements ServiceRequest {

    private NetworkRequest call;
    private FetchFavoriteBookResponse response;

    public FavouriteBookListRequest(Context context, String deviceId, String searchString, String userToken) {
        // The searchText query is added only for a non-null, non-empty string, and it is encoded
        // first. A null or "" search gives the bare list URL.
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_FAVOURITE_BOOKLIST, deviceId)
                + (searchString != null && !searchString.isEmpty() ? "?searchText=" + DeviceIdentity.encode(searchString) : "");
        call = new NetworkRequest(url, context);
        call.addHeader("usertoken", userToken);
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.FAVOURITE_BOOK_LIST;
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
            success = jsonObject.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            success = false;
        }
        return success;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public void prepareRetry() {
    }

    @Override
    public void handleSuccess(String response) {
        this.response = new FetchFavoriteBookResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            // The whole reply is stored as text whatever the responseCode, so readers must check
            // the success flag first.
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
        // A new result object replaces any earlier one, so getResponse reflects the last handler
        // that ran.
        response = new FetchFavoriteBookResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
