/*
 * Posts a user's shared note data for a book to the server and records which note ids the server
 * accepted. buildCollabData reads notes from the local database and passes them through
 * filterReceivers. filterReceivers keeps only each entry's ugcID and its receivers with a nonzero
 * id. The constructor attaches only the body string it is given; it does not call buildCollabData
 * itself. After a POST, isSuccess and then handleSuccess or handleError fill the response field
 * that getResponse returns. Errors become ServiceException objects tagged with
 * SAVE_COLLAB_DATA_REQUEST.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SaveCollaborationDataResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveCollaborationDataRequest implements ServiceRequest
{
  private NetworkRequest request = null;
  private SaveCollaborationDataResponse response;
  private Context context;

  /**
   * The URL carries the device id from DeviceIdentity and the isbn. For example, isbn 123 gives
   * ".../collab/<deviceId>/ANDROID/123/saveCollabData". A null or empty body is not attached, so
   * the POST then has no body set.
   */
  public SaveCollaborationDataRequest(Context context, long isbn, long libUserId, String token, String body)
  {
    this.context = context;
    String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData", DeviceIdentity.getDeviceId(context), isbn);
    request = new NetworkRequest(url, context);
    request.addHeader("usertoken", token);
    request.addHeader("Content-Type", "application/json");
    request.addHeader("Accept", "application/json");

    if ((body != null) && (body.length() > 0))
    {
      request.setBody("", body);
    }
  }

  /**
   * Returns null when the database returns an empty array. Otherwise it returns
   * {"collabData":[...]} holding the filtered entries, not the raw rows.
   */
  public String buildCollabData(long bookId, long userId) throws JSONException
  {
    JSONObject object = new JSONObject();

    JSONArray array = DatabaseManager.getInstance(context).getAllNoteDataForCollabService(userId, bookId);

    JSONArray filteredArray = filterReceivers(array);

    String payloadData = null;
    if ((array != null) && (array.length() > 0))
    {
      object.put("collabData", filteredArray);
      payloadData = object.toString();
    }

    return payloadData;

  }

  /**
   * Each entry is rebuilt with only ugcID and receivers; every other field is dropped. ugcID
   * becomes "" when it is absent. A JSONException on any entry, such as a missing receivers array,
   * ends the loop, and the method returns the entries built up to that point.
   */
  private JSONArray filterReceivers(JSONArray array)
  {
    JSONArray finalArray = new JSONArray();

    try
    {

      for (int i = 0; i < array.length(); i++)
      {
        JSONObject finalObject = new JSONObject();
        
        JSONObject element = array.getJSONObject(i);

        String ugcId = "";
        if(element.has("ugcID"))
        {
          ugcId = element.getString("ugcID");
        }
        
       
        JSONArray receivers = element.getJSONArray("receivers");

        JSONArray validReceivers = new JSONArray();
        
        for (int j = 0; j < receivers.length(); j++)
        {
          JSONObject receiver = receivers.getJSONObject(j);

          // A receiver with no id counts as 0. For example, [{"id":5},{"id":0},{}] keeps only
          // {"id":5}.
          if ((receiver.has("id")? receiver.getInt("id"): 0) != 0)
          {
            validReceivers.put(receiver);
          }
        }
        
        finalObject.put("ugcID", ugcId);
        finalObject.put("receivers", validReceivers);
        
        finalArray.put(finalObject);
      }

    }
    catch (JSONException e)
    {

      e.printStackTrace();
    }

    return finalArray;
  }

  @Override
  public NetworkRequest getNetworkCall()
  {

    return request;
  }

  @Override
  public SERVICETYPES getServiceType()
  {

    return SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
  }

  @Override
  public HttpMethod getRequestPayload()
  {
    return HttpMethod.POST;
  }

  @Override
  public boolean isSuccess(String response)
  {
    boolean flag = false;
    try
    {
      JSONObject object = new JSONObject(response);
      flag = object.getString("responseCode").equalsIgnoreCase("200");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return flag;
  }

  /**
   * On a 200 reply, this stores the reply's timestamp. It then reads the ugcIDs from the string
   * returned by the NetworkRequest's getResponse, not from the reply argument. Any JSONException
   * stops parsing, and only the fields set so far remain on the response.
   */
  @Override
  public void handleSuccess(String response)
  {

    this.response = new SaveCollaborationDataResponse();
    try
    {
      JSONObject object = new JSONObject(response);
      this.response.setSuccess((object.getString("responseCode").equalsIgnoreCase("200")));

      if (this.response.isSuccess())
      {
        this.response.setTimestamp(object.getString("timestamp").toString());
        String data = request.getResponse();

        JSONObject jsonObject = new JSONObject(data);

        if (jsonObject.has("collabData"))
        {
          // The data string is parsed a second time here; jsonObject from the line above holds the
          // same content.
          JSONArray array = new JSONObject(data).getJSONArray("collabData");

          ArrayList<Long> list = new ArrayList<Long>();

          for (int i = 0; i < array.length(); i++)
          {
            JSONObject ele = array.getJSONObject(i);
            // Each ugcID must be readable as a long, or the JSONException ends the loop before
            // setUgcID is called.
            list.add(ele.getLong("ugcID"));
          }

          this.response.setUgcID(list);
        }
      }

    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public IServiceResponse getResponse()
  {

    return response;
  }

  @Override
  public void handleError(String error)
  {
    response = new SaveCollaborationDataResponse();
    // Exception names map to codes 1001, 1002 and 1003. Any other string is read as a JSON error
    // body; one that is not valid JSON is reported as 1003.
    if (error.equalsIgnoreCase("ConnectTimeoutException"))
    {
      response.setSuccess(false);
      HashMap<String, Integer> jsonObject = new HashMap<String, Integer>();
      jsonObject.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
      ServiceException exception = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), jsonObject);
      response.setErrorMessage(exception);
    }
    else if (error.equalsIgnoreCase("SocketTimeoutException"))
    {
      response.setSuccess(false);
      HashMap<String, Integer> jsonObject = new HashMap<String, Integer>();
      jsonObject.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
      ServiceException exception = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), jsonObject);
      response.setErrorMessage(exception);
    }
    else if (error.equalsIgnoreCase("Exception"))
    {
      response.setSuccess(false);
      HashMap<String, Integer> jsonObject = new HashMap<String, Integer>();
      jsonObject.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
      ServiceException exception = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), jsonObject);
      response.setErrorMessage(exception);
    }
    else
    {
      try
      {
        JSONObject jsonObject = new JSONObject(error);

        response.setSuccess(false);

        response.setErrorMessage(buildServiceException(jsonObject));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        // The recursive call goes to the "Exception" branch, which creates a new response object
        // and discards the one made at the top of this method.
        handleError("Exception");
      }
    }

  }

  private ServiceException buildServiceException(JSONObject jsonObject)
  {
    ServiceException exception = null;

    try
    {
      // Returns null when responseCode is absent. A missing invalidFields gives an empty map.
      HashMap<String, Integer> invalidFieldsMap = jsonObject.has("invalidFields") ? (HashMap<String, Integer>) ServiceConstants.jsontoMap(jsonObject.getJSONObject("invalidFields")) : new HashMap<String, Integer>();

      int responseCode = jsonObject.getInt("responseCode");
      String string = "";
      if (jsonObject.has("responseMsg"))
      {
        string = jsonObject.getString("responseMsg");
      }
      // The ServiceException keeps the server's numeric responseCode and SAVE_COLLAB_DATA_REQUEST
      // as its service type.
      exception = new ServiceException(responseCode, string, getServiceType(), invalidFieldsMap);
    }
    catch (Exception e)
    {

    }

    return exception;
  }

  /**
   * This request is never retried; prepareRetry is empty to match.
   */
  @Override
  public boolean shouldRetry()
  {

    return false;
  }

  @Override
  public void prepareRetry()
  {

  }

}
