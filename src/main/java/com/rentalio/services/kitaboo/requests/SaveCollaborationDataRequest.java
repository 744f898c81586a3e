/*
 * Collects the user's notes for one book from the local database and keeps only ugcID and the
 * receivers with a nonzero id for each note. It posts them as {"collabData":[...]} to a URL built
 * from the device id and book id. On success, fillData reads the server's ugcID values, in order,
 * from the client's stored response rather than from its argument. The body and headers are added
 * only when there is note data, so a book with no notes yields a client with neither. getData
 * returns null until fillData or fillError has run.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.database.dbfactory.DBController;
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
import com.rentalio.services.kitaboo.response.SaveCollaborationDataResponse;
import com.rentalio.services.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveCollaborationDataRequest implements IServiceRequest {
  private Context _context;
  private NewRestClient _client = null;
  private SaveCollaborationDataResponse _responseObj;

  public SaveCollaborationDataRequest(Context context, IBook book, IUser user) {

    _context = context;
    // For example, device id "abc" and book 42 give SERVICE_SERVER_ROOT +
    // "services/api/reader/collab/abc/ANDROID/42/saveCollabData".
    String url = ServiceConstants.SERVICE_SERVER_ROOT
        + String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData",
        Utils.getDeviceId(context), Long.valueOf(book.getBookID()));
    _client = new NewRestClient(url, context);
    // Stays null when there is no note data or building the body throws. Traces are printed only
    // when debugging is enabled.
    String jsonString = null;
    try {
      jsonString = getJSONString(book.getBookID(), user.getUserID());
    } catch (JSONException e) {
      if (Constants.IS_DEBUG_ENABLED) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      if (Constants.IS_DEBUG_ENABLED) {
        e.printStackTrace();
      }
    }

    // The token and content headers are added together with the body, so all of them depend on
    // jsonString being non-empty.
    if (jsonString != null && jsonString.length() > 0) {
      _client.addBody("", jsonString);
      _client.addHeader("usertoken", user.getToken());
      _client.addHeader("Content-Type", "application/json");
      _client.addHeader("Accept", "application/json");
    }

  }

  /**
   * Builds a new array in which each note keeps only ugcID, as a string or "" when absent, plus
   * the receivers whose "id" is nonzero; every other field is dropped. For example,
   * {"ugcID":"7","receivers":[{"id":0},{"id":5},{}],"text":"t"} becomes
   * {"ugcID":"7","receivers":[{"id":5}]}. A note without a receivers array throws inside the try,
   * so only the notes already processed are returned.
   */
  private JSONArray removeUnusedID(JSONArray jsonArray) {
    JSONArray data = new JSONArray();
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject object = new JSONObject();

        JSONObject json_data = jsonArray.getJSONObject(i);
        String ugcID = "";
        if (json_data.has("ugcID")) {
          ugcID = json_data.getString("ugcID");
        }
        // Removing Aliases / Groups of ID=0 from receivers

        JSONArray receivers = json_data.getJSONArray("receivers");
        JSONArray valid_receivers = new JSONArray();
        for (int j = 0; j < receivers.length(); j++) {
          JSONObject receiver = receivers.getJSONObject(j);
          // Removing IDs with value = 0
          int receiverID = 0;
          if (receiver.has("id")) {
            receiverID = receiver.getInt("id");
          }
          if (receiverID != 0) {
            valid_receivers.put(receiver);
          }
        }
        object.put("ugcID", ugcID);
        object.put("receivers", valid_receivers);
        // Add corrected object to array
        data.put(object);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * Returns null when the database yields no notes; otherwise it returns the serialised
   * {"collabData":[...]} object.
   */
  public String getJSONString(long bookId, long userId) throws JSONException {
    String sData = null;
    JSONObject collabText = new JSONObject();
    JSONArray jNoteData = DBController.getInstance(_context).getManager().getAllNoteDataForCollabService(_context, userId, bookId);
    JSONArray data = removeUnusedID(jNoteData);
    // Filtering removes receivers, not notes, so the filtered array has the same length as
    // jNoteData.
    if (jNoteData != null && jNoteData.length() > 0) {
      collabText.put("collabData", data);
      sData = collabText.toString();
    }
    return sData;
  }

  @Override
  public NewRestClient getClient() {
    return _client;
  }

  @Override
  public Constants.SERVICETYPES getRequestType() {
    return Constants.SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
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
      // True only when responseCode, read as text, is "200" in any case. Parse failures give
      // false.
      if (code.equalsIgnoreCase("200")) {
        r = true;
      }
    } catch (JSONException e) {
      if (Constants.IS_DEBUG_ENABLED) {
        e.printStackTrace();
      }
    }
    return r;
  }

  @Override
  public void fillData(String jsonResponse) {
    _responseObj = new SaveCollaborationDataResponse();
    try {
      JSONObject obj = new JSONObject(jsonResponse);
      String code = obj.getString("responseCode");
      _responseObj.setSuccess(code.equalsIgnoreCase("200"));
      // The ugcIDs come from _client.getResponse(). For example,
      // {"collabData":[{"ugcID":11},{"ugcID":12}]} gives [11, 12]. If parsing fails partway,
      // success stays true but no ugcID list is set.
      if (_responseObj.isSuccess()) {
        String response = _client.getResponse();
        JSONObject jSaveCollabResponseData = new JSONObject(response);
        JSONArray jArrayForUgcId = jSaveCollabResponseData.getJSONArray("collabData");
        ArrayList<Long> arrayListOfUgcIds = new ArrayList<Long>();
        for (int index = 0; index < jArrayForUgcId.length(); index++) {
          long newGeneratedUgcId = jArrayForUgcId.getJSONObject(index).getLong("ugcID");
          arrayListOfUgcIds.add(newGeneratedUgcId);
        }
        _responseObj.setUgcID(arrayListOfUgcIds);
      }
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
    _responseObj = new SaveCollaborationDataResponse();
    // Each transport failure sets success to false and stores code 1, a fixed message and a
    // "connectionerror" entry taken from Constants.
    if (errorResponse.equalsIgnoreCase("ConnectTimeoutException")) {
      _responseObj.setSuccess(false);
      HashMap<String, Integer> invalidParams = new HashMap<String, Integer>();
      invalidParams.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
      _responseObj
          .setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",
              getRequestType(), invalidParams));
    } else if (errorResponse.equalsIgnoreCase("SocketTimeoutException")) {
      _responseObj.setSuccess(false);
      HashMap<String, Integer> invalidParams = new HashMap<String, Integer>();
      invalidParams.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
      _responseObj.setErrorMessage(new ServiceException(1,
          "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidParams));
    } else if (errorResponse.equalsIgnoreCase("Exception")) {
      _responseObj.setSuccess(false);
      HashMap<String, Integer> invalidParams = new HashMap<String, Integer>();
      invalidParams.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
      _responseObj
          .setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
              getRequestType(), invalidParams));
    } else {
      try {
        JSONObject obj = new JSONObject(errorResponse);
        _responseObj.setSuccess(false);
        _responseObj.setErrorMessage(getExeptionFromRespose(obj));
      } catch (JSONException e) {
        // Non-JSON error text re-enters with "Exception", which replaces _responseObj and lands in
        // the unknown-error branch. The recursion stops after that one level.
        fillError("Exception");
      }
    }
  }

  private ServiceException getExeptionFromRespose(JSONObject jsonObject) {
    // Null is returned when an int responseCode is absent; a missing invalidFields gives an empty map.
    ServiceException e = null;
    try {
      HashMap invalidParams = jsonObject.has("invalidFields") ? (HashMap) ServiceUtility.jsontoMap(jsonObject
          .getJSONObject("invalidFields")) : new HashMap();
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
    // Redirection is declined, and updateRedirectionUrl below does nothing.
    return false;
  }

  /* (non-Javadoc)
   * @see com.rentalio.services.interfaces.IServiceRequest#updateRedirectionUrl()
   */
  @Override
  public void updateRedirectionUrl() {
    
  }
}
