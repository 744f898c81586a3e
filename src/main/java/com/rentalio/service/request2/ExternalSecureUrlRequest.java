/*
 * Exchanges an external link's URL for a secured URL by POSTing {"originalUrl": ...} to a fixed
 * endpoint, sending the user token in an x-at header. The body is built once in the constructor by
 * buildRequestBody. It never retries, so prepareRetry does nothing and the endpoint is not derived
 * from ServiceConstants.SERVICE_SERVER_ROOT. handleSuccess stores secUrl only when responseCode is
 * "200", and handleError maps timeout names and JSON error bodies to a ServiceException.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalSecureUrlRequest implements ServiceRequest {

    /**
     * Package-private, so other classes in this package can read these fields directly.
     */
    NetworkRequest request;
    ExternalSecureUrlResponse response;
    Context context;

    public ExternalSecureUrlRequest(Context context, String userToken, LinkVO link){
        String body = "";
        // The endpoint is fixed text and does not follow ServiceConstants.SERVICE_SERVER_ROOT.
        String testUrl = "https://secure-url.example/reading/acid/81/raid/13/external-resource/url";
        this.context = context;
        try {
            // buildRequestBody already returns a String; if it threw, the body would stay empty. A
            // null link throws NullPointerException out of the constructor instead.
            body = buildRequestBody(link).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = new NetworkRequest(testUrl, context);
        request.addHeader("x-at", userToken);
        request.setBody("", body);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return request;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.EXTERNAL_LINK_SECURE_URL;
    }

    @Override
    public boolean shouldRetry() {
        // Always false, so a failed call is reported once, and prepareRetry is never needed.
        return false;
    }

    @Override
    public boolean isSuccess(String responseString) {
        // A null body is a failure; it is checked before parsing.
        if(responseString == null){
            return false;
        }
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // The code is compared as text, ignoring case.
            success = (jsonObject.getString("responseCode").equalsIgnoreCase("200"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public HttpMethod getRequestPayload() {
        return HttpMethod.POST;
    }

    @Override
    public void prepareRetry() {
        //No need to be implemented
    }

    @Override
    public void handleSuccess(String responseString) {
        response = new ExternalSecureUrlResponse();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // Any other code leaves the fresh response with success unset and no URL.
            if(jsonObject.getString("responseCode").equalsIgnoreCase("200")){
                response.setSuccess(true);
                response.setURL(jsonObject.getString("secUrl"));
            }
        } catch (JSONException ignored) {

        }
    }

    @Override
    public IServiceResponse getResponse() {
        return response;
    }

    @Override
    public void handleError(String code) {
        // A null code returns early and leaves response as it was.
        if(code == null){
            return;
        }
        response = new ExternalSecureUrlResponse();
        if (code.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> fieldErrorMap = new HashMap<String, Integer>();
            fieldErrorMap.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
            response.setErrorMessage(new ServiceException( 1,
                    "SERVER_CONNECTIONEXCEPTION",
                    getServiceType(),fieldErrorMap));
        } else if (code.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> fieldErrorMap = new HashMap<String, Integer>();
            fieldErrorMap.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
            response.setErrorMessage(new ServiceException(1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION",
                    getServiceType(),fieldErrorMap));
        } else if (code.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> fieldErrorMap = new HashMap<String, Integer>();
            fieldErrorMap.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
            response.setErrorMessage(new ServiceException(1,
                    "SERVER_UNKNOWNEXCEPTION",
                    getServiceType(),fieldErrorMap));
        } else {
            try {
                JSONObject jsonResponse = new JSONObject(code);
                response.setSuccess(false);
                response.setErrorMessage(parseErrorResponse(jsonResponse));
            } catch (JSONException e) {
                // A code that is not JSON recurses once into the "Exception" branch, which does
                // not recurse again.
                handleError("Exception");
            }
        }
    }

    private ServiceException parseErrorResponse(JSONObject jsonObject) {
        ServiceException error = null;
        try {
            // A missing invalidFields gives an empty map; a missing responseCode makes the method
            // return null.
            HashMap<String, Integer> fieldErrorMap = jsonObject.has("invalidFields")
                    ? (HashMap<String, Integer>) ServiceConstants
                    .jsontoMap(jsonObject
                            .getJSONObject("invalidFields"))
                    : new HashMap<String, Integer>();
            error = new ServiceException(jsonObject
                    .getInt("responseCode"),
                    (jsonObject.has("responseMsg")) ? jsonObject
                            .getString("responseMsg") : "",
                    getServiceType(), fieldErrorMap);
        } catch (Exception ignored) {}
        return error;
    }

    private String buildRequestBody(LinkVO linkVO) throws JSONException {
        JSONObject requestBody = new JSONObject();
        // A null URL removes the key, so the body becomes "{}".
        requestBody.put("originalUrl", linkVO.getUrl());
        return requestBody.toString();
    }
}
