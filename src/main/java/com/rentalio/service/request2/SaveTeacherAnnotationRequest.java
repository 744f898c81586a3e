/*
 * Posts a teacher's annotations for a book and library user to the server. The constructor builds
 * the URL from the device id, isbn and libUserId and adds the JSON and token headers. The body is
 * added separately through setBody, so the request carries a payload only if setBody is called
 * before the NetworkRequest from getNetworkCall is sent. After the call, isSuccess checks the
 * reply, and handleSuccess or handleError replaces the response object that getResponse returns.
 * Errors are tagged with SAVETEACHERANNOTATIONS.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SaveTeacherAnnotationResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveTeacherAnnotationRequest implements ServiceRequest
{
  private NetworkRequest request;
  private SaveTeacherAnnotationResponse response;
  
  /**
   * Unlike the collaboration request, both isbn and libUserId go into the path. For example, isbn
   * 123 and libUserId 42 give ".../collab/<deviceId>/ANDROID/123/42/saveTeacherAnnotations". The
   * device id comes from Utils.getDeviceId.
   */
  public SaveTeacherAnnotationRequest(Context context,long isbn,long libUserId,String token)
  {
    String url = ServiceConstants.SERVICE_SERVER_ROOT + 
        String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations",
            Utils.getDeviceId(context),isbn,libUserId);
    
    request = new NetworkRequest(url, context);
    request.addHeader("usertoken", token);
    request.addHeader("Content-Type", "application/json");
    request.addHeader("Accept", "application/json");
  }
  
  /**
   * The payload is passed to the request unchanged and is not checked. The constructor always
   * assigns request, so the null check passes for any constructed instance.
   */
  public void setBody(String payload)
  {
    if(request!=null)
    {
      request.setBody("", payload);
    }
  }
  
  @Override
  public NetworkRequest getNetworkCall()
  {
    return this.request;
  }

  @Override
  public SERVICETYPES getServiceType()
  {
    return SERVICETYPES.SAVETEACHERANNOTATIONS;
  }

  @Override
  public HttpMethod getRequestPayload()
  {
    return HttpMethod.POST;
  }

  /**
   * Returns true only for a JSON reply whose responseCode string equals "200". An unparsable body
   * or a missing responseCode gives false.
   */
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
   * Success is set only from responseCode; the reply carries no other field this class reads. If
   * parsing fails, setSuccess is never called on the new object.
   */
  @Override
  public void handleSuccess(String response)
  {
    JSONObject jsonObject;
    this.response = new SaveTeacherAnnotationResponse();
    try
    {
      jsonObject = new JSONObject(response);
      
      this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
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

  @Override
  public void handleError(String error)
  {
    this.response = new SaveTeacherAnnotationResponse();
    // Exception names map to codes 1001, 1002 and 1003. If any other string is not valid JSON, it
    // is reported as 1003.
    if (error.equalsIgnoreCase("ConnectTimeoutException"))
    {
      this.response.setSuccess(false);
      HashMap<String, Integer> jsonObject = new HashMap<String, Integer>();
      jsonObject.put("connectionerror", Constants.ERROR_CODE_CONNECTIONTIMEOUT);
      ServiceException exception = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), jsonObject);
      this.response.setErrorMessage(exception);
    }
    else if (error.equalsIgnoreCase("SocketTimeoutException"))
    {
      this.response.setSuccess(false);
      HashMap<String, Integer> jsonObject = new HashMap<String, Integer>();
      jsonObject.put("connectionerror", Constants.ERROR_CODE_SOCKETTIMEOUT);
      ServiceException exception = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), jsonObject);
      this.response.setErrorMessage(exception);
    }
    else if (error.equalsIgnoreCase("Exception"))
    {
      this.response.setSuccess(false);
      HashMap<String, Integer> jsonObject = new HashMap<String, Integer>();
      jsonObject.put("connectionerror", Constants.ERROR_CODE_UNKNOWN);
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
        // This fallback does not print the parse failure before the recursive call replaces the
        // response with the unknown-error one.
        handleError("Exception");
      }
    }
  }
  
  private ServiceException buildServiceException(JSONObject jsonObject)
  {
    ServiceException exception = null;
    
    try
    {
      // Returns null when responseCode is absent; a missing invalidFields gives an empty map.
      HashMap<String,Integer> invalidFieldsMap = jsonObject.has("invalidFields")
          ? (HashMap<String, Integer>) ServiceConstants.jsontoMap(jsonObject.getJSONObject("invalidFields"))
          : new HashMap<String, Integer>();
      
      int responseCode = jsonObject.getInt("responseCode");
      String string = "";
      if(jsonObject.has("responseMsg"))
      {
        string = jsonObject.getString("responseMsg");
      }
      // responseMsg defaults to "" when the server omits it.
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
