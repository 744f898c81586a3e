/*
 * Asks the server for a client's secure URL and returns it in a FetchClientSecureUrlResponse. The
 * constructor joins the server root, the SERVICE_SECURE_URL path filled with the device id, and a
 * query string built from the given pairs. The user token is sent as a usertoken header. On a
 * reply whose responseCode is "200", handleSuccess takes the URL from responseMsg; handleError
 * builds a failed response with a ServiceException instead. getResponse returns the result built
 * last, or null before any reply is handled.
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
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SecureUrlRequest implements ServiceRequest {

    private NetworkRequest call;
    private FetchClientSecureUrlResponse response;

    public SecureUrlRequest(Context context, String deviceId, String userToken, ArrayList<NameValuePair> params) {
        // buildQuery adds no "?" of its own, so the query text runs straight on from the formatted
        // path.
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_SECURE_URL, deviceId) + buildQuery(params);
        call = new NetworkRequest(url, context);
        call.addHeader("usertoken", userToken);
    }

    /**
     * Joins the pairs as name=value&name=value, each value URL-encoded.
     */
    private String buildQuery(ArrayList<NameValuePair> params) {
        StringBuilder query = new StringBuilder();
        // A null list gives an empty query, just as an empty list does, and the URL is then only
        // root plus path.
        if (params != null) {
            for (NameValuePair pair : params) {
                // The "&" goes before every pair except the first. For example, pairs a=1 and b=2
                // give "a=1&b=2", with the values as encoded.
                if (query.length() > 0)
                    query.append("&");
                // Only the value passes through DeviceIdentity.encode; the name is appended as
                // given.
                query.append(pair.getName()).append("=").append(DeviceIdentity.encode(pair.getValue()));
            }
        }
        return query.toString();
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.SECURE_URL_REQUEST;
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
            // Returns true only for a responseCode of "200" in any letter case. A non-JSON body or
            // a missing code throws and ends as false.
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
        this.response = new FetchClientSecureUrlResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            if (this.response.isSuccess()) {
                // responseMsg must be present: getString throws otherwise, and the catch then sets
                // success back to false.
                this.response.setURL(jsonObject.getString("responseMsg"));
            }
        } catch (JSONException jsonException) {
            // A body that is not JSON, or that lacks responseCode or responseMsg, leaves a failed
            // response with no URL.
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
        // Replaces any earlier result, so getResponse reports this failure.
        response = new FetchClientSecureUrlResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
