/*
 * Runs one ServiceRequest on a background thread pool and reports the outcome. send() starts an
 * AsyncTask whose background step calls performRequest. That step executes the network call,
 * retries once if the reply is a 300 code with a message, and passes the final reply to the
 * request's success or error handler. When the task completes, every registered
 * ServiceResultListener is notified and then the RequestCallback gets the result. setRequest must
 * be called before send(), because the task runs the stored request.
 */
package com.rentalio.service.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.Interface.ServiceRequest;
import com.rentalio.service.Interface.ServiceResultListener;

import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestHandler implements RequestTag {
    private ServiceRequest request;
    private Context context;
    private RequestCallback callback;
    /**
     * Holds the latest response body or the name of the caught exception; the background step
     * writes it and finish reads it afterwards.
     */
    private String status = "Exception";
    private ArrayList<ServiceResultListener> listeners;
    /**
     * Passed unchanged to each ServiceResultListener.
     */
    private IServiceResponseListener listener;

    public NetworkRequestHandler(Context context, RequestCallback callback, IServiceResponseListener listener) {
        this.context = context;
        this.callback = callback;
        this.listener = listener;
        this.listeners = new ArrayList<>();
    }

    public void setRequest(ServiceRequest request) {
        this.request = request;
    }

    public void send() {
        // The stored request becomes params[0]; a null request throws inside performRequest and
        // ends in the generic Exception branch without calling handleError.
        new RequestTask().executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, this.request);
    }

    public boolean performRequest(ServiceRequest requestInside) {
        boolean success = false;
        try {
            Log.e("Sending", requestInside.getNetworkCall().getUrl());
            requestInside.getNetworkCall().execute(requestInside.getRequestPayload());
            status = requestInside.getNetworkCall().getResponse();
            // At most one retry: prepareRetry lets the request adjust itself, then the same call
            // runs again and its reply replaces the first one.
            if (requestInside.shouldRetry() && isRetryResponse(status)) {
                requestInside.prepareRetry();
                requestInside.getNetworkCall().execute(requestInside.getRequestPayload());
                status = requestInside.getNetworkCall().getResponse();
            }
            // Only the final reply is judged, so a retried call is decided by its second response.
            success = requestInside.isSuccess(status);
            if (success) {
                requestInside.handleSuccess(status);
            } else requestInside.handleError(status);
        } catch (ConnectTimeoutException e) {
            // Each failure maps to a fixed status name that goes to handleError and later to the
            // error listeners, while success stays false.
            status = "ConnectTimeoutException";
            if (requestInside != null) {
                requestInside.handleError(status);
            }
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            status = "SocketTimeoutException";
            if (requestInside != null) {
                requestInside.handleError(status);
            }
            e.printStackTrace();
        } catch (Exception e) {
            status = "Exception";
            if (requestInside != null) {
                requestInside.handleError(status);
            }
            e.printStackTrace();
        }
        return success;
    }

    // A response code of 300 with a non-empty message triggers a second attempt.
    private boolean isRetryResponse(String status) {
        boolean isRetry = false;
        if (status != null) {
            JSONObject obj;
            try {
                obj = new JSONObject(status);
                // A missing key or a non-JSON body throws JSONException and returns false. For
                // example, {"responseCode":"300","responseMsg":"Confirm"} gives true, but an empty
                // responseMsg gives false.
                String responseCode = obj.getString("responseCode");
                if (responseCode.equalsIgnoreCase("300")) {
                    String confirmMsg = obj.getString("responseMsg");
                    if (!confirmMsg.isEmpty()) {
                        isRetry = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isRetry;
    }

    /**
     * doInBackground runs performRequest off the main thread, and onPostExecute passes its result
     * to finish.
     */
    private class RequestTask extends AsyncTask<ServiceRequest, Void, Boolean> {

        @Override
        protected Boolean doInBackground(ServiceRequest... params) {
            return this.runRequest(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            this.finish(aBoolean);
        }

        protected Boolean runRequest(ServiceRequest... params) {
            // Only the first argument is used; send always passes exactly one.
            return performRequest(params[0]);
        }

        protected void finish(Boolean b) {
            super.onPostExecute(b);
            if (b) {
                notifySuccess(status);
            } else {
                notifyError(status);
            }
            // The callback runs last, after all listeners, and receives this handler as its tag.
            callback.onComplete(NetworkRequestHandler.this, b);
        }
    }

    public void addListener(ServiceResultListener listener) {
        // No duplicate check, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    private void notifySuccess(String message) {
        for (ServiceResultListener listener : listeners) {
            // Each listener gets a new soft reference to the stored request, not to the argument
            // passed to performRequest.
            listener.requestCompleted(new SoftReference<ServiceRequest>(request), this.listener);
        }
    }

    private void notifyError(String message) {
        for (ServiceResultListener listener : listeners) {
            listener.requestErrorOccured(new SoftReference<ServiceRequest>(request), this.listener);
        }
    }

}
