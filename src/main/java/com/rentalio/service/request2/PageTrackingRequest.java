/*
 * Posts one page-tracking payload for a user context to the analytics endpoint and turns the reply
 * into a response tagged with the book id. The caller supplies the JSON payload as a ready-made
 * string, and the constructor attaches it with headers only when it is non-empty. After the
 * network layer runs the call, handleSuccess or handleError builds a fresh response object that
 * getResponse hands back. shouldRetry always declines a retry.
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
import com.rentalio.service.response.PageTrackingServiceResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PageTrackingRequest implements ServiceRequest {

	private PageTrackingServiceResponse response;
	private Context context;

	private NetworkRequest httpRequest;
	private long bookId ;

	public PageTrackingRequest(Context context, long bookId,
			String userToken, String userContextId, String pageDetail) {

		this.context =context;
		this.bookId = bookId;
		// For userContextId "u1" the path under SERVICE_SERVER_ROOT ends in
		// analytics/u1/ANDROID/saveTrackingData.
		String _url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/analytics/%1$s/ANDROID/saveTrackingData",
						userContextId);

		httpRequest = new NetworkRequest(_url, context);
		// A null or empty pageDetail leaves the request with no body and none of the three
		// headers, not even usertoken. The body's content-type argument is passed as an empty
		// string.
		if(pageDetail!= null && pageDetail.length() > 0){
			httpRequest.setBody("", pageDetail);
			httpRequest.addHeader("usertoken", userToken);
			httpRequest.addHeader("Content-Type", "application/json");
			httpRequest.addHeader("Accept", "application/json");
		}
	}

	
	@Override
	public NetworkRequest getNetworkCall() {
		return httpRequest;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.PAGETRACKINGREQUEST;
	}

	@Override
	public HttpMethod getRequestPayload() {
		return HttpMethod.POST;
	}
	
	@Override
	public boolean isSuccess(String result) {
		JSONObject object;
		try {
			object = new JSONObject(result);
			if(object!= null)
				return object.getString("responseCode").equalsIgnoreCase("200");
			else
					return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

	}

	@Override
	public void prepareRetry() {
	}

	@Override
	public void handleSuccess(String result) {
		response = new PageTrackingServiceResponse();
		// bookId is set before parsing, so even a reply that fails to parse still identifies its
		// book; in that case setSuccess is never called.
		response.setBookID(bookId);

		try{
			JSONObject object = new JSONObject(result);
			response.setSuccess(object.getString("responseCode").equalsIgnoreCase("200"));
		}catch(Exception e){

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
		response = new PageTrackingServiceResponse();
		response.setBookID(bookId);

		// Each transport branch passes 1 as the ServiceException code and keeps the specific error
		// code only in the connectionerror map entry.
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String,Integer> errormap = new HashMap<String,Integer>();
			errormap.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
			response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",getServiceType(), errormap));
		}else if (error.equalsIgnoreCase("SocketTimeoutException")){
			response.setSuccess(false);
			HashMap<String,Integer> errormap = new HashMap<String,Integer>();
			errormap.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
			response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",getServiceType(), errormap));
		}else if (error.equalsIgnoreCase("Exception")){
			response.setSuccess(false);
			HashMap<String,Integer> errormap = new HashMap<String,Integer>();
			errormap.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
			response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",getServiceType(), errormap));
		}else{

			try {
				JSONObject jsonObject = new JSONObject(error);
				response.setSuccess(false);
				response.setErrorMessage(parseServiceException(jsonObject));
			} catch (Exception e) {
				// Error text that is not JSON is reclassified as an unknown error; the recursive
				// call builds a new response, again tagged with bookId.
				handleError("Exception");
			}
		}
	}

	/**
	 * Returns null when responseCode is missing or not an integer; invalidFields defaults to an
	 * empty map and responseMsg to an empty string.
	 */
	private ServiceException parseServiceException(JSONObject jsonObject){
		try {
			HashMap<String,Integer> invalidFields = jsonObject.has("invalidFields")
					? (HashMap) ServiceConstants.jsontoMap(jsonObject.getJSONObject("invalidFields"))
					: new HashMap<String,Integer>();
			return new ServiceException(jsonObject.getInt("responseCode"), 
					jsonObject.has("responseMsg")?jsonObject.getString("responseMsg"):"", getServiceType(), invalidFields);
		} catch (Exception e) {
			return null;
		}
	}

}
