/*
 * Uploads a user's profile picture data together with their first and last name as a JSON POST,
 * and reads the stored picture URL and names back into an UploadProfilePicResponse. The
 * constructor builds the URL from the shared server root and user ID, adds JSON and token headers,
 * then sets the body from buildRequestBody. The key constants are used both to write the body and
 * to read the reply, so the request and the parsing agree on field names. Retries are off, and the
 * reply text goes to isSuccess, handleSuccess or handleError.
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
import com.rentalio.service.response.UploadProfilePicResponse;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.util.JsonMapper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfilePicRequest implements ServiceRequest {

	private NetworkRequest request;
	private Context context;
	private UploadProfilePicResponse response;

	public UploadProfilePicRequest(Context context, String usertoken,
			String userid, String profilePicData, String firstName,
			String lastName) {

		this.context = context;
		// For example, user 42 gives root + services/api/reader/user/42/ANDROID/uploadProfilePic.
		// The root is read only here.
		String urlFetchUserSetting = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/uploadProfilePic",
						userid);

		request = new NetworkRequest(urlFetchUserSetting, context);
		request.addHeader("Content-Type",
				"application/json");
		request.addHeader("Accept",
				"application/json");
		request.addHeader("usertoken", usertoken);

		request.setBody("",
				buildRequestBody(profilePicData, firstName, lastName));
	}

	/**
	 * Instance initializers run before the constructor body, so these keys are already set when
	 * the constructor calls buildRequestBody, even though they are declared below it.
	 */
	private final String userKey = "user";
	private final String profilePicUrlKey = "profilePicURL";
	private final String profilePicDataKey = "profilePicData";
	private final String firstNameKey = "firstName";
	private final String lastNameKey = "lastName";

	/**
	 * Nests the three values under user, which gives
	 * {"user":{"profilePicData":"<data>","firstName":"A","lastName":"B"}}. A null argument leaves
	 * its key out. If a put throws, the object built so far is still returned.
	 */
	private String buildRequestBody(String profilePicData, String firstName,
			String lastName) {
		String requestBody = "";
		JSONObject json = new JSONObject();
		JSONObject userJson = new JSONObject();
		try {

			userJson.put(profilePicDataKey, profilePicData);
			userJson.put(firstNameKey, firstName);
			userJson.put(lastNameKey, lastName);

			json.put(userKey, userJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (json != null) ? json.toString() : requestBody;
	}

	@Override
	public NetworkRequest getNetworkCall() {
		return request;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.UPLOAD_PROFILE_PIC;
	}

	@Override
	public HttpMethod getRequestPayload() {
		return HttpMethod.POST;
	}

	@Override
	public boolean shouldRetry() {
		return false;
	}

	@Override
	public void prepareRetry() {

	}

	@Override
	public boolean isSuccess(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// Success only when responseCode reads as 200. Replies that are not JSON, or have no
			// responseCode, return false.
			return obj.getString("responseCode")
					.equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void handleSuccess(String response) {
		// The success flag is set before user is read. If user, or any of its three strings, is
		// missing, the JSONException stops parsing, and only the values set before that point
		// remain.
		this.response = new UploadProfilePicResponse();
		try {
			JSONObject obj = new JSONObject(response);
			this.response.setSuccess(obj
					.getString("responseCode")
					.equalsIgnoreCase("200"));
			JSONObject jsonUserObject = obj.getJSONObject(userKey);
			this.response.setProfilePicUrl(jsonUserObject
					.getString(profilePicUrlKey));
			this.response.setFirstName(jsonUserObject
					.getString(firstNameKey));
			this.response.setLastName(jsonUserObject
					.getString(lastNameKey));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	@Override
	public void handleError(String error) {
		this.response = new UploadProfilePicResponse();

		// error is either one of three fixed exception names or a JSON error body. Each named case
		// stores its own error-code constant under connectionerror, with code 1.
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

			// Only a JSONException is caught. Its trace is printed, and then one recursive call
			// turns it into the unknown-error response.
			try {
				JSONObject obj = new JSONObject(error);
				this.response.setSuccess(false);
				this.response.setErrorMessage(toServiceException(obj));
			} catch (JSONException e) {
				e.printStackTrace();
				handleError("Exception");
			}
		}
	}

	/**
	 * Here invalidFields is converted by JsonMapper.jsonToMap. The method returns null when
	 * responseCode is missing or not numeric, and responseMsg defaults to an empty string.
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
