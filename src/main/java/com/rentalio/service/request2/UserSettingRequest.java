/*
 * Fetches a user's settings with a GET and, on a 200 reply, parses them into a
 * UserSetttingResponse through JsonMapper. The constructor builds the URL from the shared server
 * root and user ID and adds only the token header. Retries are on: prepareRetry can replace the
 * global server root with the responseMsg of the last reply and then rebuild the URL from the kept
 * userId. The reply text goes to isSuccess, handleSuccess or handleError, and each handler fills
 * response for getResponse.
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
import com.rentalio.service.response.UserSetttingResponse;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.util.JsonMapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingRequest implements ServiceRequest {

	private Context context;
	private JSONArray penColors;
	private NetworkRequest request;
	private UserSetttingResponse response;
	/**
	 * Kept so updateUrl can rebuild the path after the root changes.
	 */
	private String userId;

	public UserSettingRequest(Context context, String usertoken, String userid) {
		this.context = context;
		this.userId = userid;
		// For example, user 42 gives root + services/api/reader/user/42/ANDROID/fetchUserSetting.
		// The root must end with a slash.
		String urlFetchUserSetting = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/fetchUserSetting",
						userid);

		request = new NetworkRequest(urlFetchUserSetting, context);
		request.addHeader("usertoken", usertoken);
	}

	@Override
	public NetworkRequest getNetworkCall() {
		return request;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.USER_SETTING_REQUEST;
	}

	@Override
	public boolean shouldRetry() {
		return true;
	}

	@Override
	public void prepareRetry() {
		try {
			// Reads the body of the last call from the NetworkRequest. A body that is not JSON is
			// ignored without a trace, and the root and URL stay unchanged.
			JSONObject obj = new JSONObject(getNetworkCall().getResponse());
			if (obj.has("responseMsg")) {
				// the server answers with a new root URL to retry against
				ServiceConstants.SERVICE_SERVER_ROOT = obj
						.getString("responseMsg");
				// The root is static, so requests built later also use the new value. updateUrl
				// has to run after the assignment to pick it up.
				updateUrl();
			}
		} catch (JSONException e) {
		}
	}

	private void updateUrl() {
		String urlFetchUserSetting = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/fetchUserSetting",
						userId);

		// Only the URL is replaced; the token header from the constructor stays.
		request.setUrl(urlFetchUserSetting);

	}

	@Override
	public boolean isSuccess(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// A reply is a success only when responseCode reads as 200. Text that is not JSON, or
			// has no responseCode, gives false.
			return obj.getString("responseCode")
					.equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void handleSuccess(String response) {
		this.response = new UserSetttingResponse();
		try {
			JSONObject obj = new JSONObject(response);
			this.response.setSuccess(obj
					.getString("responseCode")
					.equalsIgnoreCase("200"));

			// Settings are parsed only when the code is 200, and parseUserSetting receives the
			// whole reply text rather than obj. An exception there, or a missing responseCode,
			// sets success back to false in the catch.
			if (this.response.isSuccess()) {
				this.response.setSettingVO(JsonMapper.parseUserSetting(context, response));
				this.response.setPenColors(penColors);
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.response.setSuccess(false);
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
		this.response = new UserSetttingResponse();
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

			// Any exception, not only a JSON one, prints its trace and then falls back to the
			// unknown-error response through one recursive call.
			try {
				JSONObject obj = new JSONObject(error);
				this.response.setSuccess(false);
				this.response.setErrorMessage(toServiceException(obj));
			} catch (Exception e) {
				e.printStackTrace();
				handleError("Exception");
			}

		}
		
	}

	/**
	 * invalidFields goes through JsonMapper.jsonToMap. The method returns null if responseCode is
	 * missing or not a number, or if the conversion throws.
	 */
	private ServiceException toServiceException(JSONObject obj) {
		try {
			HashMap map = obj.has("invalidFields") ? (HashMap) JsonMapper
					.jsonToMap(obj.getJSONObject("invalidFields")) : new HashMap();
			return new ServiceException(obj.getInt("responseCode"),
					obj.has("responseMsg") ? obj
							.getString("responseMsg") : "",
					this.getServiceType(), map);
		} catch (Exception e) {
		}
		return null;
	}
}
