/*
 * Fetches a user's recently viewed books with a signed GET call, and accepts the reply only after
 * checking a signature the server returns in a header. The constructor builds the URL and adds a
 * usertoken header plus a hash header that computeHash makes from the URL path, a timestamp and
 * the token. handleSuccess hashes the body, decrypts the reply's hash header, and stores the raw
 * JSON only when hash and token match. handleError and parseServiceException map transport
 * failures or a JSON error body into a ServiceException. prepareRetry can swap the server base
 * URL, but shouldRetry always declines.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.renderClient.CryptoUtil;
import com.rentalio.epubreader.R;
import com.rentalio.util.JsonMapper;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecentlyViewedBooklistRequest handles REST web service requests and responses for fetching the Recently Viewed Booklist from the server
 *
 */
public class RecentlyViewedBooklistRequest implements ServiceRequest {

	private NetworkRequest httpRequest;
	private RecentlyViewedBookshelfResponse response;
	private final Context context;
	private final String clientId;

	private final String bookListKey = "bookList";
	private final String bookKey = "book";
	private final String idKey = "id";
	private final String isbnKey = "isbn";
	private final String categoryKey = "category";
	private final String titleKey = "title";
	private final String descriptionKey = "description";
	private final String thumbUrlKey = "thumbURL";
	private final String pagesKey = "pages";
	private String timestampKey = "timestamp";
	private final String classAssociationKey = "classAssociation";
	private final String encryptionKey = "encryption";
	private final String previewUrlKey = "previewURL";
	private final String versionKey = "version";
	private final String typeKey = "type";
	private final int bookshelfMode = 2;
	private final int defaultMode = 1;
	private final String authorKey = "author";

	private final String clientBookMetaDataKey = "clientBookMetaData";
	private final String dictionaryIdKey = "dictionaryId";
	private final String readItemIdKey = "readItemId";
	private final String categoryIdKey = "categoryId";
	private final String assetTypeKey = "assetType";
	private final String modeKey = "MODE";
	private final String filePathKey = "FILE_PATH";
	private final String sourceKey = "SOURCE";
	private final String collectionTypeKey = "collectionType";
	private final String collectionTitleKey = "collectionTitle";
	private final String collectionIdKey = "collectionID";
	private final String collectionThumbnailKey = "collectionThumbnail";
	private final String chapterAccessIdsKey = "chapterAccessIdsList";
	private final String nameKey = "name";
	private final String maxHighlightKey = "max-highlight";
	private final String maxSelectableWordsKey = "max-selectable-words";
	private final String copyrightYearKey = "Copyright-Year";
	private final String seriesTitleKey = "Series-Title";
	private final String directionKey = "direction";
	private final String localeKey = "locale";
	private final String arLevelKey = "AR-Level";
	private final String lexileMeasureKey = "Lexile-Measure";
	private final String showFolioKey = "showFolio";
	private final String interestLevelKey = "Interest-Level";
	private final String publisherKey = "Publisher";
	private final String pagesHeaderKey = "Pages";
	private String userToken = "";
	/**
	 * Constructor
	 * @param context the base context
	 * @param userId the user id placed in the request path
	 * @param userToken the token sent in the usertoken header
	 * @param timeStampValue the value sent as the clientID query parameter
	 */
	public RecentlyViewedBooklistRequest(Context context, String userId,
			String userToken, String timeStampValue) {
		this.context = context;

		// Kept for prepareRetry, which rebuilds the path with this id under a new base URL.
		clientId = userId;

		String _url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewedBooks?clientID=%2$s",
						userId, timeStampValue);
		httpRequest = new NetworkRequest(_url, context);
		// userToken must be stored before computeHash runs, because the signed string ends with
		// this field.
		this.userToken = userToken;
		httpRequest.addHeader("usertoken", userToken);
		String hash = computeHash(_url);
		httpRequest.addHeader("hash", hash);
	}

	/**
	 * Removes the server prefix held in the server_pointing_protoType string resource, so only the
	 * path and query are signed. The encryption key is that remainder's length in characters
	 * followed by a fixed literal suffix; a 70-character path gives "70HASH_KEY_SUFFIX". The
	 * plaintext is the CryptoUtil hash of the path, the current CryptoUtil timestamp and the user
	 * token, joined by colons.
	 */
	private String computeHash(String serviceName){

		// strip the configured server prefix from the URL
		serviceName = serviceName.replace(
				context.getResources().getString(R.string.server_pointing_protoType), "");

		// Generating security key from service size
		String key = serviceName.length()+"HASH_KEY_SUFFIX";
		String hash = CryptoUtil.generateHash(serviceName)
				+ ":" + CryptoUtil.getTimestamp()
				+ ":" +userToken;
		hash = CryptoUtil.encrypt(hash, key);
		return hash;
	}

	/**
	 * Returns endDate minus startDate in the given unit, truncated by TimeUnit.convert. For
	 * example, 0 ms to 150000 ms in MINUTES gives 2, and an end before the start gives a negative
	 * value.
	 */
	public static long elapsedTime(Date startDate
			, Date endDate, TimeUnit unit){
		long diffInMilliSeconds = endDate.getTime()-startDate.getTime();
		return unit.convert(diffInMilliSeconds, TimeUnit.MILLISECONDS);
	}

	@Override
	public NetworkRequest getNetworkCall() {
		return httpRequest;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST;
	}

	@Override
	public HttpMethod getRequestPayload() {
		return HttpMethod.GET;
	}

	@Override
	public boolean isSuccess(String result) {
		JSONObject object;

		try {
			object = new JSONObject(result);
			return object.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

	}
	@Override
	public void prepareRetry() {
		// Reads the previous reply from the network call. When it carries responseMsg, that value
		// replaces SERVICE_SERVER_ROOT as the base of the request URL; a reply that is not JSON
		// leaves the URL unchanged.
		try {
			JSONObject response = new JSONObject(getNetworkCall().getResponse());

			if(response.has("responseMsg")){
				String baseUrl = response.getString("responseMsg");
				String url = baseUrl+String.format("services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewedBooks?clientID=%2$s",
						clientId);
				httpRequest.setUrl(url);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean shouldRetry() {
		return false;
	}

	@Override
	public void handleSuccess(String result) {
		// The body is trimmed before hashing, so it matches only a server hash computed over the
		// body without surrounding whitespace.
		String crpto = CryptoUtil.generateHash(result.trim());
		long tokenTime = CryptoUtil.getTimestamp();

		Date date = new Date(tokenTime);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		df.format(date);

		// the response hash header carries "hash:time:usertoken"
		String hash = CryptoUtil.decrypt(httpRequest.getConnection()
				.getHeaderField("hash"),httpRequest
				.getConnection().getHeaderField("content-length")
				+"HASH_KEY_SUFFIX");
		// The decryption key mirrors computeHash but uses the reply's content-length header value
		// in place of the path length. These defaults stay unless the decrypted header splits into
		// exactly three colon-separated parts, so a missing or malformed header leaves an empty
		// key and token for the comparison below.
		String hashKey = "";
		long hashTime = 0;
		String hashUserToken = "";
		if(hash != null  && !hash.isEmpty() && hash.split(":").length == 3){
			hashKey = hash.split(":")[0];
			hashTime =Long.parseLong(hash.split(":")[1]);
			hashUserToken = hash.split(":")[2];
		}

		Date hashTokenDate = new Date(hashTime);
		Date currentDate = new Date();
		elapsedTime(hashTokenDate, currentDate, TimeUnit.MINUTES);
		// A new response is built only when the third header field equals the stored token,
		// ignoring case, and the first field equals the body hash. Otherwise response keeps
		// whatever an earlier call left there, which is null on first use.
		if(hashUserToken.equalsIgnoreCase(userToken) && crpto.equals(hashKey)){
			response = new RecentlyViewedBookshelfResponse();

			try {
				JSONObject object = new JSONObject(result);
				response.setmBookResponse(object.toString());
				// A body that is not JSON leaves a response with success false and no book data.
				response.setSuccess(object.getString("responseCode").equalsIgnoreCase("200"));
			}catch (JSONException e) {
				response.setSuccess(false);
				return;
			}
			catch (Exception e) {
			}
		}
	}

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	@Override
	public void handleError(String error) {
		response = new RecentlyViewedBookshelfResponse();
		// Transport failures pass 1 as the ServiceException code and keep the specific code only
		// in the connectionerror map entry.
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
		}
		else{
			try {
				JSONObject jsonObject = new JSONObject(error);
				response.setSuccess(false);
				response.setErrorMessage(parseServiceException(jsonObject));
			} catch (JSONException e) {
				handleError("Exception");
				return;
			}
			catch (Exception e) {
			}

		}
	}

	/**
	 * Converts invalidFields with JsonMapper.toMap, defaults responseMsg to an empty string, and
	 * returns null if responseCode is missing or not an integer.
	 */
	private ServiceException parseServiceException(JSONObject jsonObject){
		try {
			HashMap<String,Integer> invalidFields = jsonObject.has("invalidFields")
					? (HashMap) JsonMapper.toMap(jsonObject.getJSONObject("invalidFields"))
					: new HashMap<String,Integer>();
			return new ServiceException(jsonObject.getInt("responseCode"), 
					jsonObject.has("responseMsg")?jsonObject.getString("responseMsg"):"", getServiceType(), invalidFields);
		} catch (Exception e) {
			return null;
		}
	}

}
