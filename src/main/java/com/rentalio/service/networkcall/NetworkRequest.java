package com.rentalio.service.networkcall;

import android.content.Context;
import android.os.Build;

import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.epubreader.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class defines the network request parameters that we use to make call to
 * webservices.
 *
 */
public class NetworkRequest {
    /* Here we have set the value of connection timeout,
     * Read timeout, write timeout and request timeout. */
    private final int connectTimeout = 60000;
    /**
     * The write and request timeouts and the status-code and delay values below are not read by
     * any method shown here; only the connect and read timeouts are applied to the connection.
     */
    private final int readTimeout = 60000;
    private final int writeTimeout = 60000;
    private final int requestTimeout = 60000;

    private final int requestTimeoutCode = 408;
    private final int retryDelay = 5 * 1000;
    /*
     * context         is application context for getting the resources
     * action          is used during creation of the user agent string: when empty the sdk part is marked R, otherwise A.
     * userAgent       is user agent string for all the http request.
     * sdkVersion      is sdkversion for user agent.
     * appVersion      is appversion for user agent.
     * appName         is appname for user agent.
     * connection      is HttpURLConnection for getting headers.
     * url             is string to send at service call time.
     * params          is a hashmap of params checked while building the GET query string.
     * response        is a string which is a response of network call
     * headers         is a hashmap<String,String> which is to be set during service call.
     * body            is the string written to the request body on POST.
     */

    String userAgent;
    HttpURLConnection connection = null;
    private String url, sdkVersion = "", appVersion = "", appName = "", action = "";
    private HashMap<String, String> headers, params;
    private String response;
    private Context context;
    private String body;

    /**
     * Creates a request with a service action, which marks the sdk part of the
     * user agent with A when it is not empty.
     *
     * @param context name of calling parent,
     * @param url     name of calling service url,
     * @param action  name of service action
     */
    public NetworkRequest(String url, Context context, String action) {
        // Both constructors read the app name, app version and sdk version once, so later changes
        // in KitabooSDKModel do not reach this request. context must not be null because the sdk
        // version comes from its resources.
        this.url = url;
        this.context = context;
        this.headers = new HashMap<String, String>();
        this.params = new HashMap<String, String>();
        // action must not be null, because setUserAgent calls isEmpty on it when the request runs.
        this.action = action;
        this.appName = KitabooSDKModel.getInstance().getAppName();
        this.appVersion = KitabooSDKModel.getInstance().getAppVr();
        this.sdkVersion = context.getResources().getString(R.string.sdk_version_name);
    }

    /**
     * Creates a request without a service action.
     *
     * @param context name of calling parent,
     * @param url     is name of calling service url,
     */

    public NetworkRequest(String url, Context context) {
        // action keeps its initial empty value here, so the user agent marks the sdk part with R.
        this.url = url;
        this.context = context;
        this.headers = new HashMap<String, String>();
        this.params = new HashMap<String, String>();
        this.appName = KitabooSDKModel.getInstance().getAppName();
        this.appVersion = KitabooSDKModel.getInstance().getAppVr();
        this.sdkVersion = context.getResources().getString(R.string.sdk_version_name);
    }

    /**
     * This method <code>getUrl()</code> return the service call Url.
     *
     * @return url of request
     */

    public String getUrl() {
        return this.url;
    }

    /**
     * A later call with the same key replaces the earlier value.
     */
    public void addHeader(String key, String value) {
        if (this.headers != null)
            this.headers.put(key, value);
    }

    /**
     * Only value is kept and key is not used. A later call replaces the whole body, and a null
     * body means nothing is written.
     */
    public void setBody(String key, String value) {
        this.body = value;
    }

    /**
     * doRequest catches its own exceptions and its boolean result is not returned here, so callers
     * judge the outcome from getResponse().
     */
    public void execute(HttpMethod httpMethodValue)
            throws Exception {
        response = null;
        doRequest(httpMethodValue);
    }

    /**
     * Each header is removed from the map once applied, so a header added before one request is
     * not sent again with the next. This runs after setUserAgent, so a header named User-Agent
     * replaces the built one.
     */
    private void applyHeaders(HttpURLConnection connection) {
        Iterator<Map.Entry<String, String>> iterator = headers.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> pairs = iterator
                    .next();
            connection.setRequestProperty(pairs.getKey().toString(), pairs
                    .getValue().toString());
            iterator.remove(); // avoids a ConcurrentModificationException
        }
    }

    public void setUrl(String url) {
        this.url = url;

    }

    /**
     * A write failure is only printed, and the request still goes on to connect and read the
     * response.
     */
    private void writeBody(HttpURLConnection connection) {
        try {
            if (body != null) {

                DataOutputStream wr = new DataOutputStream(
                        connection.getOutputStream());
                wr.write(body.getBytes("UTF-8"));
                wr.flush();
                wr.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String buildQueryString() {
        StringBuffer query = new StringBuffer();
        // With no params the result is empty and the url is used unchanged.
        if (!params.isEmpty()) {
            query.append("?");
            Iterator<Map.Entry<String, String>> iterator = params.entrySet()
                    .iterator();
            while (iterator.hasNext()) {

                Map.Entry<String, String> pairs = iterator
                        .next();
                query.append((query.length() > 1) ? "&" : "");
                query.append(pairs.getKey().toString());
                query.append("=");
                query.append(DeviceIdentity.encode(pairs.getValue().toString()));
                iterator.remove();
            }
        }
        return query.toString();
    }

    /**
     * With app version 1.0, app name Reader, sdk version 2.3 and an empty action this gives
     * app(1.0/Reader)sdk(2.3/R)device(android/<release>/<model>)action(S).
     */
    private void setUserAgent(HttpURLConnection connection) {
        if (action.isEmpty())
            this.userAgent = "app(" + appVersion + "/" + appName + ")"
                    + "sdk(" + sdkVersion + "/R)device(android/"
                    + Build.VERSION.RELEASE + "/" + Build.MODEL + ")action(S)";
        else
            this.userAgent = "app(" + appVersion + "/" + appName + ")"
                    + "sdk(" + sdkVersion + "/A)device(android/"
                    + Build.VERSION.RELEASE + "/" + Build.MODEL + ")action(S)";

        connection.setRequestProperty("User-Agent", userAgent);

    }

    private boolean doRequest(HttpMethod httpMethodValue) {

        String contentType;
        int responseCode;
        try {
            switch (httpMethodValue) {
                case POST:
                    // The order matters here. The method, output flag, user agent and headers must
                    // all be set before writeBody, because opening the output stream sends the
                    // request headers.
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    setUserAgent(connection);
                    applyHeaders(connection);
                    writeBody(connection);
                    break;
                case GET:
                    // The query string is added only to the opened address, and url itself is not
                    // changed.
                    connection = (HttpURLConnection) new URL(url + buildQueryString()).openConnection();
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    connection.setRequestMethod("GET");
                    setUserAgent(connection);
                    applyHeaders(connection);
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    break;
                case DELETE:
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    connection.setRequestMethod("DELETE");
                    setUserAgent(connection);
                    applyHeaders(connection);
                    break;
                case PUT:
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(readTimeout);
                    connection.setRequestMethod("PUT");
                    setUserAgent(connection);
                    applyHeaders(connection);
                    break;
            }
            // When writeBody has already opened the connection, connect() has no further effect.
            connection.connect();
            responseCode = connection.getResponseCode();
            contentType = connection.getContentType();
            // getInputStream throws for HTTP status 400 and above, which reaches the catch and
            // returns false.
            response = readStream(connection.getInputStream());
            // An empty body counts as failure even on HTTP 200.
            if (response.isEmpty()) {
                return false;
            } else {
                // Only an exact application/xml content type takes the XML branch. A value with
                // parameters such as a charset is parsed as JSON.
                if ("application/xml".equalsIgnoreCase(contentType)) {
                    if (responseCode == 200) {
                        // An XML body on 200 is wrapped as JSON with responseCode 200 and the raw
                        // text under xmlData, so callers read JSON from getResponse().
                        JSONObject mResJsonObj = new JSONObject();
                        mResJsonObj.put("responseCode", responseCode);
                        mResJsonObj.put("xmlData", response);
                        response = mResJsonObj.toString();
                        return true;
                    } else {
                        return false;
                    }

                } else {
                    JSONObject mResJsonObj = new JSONObject(response);
                    // A responseCode field in the body takes priority over the HTTP status, and
                    // only the text 200 counts as success.
                    if (mResJsonObj.has("responseCode")) {
                        if (mResJsonObj.getString("responseCode")
                                .equalsIgnoreCase("200")) {
                            return true;
                        }
                        return false;
                    } else {
                        if (responseCode == 200) {
                            if (!mResJsonObj.has("responseCode")) {
                                if (responseCode == 200) {
                                    // A JSON body without responseCode gains responseCode 200 from
                                    // the HTTP status, so {"a":1} becomes an object holding both a
                                    // and responseCode.
                                    JSONObject object = new JSONObject(
                                            response);
                                    object.put("responseCode", responseCode);
                                    response = object.toString();
                                    return true;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (connection != null)
                connection.disconnect();
            return false;
        } finally {
            // The connection is disconnected on every path.
            if (connection != null)
                connection.disconnect();
        }
        return true;
    }

    /**
     * The stream is closed even when reading fails.
     */
    private String readStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            try {
                while ((line = reader.readLine()) != null) {
                    // Every line, including the last, ends with a newline, so the text a CRLF b
                    // comes back as a, newline, b, newline.
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                // A read error is passed on to the caller as an unchecked exception.
                throw new RuntimeException(e);
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public String getResponse() {
        return response;
    }

    /**
     * This returns the connection of the last request, which is already disconnected.
     */
    public HttpURLConnection getConnection() {
        return connection;
    }

}
