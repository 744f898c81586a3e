/*
 * Builds a GET request that releases a collection licence, with the licence id and collection book
 * id in a URL whose device segment is always ANDROID. It interprets the JSON reply as a
 * CollectionLicenceReleaseResponse. The constructor sets up the client with headers only. After
 * the call, isRequestSuccessful checks for code "200", and fillData or fillError creates the
 * response object that getData returns; getData returns null before either has run.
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
import com.rentalio.services.kitaboo.response.CollectionLicenceReleaseResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle response service request
 * 
 */
public class SaveCollectionLicenceReleaseRequest implements IServiceRequest {

	private NewRestClient _client;
	private Context _context;
	/**
	 * A new object is created on each fillData or fillError call, so earlier results are
	 * discarded.
	 */
	private CollectionLicenceReleaseResponse _responseObj;

	/**
	 * Constructor to initialize the client
	 * 
	 * @param context
	 * @param token
	 * @param licenseID
	 * @param collectionBookID
	 * 
	 */
	public SaveCollectionLicenceReleaseRequest(Context context, String token, String licenseID,
			long collectionBookID) {
		_context = context;	
			// For example, licenseID "L9" and collection 300 give SERVICE_SERVER_ROOT +
			// "services/api/reader/license/L9/ANDROID/300/releaseCollection".
			String url = ServiceConstants.SERVICE_SERVER_ROOT
					+ String.format("services/api/reader/license/%1$s/ANDROID/%2$s/releaseCollection", licenseID,
							"" + collectionBookID);				

		_client = new NewRestClient(url, _context);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		// With no body on this GET request, the user is identified only through the usertoken
		// header.
		_client.addHeader("usertoken", token);
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		// True only for a responseCode that reads as "200", ignoring case. Unparsable JSON or a
		// missing code gives false.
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
		// A parse failure leaves the new object with its success flag never set.
		_responseObj = new CollectionLicenceReleaseResponse();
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
		_responseObj = new CollectionLicenceReleaseResponse();
		// Timeout and generic failure names map to code 1 with a fixed message. The single
		// "connectionerror" entry holds 1001, 1002 or 1003 respectively.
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
			// Unparsable error text only prints a trace, leaving the response without an error
			// message.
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
			// An absent invalidFields or a non-int responseCode throws, which makes this method
			// return null. A missing responseMsg becomes "".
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
}
