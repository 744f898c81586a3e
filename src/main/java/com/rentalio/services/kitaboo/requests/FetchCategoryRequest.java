/*
 * Requests the signed-in user's book categories for one device with a GET that carries the user
 * token, and turns the JSON reply into a FetchCategoryResponse. The constructor picks the endpoint
 * from two boolean resources. fillData checks the same pair of flags to decide whether a
 * numberOfBooks field counts toward each category. A caller runs fillData on a reply or fillError
 * on a failure, then reads the result through getData, which returns null until one of them has
 * run. Both fill methods create a new response object rather than adding to the old one.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.utility.ServiceUtility;
import com.rentalio.userlib.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>FetchCategoryRequest </b><br>
 * <p>
 * Following is the Service Actor Details<br>
 * <p/>
 * Service Action Name = Fetched Category Request <br>
 * <li>Request Type = GET</li>
 * <li>Request Url= services/api/reader/books/{deviceID}/ANDROID/books/v2/categories</li>
 * <li>Request Header Parameter= usertoken</li>
 * <li>Request Parameter =Nil</li>
 * <br>
 * <li>Response Type= JSON</li>
 * <li>Response Success Message= Nil</li>
 * <li>Response Faluire Message= Error Code</li>
 * <li>Response On Sucess= Fill the FetchCategoryResponse</li>
 * <li>Response On Fail= Fill the Error in FetchCategoryResponse</li>
 * 
 */
public class FetchCategoryRequest implements IServiceRequest {

	/*
	 * The response object.
	 */
	private FetchCategoryResponse fetchCategoryResponse;

	/**
	 * Kept so updateRedirectionUrl can rebuild the category path for this device on a new base
	 * URL.
	 */
	private final String _deviceID;
	private NewRestClient _client;
	/**
	 * Held so fillData can read the same resource flags that the constructor used to choose the
	 * URL.
	 */
	private Context mContext;

	/**
	 * Fetches the book categories from the server.
	 * 
	 * @param context
	 *            instance of {@link Context}.
	 * @param deviceId
	 *            device identifier.
	 * @param userToken
	 *            the user token.
	 */
	public FetchCategoryRequest(Context context, String deviceId,String userToken) {
		_deviceID = deviceId;
		mContext=context;
		String url= null;
		// When either flag is set the unversioned categories path is used, otherwise the v2 path.
		// fillData keys its count rules off the same two flags, so changing one test without the
		// other makes the URL and the parsing disagree.
		if(context.getResources().getBoolean(R.bool.is_ltpm_client)||context.getResources().getBoolean(R.bool.show_insight_bookshelf))
			url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/books/categories", deviceId);
		else
			url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/books/v2/categories", deviceId);
		_client = new NewRestClient(url, context);
		_client.addHeader("usertoken", userToken);

	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST;
	}

	@Override
	public boolean isRequestSuccessful(String result) {

		try {
			JSONObject jObj = new JSONObject(result);
			// A body without responseCode, or one that is not JSON, throws here and is reported as
			// unsuccessful.
			return jObj.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public void fillData(String result) {
		mContext.getResources().getBoolean(com.rentalio.database.R.bool.is_ltpm_client);
		// True under the same flags as the constructor's unversioned URL, and only then is a
		// numberOfBooks field read.
		boolean showBook = mContext.getResources().getBoolean(R.bool.is_ltpm_client) || mContext.getResources().getBoolean(R.bool.show_insight_bookshelf);
		fetchCategoryResponse = new FetchCategoryResponse();
		try {
			JSONObject jObj = new JSONObject(result);
			// A missing responseCode throws here, before setSuccess runs and before any list is
			// set, and the outer catch swallows it.
			if (jObj.getString("responseCode").equalsIgnoreCase("200")) {
				fetchCategoryResponse.setSuccess(true);
			} else {
				fetchCategoryResponse.setSuccess(false);
			}
			// Without a categories array the lists are never set, so the response keeps whatever
			// defaults FetchCategoryResponse gives them.
			if (jObj.has("categories")) {
				JSONArray jsonArray = jObj.getJSONArray("categories");
				ArrayList<UserCategoryVO> categoryNameList = new ArrayList<UserCategoryVO>();
				// Both lists receive the same UserCategoryVO objects, one typed as the data class
				// and one as the interface.
				ArrayList<IUserCategory> categoryIUserList = new ArrayList<IUserCategory>();
				for (int index = 0; index < jsonArray.length(); index++) {
					// An array element that is not an object throws to the outer catch. Because
					// the lists are only set after the loop, that drops every category, including
					// those already parsed.
					JSONObject jsonObject = jsonArray.getJSONObject(index);
					UserCategoryVO bookCategory = new UserCategoryVO();
					if (jsonObject.has("name")) {
						bookCategory.setCategoryName(jsonObject.getString("name"));
					}
					try {
						// The count is built in steps: numberOfBooks is read only when showBook is
						// true, then bookCount replaces it, then collectionCount is added. With
						// showBook true and numberOfBooks 5, bookCount 3 and collectionCount 2,
						// the result is 3 + 2 = 5. With only numberOfBooks 5 and showBook false,
						// it stays 0.
						int numberOfBooks = 0;
						if(showBook){
							if(jsonObject.has("numberOfBooks") && jsonObject.getString("numberOfBooks") != null && !jsonObject.getString("numberOfBooks").isEmpty())
								numberOfBooks = Integer.parseInt(jsonObject.getString("numberOfBooks"));
						}
						if(jsonObject.has("bookCount") && jsonObject.getString("bookCount") != null && !jsonObject.getString("bookCount").isEmpty())
							numberOfBooks = Integer.parseInt(jsonObject.getString("bookCount"));
						if(jsonObject.has("collectionCount") && jsonObject.getString("collectionCount") != null && !jsonObject.getString("collectionCount").isEmpty())
							numberOfBooks = numberOfBooks+Integer.parseInt(jsonObject.getString("collectionCount"));
						bookCategory.setNumberOfBooks(numberOfBooks);
					} catch (NumberFormatException e) {
						// If any count field is not an integer, the whole count is reset to 0 and
						// the category is still kept.
						bookCategory.setNumberOfBooks(0L);
					}
					categoryIUserList.add(bookCategory);
					categoryNameList.add(bookCategory);
				}
				fetchCategoryResponse.setCategoryObjList(categoryNameList);
				fetchCategoryResponse.setCategoryObjIUserCatList(categoryIUserList);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public IServiceResponse getData() {
		return fetchCategoryResponse;
	}

	@Override
	public void fillError(String error) {
		fetchCategoryResponse = new FetchCategoryResponse();
		// The three exception names are matched case-insensitively. Each becomes a
		// ServiceException with code 1 and a connectionerror entry holding the matching error
		// constant. Any other text is treated as a JSON error body.
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			fetchCategoryResponse.setSuccess(false);
			HashMap<String, Integer> hMapError = new HashMap<String, Integer>();
			hMapError.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
			fetchCategoryResponse.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hMapError));
		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			fetchCategoryResponse.setSuccess(false);
			HashMap<String, Integer> hMapError = new HashMap<String, Integer>();
			hMapError.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
			fetchCategoryResponse.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hMapError));
		} else if (error.equalsIgnoreCase("Exception")) {
			fetchCategoryResponse.setSuccess(false);
			HashMap<String, Integer> hMapError = new HashMap<String, Integer>();
			hMapError.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
			fetchCategoryResponse.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), hMapError));
		} else {
			try {
				try {
					JSONObject jObj = new JSONObject(error);
					fetchCategoryResponse.setSuccess(false);
					// getExeptionFromRespose returns null when responseCode is missing or not an
					// int, so the error message can be null here while success is false.
					fetchCategoryResponse.setErrorMessage(getExeptionFromRespose(jObj));
				} catch (JSONException e) {
					// Re-enters this method with "Exception", which builds a fresh response
					// holding the unknown-error code.
					fillError("Exception");
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			// Reads the body the client last received. When that body carries responseMsg, the
			// text becomes the new base, and the path is always the v2 one whatever the resource
			// flags the constructor checked.
			JSONObject jObj = new JSONObject(getClient().getResponse());
			if (jObj.has("responseMsg")) {
				String baseUrl = jObj.getString("responseMsg");
				_client.setUrl(baseUrl + String.format("services/api/reader/books/%1$s/ANDROID/books/v2/categories", _deviceID));
			}
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED)
				e.printStackTrace();
		}
	}

	@Override
	public boolean canRedirect() {
		return false;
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
			return new ServiceException(jObj.getInt("responseCode"), jObj.has("responseMsg") ? jObj.getString("responseMsg") : "",
					getRequestType(), invalidfields);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Holds a category name and a count as text. fillData builds UserCategoryVO objects instead.
	 * As a non-static inner class, an instance can only be created from an enclosing
	 * FetchCategoryRequest.
	 */
	public class BookCategory {
		private String categoryName;
		private String numberOfBooks;

		public String getCategoryName() {
			return categoryName;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public String getNumberOfBooks() {
			return numberOfBooks;
		}

		public void setNumberOfBooks(String numberOfBooks) {
			this.numberOfBooks = numberOfBooks;
		}
	}
}
