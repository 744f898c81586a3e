/*
 * Builds a GET request that asks the server to check this app's version for a given user and
 * client, and turns the JSON reply into an ApplicationUpdateResponce. The constructor builds the
 * URL from the shared server root and sets JSON and app-version headers. The reply text is handled
 * by isSuccess, handleSuccess or handleError, and each handler fills response for getResponse.
 * Because shouldRetry is true, prepareRetry can replace the global server root with the one in the
 * last reply and rebuild the URL, which is why userId and clientId are kept.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ApplicationUpdateResponce;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionRequest implements ServiceRequest {

	/**
	 * Created once in the constructor. updateUrl only changes its URL, so the headers set here
	 * stay in place across retries.
	 */
	private NetworkRequest request;
	private ApplicationUpdateResponce response;
	/**
	 * Kept only so updateUrl can rebuild the same path after the server root changes.
	 */
	private String clientId;
	private String userId;

	public AppVersionRequest(Context context, String userId, String clientId) {
		this.clientId = clientId;
		this.userId = userId;
		// The root is read at construction and nothing is inserted after it. For example, user 42
		// and client 7 give root + services/api/reader/user/42/ANDROID/checkAppVersion?clientID=7,
		// so the root must end with a slash.
		String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s",
						userId, clientId);
		request = new NetworkRequest(url, context);

		request.addHeader("Content-Type",
				"application/json");
		request.addHeader("Accept",
				"application/json");

		// The version string is read from the shared model singleton once, here. A later change to
		// the model does not update this header.
		request.addHeader("app-version", KitabooSDKModel
				.getInstance().getAppVr());
	}

	@Override
	public NetworkRequest getNetworkCall() {
		return request;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.APPLICATIONUPDATE;
	}

	@Override
	public boolean shouldRetry() {
		return true;
	}

	@Override
	public void prepareRetry() {
		try {
			// Parses the body of the last call held by the NetworkRequest. A body that is not JSON
			// throws, and the root and URL are left unchanged.
			JSONObject obj = new JSONObject(getNetworkCall().getResponse());
			if (obj.has("responseMsg")) {
				// the server answers with a new root URL to retry against
				ServiceConstants.SERVICE_SERVER_ROOT = obj
						.getString("responseMsg");
				// The root is a static field, so every request built afterwards also uses the new
				// value. updateUrl must run after the assignment to pick it up.
				updateUrl();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateUrl() {
		String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s",
						userId, clientId);

		request.setUrl(url);

	}

	@Override
	public boolean isSuccess(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// Success means responseCode reads as 200. Android's org.json getString also turns a
			// numeric 200 into "200". A reply that is not JSON, or has no responseCode, returns
			// false.
			return obj.getString("responseCode")
					.equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void handleSuccess(String response) {
		// A new response object replaces any earlier one, so getResponse reflects only the latest
		// handler call.
		this.response = new ApplicationUpdateResponce();
		try {
			JSONObject obj = new JSONObject(response);
			this.response.setSuccess(obj
					.getString("responseCode")
					.equalsIgnoreCase("200"));

			// The same field is read again as a number. If this throws, the success flag is
			// already set but the code is not, because the catch does nothing.
			this.response.setResponseCode(obj
					.getInt("responseCode"));

		} catch (Exception e) {
		}
	}

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	@Override
	public HttpMethod getRequestPayload() {
		return HttpMethod.GET;
	}

	@Override
	public void handleError(String error) {
		this.response = new ApplicationUpdateResponce();
		// error is expected to be either one of three fixed exception names or the raw JSON body
		// of a server error. It must not be null.
		if (error
				.equalsIgnoreCase("ConnectTimeoutException")) {
			this.response.setSuccess(false);

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			// Each fixed branch wraps one error-code constant under the key connectionerror in a
			// ServiceException with code 1.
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

			// Any other text is parsed as a server error body, such as
			// {"responseCode":401,"responseMsg":"..."}. Text that is not JSON falls back to the
			// unknown-error branch through one recursive call, which ends there because
			// "Exception" matches a fixed branch.
			try {
				JSONObject obj = new JSONObject(error);
				this.response.setSuccess(false);
				this.response.setErrorMessage(toServiceException(obj));
			} catch (Exception e) {
				handleError("Exception");
			}

		}
	}

	/**
	 * Builds the ServiceException from the numeric responseCode, from responseMsg or an empty
	 * string, and from invalidFields turned into a map or an empty map. Returns null when
	 * responseCode is missing or not a number, or when the conversion throws.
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
