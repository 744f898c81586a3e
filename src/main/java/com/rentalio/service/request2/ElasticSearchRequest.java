/*
 * POSTs a full-text search for one distribution to the elasticsearch searchV2 endpoint and wraps
 * the returned searchResult object in an ElasticSearchResponse. The constructor builds the JSON
 * body once through buildSearchBody and adds the user token and JSON content headers; this request
 * adds no hash header and handleSuccess does no signature check. prepareRetry changes only the
 * URL, so a retry resends the same body. handleError maps timeout names and JSON error bodies to a
 * ServiceException in the same way as the other request types.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.util.JsonMapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElasticSearchRequest implements ServiceRequest {

    private NetworkRequest request;
    private ElasticSearchResponse response;
    /**
     * Kept so prepareRetry can rebuild the search path on a new server root.
     */
    private String distributionId;

    public ElasticSearchRequest(int from, int size, String searchContent, JSONArray books, JSONArray searchField, String interestLevel, String userToken, String kindleId, Context context) {
        this.distributionId = kindleId;
        // Distribution D gives root + services/api/elasticsearch/distribution/D/Android/searchV2.
        String searchUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/elasticsearch/distribution/%1$s/Android/searchV2", distributionId);
        request = new NetworkRequest(searchUrl, context);
        request.addHeader("usertoken", userToken);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        String body = buildSearchBody(from, size, searchContent, books, searchField, interestLevel);
        // The body is set once here and reused unchanged on every retry.
        request.setBody("", body);
    }

    /**
     * Sets searchOn to "both" with an advancedFilter of {"Interest Level": {"term": level}} when
     * an interest level is given; otherwise "metadata" if searchField has entries and "both" if
     * not. For example, an empty interest level with searchField ["title"] gives "metadata".
     */
    private String buildSearchBody(int from, int size, String searchContent, JSONArray books, JSONArray searchField, String interestLevel) {
        JSONObject object = new JSONObject();
        JSONObject subObjectTerm = new JSONObject();
        JSONObject subObjectInterest = new JSONObject();

        try {
            object.put("from", from);
            object.put("size", size);
            object.put("searchText", searchContent);
            // org.json's put removes the key when the value is null, so a null books or
            // searchField array is left out of the body.
            object.put("books", books);
            object.put("searchType", "partial");

            // A null or empty interest level both count as no filter.
            if (interestLevel == null || interestLevel.isEmpty()) {
                if (searchField != null && searchField.length() > 0) {
                    object.put("searchOn", "metadata");
                } else {
                    object.put("searchOn", "both");
                }
            } else {
                subObjectTerm.put("term", interestLevel);
                subObjectInterest.put("Interest Level", subObjectTerm);
                object.put("advancedFilter", subObjectInterest);
                object.put("searchOn", "both");
            }

            object.put("searchField", searchField);
        } catch (Exception e) {
            // A failure partway through still returns the fields added so far.
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return request;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.ELASTIC_SEARCH_REQUEST;
    }

    @Override
    public HttpMethod getRequestPayload() {
        return HttpMethod.POST;
    }

    @Override
    public boolean isSuccess(String responseString) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // Missing responseCode or a body that is not JSON leaves success false.
            success = (jsonObject.getString("responseCode").equalsIgnoreCase("200"));
        } catch (JSONException ignored) {
        }
        return success;
    }

    @Override
    public void prepareRetry() {
        try {
            JSONObject response = new JSONObject(getNetworkCall().getResponse());
            if(response.has("responseMsg")){
                // responseMsg is used as the new server root for this request only; the static
                // root is not changed.
                String url = response.getString("responseMsg");
                request.setUrl(url + String.format("services/api/elasticsearch/distribution/%1$s/Android/searchV2", distributionId));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleSuccess(String responseString) {
        response = new ElasticSearchResponse();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // searchResult is parsed from its string form; if the key is missing, the catch below
            // sets success false.
            JSONObject searchResult = new JSONObject(jsonObject.getString("searchResult"));
            response.setSearchResult(searchResult);
            // Set after the result is stored, so it is only reached once searchResult has been
            // parsed.
            response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
        } catch (JSONException e) {
            response.setSuccess(false);
        } catch (Exception ignored) {
        }
    }

    @Override
    public IServiceResponse getResponse() {
        return response;
    }

    @Override
    public void handleError(String code) {
        // A null code would throw here, since equalsIgnoreCase is called on it.
        response = new ElasticSearchResponse();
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
                // Only a JSONException falls back to the generic branch; other exceptions leave
                // the response without an error message.
                handleError("Exception");
            } catch (Exception ignored) {
            }
        }

    }

    private ServiceException parseErrorResponse(JSONObject jsonObject) {
        ServiceException error = null;
        try {

			@SuppressWarnings("unchecked")
			HashMap<String, Integer> fieldErrorMap = jsonObject.has("invalidFields") ? (HashMap<String, Integer>) JsonMapper
					.toMap(jsonObject
							.getJSONObject("invalidFields")) : new HashMap<String, Integer>();

			error = new ServiceException(jsonObject
					.getInt("responseCode"),
					(jsonObject.has("responseMsg")) ? jsonObject
							.getString("responseMsg") : "",
					getServiceType(), fieldErrorMap);
        } catch (Exception ignored) {
        }
        return error;
    }

    @Override
    public boolean shouldRetry() {
        // Always requests a retry; the caller limits attempts.
        return true;
    }
}
