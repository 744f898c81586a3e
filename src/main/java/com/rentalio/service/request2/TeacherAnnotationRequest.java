/*
 * Fetches instructor review marks for a book since a sync time and wraps them in a
 * FetchTeacherAnnotationsResponse. The constructor fills the instructor fetch URL and sends the
 * user token as a usertoken header. handleSuccess turns each entry of the annotations array into a
 * FetchTeacherAnnotationVO. The pen of each entry is built by StudentAnnotationRequest.parsePen,
 * so both classes read marks the same way. handleError builds a failed response instead, and
 * getResponse returns the last one built.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.customui.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchTeacherAnnotationsResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherAnnotationRequest implements ServiceRequest {

    private NetworkRequest call;
    private FetchTeacherAnnotationsResponse response;

    public TeacherAnnotationRequest(Context context, long bookId, String lastSyncDateTime, String distributionId, String userToken) {
        // The format is filled in this order: distributionId, bookId, lastSyncDateTime, then a
        // fixed fourth value.
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_FETCH_INSTRUCTOR_SUBMITED_DATA, distributionId, bookId, lastSyncDateTime, "");
        call = new NetworkRequest(url, context);
        call.addHeader("usertoken", userToken);
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.FETCHTEACHERANNOTATIONS;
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
            // Returns true only for a responseCode of "200" in any letter case; anything
            // unparseable ends as false.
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
        this.response = new FetchTeacherAnnotationsResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The marks below are read whatever this flag holds, so a reply whose code is not
            // "200" still fills the list.
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            // {"annotations":[{folioID, pentoolData, status}]}: the review marks saved for the user
            ArrayList<FetchTeacherAnnotationVO> marks = new ArrayList<FetchTeacherAnnotationVO>();
            // optJSONArray gives null when annotations is absent, and the loop test then yields an
            // empty list instead of throwing.
            JSONArray list = jsonObject.optJSONArray("annotations");
            for (int i = 0; list != null && i < list.length(); i++) {
                FetchTeacherAnnotationVO mark = new FetchTeacherAnnotationVO();
                // parsePen needs pentoolData. A missing one throws JSONException, which sets
                // success to false and leaves the list unset, since setListOfAnnotataion runs only
                // after the loop.
                mark.setPentool(StudentAnnotationRequest.parsePen(list.getJSONObject(i)));
                // The status is kept as text, and is an empty string when absent.
                mark.setStatus(list.getJSONObject(i).optString("status"));
                marks.add(mark);
            }
            this.response.setListOfAnnotataion(marks);
        } catch (JSONException jsonException) {
            // Also reached when responseCode is missing. In that case nothing at all is set beyond
            // the false flag.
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
        response = new FetchTeacherAnnotationsResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
