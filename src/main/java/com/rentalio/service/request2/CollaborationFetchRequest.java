/*
 * Fetches the collaboration items of one class with a GET call and turns the reply's ugcList into
 * a list of FecthCollaborationDataVO objects. The constructor fixes the URL and the usertoken
 * header. handleSuccess walks the list in order, carrying a running page id from entry to entry
 * and stamping every item with the reply's top-level timestamp. The finished list goes into a
 * FetchCollaborationResponse. Any JSON failure marks that response as failed.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchCollaborationResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollaborationFetchRequest implements ServiceRequest {

    private NetworkRequest call;
    private FetchCollaborationResponse response;

    public CollaborationFetchRequest(Context context, long classId, String userId, String deviceId, String userToken) {
        // Four values fill the template: the device id, the class id and two empty strings for the
        // remaining slots.
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_FETCH_COLLAB, deviceId, classId, "", "");
        call = new NetworkRequest(url, context);
        call.addHeader("usertoken", userToken);
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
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
        this.response = new FetchCollaborationResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Set before the list is read, so a later JSONException overwrites this with false.
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            ArrayList<FecthCollaborationDataVO> list = new ArrayList<FecthCollaborationDataVO>();
            // Required: a reply with no ugcList array throws here, the result is marked failed and
            // no list is set.
            JSONArray ugcList = jsonObject.getJSONArray("ugcList");
            // Entries that come before the first one carrying a pageId get "0". For example,
            // entries [{pageId:"5",...},{...},{pageId:"7",...}] are given pages "5", "5" and "7".
            String pageId = "0";
            for (int i = 0; i < ugcList.length(); i++) {
                // An element that is not an object throws JSONException and drops the whole list,
                // not just that entry.
                JSONObject ugc = ugcList.getJSONObject(i);
                // Empty objects are skipped and do not reset the running page id.
                if (ugc.length() > 0) {
                    // As the bookshelf's collaboration fetch: an entry without pageId keeps the page before it.
                    if (ugc.has("pageId"))
                        pageId = ugc.getString("pageId");
                    // The timestamp comes from the reply's top level, not the entry, so every item
                    // in one fetch shares it; missing entry fields read as empty strings.
                    FecthCollaborationDataVO item = new FecthCollaborationDataVO(ugc.optString("id"), ugc.optString("ugcData"), ugc.optString("type"),
                            ugc.optString("createdOn"), ugc.optString("createdBy"), ugc.optString("metadata"), pageId,
                            ugc.optString("status"), ugc.optString("important"), ugc.optString("actionTaken"),
                            jsonObject.optString("timestamp"), ugc.optString("folioID"));
                    // a class's fetch holds the items of all its books
                    item.setBookID(ugc.optLong("bookID"));
                    // Input order is kept, which the page carry-over relies on.
                    list.add(item);
                }
            }
            // The list is stored only after the whole array parses, so the response never holds a
            // partial list.
            this.response.setFetchCollabList(list);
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
        response = new FetchCollaborationResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
