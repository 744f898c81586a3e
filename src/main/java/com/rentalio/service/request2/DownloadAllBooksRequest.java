/*
 * Posts a list of books to the server for download and turns the reply into one
 * DownloadDeleteBookResponseVo per book. The constructor wraps the caller's JSON array as the
 * request body under "bookList" and adds the JSON and token headers. handleSuccess reads the
 * reply's bookList only when responseCode is 200. The finished list is then stored on a
 * DownloadAllBooksResponse, which handleError replaces with a failed one carrying the error
 * message.
 */
package com.rentalio.service.request2;

import android.content.Context;

import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.constants.ServiceConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAllBooksRequest implements ServiceRequest {

    private NetworkRequest call;
    private DownloadAllBooksResponse response;

    public DownloadAllBooksRequest(Context context, String deviceId, JSONArray books, String userToken, String userId) {
        final String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_DOWNLOAD_ALL_BOOKS, deviceId);
        call = new NetworkRequest(url, context);
        call.addHeader("Content-Type", "application/json");
        call.addHeader("Accept", "application/json");
        call.addHeader("usertoken", userToken);
        // The body is {"bookList":[...]} holding the caller's array as given.
        JSONObject body = new JSONObject();
        try {
            // A null array removes the key, since the JSON library's put drops null values, so the
            // body is then "{}".
            body.put("bookList", books);
        } catch (JSONException e) {
        }
        call.setBody("", body.toString());
    }

    @Override
    public NetworkRequest getNetworkCall() {
        return call;
    }

    @Override
    public SERVICETYPES getServiceType() {
        return SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST;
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
        this.response = new DownloadAllBooksResponse();
        try {
            JSONObject jsonObject = new JSONObject(response);
            this.response.setSuccess(jsonObject.getString("responseCode").equalsIgnoreCase("200"));
            // The book list is parsed only after a 200, so a failed reply never reaches the
            // getJSONArray below.
            if (this.response.isSuccess()) {
                // One entry per book: its id, package URL, size and ownership.
                ArrayList<DownloadDeleteBookResponseVo> books = new ArrayList<DownloadDeleteBookResponseVo>();
                // A success reply without bookList throws here, turning the result back to failed
                // with no list stored.
                JSONArray bookList = jsonObject.getJSONArray("bookList");
                for (int i = 0; i < bookList.length(); i++) {
                    JSONObject book = bookList.getJSONObject(i);
                    DownloadDeleteBookResponseVo vo = new DownloadDeleteBookResponseVo();
                    // bookID is required; a missing or non-numeric one fails the whole parse,
                    // while the other fields default to empty strings.
                    vo.setBookId(book.getLong("bookID"));
                    vo.setBookUrl(book.optString("bookUrl"));
                    vo.setFileSize(book.optString("fileSize"));
                    vo.setContentOwnership(book.optString("contentOwnership"));
                    books.add(vo);
                }
                // Stored only once every entry has parsed, so callers see either the full list or
                // none.
                this.response.setDownloadBooksAllResponseObj(books);
            }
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
        response = new DownloadAllBooksResponse();
        response.setSuccess(false);
        response.setErrorMessage(ServiceException.fromError(error, getServiceType()));
    }
}
