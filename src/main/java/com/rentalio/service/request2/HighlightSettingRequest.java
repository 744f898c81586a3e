/*
 * Posts the note and highlight sharing settings of every class attached to one book. Each class's
 * six sharing flags and its share and receive user lists are packed into a "classInfo" array. The
 * device id comes from the context, and the book id goes into the path. The reply is checked only
 * for responseCode 200, and the outcome lands in a HighlightSettingServiceResponse.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.HighlightSettingServiceResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightSettingRequest implements ServiceRequest {

    private NetworkRequest call;
    private HighlightSettingServiceResponse response;

    public HighlightSettingRequest(Context context, String userToken, long bookId, ArrayList<IClass> classList) {
        // Two values fill the template: the device id from DeviceIdentity and the book id.
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_SHARE_RECIEVE_SETTING_SERVICE, DeviceIdentity.getDeviceId(context), bookId);
        call = new NetworkRequest(url, context);
        call.addHeader("Content-Type", "application/json");
        call.addHeader("Accept", "application/json");
        call.addHeader("usertoken", userToken);
        // The body is built from classList at construction, so later changes to those class
        // objects are not sent.
        call.setBody("", buildBody(classList));
    }

    /**
     * The classes come from the book's class list (UserClassVO); each is sent with the sharing keys
     * and the user's share and receive lists that fetchBookClassInfo returns, so a save reads back
     * the same.
     */
    private String buildBody(ArrayList<IClass> classList) {
        JSONObject obj = new JSONObject();
        JSONArray classes = new JSONArray();
        try {
            // classList must be non-null, and every element must be a UserClassVO. A null list or
            // another IClass type throws an exception that the JSONException catch does not
            // handle. An empty list sends {"classInfo":[]}.
            for (IClass klass : classList) {
                UserClassVO classVO = (UserClassVO) klass;
                JSONObject setting = new JSONObject();
                // Each flag is sent as the text "true" or "false", not a JSON boolean; the key
                // names are the server's and must stay exactly as written.
                setting.put("NOTES-Learner-Learner Sharing", String.valueOf(classVO.isNoteStudentStudentSharing()));
                setting.put("NOTES-Learner-Instructor Sharing", String.valueOf(classVO.isNoteStudentTeacherSharing()));
                setting.put("NOTES-Instructor-Learner Sharing", String.valueOf(classVO.isNoteTeacherStudentSharing()));
                setting.put("HIGHLIGHT-Learner-Learner Sharing", String.valueOf(classVO.isHighLightStudentStudentSharing()));
                setting.put("HIGHLIGHT-Learner-Instructor Sharing", String.valueOf(classVO.isHighLightStudentTeacherSharing()));
                setting.put("HIGHLIGHT-Instructor-Learner Sharing", String.valueOf(classVO.isHighLightTeacherStudentSharing()));
                JSONObject classObj = new JSONObject();
                // Each class object carries its id, the settings object and the two user lists, in
                // one array entry per class.
                classObj.put("id", classVO.getID());
                classObj.put("sharingSetting", setting);
                // Both lists are copied into JSON arrays in their current order.
                classObj.put("shareList", new JSONArray(classVO.getShareUserList()));
                classObj.put("recieveList", new JSONArray(classVO.getRecieveUserList()));
                classes.put(classObj);
            }
            // Set only after the loop ends, so a JSONException inside it leaves the body as "{}".
            obj.put("classInfo", classes);
        } catch (JSONException e) {
        }
        return obj.toString();
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.HIGHLIGHTSETTING;
    }

    @Override
    public HttpMethod getRequestPayload() {
        return HttpMethod.POST;
    }

    @Override
    public boolean isSuccess(String response) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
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
        this.response = new HighlightSettingServiceResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only success is recorded; the reply's other content is not read.
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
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
        response = new HighlightSettingServiceResponse();
        response.setSuccess(false);
        // The error text is converted with the fixed HIGHLIGHTSETTING type.
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
