/*
 * Posts a caller-built JSON object of session history for several books to a distribution URL
 * keyed by device id, and reads the reply into a SaveSessionHistoryForMutipleBooksResponse. The
 * body is serialised once in the constructor. isRequestSuccessful checks for code "200", and
 * fillData or fillError then creates the response that getData returns. updateRedirectionUrl can
 * rebuild the URL from the last response's responseMsg, though canRedirect reports false.
 * SessionHistoryDetails is a separate holder for one collection book id and its session time.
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
import com.rentalio.services.kitaboo.response.SaveSessionHistoryForMutipleBooksResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveSessionHistoryForMutipleBooksRequest implements IServiceRequest {

  private final Context context;
  /**
   * Kept so that updateRedirectionUrl can rebuild the same path on a new base.
   */
  private final String _deviceID;
  private SaveSessionHistoryForMutipleBooksResponse _responseObj;
  /**
   * Created in the constructor; its URL may later be replaced by updateRedirectionUrl.
   */
  private NewRestClient _client;

  public SaveSessionHistoryForMutipleBooksRequest(Context context, String deviceId, String token, JSONObject jsonObject) {
    this.context = context;
    _deviceID = deviceId;

    // Here the device segment is spelled "Android". For example, device "D1" gives
    // SERVICE_SERVER_ROOT +
    // "services/api/reader/distribution/D1/Android/saveSessionHistoryForMutipleBooks".
    String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format
        ("services/api/reader/distribution/%1$s/Android/saveSessionHistoryForMutipleBooks",deviceId);

    _client = new NewRestClient(url, context);
    // toString is called now, so changes made to jsonObject after construction are not sent.
    _client.addBody("", jsonObject.toString());
    _client.addHeader("usertoken", token);

    _client.addHeader("Content-Type", "application/json");
    _client.addHeader("Accept", "application/json");
  }

  @Override
  public NewRestClient getClient() {
    return _client;
  }

  @Override
  public Constants.SERVICETYPES getRequestType() {
    return Constants.SERVICETYPES.SAVESESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST;
  }

  @Override
  public RequestMethod getRequestMethod() {
    return RequestMethod.POST;
  }

  @Override
  public boolean isRequestSuccessful(String response) {
    boolean r = false;
    try {
      JSONObject obj = new JSONObject(response);
      String code = obj.getString("responseCode");
      // True only when responseCode reads as "200", ignoring case. Otherwise, or on a parse error,
      // it is false.
      if (code.equalsIgnoreCase("200")) {
        r = true;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return r;
  }

  @Override
  public boolean canRedirect() {
    return false;
  }

  @Override
  public void updateRedirectionUrl() {

    try {
      // Uses the client's last stored response, not a parameter. A responseMsg of R becomes the
      // new base, giving R +
      // "services/api/reader/distribution/D1/Android/saveSessionHistoryForMutipleBooks" for device
      // D1.
      JSONObject jobj = new JSONObject(getClient().getResponse());

      // Without responseMsg the URL is left unchanged.
      if (jobj.has("responseMsg")) {
        String newUrl = jobj.getString("responseMsg");
        newUrl = newUrl + String.format(
            "services/api/reader/distribution/%1$s/Android/saveSessionHistoryForMutipleBooks", _deviceID);
        _client.setUrl(newUrl);
      }
    } catch (JSONException e) {
      if (Constants.IS_DEBUG_ENABLED)
        e.printStackTrace();
    }
  }

  @Override
  public void fillData(String jsonResponse) {
    // Any parse failure or missing responseCode sets success to false, so the response is never
    // left with its flag unset.
    _responseObj = new SaveSessionHistoryForMutipleBooksResponse();
    try {
      try {
        JSONObject obj = new JSONObject(jsonResponse);
        String code = obj.getString("responseCode");
        _responseObj.setSuccess(code.equalsIgnoreCase("200"));
      } catch (JSONException e) {
        _responseObj.setSuccess(false);
      }
    } catch (Exception exception) {

    }
  }

  @Override
  public IServiceResponse getData() {
    return _responseObj;
  }

  @Override
  public void fillError(String errorResponse) {
    _responseObj = new SaveSessionHistoryForMutipleBooksResponse();

    // Each transport failure sets success to false with code 1, a fixed message and a
    // "connectionerror" entry whose value comes from Constants.
    if (errorResponse.equalsIgnoreCase("ConnectTimeoutException")) {
      _responseObj.setSuccess(false);
      HashMap<String, Integer> invalidParams = new HashMap<String, Integer>();
      invalidParams.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
      _responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(),
          invalidParams));
    } else if (errorResponse.equalsIgnoreCase("SocketTimeoutException")) {
      _responseObj.setSuccess(false);
      HashMap<String, Integer> invalidParams = new HashMap<String, Integer>();
      invalidParams.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
      _responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),
          invalidParams));
    } else if (errorResponse.equalsIgnoreCase("Exception")) {
      _responseObj.setSuccess(false);
      HashMap<String, Integer> invalidParams = new HashMap<String, Integer>();
      invalidParams.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
      _responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(),
          invalidParams));
    } else {
      try {
        // A non-JSON error text is reported as Exception.
        try {
          JSONObject obj = new JSONObject(errorResponse);
          _responseObj.setSuccess(false);
          _responseObj.setErrorMessage(getExeptionFromRespose(obj));

        } catch (JSONException e) {
          // The recursive call lands in the "Exception" branch, so it goes only one level deep.
          fillError("Exception");
        }
      } catch (Exception ex) {

      }
    }
  }

  /**
   * 
   * @param jsonObject
   * @return ServiceException
   */
  private ServiceException getExeptionFromRespose(JSONObject jsonObject) {
    // Null is returned when an int responseCode is absent; a missing invalidFields gives an empty map.
    ServiceException e = null;
    try {
      HashMap invalidParams = jsonObject.has("invalidFields") ? (HashMap) ServiceUtility.jsontoMap(jsonObject.getJSONObject("invalidFields")) : new HashMap();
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

  //Entity for Session details
  public class SessionHistoryDetails{
    /**
     * Both fields start null and are set only through their setters.
     */
    private String collectionBookId;
    private String sessionTime;

    /**
     * This is a non-static inner class, so instances need an enclosing request object.
     */
    public SessionHistoryDetails(){

    }

    public String getCollectionBookId() {
      return collectionBookId;
    }

    public void setCollectionBookId(String collectionBookId) {
      this.collectionBookId = collectionBookId;
    }

    public String getSessionTime() {
      return sessionTime;
    }

    public void setSessionTime(String sessionTime) {
      this.sessionTime = sessionTime;
    }
  }
}
