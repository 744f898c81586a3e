/*
 * Builds a POST call that asks the server to change the user's password and reads back only
 * whether it worked. The constructor fixes the URL, the JSON headers, the usertoken header and the
 * body, so the request is complete once constructed. Success means a responseCode of 200 in the
 * reply. Any other outcome, including an unparsable reply, leaves a ChangePasswordResponse marked
 * as failed. On the error path that response also carries a message built from the error text and
 * this request's service type.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ChangePasswordResponse;
import com.rentalio.services.constants.ServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest implements ServiceRequest {

    private NetworkRequest call;
    private ChangePasswordResponse response;

    public ChangePasswordRequest(Context context, String deviceId, String userToken, String oldPassword, String newPassword, String confirmPassword) {
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_CHNAGE_PASSWORD, deviceId);
        call = new NetworkRequest(url, context);
        // These two headers declare the JSON body set just below; the token header authenticates
        // the call.
        call.addHeader("Content-Type", "application/json");
        call.addHeader("Accept", "application/json");
        call.addHeader("usertoken", userToken);
        // The body is built once here, so the three password strings are fixed for the life of
        // this object.
        call.setBody("", buildBody(oldPassword, newPassword, confirmPassword));
    }

    /**
     * Nests the three values under "user": old "a", new "b" and confirm "b" give
     * {"user":{"oldPassword":"a","newPassword":"b","confirmPassword":"b"}}. A null argument drops
     * its key, because the JSON library's put removes a key whose value is null. Whether the new
     * and confirm values match is not checked here.
     */
    private String buildBody(String oldPassword, String newPassword, String confirmPassword) {
        JSONObject obj = new JSONObject();
        JSONObject userObj = new JSONObject();
        try {
            userObj.put("oldPassword", oldPassword);
            userObj.put("newPassword", newPassword);
            userObj.put("confirmPassword", confirmPassword);
            obj.put("user", userObj);
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        // This constant is also what handleError passes to ServiceException.fromError.
        return SERVICETYPES.CHANGE_PASSEORD_REQUEST;
    }

    @Override
    public HttpMethod getRequestPayload() {
        return HttpMethod.POST;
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
        this.response = new ChangePasswordResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only the outcome is kept; nothing else in the reply is read.
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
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
        // A new result object replaces any earlier one, so the last handler call decides what
        // getResponse returns.
        response = new ChangePasswordResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
