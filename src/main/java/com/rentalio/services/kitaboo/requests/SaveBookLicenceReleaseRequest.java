/*
 * Builds a GET request that releases a book licence on one device, with the licence id, a device
 * kind and the book id placed in the URL path, and turns the server's JSON reply into a
 * BookLicenceReleaseResponse. The constructor prepares the client once, with its URL and headers
 * and no body. After the call, isRequestSuccessful checks the reply's code, and fillData or
 * fillError builds a new response object. getData returns null until one of those two has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookLicenceReleaseResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle response service request
 * 
 */
public class SaveBookLicenceReleaseRequest implements IServiceRequest {

	/**
	 * Built once in the constructor and handed out unchanged by getClient.
	 */
	private NewRestClient _client;
	private Context _context;
	/**
	 * Replaced with a new object on every fillData or fillError call, so only the most recent
	 * outcome is kept.
	 */
	private BookLicenceReleaseResponse _responseObj;
	private String url;

	/**
	 * Constructor to initialize the client
	 * 
	 * @param context
	 * @param token
	 * @param licenseID
	 * @param bookID
	 * @param deviceType
	 * 
	 */
	public SaveBookLicenceReleaseRequest(Context context, String token, String licenseID,
                                         long bookID, String deviceType) {
		_context = context;

		// deviceType must be non-null. Any value other than "android", in any letter case, selects
		// the PC path. For example, licenseID "L1", book 42 and "Android" give SERVICE_SERVER_ROOT
		// + "services/api/reader/license/L1/ANDROID/42/releaseDevice", while "iOS" gives
		// ".../L1/PC/42/releaseDevice".
		if (deviceType.equalsIgnoreCase("ANDROID")) {

			// release request will be send for user's Android device.
			url = ServiceConstants.SERVICE_SERVER_ROOT
					+ String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", licenseID,
							"ANDROID", "" + bookID);
		} else {

			// release request will be send for user's PC
			url = ServiceConstants.SERVICE_SERVER_ROOT
					+ String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", licenseID,
							"PC", "" + bookID);

		}

		_client = new NewRestClient(url, _context);
		// The token travels in the usertoken header because a GET request here carries no body.
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		_client.addHeader("usertoken", token);
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	/**
	 * get service type
	 */
	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
	}
	
	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#canRedirect()
	 */
	@Override
	public boolean canRedirect() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.rentalio.services.interfaces.IServiceRequest#updateRedirectionUrl()
	 */
	@Override
	public void updateRedirectionUrl() {
		
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		// True only when responseCode, read as text, equals "200" ignoring case. Unparsable JSON
		// or a missing responseCode prints a trace and gives false.
		boolean r = false;
		try {
			JSONObject obj = new JSONObject(response);
			String code = obj.getString("responseCode");
			if (code.equalsIgnoreCase("200")) {
				r = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public void fillData(String jsonResponse) {
		// If the reply fails to parse, the new object is kept without its success flag being set.
		_responseObj = new BookLicenceReleaseResponse();
		try {
			JSONObject obj = new JSONObject(jsonResponse);
			String code = obj.getString("responseCode");
			_responseObj.setSuccess(code.equalsIgnoreCase("200"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String errorResponse) {
		_responseObj = new BookLicenceReleaseResponse();
		// The three transport failure names each set success to false and wrap a ServiceException
		// with code 1, a fixed message, this request type and a one-entry map. Its
		// "connectionerror" key holds 1001, 1002 or 1003 to tell the cases apart.
		if (errorResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidParams = new HashMap<String, Integer>();
			invalidParams.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(),
					invalidParams));
		} else if (errorResponse.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidParams = new HashMap<String, Integer>();
			invalidParams.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),
					invalidParams));
		} else if (errorResponse.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidParams = new HashMap<String, Integer>();
			invalidParams.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(),
					invalidParams));
		} else {
			// Any other text is treated as a JSON error body. If it is not JSON, only a trace is
			// printed and the response carries no error message.
			try {
				JSONObject obj = new JSONObject(errorResponse);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param jsonObject
	 * @return ServiceException
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {
		ServiceException e = null;
		try {
			// getJSONObject throws when invalidFields is absent, and the catch then turns that
			// into a null result. For example,
			// {"responseCode":401,"responseMsg":"m","invalidFields":{}} gives
			// ServiceException(401, "m", MARK_DEVICE_RELEASE_REQUEST, empty map), and responseMsg
			// falls back to "" when absent.
			HashMap invalidParams = (HashMap) ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields"));
			int errorCode = jsonObject.getInt("responseCode");
			String errorMessage = "";
			if (jsonObject.has("responseMsg")) {
				errorMessage = jsonObject.getString("responseMsg");
			}
			e = new ServiceException(errorCode, errorMessage, getRequestType(), invalidParams);
		} catch (Exception ex) {
			return null;
		}
		return e;
	}
}
