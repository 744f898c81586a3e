/*
 * Uploads the user-generated content (UGC) stored locally for one book and maps the server's reply
 * back to the local items. The constructor builds the payload through buildUgcJson from database
 * rows. It attaches the payload and all headers only when there is something to send. After the
 * POST, handleSuccess uses parseUgcResponse to turn the reply's bookUgcList into a table keyed by
 * book id. Each entry in the table holds id, localId and type items stamped with the reply's
 * timestamp. bookId and bookVersion are stored by the constructor before the payload is built,
 * because buildUgcJson and parseUgcResponse read them.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.datamodel.SaveUGCResponseItem;
import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UgcSyncRequest implements ServiceRequest
{
  private NetworkRequest request = null;
  private UGCSyncResponse response;
  private Context context;
  private String bookVersion;
  private long bookId;

  /**
   * this.bookVersion must be assigned before buildUgcJson runs, because that method reads the
   * field. When there is no stored UGC, the request gets neither a body nor any header, including
   * usertoken.
   */
  public UgcSyncRequest(Context context, long isbn, String version, long libUserId, String token,boolean forceUpdate, String deviceType)
  {
    this.context = context;
    this.bookId = isbn;
    this.bookVersion = version;

    // Only the device id goes into the URL. The isbn and version travel inside the JSON body.
    String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/ugc/%1$s/ANDROID/saveUGC", Utils.getDeviceId(this.context));

    request = new NetworkRequest(url, context);

    String payloadString = null;

    // Any failure while building, including one from the database call, is printed and leaves
    // payloadString null, so no body is attached.
    try
    {
      payloadString = buildUgcJson(isbn,libUserId,forceUpdate,deviceType);
    }
    catch (JSONException e)
    {

      e.printStackTrace();
    }
    catch (Exception e)
    {

      e.printStackTrace();
    }

    if ((payloadString != null) && (payloadString.length() > 0))
    {
      request.setBody("", payloadString);

      request.addHeader("usertoken", token);
      request.addHeader("Content-Type", "application/json");
      request.addHeader("Accept", "application/json");
    }

  }

  /**
   * Returns null when the database holds no UGC for this user and book. Otherwise the shape is
   * {"ugcBookList":[{"bookID":"123","bookVersion":<version>,"ugcList":[...stored rows...]}]}.
   * Exactly one book is listed, and bookID is sent as a string.
   */
  public String buildUgcJson(long isbn, long libUserId, boolean forceUpdate, String deviceType) throws JSONException
  {
    JSONObject obj = new JSONObject();

    JSONArray ugcBookList = new JSONArray();

    JSONObject bookObj = new JSONObject();

    JSONArray ugcObjList = new JSONArray();

    JSONArray lastPayload = new JSONArray();

    JSONArray lastSyncedPayload = DatabaseManager.getInstance(context).getUGCData(libUserId, isbn);

    String payload = null;

    if (lastSyncedPayload.length() > 0)
    {

      try
      {
        // Merging into the empty ugcObjList copies the stored rows into a new array in their
        // stored order.
        ugcObjList = mergeArrays(ugcObjList, lastSyncedPayload);
      }
      catch (Exception e)
      {
        // Any failure during the merge is rethrown as a JSONException with a fixed message, and
        // the original cause is dropped.
        throw new JSONException("JSON EXCEPTION");
      }
    }
    else
    {
      return payload;
    }

    bookObj.put("bookID", isbn + "");
    bookObj.put("bookVersion", this.bookVersion);
    bookObj.put("ugcList", ugcObjList);


    ugcBookList.put(bookObj);

    obj.put("ugcBookList", ugcBookList);

    payload = obj.toString();

    return payload;
  }


  /**
   * Concatenates the arrays in argument order without removing duplicates. For example, [a,b] and
   * [c] give [a,b,c].
   */
  private JSONArray mergeArrays(JSONArray... params) throws JSONException
  {
    JSONArray result = new JSONArray();
    for (JSONArray array : params)
    {
      for (int i = 0; i < array.length(); i++)
      {
        result.put(array.get(i));
      }
    }
    return result;
  }

  @Override
  public NetworkRequest getNetworkCall()
  {

    return request;
  }

  @Override
  public SERVICETYPES getServiceType()
  {

    // This type is also stamped into every ServiceException that handleError builds.
    return SERVICETYPES.BOOKBACKGROUNDREQUEST;
  }

  @Override
  public HttpMethod getRequestPayload()
  {
    return HttpMethod.POST;
  }

  @Override
  public boolean isSuccess(String response)
  {
    boolean status = false;
    try
    {
      JSONObject object = new JSONObject(response);
      status = object.getString("responseCode").equalsIgnoreCase("200");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return status;
  }

  /**
   * Any exception here is swallowed silently. When parsing fails, parseUgcResponse returns null
   * and that null is stored as the item list.
   */
  @Override
  public void handleSuccess(String response)
  {

    this.response = new UGCSyncResponse();

    try
    {
      JSONObject object = new JSONObject(response);
      this.response.setSuccess(object.getString("responseCode").equalsIgnoreCase("200"));
      this.response.setListOfUGCItems(parseUgcResponse(object));

    }
    catch (Exception e)
    {
    }

  }

  @Override
  public IServiceResponse getResponse()
  {
    return this.response;
  }

  /**
   * Returns null on any parse error, which discards the entries already parsed. Empty objects in a
   * ugcList are skipped. A later entry with the same bookID replaces the earlier one in the table.
   * For example,
   * {"timestamp":"t","bookUgcList":[{"bookID":123,"ugcList":[{"id":"9","localId":"4","type":"note"},{}]}]}
   * gives {123: one item ("9","4","note","t")}.
   */
  private Hashtable<Long, UGCSaveObject> parseUgcResponse(JSONObject jsonObject)
  {

    Hashtable<Long, UGCSaveObject> listOfRespones = null;

    listOfRespones = new Hashtable<Long, UGCSaveObject>();

    ArrayList<UGCSaveObject> listOfUgcObject = new ArrayList<UGCSaveObject>();

    // The starting value is replaced by each entry's bookID before it is used as a key.
    long responseISBN = this.bookId;

    try
    {
      String timeStamp = jsonObject.getString("timestamp");

      JSONArray ugcList = jsonObject.getJSONArray("bookUgcList");

      for (int i = 0; i < ugcList.length(); i++)
      {
        JSONObject ugcObj = ugcList.getJSONObject(i);

        responseISBN = ugcObj.getLong("bookID");

        JSONArray ugcObjList = ugcObj.getJSONArray("ugcList");

        UGCSaveObject responseObj = new UGCSaveObject(responseISBN);

        for (int j = 0; j < ugcObjList.length(); j++)
        {
          JSONObject ugcObject = ugcObjList.getJSONObject(j);

          // An object with no keys is skipped, so it does not fail on the required id, localId and
          // type reads.
          if (ugcObject.length() <= 0)
            continue;

          String id = ugcObject.getString("id");
          String localId = ugcObject.getString("localId");
          String type = ugcObject.getString("type");
          SaveUGCResponseItem responseItem = new SaveUGCResponseItem(id, localId, type, timeStamp);
          responseObj.addUGCItem(responseItem);

        }
        listOfUgcObject.add(responseObj);
        listOfRespones.put(responseISBN, responseObj);
      }
      return listOfRespones;
    }
    catch (JSONException e)
    {

      e.printStackTrace();
    }
    catch (Exception e)
    {

      e.printStackTrace();
    }
    return null;

  }

  @Override
  public void handleError(String error)
  {
    response = new UGCSyncResponse();
    // Exception names map to codes 1001, 1002 and 1003. A string that is not valid JSON is
    // reported as 1003.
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
      catch (Exception e)
      {
        // This catch takes any Exception, not only JSONException, before falling back to the
        // unknown-error response.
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
      HashMap<String, Integer> invalidFieldsMap = new HashMap<String, Integer>();
      if (jsonObject.has("invalidFields"))
      {
        invalidFieldsMap = (HashMap<String, Integer>) ServiceConstants.jsontoMap(jsonObject.getJSONObject("invalidFields"));
      }

      int responseCode = jsonObject.getInt("responseCode");
      String string = "";
      if (jsonObject.has("responseMsg"))
      {
        string = jsonObject.getString("responseMsg");
      }
      // responseMsg defaults to "" when the server omits it.
      exception = new ServiceException(responseCode, string, getServiceType(), invalidFieldsMap);
    }
    catch (Exception e)
    {

    }

    return exception;
  }

  /**
   * This request is never retried.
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
