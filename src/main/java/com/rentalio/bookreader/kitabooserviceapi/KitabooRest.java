/*
 * Runs one HTTP exchange off the main thread and hands the outcome to a callback. doInBackground
 * unpacks the key/value list into named strings and calls fireRequest. fireRequest configures an
 * HttpURLConnection and sends either a form-encoded body (when an OAuth value is present) or a
 * JSON body. It then reads the whole response into a ServiceResponse. onPostExecute, on the main
 * thread, routes that result to onSucess or onFail. The fields hold per-request state, so each
 * instance serves a single request.
 */
package com.rentalio.bookreader.kitabooserviceapi;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

public class KitabooRest extends AsyncTask<List<Pair<String, String>>, Void, ServiceResponse> {

    private ServiceResponse mResponse;
    private HttpURLConnection urlConnection = null;
    /**
     * The same 30-second limit applies to connecting and to reading; expiry raises
     * SocketTimeoutException, which becomes a failed response.
     */
    int CONNECTION_TIMEOUT = 30000; // Timeout in millis
    int DATARETRIEVAL_TIMEOUT = 30000; // Timeout in millis
    private KitabooAPI.apicallback mCallback;
    /**
     * Stays null unless a non-empty RequestBody was supplied.
     */
    private String jsonBody;

    public KitabooRest(KitabooAPI.apicallback callback) {
        mCallback = callback;
    }

    @Override
    protected ServiceResponse doInBackground(List<Pair<String, String>>... params) {
        String requestUrl = "";
        String requestBody = "";
        String requserToken = "";
        String requestMethod = "";
        String oAuth = "";
        String deviceType = "";
        String appVersion = "";
        // Only the first list is read; a repeated key overwrites the earlier value, and an absent
        // key stays "" so fireRequest's isEmpty checks skip it. An empty URL makes new URL throw
        // MalformedURLException, giving a failed response.
        if (params.length > 0) {
            for (Pair<String, String> param : params[0]) {
                if (param.first.equalsIgnoreCase("RequestUrl")) {
                    requestUrl = param.second;
                } else if (param.first.equalsIgnoreCase(("RequestBody"))) {
                    requestBody = param.second;
                } else if (param.first.equalsIgnoreCase(("UserToken"))) {
                    requserToken = param.second;
                } else if (param.first.equalsIgnoreCase("RequestMethod")) {
                    requestMethod = param.second;
                } else if (param.first.equalsIgnoreCase(("OAuth"))) {
                    oAuth = param.second;
                } else if (param.first.equalsIgnoreCase(("DeviceType"))) {
                    deviceType = param.second;
                } else if (param.first.equalsIgnoreCase(("Appversion"))) {
                    appVersion = param.second;
                }
            }
        }
        return fireRequest(requestUrl, requestBody, requserToken, requestMethod, oAuth, deviceType, appVersion);
    }

    /**
     * With no callback the result is dropped; fireRequest returns a non-null response on every
     * path, so getResposeStatus is safe to call.
     */
    @Override
    protected void onPostExecute(ServiceResponse result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            if (result.getResposeStatus()) {
                mCallback.onSucess(result.getResponseMsg());
            } else {
                mCallback.onFail(result.getResponseMsg());

            }
        }
    }

    /**
     * With the beginning-of-input delimiter the Scanner returns the entire stream as one token; an
     * empty stream makes next() throw NoSuchElementException.
     */
    private String getResponseText(InputStream inStream) {
        return new Scanner(inStream).useDelimiter("\\A").next();
    }

    public ServiceResponse fireRequest(String requestUrl, String requestBody, String requesUserToken, String requestmethod, String oAuth, String deviceType, String appVersion) {
        StringBuffer buffer = new StringBuffer();
        InputStream urlStream = null;

        try {
            mResponse = new ServiceResponse();
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(DATARETRIEVAL_TIMEOUT);
            // The usertoken header is set only for a non-empty token.
            if (!requesUserToken.isEmpty()) {
                //token
                urlConnection.setRequestProperty("usertoken", requesUserToken);
            }

            if (!deviceType.isEmpty()) {
                urlConnection.setRequestProperty("mode", deviceType);
            }

             // Form mode: the JSON body must contain all seven keys, since getString throws
             // JSONException on a missing one, which ends in a failed response. Uri.Builder
             // percent-encodes values, e.g. userName "a b" becomes "userName=a%20b".
             if (!oAuth.isEmpty()) {
                //token
                urlConnection.addRequestProperty("Authorization", oAuth);
                urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                urlConnection.addRequestProperty("Accept", "*/*");

                urlConnection.setRequestMethod(requestmethod);

                if ("POST".equals(requestmethod)) {
                    JSONObject jobj  = new JSONObject(requestBody);
                    final String serviceUserName = jobj.getString("userName");
                    final String lastName = jobj.getString("lastName");
                    final String firstName = jobj.getString("firstName");
                    final String password = jobj.getString("password");
                    final String email = jobj.getString("email");
                    final String serviceProviderCode = jobj.getString("Role");
                    final String authToken = jobj.getString("authtoken");


                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("userName", serviceUserName)
                            .appendQueryParameter("lastName", lastName)
                            .appendQueryParameter("firstName", firstName)
                            .appendQueryParameter("password", password)
                            .appendQueryParameter("email",email)
                            .appendQueryParameter("Role", serviceProviderCode)
                            .appendQueryParameter("authtoken", authToken);
                    // Output must be enabled before getOutputStream, which opens the connection
                    // implicitly.
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    sendPostParams(urlConnection.getOutputStream(), builder.build().getEncodedQuery());

                }

            } else {
                // Send JSON
                if (!requestBody.isEmpty()) {
                    // Without a body jsonBody remains null.
                    setJSONString(requestBody);
                }
                if (!appVersion.isEmpty()) {
                    urlConnection.setRequestProperty("app-version", appVersion);
                }
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestMethod(requestmethod);
                // Output is enabled only for POST, because on Android's HttpURLConnection enabling
                // output switches a GET request to POST.
                urlConnection.setDoOutput("POST".equals(requestmethod));

                // Headers and method are all set before this point; changing request properties
                // after connecting throws IllegalStateException.
                urlConnection.connect();

                if ("POST".equals(requestmethod)) {
                    OutputStream out = urlConnection.getOutputStream();
                    OutputStreamWriter wr = new OutputStreamWriter(out, "UTF-8");
                    wr.write(getJSONString());
                    wr.flush();
                    wr.close();
                }
            }

            // An error code reads the error stream but still sets status true, so callers receive
            // the error body through onSucess.
            int responseCode = urlConnection.getResponseCode();

            // Status codes below 400 read the normal stream and higher ones read the error stream,
            // e.g. 404 goes to getErrorStream.
            if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                urlStream = new BufferedInputStream(urlConnection.getInputStream());
            } else {
                urlStream = new BufferedInputStream(urlConnection.getErrorStream());
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(urlStream));
            String responseString;
            // readLine strips line terminators, so a body "a\nb" is delivered as "ab".
            while ((responseString = reader.readLine()) != null) {
                buffer.append(responseString);
            }
            mResponse.setResponseStatus(true);
            mResponse.setResponseMsg(buffer.toString());
        } catch (MalformedURLException e) {
            mResponse.setResponseStatus(false);
            mResponse.setResponseMsg(e.getMessage());
        } catch (SocketTimeoutException e) {
            mResponse.setResponseStatus(false);
            mResponse.setResponseMsg(e.getMessage());

        } catch (IOException e) {
            mResponse.setResponseStatus(false);
            mResponse.setResponseMsg(e.getMessage());

        } catch (Exception e) {
            mResponse.setResponseStatus(false);
            mResponse.setResponseMsg(e.getMessage());
        } finally {
            // Runs on success and on failure, closing the response stream and releasing the
            // connection.
            if (urlStream != null) {
                try {
                    urlStream.close();
                } catch (IOException e) {
                    Log.i("", "Error closing InputStream");
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return mResponse;
    }

    /**
     * Writes the form data as UTF-8; closing the writer finishes the request body before the
     * response is read.
     */
    private void sendPostParams(OutputStream os, String data) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(data);
        writer.flush();
        writer.close();
        os.close();
    }

    /**
     * Read by the JSON POST branch as the body to write.
     */
    public String getJSONString() {
        return jsonBody;
    }

    public void setJSONString(String jsonBody) {
        this.jsonBody = jsonBody;
    }

}
