/*
 * Builds the login call and turns its JSON reply into a LoginResponse. The constructor fixes
 * everything that is sent: the URL, JSON content headers, and a body holding the user name and
 * password. isSuccess and handleSuccess both judge a reply by whether its responseCode reads
 * "200". On success, handleSuccess copies the token and user fields into a fresh LoginResponse;
 * handleError instead builds one carrying a ServiceException. getResponse returns whichever of the
 * two ran last, or null before either has run.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.services.constants.ServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest implements ServiceRequest {

    private NetworkRequest call;
    private LoginResponse response;
    /**
     * Kept only so that handleSuccess can copy it into the LoginResponse; handleSuccess never
     * reads a password from the reply.
     */
    private String password;

    public LoginRequest(Context context, String emailId, String password, String deviceId, String clientId) {
        this.password = password;
        // The path format is filled with deviceId, then clientId. The URL is built once here and
        // never rebuilt, since shouldRetry returns false and prepareRetry does nothing.
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_USER_LOGIN_WITH_CLIENTID, deviceId, clientId);
        call = new NetworkRequest(url, context);
        call.addHeader("Content-Type", "application/json");
        call.addHeader("Accept", "application/json");
        call.setBody("", buildBody(emailId, password));
    }

    /**
     * Nests the credentials under "user", giving {"user":{"userName":...,"password":...}}. A null
     * emailId or password leaves that key out, because JSONObject.put removes a key that is given
     * null.
     */
    private String buildBody(String emailId, String password) {
        JSONObject obj = new JSONObject();
        JSONObject userObj = new JSONObject();
        try {
            userObj.put("userName", emailId);
            userObj.put("password", password);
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
        return SERVICETYPES.LOGINREQUEST;
    }

    @Override
    public HttpMethod getRequestPayload() {
        // POST, because the credentials travel in the body set by the constructor.
        return HttpMethod.POST;
    }

    @Override
    public boolean isSuccess(String response) {
        // Returns true only when the body parses and its responseCode reads "200" in any letter
        // case. For example, {"responseCode":"200"} gives true and "401" gives false. A body that
        // is not JSON, or that lacks responseCode, throws and ends as false.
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
        this.response = new LoginResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            // Fields beyond the flag are read only on a "200" reply. A refused login therefore
            // yields a response with success false and every other field unset.
            if (this.response.isSuccess()) {
                // The reply carries the session token beside a "user" object, as in the token refresh.
                this.response.setUserToken(jsonObject.getString("userToken"));
                JSONObject user = jsonObject.getJSONObject("user");
                // The id is required: getLong throws when it is missing or cannot be read as a
                // number, and the catch below then turns the result into a failure. Every
                // optString field that follows falls back to an empty string.
                this.response.setUserid(user.getLong("id"));
                this.response.setUserName(user.optString("userName"));
                this.response.setEmailID(user.optString("email"));
                this.response.setFirstName(user.optString("firstName"));
                this.response.setLastName(user.optString("lastName"));
                this.response.setRoleID(user.optString("roleID"));
                this.response.setRoleName(user.optString("roleName"));
                this.response.setRoleDescription(user.optString("roleDescription"));
                this.response.setClientID(user.optString("clientID"));
                this.response.setClientAuthToken(user.optString("clientAuthToken"));
                this.response.setProfilePicUrl(user.optString("profilePicURL"));
                // This is the password given to the constructor, not a value from the reply.
                this.response.setPassword(password);
                // Stamped at parse time, in epoch milliseconds.
                this.response.setLoginTime(System.currentTimeMillis());
            }
        } catch (JSONException jsonException) {
            // Reached on a body that is not JSON, or one missing responseCode, userToken, user or
            // id. Fields set before the throw stay in the response.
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
        // Replaces any earlier result, so getResponse reports this failure whatever handleSuccess
        // set before.
        response = new LoginResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
