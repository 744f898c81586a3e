/*
 * Fetches one book's metadata from the reader service's bookInfo endpoint with a signed GET and
 * turns the reply into UserBookVO entries on an ElasticSearchFetchBookByBookIdResponse. The
 * constructor formats the URL from the distribution id and book id, then adds the user token and a
 * hash header from createHash. handleSuccess first decrypts the response's hash header and accepts
 * the body only if the user id and body hash match, then walks bookList. handleError maps timeout
 * names and JSON error bodies to a ServiceException. prepareRetry points only this request at a
 * server root taken from the reply, leaving ServiceConstants.SERVICE_SERVER_ROOT unchanged.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.renderClient.CryptoUtil;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.util.JsonMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoRequest implements ServiceRequest {

    // Shared key used to sign requests and to read signed response headers
    private static final String HASH_KEY = "HASH_KEY_PLACEHOLDER";

    private NetworkRequest request;
    private ElasticSearchFetchBookByBookIdResponse response;
    private String distributionId;
    private long bookId;
    /**
     * Member names in the bookInfo reply: each bookList entry wraps a book object, and the entry
     * itself, not the book, carries the encryption flag.
     */
    private final String bookListKey = "bookList";
    private final String bookKey = "book";
    private final String idKey = "id";
    private final String isbnKey = "isbn";
    private final String categoryKey = "category";
    private final String titleKey = "title";
    private final String descriptionKey = "description";
    private final String thumbUrlKey = "thumbURL";
    private final String pagesKey = "pages";
    /**
     * Among these keys, only this field is not final.
     */
    private String timestampKey = "timestamp";
    private final String classAssociationKey = "classAssociation";
    private final String encryptionKey = "encryption";
    private final String previewUrlKey = "previewURL";
    private final String versionKey = "version";
    private final String typeKey = "type";
    /**
     * handleSuccess marks a book as prepacked when its type equals this value.
     */
    private final int optionTwo = 2;
    private final int optionOne = 1;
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
    private final String pagesTitleKey = "Pages";
    /**
     * Needed by createHash to read the string resource that is stripped from the URL.
     */
    private final Context context;
    private String userToken = "";

    public BookInfoRequest(long bookId, String offlineType, String userToken, String kindleId, Context context, String bookType) {
        this.context = context;
        this.distributionId = kindleId;
        this.bookId = bookId;
        // The path always names Android and type=BOOK; distribution D and book 42 give
        // .../distribution/D/Android/book/bookInfo?bookID=42&type=BOOK.
        String bookInfoUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK", kindleId, bookId);
        request = new NetworkRequest(bookInfoUrl, context);
        // Set before the hash header below, because createHash signs userToken.
        this.userToken = userToken;
        request.addHeader("usertoken", userToken);
        request.addHeader("hash", createHash(bookInfoUrl));
    }

    // Signs the API path together with the current timestamp and the user token
    private String createHash(String url){
        String hash = "";
        // The URL minus the server_pointing_protoType resource text is what gets hashed, and its
        // length starts the key.
        String apiName = url.replace(context.getResources().getString(R.string.server_pointing_protoType), "");
        String secKey = apiName.length()+HASH_KEY;
        // Builds the same three colon-separated parts that handleSuccess splits when reading the
        // response header.
        hash = CryptoUtil.encrypt(CryptoUtil.generateHash(apiName)+":"+CryptoUtil.getTimestamp()+":"+userToken, secKey);
        return hash;
    }

    public static long elapsedTime(Date oldDate, Date latestDate, TimeUnit timeUnit) {
        // TimeUnit.convert truncates toward zero: a 90000 ms difference in MINUTES is 1.
        long diff = latestDate.getTime() - oldDate.getTime();
        return timeUnit.convert(diff, TimeUnit.MILLISECONDS);
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return request;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST;
    }

    @Override
    public HttpMethod getRequestPayload() {
        return HttpMethod.GET;
    }

    @Override
    public boolean isSuccess(String responseString) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // Missing responseCode or a body that is not JSON leaves success false.
            success = (jsonObject.getString("responseCode").equalsIgnoreCase("200"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    public void prepareRetry() {
        try {
            JSONObject response = new JSONObject(getNetworkCall().getResponse());
            if(response.has("responseMsg")){
                // responseMsg is taken as a server root and the same bookInfo path is appended to
                // it; only this request's URL changes.
                String url = response.getString("responseMsg");
                request.setUrl(url + String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK", distributionId, bookId));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleSuccess(String responseString) {
        String hashC = "";
        long serverTimeStamp;
        String userID = "";
        // Hash of the trimmed body; it must equal the first part of the decrypted header.
        String hashStringS = CryptoUtil.generateHash(responseString.trim());
        long millisecond = CryptoUtil.getTimestamp();
        Date calDateC = new Date(millisecond);
        SimpleDateFormat sdfC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        sdfC.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdfC.format(calDateC);
        String hashHeaderValue = request.getConnection().getHeaderField("hash");
        String content_length = request.getConnection().getHeaderField("content-length");
        // The decryption key is the content-length header text followed by HASH_KEY.
        String hashString = CryptoUtil.decrypt(hashHeaderValue, content_length+HASH_KEY);
        // The signed header holds "bodyHash:timestamp:userToken"
        if((hashString != null) && (!hashString.isEmpty()) && (((hashString.split(":").length) == 3))){
          hashC = hashString.split(":")[0];
          // A middle part that is not numeric throws NumberFormatException out of this method,
          // because no try encloses this block.
          serverTimeStamp = Long.parseLong(hashString.split(":")[1]);
          userID = hashString.split(":")[2];
        } else {
          serverTimeStamp = 0;
        }
        Date dateStampS = new Date(serverTimeStamp);
        Date dateStampC = new Date();
        elapsedTime(dateStampS, dateStampC, TimeUnit.MINUTES);
        // Ignore responses that are not signed for this user and body
        if((!userID.equalsIgnoreCase(userToken)) || (!hashStringS.equals(hashC))){
       	   return;
        }
       	// The bookshelf's subclass, which the search screen casts the reply to
       	response = new com.rentalio.services.kitaboo.response.ElasticSearchFetchBookByBookIdResponse();
       	try{
		  try{
			  // The whole reply is stored as a string first, so callers still get it if parsing
			  // the list fails.
			  JSONObject jsonObject = new JSONObject(responseString);
			  response.setmBookResponse(jsonObject.toString());
			  ArrayList<IBook> books = new ArrayList<IBook>();
			  // optJSONArray returns null for a missing bookList; the loop then does nothing and
			  // an empty list is stored.
			  JSONArray bookList = jsonObject.optJSONArray(bookListKey);
			  for (int i = 0; bookList != null && i < bookList.length(); i++) {
				  // A missing book object or id throws JSONException, which skips setBooksObj and
				  // sets success to false, so books parsed so far are dropped.
				  JSONObject book = bookList.getJSONObject(i).getJSONObject(bookKey);
				  UserBookVO vo = new UserBookVO();
				  vo.setId(book.getLong(idKey));
				  vo.setBookISBN(book.optString(isbnKey));
				  vo.setBookTitle(book.optString(titleKey));
				  vo.setAuthorName(book.optString(authorKey));
				  vo.setDescription(book.optString(descriptionKey));
				  vo.setCategoryName(book.optString(categoryKey));
				  vo.setThumbURI(book.optString(thumbUrlKey));
				  vo.setBookPages(book.optInt(pagesKey));
				  // The same version string becomes both the updated and the previous version.
				  vo.setUpdatedBookVersion(book.optString(versionKey));
				  vo.setPreviousBookVersion(book.optString(versionKey));
				  // A missing type reads as 0 from optInt, so the book is not prepacked.
				  vo.setPrepackedBook(book.optInt(typeKey) == optionTwo);
				  // Absent asset type is stored as null rather than an empty string.
				  vo.setBookAssetType(book.optString(assetTypeKey, null));
				  // Read from the list entry, not the book object; a missing flag gives false.
				  vo.setBookEncrypt(bookList.getJSONObject(i).optBoolean(encryptionKey));
				  books.add(vo);
			  }
			  response.setBooksObj(books);
			  // Set only after every book parses; a missing responseCode throws and the catch sets
			  // false.
			  response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
		  }catch(JSONException e){
			response.setSuccess(false);
		  }
       	}catch(Exception exc){
       	  exc.printStackTrace();
       	}
		
	}

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	@Override
	public void handleError(String code) {
		// Every branch uses code 1 on the exception itself; the specific constant goes only into
		// the field map under "connectionerror".
		response = new ElasticSearchFetchBookByBookIdResponse();
		if (code.equalsIgnoreCase("ConnectTimeoutException")) 
		{
			response.setSuccess(false);
			HashMap<String, Integer> fieldErrorMap = new HashMap<String, Integer>();
			fieldErrorMap.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
			response.setErrorMessage(new ServiceException( 1,
					"SERVER_CONNECTIONEXCEPTION",
					getServiceType(),fieldErrorMap));
		} else if (code.equalsIgnoreCase("SocketTimeoutException")) 
		{
			response.setSuccess(false);
			HashMap<String, Integer> fieldErrorMap = new HashMap<String, Integer>();
			fieldErrorMap.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getServiceType(),fieldErrorMap));
		} else if (code.equalsIgnoreCase("Exception")) 
		{
			response.setSuccess(false);
			HashMap<String, Integer> fieldErrorMap = new HashMap<String, Integer>();
			fieldErrorMap.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION",
					getServiceType(),fieldErrorMap));
		} else {
			// A code that is not JSON recurses once into the "Exception" branch; any other
			// exception is swallowed, leaving a response with no error message set.
			try {
				JSONObject jsonResponse = new JSONObject(code);
				response.setSuccess(false);
				response.setErrorMessage(parseErrorResponse(jsonResponse));
			} catch (JSONException e) {
				handleError("Exception");
			} catch (Exception e) {
			}
		}
	}

	private ServiceException parseErrorResponse(JSONObject jsonObject) {
		ServiceException error = null;
		try {

			@SuppressWarnings("unchecked")
			HashMap<String, Integer> fieldErrorMap = jsonObject.optJSONObject("invalidFields") == null
					? new HashMap<String, Integer>() : (HashMap<String, Integer>) JsonMapper.toMap(jsonObject
							.getJSONObject("invalidFields"));

			error = new ServiceException(jsonObject
					.getInt("responseCode"),
					(jsonObject.has("responseMsg")) ? jsonObject
							.getString("responseMsg") : "",
					getServiceType(), fieldErrorMap);

		} catch (Exception e) {
		}

		return error;
	}

    @Override
    public boolean shouldRetry() {
        // Always requests a retry; the caller limits attempts.
        return true;
    }
}
