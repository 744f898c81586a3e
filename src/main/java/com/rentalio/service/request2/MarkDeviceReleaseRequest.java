/*
 * Builds a GET call that asks the server to release a book licence held by a device, and turns the
 * server's JSON reply into a BookLicenceReleaseResponse. The constructor puts the URL and headers
 * into a NetworkRequest, which getNetworkCall exposes. After the call, isSuccess checks the reply
 * body, and handleSuccess or handleError replaces the response field that getResponse returns.
 * getResponse returns null until one of those two handlers has run. shouldRetry always returns
 * false and prepareRetry does nothing.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookLicenceReleaseResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkDeviceReleaseRequest implements ServiceRequest
{
  private NetworkRequest request;
  private BookLicenceReleaseResponse response;
  private String url;
  private Context context;
  
  /**
   * The path is isbn, then a device segment, then libUserId. For example, isbn "123", deviceType
   * "android" and libUserId 42 give ".../license/123/ANDROID/42/releaseDevice". deviceType must
   * not be null, because equalsIgnoreCase is called on it.
   */
  public MarkDeviceReleaseRequest(Context context, String userToken, String isbn, long libUserId,String deviceType)
  {
    this.context = context;
    
    // Only a case-insensitive match on "ANDROID" selects the ANDROID segment. Every other device
    // type value is sent as "PC".
    if(deviceType.equalsIgnoreCase("ANDROID"))
    {
//      services/api/reader/license/{isbn}/{deviceType}/{libUserId}/releaseDevice
      this.url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", 
                isbn,"ANDROID",libUserId+"");
    }
    else
    {
      this.url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", 
          isbn,"PC",libUserId+"");
    }
    
    
    // The NetworkRequest is created only after url is complete, because it takes the finished URL.
    // No body is attached, which matches the GET returned by getRequestPayload.
    this.request = new NetworkRequest(url,context);
    
    this.request.addHeader("Content-Type", "application/json");
    this.request.addHeader("Accept", "application/json");
    // The user token travels as a header, not as part of the URL.
    this.request.addHeader("usertoken", userToken);
    
  }
  
  @Override
  public NetworkRequest getNetworkCall()
  {
    return this.request;
  }

  @Override
  public SERVICETYPES getServiceType()
  {
    return SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
  }

  /**
   * Returns true only when the reply parses as JSON and its responseCode, read as a string, equals
   * "200". A body that cannot be parsed, or one with no responseCode, gives false.
   */
  @Override
  public boolean isSuccess(String string)
  {
    boolean flag= false;
    
    try
    {
      JSONObject object = new JSONObject(string);
      flag = object.getString("responseCode").equalsIgnoreCase("200");
    }
    catch (JSONException e)
    {   
      e.printStackTrace();
    }
    
    return flag;
  }

  /**
   * Despite its name, this reports the HTTP method, not a body.
   */
  @Override
  public com.rentalio.service.networkcall.HttpMethod getRequestPayload()
  {
    return HttpMethod.GET;
  }

  /**
   * Only responseCode is read from the reply. If parsing fails, the exception is printed and
   * setSuccess is never called on the new response object.
   */
  @Override
  public void handleSuccess(String response)
  {
    this.response = new BookLicenceReleaseResponse();
    
    JSONObject object;
    try
    {
      object = new JSONObject(response);
      
      this.response.setSuccess(object.getString("responseCode").equalsIgnoreCase("200"));
      
      
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    
  }

  @Override
  public IServiceResponse getResponse()
  {
    return this.response;
  }

  /**
   * The three exception names map to codes 1001, 1002 and 1003 under the key "connectionerror",
   * each with code 1. Any other string is parsed as a JSON error body. If that string is not JSON,
   * the new response gets neither a success flag nor an error message.
   */
  @Override
  public void handleError(String error)
  {
    this.response = new BookLicenceReleaseResponse();
    
    if (error.equalsIgnoreCase("ConnectTimeoutException"))
    {
      this.response.setSuccess(false);
      HashMap<String, Integer> jsonObject = new HashMap<String, Integer>();
      jsonObject.put("connectionerror", 1001);
      ServiceException exception = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), jsonObject);
      this.response.setErrorMessage(exception);
    }
    else if (error.equalsIgnoreCase("SocketTimeoutException"))
    {
      this.response.setSuccess(false);
      HashMap<String, Integer> jsonObject = new HashMap<String, Integer>();
      jsonObject.put("connectionerror", 1002);
      ServiceException exception = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), jsonObject);
      this.response.setErrorMessage(exception);
    }
    else if (error.equalsIgnoreCase("Exception"))
    {
      this.response.setSuccess(false);
      HashMap<String, Integer> jsonObject = new HashMap<String, Integer>();
      jsonObject.put("connectionerror", 1003);
      ServiceException exception = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), jsonObject);
      this.response.setErrorMessage(exception);
    }
    else
    {
      try
      {
        JSONObject jsonObject = new JSONObject(error);
        
        this.response.setSuccess(false);
        
        this.response.setErrorMessage(buildServiceException(jsonObject));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Needs invalidFields and responseCode; responseMsg is optional and defaults to "". Any failure
   * is swallowed and null is returned. For example, {"responseCode":400,"invalidFields":{}} gives
   * code 400 with an empty message and an empty map.
   */
  private ServiceException buildServiceException(JSONObject jsonObject)
  {
    ServiceException exception = null;
    
    try
    {
      HashMap<String,Integer> invalidFieldsMap = (HashMap<String, Integer>) ServiceConstants.jsontoMap(jsonObject.getJSONObject("invalidFields"));
      
      int responseCode = jsonObject.getInt("responseCode");
      String string = "";
      if(jsonObject.has("responseMsg"))
      {
        string = jsonObject.getString("responseMsg");
      }
      exception = new ServiceException(responseCode,string, getServiceType(), invalidFieldsMap);
    }
    catch(Exception e)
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
