/*
 * Runs one service request through its client, on a background executor or on the calling thread,
 * and reports the outcome. setRequest must come before fetchData or fetchDataByExecuteOnExecutor.
 * The async path passes the stored request to executeSync, which sends it and follows at most one
 * redirect signalled in the JSON reply. The request then decides whether the reply succeeded and
 * fills its own data or error, and the raw reply is kept in _data. Back on the main thread, each
 * registered response listener hears of success or failure, and then the completion listener gets
 * this instance and the boolean result.
 */
package com.rentalio.services.connector;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.interfaces.IService;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.listener.IServiceAdapterResponseListener;
import com.rentalio.services.listener.RequestCompleteListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerInterface implements IService {

    private IServiceRequest _request;
    /**
     * Starts as the generic exception marker, so get_data returns that marker, not null, before
     * any run and after a thrown exception.
     */
    private String _data = ServiceConstants.SERVER_UNKNOWNEXCEPTION;
    private ArrayList<IServiceAdapterResponseListener> _listeners;
    private RequestCompleteListener _requestCompleteListener;
    private Context _context;


    public ServerInterface(RequestCompleteListener listener, Context context) {

        _context = context;
        _requestCompleteListener = listener;
        _listeners = new ArrayList<IServiceAdapterResponseListener>();
    }


    public String get_data() {
        return _data;
    }

    public void set_data(String _data) {
        this._data = _data;
    }


    public void setRequest(IServiceRequest request)
    {
        this._request = request;
    }

    /**
     * Requires setRequest first. With no request, executeSync fails inside its try, skips
     * fillError and returns false, so the listeners get a failure whose SoftReference holds null.
     */
    public void fetchData() {

        new ExecuteService()
                .executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,
                        _request);

    }

    /**
     * Same flow as fetchData, but queued on the platform's shared AsyncTask pool instead of
     * GlobalThreadPool.
     */
    public void fetchDataByExecuteOnExecutor(){

        new ExecuteService()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        _request);
    }


    /**
     * Blocks the calling thread until the client returns. Any exception, including one from a null
     * request, sets _data to the exception marker, calls fillError when a request exists, and
     * yields false.
     */
    public boolean executeSync(IServiceRequest request) {

        boolean isResponseSuccessful = false;

        try {

            Log.e("Sending",request.getClient().getUrl());

            request.getClient().execute(request.getRequestMethod());

            _data = request.getClient().getResponse();

            // Only one redirect is followed: the second reply is not checked for redirection again
            // before the success test.
            if(request.canRedirect())
            {
                if(hasRedirection(_data))
                {
                    request.updateRedirectionUrl();

                    request.getClient().execute(request.getRequestMethod());

                    _data = request.getClient().getResponse();
                }
            }

            if(request.isRequestSuccessful(_data))
            {
                isResponseSuccessful = true;
                request.fillData(_data);
            }
            else
            {
                request.fillError(_data);
            }


        } catch (Exception e) {

            _data = ServiceConstants.SERVER_UNKNOWNEXCEPTION;

            if(request!=null)
                request.fillError(_data);



            e.printStackTrace();

            isResponseSuccessful = false;
        }

        return isResponseSuccessful;
    }

    /**
     * True only for a JSON reply whose responseCode equals "300", ignoring case, and whose
     * responseMsg is non-empty. A null reply gives false. Non-JSON text or a missing key throws
     * JSONException, which is logged, and the method also gives false.
     */
    private boolean hasRedirection(String response){
        if(response!=null)
        {
            try {
                JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getString(ServiceConstants.RESPONSECODE_TAG).equalsIgnoreCase("300")
                            && !jsonObject.getString(ServiceConstants.RESPONSEMESSAGE_TAG).isEmpty()){
                        return true;
                    }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }





    /**
     * Duplicates are kept, so a listener added twice is called twice per broadcast.
     */
    public void addListener(IServiceAdapterResponseListener listener) {

        _listeners.add(listener);

    }
    
    private void broadcastSuccessToListeners(String data) {
        Iterator<IServiceAdapterResponseListener> iterator = _listeners
                .iterator();

        while (iterator.hasNext()) {

            IServiceAdapterResponseListener listener = iterator.next();
            listener.requestCompleted(new SoftReference<IServiceRequest>(
                    _request));

        }
    }

    private void broadcastFailureToListeners(String data) {
        Iterator<IServiceAdapterResponseListener> iterator = _listeners
                .iterator();

        while (iterator.hasNext()) {

            IServiceAdapterResponseListener listener = iterator.next();
            listener.requestErrorOccured(new SoftReference<IServiceRequest>(
                    _request));

        }
    }

    /**
     * Returns the live list, so additions or removals made through it change who is notified by
     * later broadcasts.
     */
    public ArrayList<IServiceAdapterResponseListener> getAllListeners() {
        return _listeners;
    }

    private class ExecuteService extends AsyncTask<IServiceRequest, Void, Boolean> {
        @Override
        protected Boolean doInBackground(IServiceRequest... serviceRequests) {

            return executeSync(serviceRequests[0]);

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Runs on the main thread after doInBackground. The response listeners are told first,
            // in the order they were added. The completion listener is called last and must be
            // non-null, or this throws.
            if (aBoolean) {
                broadcastSuccessToListeners(_data);
            } else {
                broadcastFailureToListeners(_data);
            }

            _requestCompleteListener.requestDidFinishLoading(ServerInterface.this,aBoolean);

        }
    }



}
