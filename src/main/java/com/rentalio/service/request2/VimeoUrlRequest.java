/*
 * Looks up a playable video file URL and duration for a content id from the video host's player
 * config, and returns them in a FetchVimeoUrlResponse. The constructor builds the GET URL from
 * SERVICE_VIMEO_URL_CONFIG and the content id, and adds no headers. handleSuccess sets the success
 * flag from responseCode, then reads the duration and the URL of the first progressive file.
 * handleError builds a failed response with a ServiceException instead. getResponse returns the
 * last response built, or null before any reply is handled.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VimeoUrlRequest implements ServiceRequest {

    private NetworkRequest call;
    private FetchVimeoUrlResponse response;

    public VimeoUrlRequest(Context context, String deviceId, String contentId, ArrayList<NameValuePair> params) {
        // The video host's own config address; it is absolute, so the server root is not used.
        final String url = String.format(ServiceConstants.SERVICE_VIMEO_URL_CONFIG, contentId);
        call = new NetworkRequest(url, context);
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.VIMEO_URL_REQUEST;
    }

    @Override
    public HttpMethod getRequestPayload() {
        return HttpMethod.GET;
    }

    @Override
    public boolean isSuccess(String response) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Returns true only for a responseCode of "200" in any letter case. A missing code or
            // a non-JSON body ends as false.
            success = jsonObject.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            success = false;
        }
        return success;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }

    @Override
    public void prepareRetry() {
    }

    @Override
    public void handleSuccess(String response) {
        this.response = new FetchVimeoUrlResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws if responseCode is missing, which ends the parse before the
            // duration or URL is read.
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            // The player config lists the progressive files; the first one is played.
            JSONObject video = jsonObject.getJSONObject("video");
            // duration is optional and falls back to 0.
            this.response.setDuration(video.optInt("duration"));
            // Every step of request.files.progressive[0].url must exist. A missing key, or an
            // empty progressive array, throws JSONException and success becomes false.
            this.response.setURL(jsonObject.getJSONObject("request").getJSONObject("files")
                    .getJSONArray("progressive").getJSONObject(0).getString("url"));
        } catch (JSONException jsonException) {
            this.response.setSuccess(false);
        } catch (Exception exception) {
        }
    }

    @Override
    public IServiceResponse getResponse() {
        return response;
    }

    @Override
    public void handleError(String error) {
        // Replaces any earlier result, so getResponse reports this failure.
        response = new FetchVimeoUrlResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
