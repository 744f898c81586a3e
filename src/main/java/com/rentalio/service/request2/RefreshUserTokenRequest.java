/*
 * Sends a GET that validates a user token for a distribution and, on success, copies the returned
 * token and user id into a UserVO. The constructor puts the trimmed token in the query string. It
 * signs the URL with OAuthSigner, using consumer and secret keys from string resources, and sends
 * the result as the Authorization header. handleSuccess records success from responseCode, copies
 * the callbackType given at construction onto the response, and parses user data only for a
 * successful reply. parseUserVo also writes the token into the shared static
 * Constants.CUSTOME_URL_TOKEN.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.util.JsonMapper;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.OAuthSigner;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshUserTokenRequest implements ServiceRequest {

    private RefreshUserTokenResponse response;
    private NetworkRequest call;
    private String callbackType;

    /**
     * userToken must not be null, because it is trimmed first. The trimmed value goes both into
     * the URL and into the OAuth signature, so both use the same text.
     */
    public RefreshUserTokenRequest(final Context context, final String distributionId, final String callbackType, final String userToken) {
        String formattedUserToken = userToken.trim();
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s", distributionId,
                formattedUserToken);
        call = new NetworkRequest(url, context);
        this.callbackType = callbackType;
        call.addHeader("Content-Type", "application/json");


        // If signing throws, the exception is only printed and the call carries no Authorization
        // header.
        try {
            String compositTokenSecreteAuth = OAuthSigner.sign(formattedUserToken,context.getResources().getString(R.string.authorization_consumer_key),
                    context.getResources().getString(R.string.authorization_secret_key),url,null,OAuthSigner.OAuthMethod.METHOD_GET);

            call.addHeader("Authorization",compositTokenSecreteAuth);


        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.REFRESH_USER_TOKEN;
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
            success = jsonObject.getString("responseCode").equalsIgnoreCase(
                    "200") ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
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
        // A new response is created on each call. If the body is not JSON, neither the success
        // flag nor the callback type gets set.
        this.response = new RefreshUserTokenResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase(
                    "200") ? true : false);
            this.response.setCallbackRequestType(callbackType);

            // User data is read only when responseCode is "200". parseUserVo catches its own
            // JSONException, so a malformed user section still yields a partly filled UserVO.
            if(this.response.isSuccess()) {
                UserVO userVO = parseUserVo(jsonObject);
                this.response.setUserVO(userVO);
            }
        } catch (JSONException jsonException) {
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
        // Any other text is parsed as JSON. If that parsing or anything after it throws, the stack
        // trace is printed and this method runs again with "Exception", replacing the response.
        response = new RefreshUserTokenResponse();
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

            }  catch (Exception exception) {
                exception.printStackTrace();
                handleError("Exception");
            }
        }

    }

    /**
     * Every field is optional. userToken is copied only when present, and user.id only when the
     * user object has an id, so a partial reply leaves the rest of the UserVO unset. A present
     * userToken overwrites the static Constants.CUSTOME_URL_TOKEN first, so that shared value
     * changes as soon as a successful reply carries a token.
     */
    private UserVO parseUserVo(JSONObject jsonObject) {
        UserVO userVO = new UserVO();
        try {

            if (jsonObject.has("userToken")) {
                Constants.CUSTOME_URL_TOKEN = jsonObject.getString("userToken");
                userVO.setToken(Constants.CUSTOME_URL_TOKEN);

            }
            if (jsonObject.has("user")) {
                JSONObject userObj = jsonObject.getJSONObject("user");
                if(userObj.has("id")){
                    userVO.setUserID(userObj.getLong("id"));
                }
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userVO;
    }

    /**
     * Two error shapes are handled: invalidFields with responseCode and an optional responseMsg,
     * or code with reason, where the error map is null. A body with neither invalidFields nor
     * reason, or with a non-integer code field, returns null.
     */
    private ServiceException parseError(JSONObject jsonObject) {
        try {
            // Parse the error response
            if (jsonObject.has("invalidFields")) {
                HashMap errorCode = (HashMap) JsonMapper.toMap(jsonObject.getJSONObject("invalidFields"));
                return new ServiceException(jsonObject.getInt("responseCode"),
                        jsonObject.has("responseMsg") ?
                                jsonObject.getString("responseMsg") : "", getServiceType(), errorCode);
            }
            else if (jsonObject.has("reason")) {
                // Error object shaped as { "code": ..., "reason": ... }
                return new ServiceException(jsonObject.getInt("code"),
                        jsonObject.has("reason") ?
                                jsonObject.getString("reason") : "", getServiceType(), null);
            }
        }
        catch (Exception exception) {
        }
        return null;
    }
}
