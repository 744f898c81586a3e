/*
 * Fetches the last page reached in a book for a distribution and stores it both in the response
 * and in GlobalDataManager. Unlike the two class requests, it always asks to be retried.
 * prepareRetry reads responseMsg from the network request's response as a new server root, writes
 * it to the static ServiceConstants.SERVICE_SERVER_ROOT and rebuilds this request's URL.
 * handleSuccess flags the fetch as successful in SDKManager and parses the nested LastPageFolio
 * value. Errors become a ServiceException, and the response field stays null until handleSuccess
 * or handleError runs.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchLastVisitedFolioRequest implements ServiceRequest {
	private NetworkRequest request;
	private FetchBookLastVisitedFolioResponce response;
	/**
	 * bookId and distributionId are kept so refreshRequestUrl can rebuild the same path against a
	 * new root.
	 */
	private String bookId;
	private long distributionId;

	private String userToken;

	public FetchLastVisitedFolioRequest(Context context, String userToken, String bookId, long distributionId) {

		this.userToken = userToken;
		this.distributionId = distributionId;
		this.bookId = bookId;

		// bookId "B1" and distributionId 12 give ".../books/B1/ANDROID/12/getLastPageAccessed".
		String folioUrl = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/books/%1$s/ANDROID/%2$s/getLastPageAccessed", bookId,
						distributionId);

		this.request = new NetworkRequest(folioUrl, context);
		this.request.addHeader("Content-Type", "application/json");
		this.request.addHeader("Accept", "application/json");
		// The app version is read once from the SDK model here, so a later change there does not
		// reach this request.
		this.request.addHeader("app-version", KitabooSDKModel.getInstance().getAppVr());
		this.request.addHeader("usertoken", this.userToken);

	}

	@Override
	public NetworkRequest getNetworkCall() {
		return this.request;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO;
	}

	@Override
	public boolean isSuccess(String strResponse) {

		try {
			JSONObject responseObj = new JSONObject(strResponse);
			String responseCode = responseObj.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200")) {
				return true;
			}

			return false;
		} catch (JSONException e) {
			e.printStackTrace();

			return false;
		}

	}

	@Override
	public HttpMethod getRequestPayload() {
		return HttpMethod.GET;
	}

	/**
	 * SERVICE_SERVER_ROOT is static and shared, so the new root also applies to every request
	 * built afterwards. Because the path is appended directly, the value must end with a
	 * separator. Without responseMsg, or if the response is not JSON, the URL stays unchanged.
	 */
	@Override
	public void prepareRetry() {

		try {

			NetworkRequest networkrequest = getNetworkCall();
			JSONObject responseobj = new JSONObject(networkrequest.getResponse());

			if (responseobj.has("responseMsg")) {

				ServiceConstants.SERVICE_SERVER_ROOT = responseobj.getString("responseMsg");
				refreshRequestUrl();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must keep the same format as the constructor, or a retry would hit a different endpoint.
	 */
	private void refreshRequestUrl() {

		String url = ServiceConstants.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/books/%1$s/ANDROID/%2$s/getLastPageAccessed", bookId,
						distributionId);
		request.setUrl(url);
	}

	/**
	 * Always true; prepareRetry decides whether anything changes.
	 */
	@Override
	public boolean shouldRetry() {
		return true;
	}

	@Override
	public void handleSuccess(String strResponse) {

		this.response = new FetchBookLastVisitedFolioResponce();
		// Set before parsing, so the flag is true even if the body turns out to be unparseable.
		SDKManager.getInstance().setBookLastVisitedSuccess(true);

		try {

			JSONObject responseObj = new JSONObject(strResponse);
			if (responseObj.has("LastPageFolio")) {

				String lastFolioString = responseObj.getString("LastPageFolio");
				// LastPageFolio holds JSON text that is parsed a second time. positionIdentifier,
				// chapterid and page are each copied only when present, and a non-integer
				// chapterid throws and skips the rest.
				JSONObject lastFolioJSONObject = new JSONObject(lastFolioString);
				if (lastFolioJSONObject.has("positionIdentifier")) {
					response.setmPositionIdentifier(lastFolioJSONObject.getString("positionIdentifier"));
				}

				if (lastFolioJSONObject.has("chapterid")) {
					response.setmChapterid(lastFolioJSONObject.getInt("chapterid"));
				}

				if (lastFolioJSONObject.has("page")) {
					response.setmPage(lastFolioJSONObject.getString("page"));
				}

			}

			// Published even when LastPageFolio is absent, in which case no position is set. A
			// parse error skips this, so nothing is stored there.
			GlobalDataManager.getInstance().setLastVisitedPageVO(response);

		} catch (Exception e) {
		}

	}

	@Override
	public IServiceResponse getResponse() {

		return response;
	}

	@Override
	public void handleError(String strResponse) {

		response = new FetchBookLastVisitedFolioResponce();

		if (strResponse.equalsIgnoreCase("ConnectTimeoutException")) {

			response.setSuccess(false);
			HashMap<String, Integer> invalidFiled = new HashMap<String, Integer>();
			invalidFiled.put("connectionerror", Integer.valueOf(Constants.ERROR_CODE_CONNECTIONTIMEOUT));
			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(), invalidFiled));

		} else if (strResponse.equalsIgnoreCase("SocketTimeoutException")) {

			response.setSuccess(false);
			HashMap<String, Integer> invalidFiled = new HashMap<String, Integer>();
			invalidFiled.put("connectionerror", Integer.valueOf(Constants.ERROR_CODE_SOCKETTIMEOUT));
			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), invalidFiled));

		} else if (strResponse.equalsIgnoreCase("Exception")) {

			response.setSuccess(false);
			HashMap<String, Integer> invalidFiled = new HashMap<String, Integer>();
			invalidFiled.put("connectionerror", Integer.valueOf(Constants.ERROR_CODE_UNKNOWN));
			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFiled));
		}

		else {

			try {

				JSONObject responseObj = new JSONObject(strResponse);

				response.setSuccess(false);

				ServiceException servExcp = buildServiceException(responseObj);
				response.setErrorMessage(servExcp);

			} catch (Exception e) {
				// Recurses one level into the "Exception" branch when the body is not JSON.
				handleError("Exception");
			}
		}

	}

	private ServiceException buildServiceException(JSONObject responseObj) {

		try {

			// A missing invalidFields gives an empty map; a missing or non-integer responseCode
			// returns null.
			HashMap invalidFields = responseObj.has("invalidFields")
					? (HashMap) ServiceConstants.jsontoMap(responseObj.getJSONObject("invalidFields"))
					: new HashMap<String, Integer>();

			return new ServiceException(responseObj.getInt("responseCode"),
					responseObj.has("responseMsg") ? responseObj.getString("responseMsg") : "", getServiceType(),
					invalidFields);

		} catch (Exception e) {
			return null;
		}
	}
}
