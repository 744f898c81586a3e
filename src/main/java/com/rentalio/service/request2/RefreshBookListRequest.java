/*
 * Builds a signed POST to the refreshBooks endpoint, carrying the client's book ids, book types,
 * device id and the earliest of the supplied dates. The constructor sorts the dates and puts the
 * oldest one, in seconds, into the URL as t. It attaches a JSON body and adds a hash header,
 * computed by encrypting a hash of URL plus body together with the current time and the user
 * token. handleSuccess reverses the scheme on the reply: it decrypts the server's hash header and
 * creates a RefreshBookListResponse only when that header's token and body hash agree with this
 * request. handleError and parseError turn transport error names or JSON error bodies into a
 * ServiceException.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.util.JsonMapper;
import com.rentalio.commons.renderClient.CryptoUtil;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshBookListRequest implements ServiceRequest {

    private String bookKey;
    private String bookListKey;
    private String idKey;
    private String isbnKey;
    private String categoryKey;
    private String titleKey;
    private String descriptionKey;
    private String thumbUrlKey;
    private String pagesKey;
    private String classAssociationKey;
    private String encryptionKey;
    private String versionKey;
    private String typeKey;
    private int stateFlag;
    private int formatVersion;
    private String authorKey;
    private String clientMetaDataKey;
    private String assetTypeKey;
    private String collectionTypeKey;
    private String collectionTitleKey;
    private String collectionIdKey;
    private String collectionThumbnailKey;
    private String nameKey;
    private String maxHighlightKey;
    private String maxSelectableWordsKey;
    private String collectionListKey;
    private String totalBooksKey;
    private String collectionIdField;
    private String collectionTitleField;
    private String collectionThumbnailField;
    private String operationKey;
    private String timestampKey;
    private NetworkRequest call;
    /**
     * signHash and handleSuccess both read this token, so the constructor sets it before signing.
     */
    private String userToken="";
    private String distributionId;
    private RefreshBookListResponse response;
    private Context context;

	/**
	 * sortedBooks must hold at least one date, because element 0 is read after sorting. It is
	 * sorted in place, so the caller's list is reordered. idList entries are copied into a
	 * JSONArray in their given order.
	 */
	public RefreshBookListRequest(Context context, String distributionID, ArrayList<Date> sortedBooks,
			ArrayList<Long> idList, JSONArray bookTypeArr, String userToken, String deviceId) {

        bookListKey="bookList";
        bookKey="book";
        idKey="id";
        isbnKey="isbn";
        categoryKey="category";
        titleKey="title";
        descriptionKey="description";
        thumbUrlKey="thumbURL";
        pagesKey="pages";
        formatVersion=2;
        versionKey="version";
        typeKey="type";
        encryptionKey="encryption";
        classAssociationKey="classAssociation";
        stateFlag=1;
        authorKey="author";
        clientMetaDataKey="clientBookMetaData";
        assetTypeKey="assetType";
        collectionTypeKey="collectionType";
        collectionTitleKey="collectionTitle";
        collectionIdKey="collectionID";
        collectionThumbnailKey="collectionThumbnail";
        nameKey="name";
        maxHighlightKey = "max-highlight";
        maxSelectableWordsKey = "max-selectable-words";
        collectionListKey="collectionList";
        totalBooksKey="totalBooks";
        collectionIdField="collectionID";
        collectionTitleField="collectionTitle";
        collectionThumbnailField="collectionThumbnail";
        operationKey="operation";
        timestampKey="timestamp";

		JSONArray bookIdArr = new JSONArray();
		for (Long id : idList) {
			bookIdArr.put(id);
		}

		// An ascending sort puts the earliest date first. Dividing its milliseconds by 1000
		// truncates to whole seconds; for example, 5,999 ms becomes t=5.
		Collections.sort(sortedBooks);

        this.context = context;
        this.distributionId = distributionID;
        String url_new = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format(
				"services/api/reader/distribution/%1$s/Android/v1/refreshBooks?t=%2$s&clientID=%3$s"
				, distributionID
				, sortedBooks.get(0).getTime() / 1000
				, deviceId
		);
		call = new NetworkRequest(url_new, context);
        // This assignment must stay ahead of signHash below, which places the token inside the
        // signed string.
        this.userToken = userToken;
        call.addHeader("Content-Type", "application/json");
        call.addHeader("Accept", "application/json");
        call.addHeader("usertoken", userToken);
        // The text that is signed is the URL followed directly by the JSON body. If building the
        // body throws, combine stays "" and the hash is computed over that empty string.
        String combine="";
        try {
            combine = url_new + buildBody(bookIdArr, bookTypeArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String hash = signHash(url_new, combine);
        call.addHeader("hash", hash);

        // The body is rebuilt from the same two arrays, so the text sent matches the text that was
        // signed.
        String body = null;
        try {
            body = buildBody(bookIdArr, bookTypeArr);
            call.setBody("", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

    /**
     * Removes every occurrence of the server_pointing_protoType string resource from both the URL
     * and the signed text. The salt is the stripped URL's length placed in front of a fixed
     * literal; for example, a 40-character stripped URL gives "40" followed by the literal. The
     * plaintext is bodyHash:currentTime:userToken, and CryptoUtil encrypts it with that salt.
     */
    private String signHash(String url_new,String body)
    {
        String url = url_new.replace(context.getResources().getString(R.string.server_pointing_protoType), "");
        String salt = "E+DL{c9P";
        salt = url.length()+salt;

        body = body.replace(context.getResources().getString(R.string.server_pointing_protoType), "");
        String bodyHash = CryptoUtil.hash(body);
        long curTime = CryptoUtil.getCurrentTime();
        String fullHash = bodyHash+":"+curTime+":"+userToken;

        String ecnFullhash= CryptoUtil.encrypt(fullHash, salt);
        return ecnFullhash;
    }

    /**
     * Produces {"bookids":[...],"type":[...]}. The ids keep the caller's order, and the type array
     * is passed through as given.
     */
    private String buildBody(JSONArray idList, JSONArray bookTypeArr) throws JSONException
	{
		JSONObject body = new JSONObject();

		body.put("bookids", idList);
		body.put("type", bookTypeArr);

		return body.toString();
	}

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.REFRESH_BOOKLIST;
    }

    @Override
    public HttpMethod getRequestPayload() {
        return HttpMethod.POST;
    }

    @Override
    public boolean isSuccess(String response) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            success = jsonObject.getString("responseCode").equalsIgnoreCase(
                    "200") ? true : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    /**
     * Changes the URL only when the last response is JSON and has a responseMsg. That value is
     * then used as the server root in front of the refreshBooks path. If the response is not JSON,
     * the exception is only printed and the URL stays as it was.
     */
    @Override
    public void prepareRetry() {
        try{
            JSONObject jsonObject = new JSONObject(getNetworkCall().getResponse());
            if (jsonObject.has("responseMsg")) {
                String serverProtocol = jsonObject.getString("responseMsg");
                call.setUrl(serverProtocol + String.format(
                                "services/api/reader/distribution/%1$s/Android/v1/refreshBooks?t=%2$s&clientID=%3$s"
                                , distributionId)
                );
            }
        }
        catch (JSONException jsonException){
            jsonException.printStackTrace();
        }
    }

    @Override
    public void handleSuccess(String response) {
		// The body is trimmed before hashing, so leading or trailing whitespace does not change
		// the value compared with serverHash.
		String responseHash = CryptoUtil.hash(response.trim());
		Date date =new Date(CryptoUtil.getCurrentTime());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String formattedDate = sdf.format(date);
		// The decryption key is the response's content-length header followed by the same fixed
		// literal used in signHash. This mirrors the request side, where the salt is a length
		// followed by that literal.
		String headerHash = CryptoUtil.decrypt(call.getConnection().getHeaderField("hash"),
				call.getConnection().getHeaderField("content-length")+"E+DL{c9P");
		String serverHash = "";
		String serverToken = "";
		long milisec =0;
		// The decrypted header is used only when it splits into exactly three colon-separated
		// parts: hash, milliseconds and token. Anything else leaves serverHash and serverToken as
		// "" and milisec as 0.
		if(headerHash != null && !headerHash.isEmpty()) {
			if (headerHash.split(":").length == 3) {
				serverHash = headerHash.split(":")[0];
				milisec = Long.parseLong(headerHash.split(":")[1]);
				serverToken = headerHash.split(":")[2];
			}
		}
		Date serverdate = new Date(milisec);
		Date curtdate = new Date();
		long diffinminute = elapsedTime(serverdate, curtdate, TimeUnit.MINUTES);
		// Both the token and the body hash must match. Otherwise this.response is not touched, and
		// getResponse returns whatever it held before, which is null if no earlier handler ran.
		if(serverToken.equalsIgnoreCase(userToken) && responseHash.equals(serverHash)) {

			this.response = new RefreshBookListResponse();
			try {
				JSONObject jsonObject = new JSONObject(response);
				// The stored text is the JSONObject re-serialised, so its spacing and layout may
				// differ from the received body.
				this.response.setmBookResponse(jsonObject.toString());
				this.response.setSuccess(jsonObject.getString("responseCode")
						.equalsIgnoreCase("200") ? true : false);
			} catch (JSONException jsonException) {
				this.response.setSuccess(false);
			} catch (Exception exception) {
			}
		}
    }

	/**
	 * Returns now minus occurredOn in the given unit, truncated by TimeUnit.convert. For example,
	 * 150,000 ms in MINUTES gives 2. A date later than now gives a negative result.
	 */
	public static long elapsedTime( Date occurredOn, Date now, TimeUnit unit ){
		long elapsedTime = now.getTime() - occurredOn.getTime();
		return unit.convert( elapsedTime, TimeUnit.MILLISECONDS );
	}

    @Override
    public IServiceResponse getResponse() {
        return response;
    }

    @Override
    public void handleError(String error) {
        // The three transport error names map to Constants error codes under "connectionerror".
        // Any other text is parsed as a JSON error body. Text that is not JSON is passed through
        // this method again as "Exception", which replaces the response with a fresh one carrying
        // ERROR_CODE_UNKNOWN.
        response = new RefreshBookListResponse();
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorCode = new HashMap<String, Integer>();
            errorCode.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
            ServiceException exception = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), errorCode);
            response.setErrorMessage(exception);
        } else if(error.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorCode = new HashMap<String, Integer>();
            errorCode.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
            ServiceException exception = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errorCode);
            response.setErrorMessage(exception);
        } else if(error.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorCode = new HashMap<String, Integer>();
            errorCode.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
            ServiceException exception = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), errorCode);
            response.setErrorMessage(exception);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(error);
                response.setSuccess(false);
                ServiceException exception = parseError(jsonObject);
                response.setErrorMessage(exception);

            } catch (JSONException jsonException) {
                handleError("Exception");
            } catch (Exception exception) {

            }
        }
    }

    /**
     * invalidFields is optional and becomes an empty map when absent. A missing or non-integer
     * responseCode makes this method return null, and that null is stored as the error message.
     */
    private ServiceException parseError(JSONObject jsonObject) {
        try {
            HashMap errorCode = jsonObject.has("invalidFields")
                    ? (HashMap) JsonMapper.toMap(jsonObject.getJSONObject("invalidFields"))
                    : new HashMap<String, Integer>();
            return new ServiceException(jsonObject.getInt("responseCode"),
                    jsonObject.has("responseMsg")?
                            jsonObject.getString("responseMsg") : "", getServiceType(), errorCode);
        }
        catch (Exception exception) {
            return null;
        }
    }

}
