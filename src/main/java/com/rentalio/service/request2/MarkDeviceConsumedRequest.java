/*
 * Builds and reads a GET call that marks a book licence as consumed on one device, with the
 * distribution id, book id and device id placed in the URL path. The constructor sets up the
 * NetworkRequest with JSON headers and the user token. A reply counts as success when its JSON
 * responseCode equals "200". handleSuccess and handleError each create a new
 * BookLicenceComsumeResponse, which getResponse then returns. No retry is offered: shouldRetry
 * returns false and prepareRetry does nothing.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookLicenceComsumeResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkDeviceConsumedRequest implements ServiceRequest {
	
	private Context context;
	private NetworkRequest call;
	private BookLicenceComsumeResponse response;

    /**
     * The positional specifiers fill the path in the order distribution, book, device. For
     * example, distrinId "d1", bookId "b2" and deviceId 7 give
     * ".../license/d1/b2/7/markDeviceConsumed". The long device id is turned into a string by
     * concatenating it with "".
     */
    public MarkDeviceConsumedRequest(Context context, String usertoken, String distrinId, long deviceId,
            String bookId) {
		this.context = context;
        final String url = ServiceConstants.SERVICE_SERVER_ROOT
                + String.format(
                        "services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed",
                        distrinId, bookId, deviceId + "");

        call = new NetworkRequest(url, this.context);
        call.addHeader("Content-Type", "application/json");
        call.addHeader("Accept", "application/json");
        call.addHeader("usertoken", usertoken);

    }
	
	@Override
	public NetworkRequest getNetworkCall() {
		return call;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.MARK_DEVICE_CONSUMED_REQUEST;
	}

	@Override
    public boolean isSuccess(String response) {
		// Stays false if the body is not JSON or has no responseCode, because the JSONException
		// from parsing or from getString is caught and only printed.
		boolean success = false;
    	try {
    		JSONObject jsonObject=new JSONObject(response);
    		success=jsonObject.getString("responseCode").equalsIgnoreCase("200")?true:false;
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return success;
	}
	
	@Override
	public void prepareRetry() {
		
	}
	
	@Override
	public boolean shouldRetry() {
		return false;
	}

	@Override
	public HttpMethod getRequestPayload() {
		return HttpMethod.GET;
	}

	@Override
	public void handleSuccess(String response) {
		// The response object is created before parsing, so a body that cannot be parsed still
		// leaves getResponse a response, with no success flag set here.
		this.response = new BookLicenceComsumeResponse();
		try {
			JSONObject jsonObject = new JSONObject(response);
			this.response.setSuccess(jsonObject.getString("responseCode").
					equalsIgnoreCase("200") ? true : false);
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
    	// Three fixed error names are matched, ignoring case: connect timeout maps to 1001, socket
    	// timeout to 1002 and the generic "Exception" to 1003. Each is stored under the key
    	// "connectionerror" with code 1. Any other text is treated as a JSON error body from the
    	// server.
    	response = new BookLicenceComsumeResponse();
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorCode = new HashMap<String, Integer>();
            errorCode.put("connectionerror", 1001);
            ServiceException exception = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), errorCode);
            response.setErrorMessage(exception);
        } else if(error.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorCode = new HashMap<String, Integer>();
            errorCode.put("connectionerror", 1002);
            ServiceException exception = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errorCode);
            response.setErrorMessage(exception);
        } else if(error.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorCode = new HashMap<String, Integer>();
            errorCode.put("connectionerror", 1003);
            ServiceException exception = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), errorCode);
            response.setErrorMessage(exception);
        } else {
            try {
                // If the error text is not JSON, the exception is only printed and the new
                // response is left with neither a success flag nor an error message.
                JSONObject jsonObject = new JSONObject(error);
                response.setSuccess(false);
                ServiceException exception = parseError(jsonObject);
                response.setErrorMessage(exception);

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * invalidFields and responseCode are both required here; if either is missing or has the wrong
     * type, the catch-all returns null, and that null is stored as the error message. responseMsg
     * is optional and defaults to "".
     */
    private ServiceException parseError(JSONObject jsonObject) {
        try {
            HashMap errorCode = (HashMap) ServiceConstants.jsontoMap(jsonObject.getJSONObject("invalidFields"));
            ServiceException serviceException = new ServiceException(jsonObject.getInt("responseCode"),
                    jsonObject.has("responseMsg")?
                            jsonObject.getString("responseMsg") : "", getServiceType(), errorCode);
            return serviceException;
        }
        catch (Exception exception) {
            return null;
        }
    }
}
