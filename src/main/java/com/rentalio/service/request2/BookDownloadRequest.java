/*
 * Requests the download location of one book package from the reader service with a signed GET,
 * then checks and parses the reply into a BookDownloadServiceResponse. Each constructor formats
 * the endpoint from the distribution id, type and book id, adds the user token, and adds a hash
 * header built by createHash. The network layer then drives the ServiceRequest methods: isSuccess
 * reads the response code, handleSuccess accepts a body only when the decrypted hash header
 * matches this user and this body, handleError turns failure codes into a ServiceException, and
 * prepareRetry moves the request to a server root taken from the reply. getResponse returns
 * whatever handleSuccess or handleError last built.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.renderClient.CryptoUtil;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDownloadRequest implements ServiceRequest {

    // Shared key used to sign requests and to read signed response headers
    private static final String HASH_KEY = "HASH_KEY_PLACEHOLDER";

    /**
     * The single network call this object owns; the constructor adds its headers, and later only
     * updateRequestUrl changes it, by replacing the URL.
     */
    private NetworkRequest request;
    /**
     * Replaced by handleSuccess (after the signature check passes) or by handleError; it stays
     * null if neither has built one.
     */
    private BookDownloadServiceResponse response;
    /**
     * Kept, with type and bookId, so updateRequestUrl can rebuild the same path on a new server
     * root.
     */
    private String distributionId;
    private String type;
    private long bookId;
    private Context context;
    private long defaultCounter = 1;
    /**
     * createHash signs with this value and handleSuccess compares the decrypted user id against
     * it, so it must be set before createHash runs.
     */
    private String userToken = "";
    /**
     * Trailing path segment reused by updateRequestUrl; the default matches the first
     * constructor's offline endpoint, and the second constructor switches it to the online one.
     */
    private String packagePath = "package?state=offline";
	
	public BookDownloadRequest(Context context, long bookId, String usertoken,
			String kindleId, String type) {
		this.bookId = bookId;
		this.distributionId = kindleId;
		this.type = type;
		this.context = context;
		String bookDownloadUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/package?state=offline", kindleId, type, bookId);
		request = new NetworkRequest(bookDownloadUrl, context);
		request.addHeader("usertoken", usertoken);
        // Must come before the hash line, because createHash embeds userToken; assigned later, the
        // hash would sign the empty default.
        userToken = usertoken;
		request.addHeader("hash", createHash(bookDownloadUrl));
	}

	/**
	 * Using this overload selects the online downloadBook endpoint instead of the offline package
	 * endpoint.
	 */
	public BookDownloadRequest(Context context, long bookId, String usertoken, String kindleId, String type, String isUpdated){
        this.bookId = bookId;
        this.distributionId = kindleId;
        this.type = type;
        this.context = context;
        // Set here so that a retry through updateRequestUrl rebuilds the online path and not the
        // offline default.
        packagePath = "downloadBook?state=online";
        String bookDownloadUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=online", kindleId, type, bookId);
        request = new NetworkRequest(bookDownloadUrl, context);
        request.addHeader("usertoken", usertoken);
        userToken = usertoken;
        request.addHeader("hash", createHash(bookDownloadUrl));
    }

	// Signs the API path together with the current timestamp and the user token
	private String createHash(String url){
        String hash = "";
        // Removes the text of the server_pointing_protoType string resource from the URL, so only
        // the remainder is hashed and its length sets the key.
        String apiName = url.replace(context.getResources().getString(R.string.server_pointing_protoType), "");
        // The key starts with the path length, so a 60-character apiName gives "60" followed by
        // HASH_KEY; any change to the URL text changes both the key and the signed content.
        String secKey = apiName.length()+HASH_KEY;
        // Produces the three colon-separated parts that handleSuccess later expects when it
        // decrypts the response header.
        hash = CryptoUtil.encrypt(CryptoUtil.generateHash(apiName)+":"+CryptoUtil.getTimestamp()+":"+userToken, secKey);
        return hash;
    }
	
	@Override
	public NetworkRequest getNetworkCall() {
		return request;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.DOWNLOADREQUEST;
	}

	@Override
	public HttpMethod getRequestPayload() {
		return HttpMethod.GET;
	}

	@Override
	public boolean isSuccess(String responseString) {
		boolean boooksuccess = false;
		// A body that is not JSON, or has no responseCode, throws here and counts as failure; the
		// code is compared as text, ignoring case.
		try {
			JSONObject allbooks = new JSONObject(responseString);
			boooksuccess = (allbooks.getString("responseCode")
					.equalsIgnoreCase("200"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return boooksuccess;
	}

	@Override
	public void prepareRetry() {
		try {
			// Reads responseMsg from the failed reply as a new server root and writes it to the
			// static ServiceConstants.SERVICE_SERVER_ROOT, so every request built afterwards also
			// uses it; a reply without responseMsg, or one that is not JSON, leaves the URL as it
			// was.
			JSONObject response = new JSONObject(getNetworkCall().getResponse());
			if(response.has("responseMsg")){
				ServiceConstants.SERVICE_SERVER_ROOT = response.getString("responseMsg");
				updateRequestUrl();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateRequestUrl() {
		// With root R/, distribution D, type T, book 7 and the online segment, this gives
		// R/services/api/reader/distribution/D/T/7/downloadBook?state=online.
		String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/%4$s", distributionId, type, bookId, packagePath);
		request.setUrl(url);
	}

	@Override
	public boolean shouldRetry() {
		// Always returns true, so the caller decides how many attempts to make.
		return true;
	}

	@Override
	public void handleSuccess(String responseString) {
        String hashC = "";
        long serverTimeStamp;
        String userID;
        // Hash of the trimmed body, compared later with the body hash the server signed into the
        // header.
        String hashStringS = CryptoUtil.generateHash(responseString.trim());
        long millisecond = CryptoUtil.getTimestamp();
        Date calDateC = new Date(millisecond);
        SimpleDateFormat sdfC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        sdfC.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdfC.format(calDateC);
        String hashHeaderValue = request.getConnection().getHeaderField("hash");
        String content_length = request.getConnection().getHeaderField("content-length");
        // Decrypts with content-length plus HASH_KEY, a length-prefixed key like the one
        // createHash uses.
        String hashString = CryptoUtil.decrypt(hashHeaderValue, content_length+HASH_KEY);
        // The signed header holds "bodyHash:timestamp:userToken"
        if((hashString != null) && (!hashString.isEmpty()) && (((hashString.split(":").length) == 3))){
          hashC = hashString.split(":")[0];
          // A middle part that is not numeric throws NumberFormatException out of handleSuccess,
          // because this block is outside the try below.
          serverTimeStamp = Long.parseLong(hashString.split(":")[1]);
          userID = hashString.split(":")[2];
        } else {
          userID = "";
          serverTimeStamp = 0;
        }
        Date dateStampS = new Date(serverTimeStamp);
        Date dateStampC = new Date();
        elapsedTime(dateStampS, dateStampC, TimeUnit.MINUTES);
       	
        // Ignore responses that are not signed for this user and body
        if( (!userID.equalsIgnoreCase(userToken)) || (!hashStringS.equals(hashC)) ){
       	   return;
        }
	    response = new BookDownloadServiceResponse();
	    
		try {
			JSONObject bookURL = new JSONObject(responseString);
			
			// On success responseMsg carries the book URL, and fileSize is copied only when
			// present.
			response.setSuccess(bookURL.getString("responseCode").equalsIgnoreCase("200"));

			if (response.isSuccess()) 
			{
				response.setBookURL(bookURL.getString("responseMsg"));
				if(bookURL.has(("fileSize"))){
					response.setFileSize(bookURL.getString("fileSize"));
				}
			}
		}
		catch (Exception e) {
		}
	}

    /**
     * Subtracts oldDate from latestDate and converts with TimeUnit.convert, which truncates:
     * 150000 ms in MINUTES gives 2, and the result is negative when oldDate is later.
     */
    public static long elapsedTime(Date oldDate, Date latestDate, TimeUnit timeUnit) {
        long diff = latestDate.getTime() - oldDate.getTime();
        return timeUnit.convert(diff, TimeUnit.MILLISECONDS);
    }

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	@Override
	public void handleError(String code) {
		response = new BookDownloadServiceResponse();
		// Three exception names map to fixed error codes; any other code is parsed as a JSON error
		// body, and one that is not JSON falls back to the "Exception" branch through one
		// recursive call.
		if (code.equalsIgnoreCase("ConnectTimeoutException")) 
		{
			response.setSuccess(false);
			HashMap<String, Integer> fieldErrorMap = new HashMap<String, Integer>();
			fieldErrorMap.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
			response.setErrorMessage(new ServiceException( Constants.ERROR_CODE_CONNECTIONTIMEOUT,
					"SERVER_CONNECTIONEXCEPTION",
					getServiceType(),fieldErrorMap));
		} else if (code.equalsIgnoreCase("SocketTimeoutException")) 
		{
			response.setSuccess(false);
			HashMap<String, Integer> fieldErrorMap = new HashMap<String, Integer>();
			fieldErrorMap.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
			response.setErrorMessage(new ServiceException(Constants.ERROR_CODE_SOCKETTIMEOUT,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getServiceType(),fieldErrorMap));
		} else if (code.equalsIgnoreCase("Exception")) 
		{
			response.setSuccess(false);
			HashMap<String, Integer> fieldErrorMap = new HashMap<String, Integer>();
			fieldErrorMap.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
			response.setErrorMessage(new ServiceException(Constants.ERROR_CODE_UNKNOWN,
					"SERVER_UNKNOWNEXCEPTION",
					getServiceType(),fieldErrorMap));
		} else {
			try {
				JSONObject jsonResponse = new JSONObject(code);
				response.setSuccess(false);
				response.setErrorMessage(parseErrorResponse(jsonResponse));
			} catch (Exception e) {
				handleError("Exception");
			}
		}

	}

	/**
	 * Returns null when responseCode is missing or not an integer; without invalidFields the field
	 * map passed on is null.
	 */
	private ServiceException parseErrorResponse(JSONObject jsonObject) {
		ServiceException error = null;
		try {

			HashMap<String, Integer> fieldErrorMap = (jsonObject
					.has("invalidFields")) ? (HashMap<String, Integer>) ServiceConstants
					.jsontoMap(jsonObject
							.getJSONObject("invalidFields"))
					: null;

			error = new ServiceException(jsonObject
					.getInt("responseCode"),
					(jsonObject.has("responseMsg")) ? jsonObject
							.getString("responseMsg") : "",
					getServiceType(), fieldErrorMap);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return error;
	}
}
