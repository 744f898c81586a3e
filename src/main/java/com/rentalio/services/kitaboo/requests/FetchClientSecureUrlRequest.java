package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.net.Uri;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchClientSecureUrlResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***** <b>FetchClientSecureUrlRequest </b><br>
 * <p>
 * Following is the Service Actor Details<br>
 * <p/>
 * Service Action Name: getClientSecureURL <br>
 * <li> Request Type: GET</li>
 * <li> Request Url : services/api/reader/distribution/{deviceID}/ANDROID/getClientSecureURL?URL={}&clientID={}</li>
 * <li> Request Header Parameters Required: usertoken for authentication </li>
 * <li> Request Parameters: URL, clientID</li>
 * 
 * <br>
 * <li> Response Type: JSON</li>
 * <li> Response Success Message: "responseCode" : "200"</li>
 * <li> Response Failure Message: errorCode</li>
 * <li> Response onSuccess: Fills the secure URL from "responseMsg".</li>
 * <li> Response onFail: Error Message</li>
 *****/
public class FetchClientSecureUrlRequest implements IServiceRequest {
	/* The context instance. */
	Context 	_context;
	/* The REST client for the request. */
	NewRestClient 	_client;
	/* The response object is filled with Response on success. */
	FetchClientSecureUrlResponse	_responseObj;
	/******
	 * Builds the request for the client's secure URL.
	 * 
	 * @param context
	 * @param deviceId
	 * @param userToken
	 * @param clientId
	 * @param URL
	 *****/
	public FetchClientSecureUrlRequest(Context context, String deviceId, String userToken, String clientId, String URL) {
		this._context = context;
		String baseUrl = ServiceConstants.SERVICE_SERVER_ROOT;
		// deviceId fills the path, and URL and clientId fill the query parameters of the same
		// names.
		String url = baseUrl + String.format("services/api/reader/distribution/%1$s/ANDROID/getClientSecureURL?URL=%2$s&clientID=%3$s", deviceId, Uri.encode(URL), clientId);
		this._client = new NewRestClient(url, context);
		this._client.addHeader("Content-Type", "application/json");
		this._client.addHeader("Accept", "application/json");
		this._client.addHeader("usertoken", userToken);
	}

	@Override
	public NewRestClient getClient() {
		return this._client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.SECURE_URL_REQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String jsonBody) {
		// True only when the body is JSON with a responseCode equal to "200", compared ignoring
		// case. Anything else, including a body that is not JSON, gives false.
		try {
			JSONObject respObj = new JSONObject(jsonBody);
			return respObj.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Left empty because this request never redirects, as canRedirect reports.
	 */
	@Override
	public void updateRedirectionUrl() {
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public void fillData(String jsonBody) {
		try {
			_responseObj = new FetchClientSecureUrlResponse();
			JSONObject respObj = new JSONObject(jsonBody);
			// Only a responseCode of "200" sets success and the URL from responseMsg. Any other
			// code leaves a response with neither set.
			if (respObj.getString("responseCode").equalsIgnoreCase("200")) {
				_responseObj.setSuccess(true);
				_responseObj.setURL(respObj.getString("responseMsg"));
			}
		} catch (JSONException e) {
			// Do Nothing.
		}
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public IServiceResponse getData() {
		return this._responseObj;
	}

	@Override
	public void fillError(String error) {
		_responseObj = new FetchClientSecureUrlResponse();
		// Transport failures arrive as the bare exception name, matched ignoring case, and map to
		// connectionerror codes 1001, 1002 and 1003. Any other string is parsed as a JSON error
		// body.
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hMapError = new HashMap<String, Integer>();
			hMapError.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hMapError));
		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hMapError = new HashMap<String, Integer>();
			hMapError.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hMapError));
		} else if (error.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hMapError = new HashMap<String, Integer>();
			hMapError.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), hMapError));
		} else {
			try {
				// An error body that is not JSON is reported as SERVER_UNKNOWNEXCEPTION (1003).
				JSONObject jObj = new JSONObject(error);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jObj));
			} catch (JSONException e) {
				fillError("Exception");
			}
		}
	}

	/**
	 * To get response object If any exception occurred
	 * 
	 * @return object of {@link ServiceException}.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jObj) {
		// Returns null unless the body has a responseCode readable as an int. invalidFields
		// defaults to an empty map and responseMsg to an empty string.
		try {
			HashMap invalidfields = jObj.has("invalidFields") ? (HashMap) ServiceUtility.jsontoMap(jObj.getJSONObject("invalidFields")) : new HashMap();
			return new ServiceException(jObj.getInt("responseCode"),
					jObj.has("responseMsg") ? jObj.getString("responseMsg") : "",
							getRequestType(), invalidfields);
		} catch (Exception e) {
			return null;
		}
	}
}
