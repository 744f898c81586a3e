/*
 * Sends one SCORM activity record for a book and device to the server as a POST, and turns the
 * JSON reply into a ScormActivityResponce. The constructor copies the record's fields from the
 * ScormVO, builds the URL from the shared server root, device ID and book ID, and attaches a JSON
 * body and headers. shouldRetry is false, so prepareRetry has nothing to do. The reply text goes
 * to isSuccess, handleSuccess or handleError, and each handler fills response for getResponse.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScormDataRequest implements ServiceRequest {

	private Context context;
	private ScormActivityResponce response;
	private NetworkRequest request = null;
	private Object vo;
	/**
	 * These are copies taken at construction. The body and URL are built from the ScormVO itself,
	 * not from these fields.
	 */
	private long scoId;
	private JSONObject cmiCore;
	private String classId;
	private long bookId;
	private String deviceId;
	private String deviceType;
	private boolean sync;

	public ScormDataRequest(String userToken, Context Context,
			ScormVO scormVO) {

		this.context = Context;
		this.vo = scormVO;

		this.scoId = scormVO.getmSCO_ID();
		this.cmiCore = scormVO.getmCMICORE();
		this.classId = scormVO.getmCLASS_ID();
		this.bookId = scormVO.getmBOOK_ID();
		this.deviceId = scormVO.getmDEVICE_ID();
		this.deviceType = scormVO.getmDEVICE_TYPE();
		this.sync = scormVO.ismIsSync();

		// The path holds the device ID, then the fixed platform ANDROID, then the book ID. For
		// example, device D and book 15 give root +
		// services/api/reader/user/D/ANDROID/15/saveScormDataForBook.
		String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook",
						scormVO.getmDEVICE_ID(),
						"ANDROID",
						scormVO.getmBOOK_ID());

		request = new NetworkRequest(url, context);

		try {
			// Every backslash is removed from the serialized body. For example, the escaped slash
			// \/ that JSONObject writes becomes /, and a backslash inside any value is dropped
			// too. If building the body throws, the trace is printed and the headers below are not
			// added.
			request.setBody("", buildRequestBody(scormVO).replace("\\", ""));
			request.addHeader("Content-Type",
					"application/json");
			request.addHeader("Accept",
					"application/json");
			request.addHeader("usertoken", userToken);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wraps one object in a one-element array under the key scormDataList. cmi.core holds the JSON
	 * object as it is, and scoId is sent as a string, so 12 becomes "12". classID, pageID and
	 * activityName are copied from the ScormVO, and a null value leaves its key out.
	 */
	private String buildRequestBody(ScormVO scormVO) throws JSONException {
		JSONObject jBody = new JSONObject();
		JSONArray jArray = new JSONArray();
		JSONObject jobject = new JSONObject();
		
		JSONArray jsonArray = new JSONArray();
		scormVO.ismIsSync();
		jobject.put("cmi.core", scormVO.getmCMICORE());
		jobject.put("scoId", "" + scormVO.getmSCO_ID());
		jobject.put("classID", scormVO.getmCLASS_ID());
		jobject.put("pageID", scormVO.getmPageID());
		jobject.put("activityName", scormVO.getmActivityName());

		jArray.put(jobject);
		jBody.put("scormDataList", jArray);

		return jBody.toString();

	}

	@Override
	public NetworkRequest getNetworkCall() {
		return request;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SCORMLISTREQUEST;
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
			// A reply counts as a success only when responseCode reads as 200. Text that is not
			// JSON, or has no responseCode, counts as a failure.
			return obj.getString("responseCode")
					.equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void handleSuccess(String response) {
		// Only the success flag is recorded; no other data is read from the reply. Any parsing
		// error is ignored and leaves the flag unset.
		this.response = new ScormActivityResponce();

		try {
			JSONObject obj = new JSONObject(response);

			this.response.setSuccess(obj
					.getString("responseCode")
					.equalsIgnoreCase("200"));

		} catch (Exception e) {

		}
	}

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	@Override
	public void handleError(String error) {
		response = new ScormActivityResponce();
		// error is either one of three fixed exception names or a JSON error body from the server.
		// Each named case maps to its own error-code constant under the key connectionerror, with
		// code 1.
		if (error
				.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", this.getServiceType(), map));
		} else if (error
				.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", this.getServiceType(), map));
		} else if (error.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);

			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", this.getServiceType(), map));
		} else {

			// Text that is not JSON falls back to the unknown-error branch. This recursion stops
			// after one call because "Exception" matches a fixed branch.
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
	 * Returns null if responseCode is missing or not numeric, or if the invalidFields conversion
	 * fails. Otherwise responseMsg defaults to an empty string and the field map defaults to an
	 * empty one.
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
