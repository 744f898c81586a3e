/*
 * Builds and parses the mark-as-favourite call. The constructor sets up a NewRestClient with the
 * URL, a JSON body and headers, and the runner sends it. fillData sets success from the reply's
 * responseCode, while fillError turns a transport failure name or a server error body into a
 * ServiceException. getData returns whichever response was built last, or null before either
 * method runs.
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
import com.rentalio.services.kitaboo.response.MarkFavouriteBookResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks one book as the user's favourite.
 * <li>Request Type = POST</li>
 * <li>Request Url = services/api/reader/user/{deviceID}/ANDROID/markAsFavourite</li>
 * <li>Request Header = usertoken</li>
 * <li>Request Body = {"bookid":id}</li>
 */
public class MarkFavouriteBookRequest implements IServiceRequest {

	private NewRestClient _client;
	/**
	 * Null until fillData or fillError runs; each of those calls replaces it with a new object.
	 */
	private MarkFavouriteBookResponse _responseObj;

	public MarkFavouriteBookRequest(Context context, String deviceId, String token, long bookId) {
		// Only the device id goes into the URL pattern; the book id travels in the body.
		String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_MARK_AS_FAVOURITE_BOOK_REQUEST, deviceId);
		_client = new NewRestClient(url, context);
		try {
			// addBody gets an empty name and the JSON text; for example, bookId 42 gives
			// {"bookid":42}.
			_client.addBody("", new JSONObject().put("bookid", bookId).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		// The token is sent as given in the usertoken header.
		_client.addHeader("usertoken", token);
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.MARK_AS_FAVOURITE;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean canRedirect() {
		// No redirect is used, so updateRedirectionUrl below is left empty.
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			// Any code other than 200 gives false. A missing responseCode or text that is not JSON
			// is caught and also gives false.
			return new JSONObject(response).getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void fillData(String jsonResponse) {
		_responseObj = new MarkFavouriteBookResponse();
		// Success comes only from the reply's responseCode, so a reply handed to fillData can
		// still end with success false and no error message.
		_responseObj.setSuccess(isRequestSuccessful(jsonResponse));
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String errorResponse) {
		_responseObj = new MarkFavouriteBookResponse();
		_responseObj.setSuccess(false);
		// Transport failures come as the bare exception name (connectionerror 1001-1003); any
		// other text is the server's JSON error body.
		HashMap<String, Integer> invalidParams = new HashMap<String, Integer>();
		// The name must match exactly, ignoring case. For example, "SocketTimeoutException" gives
		// connectionerror set to ERROR_CODE_SOCKETTIMEOUT, message SERVER_SOCKETTIMEOUTEXCEPTION
		// and error code 1.
		if (errorResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			invalidParams.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidParams));
		} else if (errorResponse.equalsIgnoreCase("SocketTimeoutException")) {
			invalidParams.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidParams));
		} else if (errorResponse.equalsIgnoreCase("Exception")) {
			invalidParams.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidParams));
		} else {
			try {
				JSONObject obj = new JSONObject(errorResponse);
				JSONObject invalidFields = obj.optJSONObject("invalidFields");
				// responseCode must be readable as an int, or getInt throws into the catch. A
				// missing responseMsg becomes an empty string, and a missing invalidFields leaves
				// the empty map.
				_responseObj.setErrorMessage(new ServiceException(obj.getInt("responseCode"),
						obj.optString("responseMsg"), getRequestType(),
						invalidFields != null ? (HashMap) ServiceUtility.jsontoMap(invalidFields) : invalidParams));
			} catch (JSONException e) {
				e.printStackTrace();
				// The recursion stops at once because "Exception" takes the third branch, so a
				// body that is not valid JSON is reported as an unknown connection error.
				fillError("Exception");
			}
		}
	}
}
