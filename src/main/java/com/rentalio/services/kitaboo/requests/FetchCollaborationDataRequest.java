/*
 * Fetches the collaboration (UGC) entries for one book since a given timestamp with a
 * token-authenticated GET, and maps the JSON reply into a FetchCollaborationResponse. fillData
 * sets the success flag from responseCode and passes the body to getFetchedCollabotationVOList,
 * which builds one FecthCollaborationDataVO per non-empty ugcList entry. fillError instead turns a
 * known exception name or a JSON error body into a ServiceException. getData returns whichever
 * response the last fill call created, or null before either has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.client.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCollaborationResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCollaborationDataRequest implements IServiceRequest{
		
	/**
	 * This Holds the Response of the Request
	 * 
	 */
	private FetchCollaborationResponse		mFetchResponse;
		
	/**
	 * The RESTFul client For the REST Request
	 * 
	 */
	private NewRestClient					mClient 			= null;
	
	
	/**
	 * Constructor of the Class
	 * 
	 * @param context Of the Activity
	 * @param book reference of the book
	 * @param loggedInUser the logged in user
	 * @param localTimeStamp the timestamp sent with the request
	 */
	public FetchCollaborationDataRequest(Context context, IBook book, IUser loggedInUser,String localTimeStamp) {
		// The device ID, book ID, caller's local timestamp and the book's updated version are
		// formatted into the path and query without encoding, so the timestamp is sent exactly as
		// the caller wrote it.
		String deviceId=Utils.getDeviceId(context);
		
		String baseUrl = ServiceConstants.SERVICE_SERVER_ROOT; 
		String url		= baseUrl+String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s",deviceId,Long.valueOf(book.getBookID()),localTimeStamp,book.getUpdatedBookVersion());
		this.mClient	= new NewRestClient(url,context);
		// The logged-in user's token authenticates the call; a null user fails here in the
		// constructor.
		this.mClient.addHeader("usertoken", loggedInUser.getToken());
	}

	@Override
	public NewRestClient getClient() {
		return this.mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String jsonBody) {
		try
		{
			JSONObject jsonObject 		= new JSONObject(jsonBody);
			String responseCode			= jsonObject.getString("responseCode");
			
			// A missing responseCode or a non-JSON body lands in the catch and counts as not
			// successful.
			return responseCode.equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}

	@Override
	public void fillData(String jsonBody) {
		this.mFetchResponse		= new FetchCollaborationResponse();
		try
		{
			JSONObject jsonObject 	= new JSONObject(jsonBody);
			
			String responseCode		= jsonObject.getString("responseCode");
			// Any responseCode other than 200 (matched case-insensitively) marks failure, but the
			// entries are still parsed and stored.
			this.mFetchResponse.setSuccess(responseCode.equalsIgnoreCase("200"));
			
			// The helper returns null on a JSON error such as a missing ugcList, so the stored
			// list may be null even when success is true. A missing responseCode throws before
			// either setter runs, and the catch leaves the new response with its defaults.
			this.mFetchResponse.setFetchCollabList(this.getFetchedCollabotationVOList(jsonObject));
		}
		catch(Exception e)
		{
			
		}
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public IServiceResponse getData() {
		return this.mFetchResponse;
	}
	
	/**
	 * This Function converts the UGC list of the response to its Equivalent Java Objects
	 * 
	 * @param jsonObjectFunction the JSON response which is send from the sever
	 * 
	 * @return list of fetched Collaboration data objects
	 */
	private ArrayList<FecthCollaborationDataVO> getFetchedCollabotationVOList(JSONObject jsonObjectFunction)
	{
		ArrayList<FecthCollaborationDataVO> vo = new ArrayList<FecthCollaborationDataVO>();
		try
		{
			
			// Every entry in one reply carries the same batch timestamp: the server's timestamp
			// when present, otherwise the device's current date-time from Utils.
			String ugc_timeStamp = Utils.getDateTime();
			
			if (jsonObjectFunction.has("timestamp"))
			{
				ugc_timeStamp = jsonObjectFunction.getString("timestamp");
			}
			
			// getJSONArray throws when ugcList is absent or not an array, which sends control to
			// the catch that returns null rather than an empty list.
			JSONArray jsonCollaborationArray = jsonObjectFunction.getJSONArray("ugcList");
			
			// Kept across entries: an entry without a pageId reuses the previous page.
			String ugc_PageNo			 = "0";
			
			for (int index = 0; index < jsonCollaborationArray.length(); index++)
			{
				
				JSONObject jsonObject		 = jsonCollaborationArray.getJSONObject(index);
				
				String ugc_ID				 = "";
				String ugcData				 = "";
				String ugcType				 = "";
				String ugc_CreatedOn		 = "";
				String ugc_CreatedBy		 = "";
				String ugc_MetaData			 = "";
				String ugc_status			 = "";
				String isImportant 			 = "";
				String ugc_foliooID	 		 = "";
				String actionTaken			 = "";
				
				// Empty objects are skipped and produce no VO, while the page number carried from
				// earlier entries stays as it was.
				if (jsonObject.length() > 0)
				{
					try
					{
						/* Read the UGC fields and create the VO with the
						 * parameters in the order defined by its Constructor
						 */
						
						@SuppressWarnings("unused")
						String localId				= jsonObject.optString("localId");
						// optString yields an empty string for a missing key, so absent fields
						// become "" in the VO instead of failing the entry.
						ugc_ID						= jsonObject.optString("id");
						ugcData						= jsonObject.optString("ugcData");
						ugcType						= jsonObject.optString("type");
						ugc_CreatedOn				= jsonObject.optString("createdOn");
						ugc_CreatedBy				= jsonObject.optString("createdBy");
						ugc_MetaData				= jsonObject.optString("metadata");
						
						if (jsonObject.has("pageId"))
						{
							// For entries with pageId 4, then none, then 7, the VOs get pages 4, 4
							// and 7; any entries before the first pageId get 0.
							ugc_PageNo = jsonObject.optString("pageId");	
						}
						ugc_status								= jsonObject.optString("status");
						isImportant								= jsonObject.optString("important");
						actionTaken								= jsonObject.optString("actionTaken");
						
						
						if (jsonObject.has("noteShared"))
						{
							jsonObject.optString("noteShared");
						}
						 
						ugc_foliooID	=		jsonObject.optString("folioID");
						
						// The arguments are positional strings, so swapping two here would
						// silently assign the wrong fields; the batch timestamp and folioID are
						// the last two.
						FecthCollaborationDataVO collaborationDataVO = new FecthCollaborationDataVO(ugc_ID, ugcData, ugcType, ugc_CreatedOn, 
																										ugc_CreatedBy, ugc_MetaData, ugc_PageNo, ugc_status, 
																											isImportant, actionTaken,ugc_timeStamp,ugc_foliooID);
					
						vo.add(collaborationDataVO);
					}
					catch(Exception exception)
					{
						// A failure inside one entry is logged in debug builds and only that entry
						// is dropped; the loop carries on with the next.
						if (Constants.IS_DEBUG_ENABLED) {
							exception.printStackTrace();
						}
					}
				}
			}
		}
		catch(JSONException e)
		{
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
			// Returning null discards any entries already parsed in this call.
			return null;
		}
		catch(Exception e)
		{
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
			return null;
		}
		return vo;
	}

	@Override
	public void fillError(String errorBody) {
		this.mFetchResponse = new FetchCollaborationResponse();
		// Known exception names map to a ServiceException with code 1 and a connectionerror code.
		// Any other text is parsed as the server's JSON error body.
		if (errorBody.equalsIgnoreCase("ConnectTimeoutException")) 
		{
			this.mFetchResponse.setSuccess(false);
			HashMap<String, Integer> hMapError = new HashMap<String, Integer>();
			hMapError.put("connectionerror",
					Constants.ERROR_CODE_CONNECTIONTIMEOUT);
			this.mFetchResponse.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getRequestType(), hMapError));
		}
		else if (errorBody.equalsIgnoreCase("SocketTimeoutException")) 
		{
			this.mFetchResponse.setSuccess(false);
			HashMap<String, Integer> hMapError = new HashMap<String, Integer>();
			hMapError.put("connectionerror",
					Constants.ERROR_CODE_SOCKETTIMEOUT);
			this.mFetchResponse.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hMapError));
		} 
		else if (errorBody.equalsIgnoreCase("Exception")) 
		{
			this.mFetchResponse.setSuccess(false);
			HashMap<String, Integer> hMapError = new HashMap<String, Integer>();
			hMapError.put("connectionerror",
					Constants.ERROR_CODE_UNKNOWN);
			this.mFetchResponse.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(), hMapError));
		} 
		else 
		{
			try
			{
				// An error body that is not JSON is reported as Exception.
				JSONObject jObj = new JSONObject(errorBody);
				this.mFetchResponse.setSuccess(false);
				// getExeptionFromRespose returns null if responseCode is missing or not an int,
				// which leaves a failed response with no error message.
				this.mFetchResponse.setErrorMessage(this.getExeptionFromRespose(jObj));
			} catch (Exception e) 
			{
				// This catch takes any exception, not only JSON parsing errors. The recursive call
				// replaces mFetchResponse with a fresh unknown-error response.
				fillError("Exception");
			}
		}
	}
	
	/**
	 * To get response object If any exception occurred
	 * 
	 * @return object of {@link ServiceException}.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jObj) 
	{
		// Returns null unless the body has a responseCode readable as an int. invalidFields
		// defaults to an empty map and responseMsg to an empty string.
		try 
		{
			HashMap invalidfields = jObj.has("invalidFields") ? (HashMap) ServiceUtility
							.jsontoMap(jObj.getJSONObject("invalidFields")) : new HashMap();
			return new ServiceException(
					jObj.getInt("responseCode"),
					jObj.has("responseMsg") ? jObj.getString("responseMsg") : "",
					getRequestType(), invalidfields);
		} 
		catch (Exception e) 
		{
			return null;
		}
	}

}
