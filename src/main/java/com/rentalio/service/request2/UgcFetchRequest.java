/*
 * Fetches a user's synced content items for a book and class since a timestamp and wraps them in a
 * UGCFetchResponse. The constructor fills the fetch URL and sends the user token as a usertoken
 * header. On a "200" reply, handleSuccess first copies the reply's timestamp. It then turns each
 * ugcList entry into a UGCFetchResponseObject that is stamped with that timestamp and marked as
 * synced. handleError builds a failed response instead, and getResponse returns the last one
 * built.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UGCFetchResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UgcFetchRequest implements ServiceRequest {

    private NetworkRequest call;
    private UGCFetchResponse response;

    public UgcFetchRequest(Context context, String timestamp, long classID, long bookID, String userToken, String bookVersion) {
        // The format is filled in this order: device id from DeviceIdentity, bookID, classID,
        // timestamp, bookVersion. bookID comes before classID here even though the constructor
        // takes classID first.
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_FETCH_UGC, DeviceIdentity.getDeviceId(context), bookID, classID, timestamp, bookVersion);
        call = new NetworkRequest(url, context);
        call.addHeader("usertoken", userToken);
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        // This type is also what handleError passes to ServiceException.fromError.
        return SERVICETYPES.BOOKBACKGROUNDREQUEST;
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
        this.response = new UGCFetchResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            if (this.response.isSuccess()) {
                // Set before the loop, because each item copies it through getTimestamp. An absent
                // timestamp gives the response and every item an empty string.
                this.response.setTimestamp(jsonObject.optString("timestamp"));
                ArrayList<UGCFetchResponseObject> items = new ArrayList<UGCFetchResponseObject>();
                // ugcList is required. If it is missing, getJSONArray throws and the catch marks
                // the fetch as failed with no list set.
                JSONArray ugcList = jsonObject.getJSONArray("ugcList");
                for (int i = 0; i < ugcList.length(); i++) {
                    JSONObject ugc = ugcList.getJSONObject(i);
                    UGCFetchResponseObject item = new UGCFetchResponseObject();
                    // Every item field is read with optString. Values such as id and localId
                    // therefore stay text, and a missing key becomes an empty string rather than
                    // an error.
                    item.setUGCID(ugc.optString("id"));
                    item.setLocalID(ugc.optString("localId"));
                    item.setUGCData(ugc.optString("ugcData"));
                    item.setType(ugc.optString("type"));
                    item.setCreatedOn(ugc.optString("createdOn"));
                    item.setMcreatedBy(ugc.optString("createdBy"));
                    item.setMetaData(ugc.optString("metadata"));
                    item.setPageID(ugc.optString("pageId"));
                    item.setStatus(ugc.optString("status"));
                    item.setImportant(ugc.optString("important"));
                    item.setFolioID(ugc.optString("folioID"));
                    item.setTimestamp(this.response.getTimestamp());
                    // Items read from the server are flagged as synced.
                    item.setSynced(true);
                    items.add(item);
                }
                this.response.setUgcList(items);
            }
        } catch (JSONException jsonException) {
            // Reached on a non-JSON body or a missing responseCode or ugcList. success is then
            // false, and any timestamp already set stays.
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
        response = new UGCFetchResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
