/*
 * Builds a GET request for one book's class analytics and turns the server's reply into a
 * FetchAnalyticsServiceResponse. isSuccess only checks for a responseCode of "200". handleSuccess
 * then reads analytics.classAnalytics into a single AnalyticsDataVo, whose user collection holds
 * one AnalyticsDataVo per entry in analytics.studentAnalytics, with time fields converted from
 * seconds to whole minutes. handleError maps transport failure names or a server error body to a
 * ServiceException. The response field is replaced by each handleSuccess or handleError call, and
 * getResponse returns null until one of them has run.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchBookClassAnalyticsRequest implements ServiceRequest {
	private NetworkRequest request;
	private FetchAnalyticsServiceResponse response;

	public FetchBookClassAnalyticsRequest(Context context,String appName, long distributionId, String id, String usertoken) {
		// The three arguments fill the path in order: appName "A", distributionId 12 and id "7"
		// give ".../analytics/A/ANDROID/12/7/fetchBookClassAnalytics"; the usertoken travels only
		// as a header.
		String folioUrl = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics",
						appName, distributionId, id);

		this.request = new NetworkRequest(folioUrl, context);
		this.request.addHeader("usertoken", usertoken);
	}

	/**
	 * Never retried, so prepareRetry below does nothing.
	 */
	public boolean shouldRetry() {
		return false;
	}

	public void prepareRetry() {
	}

	public NetworkRequest getNetworkCall() {
		return this.request;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCHANALYTICSREQUEST;
	}

	/**
	 * Despite its name, this returns the HTTP method rather than a body.
	 */
	public HttpMethod getRequestPayload() {
		return HttpMethod.GET;
	}

	@Override
	public boolean isSuccess(String strResponse) {

		try {

			// Unparseable text or a missing responseCode returns false instead of throwing, and
			// the code comparison ignores case.
			JSONObject responseObj = new JSONObject(strResponse);
			String responseCode = responseObj.getString("responseCode");

			if (responseCode.equalsIgnoreCase("200")) {

				return true;
			}

			return false;
		} catch (JSONException e) {

			return false;
		}

	}

	@Override
	public void handleSuccess(String strResponse) {

		// Created before parsing so getResponse is non-null even if the body cannot be parsed; a
		// failure part way is swallowed and leaves only the fields set so far.
		response = new FetchAnalyticsServiceResponse();

		try {

			JSONObject responseObj = new JSONObject(strResponse);
			// Success is recomputed from the body rather than assumed from isSuccess.
			boolean responseCode = responseObj.getString("responseCode").equalsIgnoreCase("200");

			response.setSuccess(responseCode);
			ArrayList<AnalyticsDataVo> fetchBookClassAnalyticsList = parseAnalytics(responseObj);
			response.setListOfdata(fetchBookClassAnalyticsList);

		} catch (Exception e) {

		}

	}

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	/**
	 * Yields at most one element, the class-level totals. It is empty when analytics or
	 * classAnalytics is missing or any step before the add throws, since the exception is
	 * swallowed.
	 */
	public ArrayList<AnalyticsDataVo> parseAnalytics(JSONObject analyticsObj) {
		ArrayList<AnalyticsDataVo> bookAnalyticsList = new ArrayList<>();

		try {

			JSONObject bookAnalytics = analyticsObj.getJSONObject("analytics");
			JSONObject classAnalytics = bookAnalytics.getJSONObject("classAnalytics");

			AnalyticsDataVo bookAnalyticsVO = new AnalyticsDataVo();
			bookAnalyticsVO.setName(getStringOrDefault(classAnalytics, "name", ""));
			bookAnalyticsVO.setID(getStringOrDefault(classAnalytics, "id", ""));
			// Counts stay as strings; an absent key gives "0", while absent name and id give "".
			bookAnalyticsVO.setTotalPages(getStringOrDefault(classAnalytics, "totalPages", "0"));
			bookAnalyticsVO.setbookOpened(getStringOrDefault(classAnalytics, "bookOpened", "0"));
			bookAnalyticsVO.setbookAssigned(getStringOrDefault(classAnalytics, "bookAssigned", "0"));
			bookAnalyticsVO.settotalSession(getStringOrDefault(classAnalytics, "totalSession", "0"));

			bookAnalyticsVO.setnoteCreated(getStringOrDefault(classAnalytics, "noteCreated", "0"));
			bookAnalyticsVO.setnoteShared(getStringOrDefault(classAnalytics, "noteShared", "0"));

			// The int that Utils.Donullcheck yields is taken as seconds and rounded up to minutes,
			// so 125 seconds becomes 3.
			bookAnalyticsVO.settotalTime(secondsToMinutes(Utils.Donullcheck(getStringOrDefault(classAnalytics, "totalTime", "0"))));

			bookAnalyticsVO.setavgSessionTime(secondsToMinutes(Utils.Donullcheck(getStringOrDefault(classAnalytics, "avgSessionTime", "0"))));

			bookAnalyticsVO.sethighLightCreated(getStringOrDefault(classAnalytics, "highLightCreated", "0"));
			bookAnalyticsVO.sethighLightShared(getStringOrDefault(classAnalytics, "highLightShared", "0"));
			bookAnalyticsVO.setpagesRead(getStringOrDefault(classAnalytics, "pagesRead", "0"));
			bookAnalyticsVO.setavgPageReadPerSession(getStringOrDefault(classAnalytics, "avgPageReadPerSession", "0"));
			bookAnalyticsVO.setresourcesViewed(getStringOrDefault(classAnalytics, "resourcesViewed", "0"));
			bookAnalyticsVO.setresourcesCreated(getStringOrDefault(classAnalytics, "resourcesCreated", "0"));

			// optJSONArray gives null when the key is missing or not an array. The empty-array
			// substitute leaves the class with an empty student list instead of dropping it.
			JSONArray studentAnalytics = bookAnalytics.optJSONArray("studentAnalytics");
			bookAnalyticsVO.setUserColl(parseStudentAnalytics(studentAnalytics != null ? studentAnalytics : new JSONArray()));

			bookAnalyticsList.add(bookAnalyticsVO);

		} catch (Exception e) {
		}
		return bookAnalyticsList;
	}

	/**
	 * Each element gets its own try, so an element that is not a JSONObject (the cast fails) or
	 * fails while being read is skipped and the rest are still returned. The fields mirror the
	 * class-level ones, including the minute conversion.
	 */
	public ArrayList<AnalyticsDataVo> parseStudentAnalytics(JSONArray analyticsObj) {

		ArrayList<AnalyticsDataVo> studentAnalyticsList = new ArrayList<>();

		for (int i = 0; i < analyticsObj.length(); i++) {
			try {
				JSONObject projObj = (JSONObject) analyticsObj.get(i);

				AnalyticsDataVo studentAnalyticsVo = new AnalyticsDataVo();
				studentAnalyticsVo.setName(getStringOrDefault(projObj, "name", ""));
				studentAnalyticsVo.setID(getStringOrDefault(projObj, "id", ""));

				studentAnalyticsVo.setTotalPages(getStringOrDefault(projObj, "totalPages", "0"));
				studentAnalyticsVo.setbookOpened(getStringOrDefault(projObj, "bookOpened", "0"));
				studentAnalyticsVo.setbookAssigned(getStringOrDefault(projObj, "bookAssigned", "0"));
				studentAnalyticsVo.settotalSession(getStringOrDefault(projObj, "totalSession", "0"));

				studentAnalyticsVo.setnoteCreated(getStringOrDefault(projObj, "noteCreated", "0"));
				studentAnalyticsVo.setnoteShared(getStringOrDefault(projObj, "noteShared", "0"));

				studentAnalyticsVo.settotalTime(secondsToMinutes(Utils.Donullcheck(getStringOrDefault(projObj, "totalTime", "0"))));

				studentAnalyticsVo.setavgSessionTime(secondsToMinutes(Utils.Donullcheck(getStringOrDefault(projObj, "avgSessionTime", "0"))));

				studentAnalyticsVo.sethighLightCreated(getStringOrDefault(projObj, "highLightCreated", "0"));
				studentAnalyticsVo.sethighLightShared(getStringOrDefault(projObj, "highLightShared", "0"));
				studentAnalyticsVo.setpagesRead(getStringOrDefault(projObj, "pagesRead", "0"));
				studentAnalyticsVo.setavgPageReadPerSession(getStringOrDefault(projObj, "avgPageReadPerSession", "0"));
				studentAnalyticsVo.setresourcesViewed(getStringOrDefault(projObj, "resourcesViewed", "0"));
				studentAnalyticsVo.setresourcesCreated(getStringOrDefault(projObj, "resourcesCreated", "0"));

				studentAnalyticsList.add(studentAnalyticsVo);
			} catch (Exception e) {
			}
		}

		return studentAnalyticsList;

	}

	/**
	 * A missing key keeps defaultValue, so an absent "pagesRead" yields "0", and a getString
	 * failure also keeps the default. A null object or key returns "" whatever the default.
	 */
	private String getStringOrDefault(JSONObject obj, String key, String defaultValue) {
		String value = defaultValue;
		if (obj == null || key == null) {
			return "";
		}

		try {
			if (obj.has(key)) {
				value = obj.getString(key);
			}
		} catch (JSONException e) {
		}

		return value;
	}

	@Override
	public void handleError(String strResponse) {

		response = new FetchAnalyticsServiceResponse();

		// The transport layer's failure names are matched ignoring case. Each known one gets code
		// 1, a fixed message and a "connectionerror" entry holding the matching Constants error
		// code.
		if (strResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFiled = new HashMap<String, Integer>();
			invalidFiled.put("connectionerror", Integer.valueOf(Constants.ERROR_CODE_CONNECTIONTIMEOUT));
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFiled));
		} else if (strResponse.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFiled = new HashMap<String, Integer>();
			invalidFiled.put("connectionerror", Integer.valueOf(Constants.ERROR_CODE_SOCKETTIMEOUT));
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					invalidFiled));
		} else if (strResponse.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFiled = new HashMap<String, Integer>();
			invalidFiled.put("connectionerror", Integer.valueOf(Constants.ERROR_CODE_UNKNOWN));
			response.setErrorMessage(new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(),
					invalidFiled));
		} else {
			// Any other text is treated as a server error body. If it is not JSON, the call
			// repeats with "Exception", which lands in the branch above, so the recursion goes one
			// level deep.
			try {
				JSONObject responseObj = new JSONObject(strResponse);
				response.setSuccess(false);
				ServiceException servExcp = buildServiceException(responseObj);
				response.setErrorMessage(servExcp);
			} catch (Exception e) {
				handleError("Exception");
			}
		}

	}

	/**
	 * invalidFields takes precedence and is converted with ServiceConstants.jsontoMap, and a body
	 * with only responseMsg gets a null field map. A body with neither, or with a missing or
	 * non-integer responseCode, yields null, which then becomes the response's error message.
	 */
	private ServiceException buildServiceException(JSONObject responseObj) {

		try {

			if (responseObj.has("invalidFields")) {

				JSONObject field = responseObj.getJSONObject("invalidFields");
				HashMap invalidFields = (HashMap) ServiceConstants
						.jsontoMap(field);

				return new ServiceException(responseObj.getInt("responseCode"),
						responseObj.has("responseMsg") ? responseObj
								.getString("responseMsg") : "",
						getServiceType(), invalidFields);
			} else if (responseObj.has("responseMsg")) {

				return new ServiceException(responseObj.getInt("responseCode"),
						responseObj.has("responseMsg") ? responseObj
								.getString("responseMsg") : "",
						getServiceType(), null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Rounds up to whole minutes: 60 gives 1, 61 gives 2 and 0 gives 0.
	 */
	public int secondsToMinutes(int seconds) {
		double answer =  seconds / 60.0;
		return (int) Math.ceil(answer);
	}
}
