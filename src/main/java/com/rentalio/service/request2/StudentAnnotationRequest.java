/*
 * Fetches a student's synced page data for a book since a given sync time and turns it into a
 * FetchStudentDataServiceResponse. The constructor fills the fetch URL and sends the user token as
 * a usertoken header. On a "200" reply, handleSuccess walks pageList into UserPageVO objects, each
 * carrying the pen marks built by parsePens and parsePen. parsePen is static and package-visible
 * so that TeacherAnnotationRequest reads its marks the same way. handleError builds a failed
 * response instead, and getResponse returns whichever was built last.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchStudentDataServiceResponse;
import com.rentalio.services.constants.ServiceConstants;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAnnotationRequest implements ServiceRequest {

    private NetworkRequest call;
    private FetchStudentDataServiceResponse response;

    public StudentAnnotationRequest(Context context, long bookId, long texPubId, String userToken, String userId, String lastSyncDateTime) {
        // The format is filled in this order: device id, bookId, userId, lastSyncDateTime,
        // texPubId. The device id comes from DeviceIdentity via the context, not from a parameter.
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_FETCH_STUDENT_SUBMITED_DATA, DeviceIdentity.getDeviceId(context), bookId, userId, lastSyncDateTime, texPubId);
        call = new NetworkRequest(url, context);
        call.addHeader("usertoken", userToken);
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.FETCHSTUDENTANNOTATIONS;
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
        this.response = new FetchStudentDataServiceResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            if (this.response.isSuccess()) {
                ArrayList<UserPageVO> pages = new ArrayList<UserPageVO>();
                // pageList is required. setUserpageList runs only after every page has parsed, so
                // a JSONException on any page leaves the list unset and success false.
                JSONArray pageList = jsonObject.getJSONArray("pageList");
                for (int i = 0; i < pageList.length(); i++) {
                    JSONObject page = pageList.getJSONObject(i);
                    UserPageVO pageVO = new UserPageVO();
                    // pageID must be present and readable as an int. chapterID falls back to 0,
                    // and the string fields fall back to an empty string.
                    pageVO.setPageID(page.getInt("pageID"));
                    pageVO.setFolioID(page.optString("folioID"));
                    pageVO.setChapterID(page.optInt("chapterID"));
                    pageVO.setChapterName(page.optString("chapterName"));
                    // penColl may be absent. optJSONArray then gives null, and parsePens returns
                    // an empty list.
                    pageVO.setPenColl(parsePens(page.optJSONArray("penColl")));
                    pages.add(pageVO);
                }
                this.response.setUserpageList(pages);
            }
        } catch (JSONException jsonException) {
            // A non-JSON body, a missing responseCode or pageList, or a bad pageID or pentoolData
            // ends here with success false.
            this.response.setSuccess(false);
        } catch (Exception exception) {
        }
    }

    /**
     * The student's pen marks of a page: each {id, folioID, pentoolData}, where pentoolData is the
     * URL-encoded JSON PentoolVO.getpentoolData writes ({LineColor, LineWidth, PathPoints[{x,y}],
     * toolData}). They are the student's, synced, and not part of the review.
     */
    private ArrayList<PentoolVO> parsePens(JSONArray penList) throws Exception {
        ArrayList<PentoolVO> pens = new ArrayList<PentoolVO>();
        // The null check sits in the loop test, so a null array yields an empty list without a
        // separate branch.
        for (int i = 0; penList != null && i < penList.length(); i++) {
            pens.add(parsePen(penList.getJSONObject(i)));
        }
        return pens;
    }

    /** One pen mark of another user: {id, folioID, pentoolData}; also an instructor's review mark. */
    static PentoolVO parsePen(JSONObject item) throws Exception {
        // pentoolData is required: getString throws JSONException when it is missing. Any
        // exception from PentoolVO.fromPentoolData also passes up to the caller.
        PentoolVO pen = PentoolVO.fromPentoolData(item.getString("pentoolData"));
        // id and folioID are optional and fall back to 0 and an empty string.
        pen.setUgcID(item.optLong("id"));
        pen.setFolioID(item.optString("folioID"));
        // Every parsed pen is flagged createdbyME false and sync status true, marking it as read
        // from the server.
        pen.setCreatedbyME(false);
        pen.setSyncStatus(true);
        return pen;
    }

    @Override
    public IServiceResponse getResponse() {
        return response;
    }

    @Override
    public void handleError(String error) {
        response = new FetchStudentDataServiceResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
