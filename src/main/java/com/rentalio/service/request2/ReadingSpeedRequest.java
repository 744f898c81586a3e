/*
 * Fetches a user's reading-speed figures for one book and wraps them in a GetBookReadingResponse.
 * The GET URL is built once in the constructor from the device id and book id, and the user token
 * goes in a usertoken header. A reply counts as a success when its responseCode is "200"; only
 * then are the seven figures copied, each as text. handleError instead builds a failed response
 * carrying a ServiceException, and getResponse returns whichever was built last.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.services.constants.ServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadingSpeedRequest implements ServiceRequest {

    private NetworkRequest call;
    private GetBookReadingResponse response;

    public ReadingSpeedRequest(Context context, long bookId, String deviceId, String userToken) {
        // %1$s takes deviceId and %2$s takes bookId. So deviceId "d1" with bookId 42 gives
        // .../reader/analytics/d1/ANDROID/42/fetchBookReadingSpeed after the server root.
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/analytics/%1$s/ANDROID/%2$s/fetchBookReadingSpeed", deviceId, bookId);
        call = new NetworkRequest(url, context);
        call.addHeader("usertoken", userToken);
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.BOOK_READING_SPEED;
    }

    @Override
    public HttpMethod getRequestPayload() {
        // GET, so no body or content type is set; only the URL and the usertoken header are sent.
        return HttpMethod.GET;
    }

    @Override
    public boolean isSuccess(String response) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws on a missing responseCode, and the catch turns that into false.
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
        this.response = new GetBookReadingResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            if (this.response.isSuccess()) {
                // Every figure is kept as a string, and optString gives an empty string for any
                // key the reply lacks. So none of these fields can fail the parse.
                this.response.setCompletionPercentage(jsonObject.optString("completionPercentage"));
                this.response.setAverageTimePerpage(jsonObject.optString("averageTimePerPage"));
                this.response.setTimeNeeded(jsonObject.optString("timeNeeded"));
                this.response.setPages(jsonObject.optString("pages"));
                this.response.setTotalTimeSpend(jsonObject.optString("totalTimeSpend"));
                this.response.setPagesRead(jsonObject.optString("pagesRead"));
                this.response.setCompleted(jsonObject.optString("completed"));
            }
        } catch (JSONException jsonException) {
            // Reached when the body is not JSON or has no responseCode. success is then false and
            // no figures are set.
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
        // Overwrites any earlier result, so getResponse reports this failure.
        response = new GetBookReadingResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
