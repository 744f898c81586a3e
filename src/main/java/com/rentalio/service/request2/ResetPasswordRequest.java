/*
 * Builds a POST asking the server to reset the password for a user id, with the email sent as
 * userName inside a user object. Unlike the other requests in this package shown here, shouldRetry
 * returns true. prepareRetry can then re-point the call at a server root taken from the last
 * response's responseMsg, keeping the same path and user id. A JSON responseCode of "200" counts
 * as success. Error handling maps transport error names or JSON error bodies to a ServiceException
 * on a fresh ResetPasswordServiceResponse.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.util.JsonMapper;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ResetPasswordServiceResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest implements ServiceRequest {

    private NetworkRequest call;
    private String userId;
    private ResetPasswordServiceResponse response;

    /**
     * userId is kept so prepareRetry can rebuild the same path. Unlike the other requests here, no
     * usertoken header is added.
     */
    public ResetPasswordRequest(Context context, String userId, String emailId) {
        this.userId = userId;
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/resetPassword", userId);

        call = new NetworkRequest(url, context);
        call.addHeader("Content-Type", "application/json");
        call.addHeader("Accept", "application/json");

        String body = buildBody(emailId);
        call.setBody("", body);
    }

    /**
     * Produces {"user":{"userName":emailId}}. Any exception while building is swallowed, and
     * whatever was put so far is returned.
     */
    private String buildBody(final String emailId) {
        JSONObject obj = new JSONObject();
        JSONObject userObj = new JSONObject();
        try {
            userObj.put("userName", emailId);
            obj.put("user", userObj);
        } catch (Exception e) {
        }

        return obj.toString();
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.RESET_PASSWORD_REQUEST;
    }

    @Override
    public HttpMethod getRequestPayload() {
        return HttpMethod.POST;
    }

    @Override
    public boolean isSuccess(String response) {
        // A body that is not JSON, or that lacks responseCode, counts as a failure instead of
        // throwing.
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            success = jsonObject.getString("responseCode").equalsIgnoreCase(
                    "200") ? true : false;
        } catch (JSONException e) {
            success = false;
        }

        return success;
    }

    @Override
    public boolean shouldRetry() {
        return true;
    }

    /**
     * Only a JSON reply with responseMsg changes the URL. The new URL is responseMsg followed
     * directly by the path, so responseMsg needs its own trailing separator. For example, "X/"
     * with user 42 gives "X/services/api/reader/user/42/ANDROID/resetPassword".
     */
    @Override
    public void prepareRetry() {
        try {
            JSONObject jsonObject = new JSONObject(getNetworkCall().getResponse());
            if (jsonObject.has("responseMsg")) {
                String serverProtocol = jsonObject.getString("responseMsg");
                call.setUrl(serverProtocol + String.format("services/api/reader/user/%1$s/ANDROID/resetPassword", userId));
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    @Override
    public void handleSuccess(String response) {
        // The response is replaced before parsing, so an earlier error result is discarded.
        // Success text that is not JSON marks the new response as failed.
        this.response = new ResetPasswordServiceResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase(
                    "200") ? true : false);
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
        // The three transport error names map to Constants error codes under "connectionerror".
        // Error text that is not JSON is passed through this method again as "Exception", which
        // builds a new response with ERROR_CODE_UNKNOWN.
        response = new ResetPasswordServiceResponse();
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorCode = new HashMap<String, Integer>();
            errorCode.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
            ServiceException exception = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), errorCode);
            response.setErrorMessage(exception);
        } else if(error.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorCode = new HashMap<String, Integer>();
            errorCode.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
            ServiceException exception = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errorCode);
            response.setErrorMessage(exception);
        } else if(error.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorCode = new HashMap<String, Integer>();
            errorCode.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
            ServiceException exception = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), errorCode);
            response.setErrorMessage(exception);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(error);
                response.setSuccess(false);
                ServiceException exception = parseError(jsonObject);
                response.setErrorMessage(exception);

            } catch (JSONException jsonException) {
                handleError("Exception");
            } catch (Exception exception) {

            }
        }

    }

    /**
     * A missing invalidFields gives an empty map. A missing or non-integer responseCode returns
     * null, and that null is stored as the error message.
     */
    private ServiceException parseError(JSONObject jsonObject) {
        try {
            HashMap errorCode = jsonObject.has("invalidFields")
                    ? (HashMap) JsonMapper.toMap(jsonObject.getJSONObject("invalidFields"))
                    : new HashMap();
            return new ServiceException(jsonObject.getInt("responseCode"),
                    jsonObject.has("responseMsg")?
                            jsonObject.getString("responseMsg") : "", getServiceType(), errorCode);
        }
        catch (Exception exception) {
            return null;
        }
    }

}
