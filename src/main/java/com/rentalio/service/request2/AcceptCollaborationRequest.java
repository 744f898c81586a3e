/*
 * Builds and interprets one POST call that sends a single accept status for a ugc item to a
 * collaboration endpoint. The constructor fixes the URL, JSON body and headers at once, so the
 * object is ready before it is handed to the network layer. That layer reads getNetworkCall and
 * getRequestPayload and reports back through handleSuccess or handleError, each of which replaces
 * the response field that getResponse returns. shouldRetry always answers false.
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
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptCollaborationRequest implements ServiceRequest {
	NetworkRequest httpRequest;
	Context context;
	private AcceptCollaborationDataResponse response;

	private final String acceptUgcListKey = "acceptUgcList";
	private final String ugcIdKey = "ugcID";
	private final String statusKey = "status";

	/**
	 * Kept so a successful reply can echo back which item and status were sent; handleSuccess
	 * copies both only when responseCode is 200.
	 */
	private long ugcId;

	private int status;

	public AcceptCollaborationRequest(Context context, long ugcId, int status,
			String collabId, String userToken) {

		this.context = context;
		// For collabId "abc" the URL is SERVICE_SERVER_ROOT followed by
		// services/api/reader/collab/abc/ANDROID/acceptCollabData.
		String _url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/collab/%1$s/ANDROID/acceptCollabData",
						collabId);
		httpRequest = new NetworkRequest(_url, context);
		this.ugcId = ugcId;
		this.status = status;

		// With ugcId 42 and status 1 the body is {"acceptUgcList":[{"ugcID":42,"status":1}]}, a
		// one-element list.
		String body = buildRequestBody(ugcId, status);
		httpRequest.setBody("application/json", body);
		httpRequest.addHeader("Content-Type", "application/json");
		httpRequest.addHeader("Accept", "application/json");
		httpRequest.addHeader("usertoken", userToken);
	}

	private String buildRequestBody(long ugcId, int status) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			
			JSONArray listJson = new JSONArray();
			
			JSONObject acceptDataJson = new JSONObject();
			acceptDataJson.put(ugcIdKey, ugcId);
			acceptDataJson.put(statusKey, status);

			listJson.put(acceptDataJson);
			jsonObject.put(acceptUgcListKey, listJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	@Override
	public NetworkRequest getNetworkCall() {
		return httpRequest;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET;
	}

	@Override
	public boolean isSuccess(String result) {
		try {
			JSONObject jObject = new JSONObject(result);
			// Only the responseCode field decides success, compared case-insensitively as text to
			// "200"; a body that is not JSON or lacks the field yields false.
			return jObject.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}

	}

	@Override
	public void prepareRetry() {
	}

	@Override
	public HttpMethod getRequestPayload() {
		return HttpMethod.POST;
	}

	@Override
	public void handleSuccess(String result) {
		response = new AcceptCollaborationDataResponse();
		try {
			JSONObject object = new JSONObject(result);
			response.setSuccess(object.getString("responseCode")
					.equalsIgnoreCase("200"));
			// On a non-200 code the response keeps success false and gets no item id or status; a
			// parse failure is swallowed and leaves the fresh response with none of these fields
			// set.
			if (response.isSuccess()) {
				response.setStatus(status);
				response.setUgcID(ugcId);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean shouldRetry() {
		return false;
	}

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	@Override
	public void handleError(String error) {
		response = new AcceptCollaborationDataResponse();
		// The three literal names are treated as transport failures; any other string is taken to
		// be the server's JSON error body. In these branches the specific error code is both the
		// ServiceException code and the connectionerror map entry.
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errormap = new HashMap<String, Integer>();
			errormap.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
			response.setErrorMessage(new ServiceException(
					Constants.ERROR_CODE_CONNECTIONTIMEOUT, "SERVER_CONNECTIONEXCEPTION",
					getServiceType(), errormap));
		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errormap = new HashMap<String, Integer>();
			errormap.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
			response.setErrorMessage(new ServiceException(
					Constants.ERROR_CODE_SOCKETTIMEOUT, "SERVER_SOCKETTIMEOUTEXCEPTION",
					getServiceType(), errormap));
		} else if (error.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> errormap = new HashMap<String, Integer>();
			errormap.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
			response.setErrorMessage(new ServiceException(
					Constants.ERROR_CODE_UNKNOWN, "SERVER_UNKNOWNEXCEPTION",
					getServiceType(), errormap));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(error);
				response.setSuccess(false);
				response.setErrorMessage(parseServiceException(jsonObject));
			} catch (Exception e) {
				// Error text that is not JSON falls back to the unknown-error branch, which
				// rebuilds the response from scratch.
				handleError("Exception");
			}
		}
	}

	/**
	 * Turns a server error body into a ServiceException. invalidFields becomes the field map, or
	 * an empty map if absent, and responseMsg defaults to an empty string. A missing or
	 * non-integer responseCode makes this return null, so the stored error message can be null.
	 */
	private ServiceException parseServiceException(JSONObject jsonObject) {
		try {
			HashMap<String, Integer> invalidFields = jsonObject.has("invalidFields")
					? (HashMap) ServiceConstants.jsontoMap(
							jsonObject.getJSONObject("invalidFields"))
					: new HashMap<String, Integer>();
			return new ServiceException(jsonObject.getInt("responseCode"),
					jsonObject.has("responseMsg") ? jsonObject
							.getString("responseMsg") : "", getServiceType(),
					invalidFields);
		} catch (Exception e) {
			return null;
		}

	}

}
