/*
 * Prepares a GET request to the submitAnnotations endpoint for this device and a book, and turns
 * the JSON reply into a SubmitAnnotationResponse. The device ID is looked up from the Context
 * while the URL is built, and the root is taken from the shared server constant at that moment.
 * Retries are off, so the URL never changes after construction. The reply text is handled by
 * isSuccess, handleSuccess or handleError, and each handler fills response for getResponse.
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
import com.rentalio.service.response.SubmitAnnotationResponse;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.device.identity.DeviceIdentity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAnnotationRequest implements ServiceRequest {

	private NetworkRequest request;
	private SubmitAnnotationResponse response;

	public SubmitAnnotationRequest(Context context, long bookID, String userToken) {

		// For example, device D and book 15 give root +
		// services/api/reader/collab/D/ANDROID/15/submitAnnotations, with bookID written as a
		// plain decimal.
		String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format(
						"services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations",
						DeviceIdentity.getDeviceId(context), bookID);
		request = new NetworkRequest(url, context);

		// Only the token header is added, and no body is set.
		request.addHeader("usertoken", userToken);

	}

	@Override
	public NetworkRequest getNetworkCall() {
		return request;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SAVETSTUDENTANNOTATIONS;
	}

	@Override
	public HttpMethod getRequestPayload() {
		return HttpMethod.GET;
	}

	@Override
	public boolean isSuccess(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// Success requires responseCode to read as 200. A reply that is not JSON, or has no
			// responseCode, gives false.
			return obj.getString("responseCode")
					.equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void handleSuccess(String response) {
		// A fresh response is created on each call. A reply that is not JSON, or has no
		// responseCode, leaves its success flag unset and only prints the trace.
		this.response = new SubmitAnnotationResponse();
		try {
			JSONObject obj = new JSONObject(response);
			this.response.setSuccess(obj
					.getString("responseCode")
					.equalsIgnoreCase("200"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	@Override
	public boolean shouldRetry() {
		return false;
	}

	@Override
	public void prepareRetry() {

	}

	@Override
	public void handleError(String error) {
		this.response = new SubmitAnnotationResponse();
		// error is either one of three fixed exception names or a JSON error body. Each named case
		// stores a different error-code constant under connectionerror, with code 1.
		if (error
				.equalsIgnoreCase("ConnectTimeoutException")) {
			this.response.setSuccess(false);

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);

			this.response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", this.getServiceType(), map));
		} else if (error
				.equalsIgnoreCase("SocketTimeoutException")) {
			this.response.setSuccess(false);

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);

			this.response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", this.getServiceType(), map));
		} else if (error.equalsIgnoreCase("Exception")) {
			this.response.setSuccess(false);

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);

			this.response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", this.getServiceType(), map));
		} else {

			// Only a JSONException falls back to the unknown-error branch. One recursive call ends
			// there because "Exception" matches a fixed case.
			try {
				JSONObject obj = new JSONObject(error);
				this.response.setSuccess(false);
				this.response.setErrorMessage(toServiceException(obj));
			} catch (JSONException e) {
				handleError("Exception");
			}
		}
	}

	/**
	 * Gives null when responseCode is missing or not a number. Otherwise it combines that code,
	 * responseMsg or an empty string, and invalidFields as a map or an empty one.
	 */
	private ServiceException toServiceException(JSONObject obj) {
		try {
			HashMap map = obj.has("invalidFields") ? (HashMap) ServiceConstants
					.jsontoMap(obj.getJSONObject("invalidFields"))
					: new HashMap<String, Integer>();
			return new ServiceException(obj.getInt("responseCode"),
					obj.has("responseMsg") ? obj
							.getString("responseMsg") : "",
					this.getServiceType(), map);
		} catch (Exception e) {
		}
		return null;
	}

}
