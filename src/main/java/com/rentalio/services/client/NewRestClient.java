/*
 * Sends one HTTP request per execute over HttpURLConnection, then keeps the status code and body
 * for callers to read. Headers, query parameters and a body are gathered first; fireRequest adds a
 * User-Agent built from resource strings and the shared SDK version, and for GET it appends the
 * query parameters. Headers and query parameters are removed from their maps as they are sent, so
 * each request must add them again. XML bodies with status 200 are rewrapped as JSON. The boolean
 * success result is discarded, so callers read getResponse and getResponseCode.
 */
package com.rentalio.services.client;

import android.content.Context;
import android.os.Build;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.services.R;
import com.rentalio.services.adapter.KitabooServiceAPI;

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
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class NewRestClient {

	private String urlString;

	private String response;

	private String message;

	private int responseCode;

	private HashMap<String, String> mHeaders;

	private HashMap<String, String> mQueryParams;

	private String mRequestbody;

	private final int CTO_UGC_DATA_DOWNLOAD = 60000;
	private final int STO_UGC_DATA_DOWNLOAD = 60000;
	
	private final int LOGIN_CTO_UGC_DATA_DOWNLOAD = 60000; 
	private final int LOGIN_STO_UGC_DATA_DOWNLOAD = 60000; 

	private final int HTTP_REQUEST_TIMEOUT_CODE = 408;
	private String app_vr,app_name,sdk_version;
	String userAgentValue;	
	/**
	 * An empty level selects the "B" marker in the User-Agent, and any other value selects "A".
	 */
	private String mIntializtionLevel="";

	private Context mContext;
	public NewRestClient(final String mUrl, final Context context)
	{
	    this.urlString = mUrl;
	    this.mContext = context;
		mHeaders = new HashMap<String, String>();
		mQueryParams = new HashMap<String, String>();
		app_vr = mContext.getResources().getString(R.string.app_version_name);
		app_name = mContext.getResources().getString(R.string.app_name);
		// The SDK version is read when the client is built, so setSdkVersion must be called before
		// that to appear in the header.
		sdk_version= KitabooServiceAPI.getObject().getSdkVersion();
	}

	public NewRestClient(final String mUrl, final Context context,final String strInitializationLevel)
	{
	    this.urlString = mUrl;
	    this.mContext = context;
		mHeaders = new HashMap<String, String>();
		mQueryParams = new HashMap<String, String>();
		mIntializtionLevel=strInitializationLevel;
		app_vr = mContext.getResources().getString(R.string.app_version_name);
		app_name = mContext.getResources().getString(R.string.app_name);
		sdk_version= KitabooServiceAPI.getObject().getSdkVersion();
	}
	
	public String getUrl() {
		return urlString;
	}

	public void addHeader(String name, String value) {
		if (mHeaders != null) {
			mHeaders.put(name, value);
		}
	}

	/**
	 * The name is ignored; only the value is kept, so a second call replaces the first body.
	 */
	public void addBody(String name, String value) {
		mRequestbody = value;
	}

	public void execute(RequestMethod method) {
		response = null;
		fireRequest(method);
	}

	private void addHeaders(HttpURLConnection objCon) {

		Set<Entry<String, String>> hashSet = mHeaders.entrySet();
		for (Iterator<Entry<String, String>> iterator = hashSet.iterator(); iterator
				.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			String key = mapEntry.getKey().toString();
			String value = mapEntry.getValue().toString();
			objCon.setRequestProperty(key, value);
			// Removing each entry once it is set empties the map, so the next request carries no
			// headers unless they are added again.
			iterator.remove();
		}
	}

	public void setUrl(String url) {
		this.urlString = url;
	}

	private void addBody(HttpURLConnection objCon) {
		try {
			DataOutputStream wr = new DataOutputStream(objCon.getOutputStream());
			wr.write(mRequestbody.getBytes("UTF-8"));

			wr.flush();
			wr.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addQueryParams(String key, String value) {
		mQueryParams.put(key, value);
	}

	private String getQueryParams() {

		StringBuffer data = new StringBuffer();

		if (!mQueryParams.isEmpty()) {

			data.append("?");

			Set<Entry<String, String>> hashSet = mQueryParams.entrySet();
			for (Iterator<Entry<String, String>> iterator = hashSet.iterator(); iterator
					.hasNext();) {
				Map.Entry mapEntry = (Map.Entry) iterator.next();
				String key = mapEntry.getKey().toString();
				String value = mapEntry.getValue().toString();

				// "&" comes before every parameter after the first, because the buffer then holds
				// more than "?". For a=1 and b=2 the result is "?a=1&b=2" or "?b=2&a=1", since
				// HashMap order is not fixed.
				data.append((data.length() > 1 ? "&" : "") + key + "="
						+ Utils.escapeString(value));
				iterator.remove();
			}

		}

		return data.toString();
	}
    private void addUserAgent(HttpURLConnection objCon)
    {
    	if(mIntializtionLevel.isEmpty())
    	{
    		// For version 1.0, name Reader and SDK 2.3 this gives
    		// "app(1.0/Reader)sdk(2.3/B)device(android/<release>/<model>)action(S)".
    		userAgentValue = "app("+ app_vr + "/" + app_name+ ")sdk("+ sdk_version +"/B)device(android/"+ Build.VERSION.RELEASE +"/"+Build.MODEL+")action(S)";
    	}
    	else{
    		userAgentValue = "app("+ app_vr + "/" + app_name+ ")sdk("+ sdk_version +"/A)device(android/"+ Build.VERSION.RELEASE +"/"+Build.MODEL+")action(S)";
    	}
    
    	objCon.setRequestProperty("User-Agent", userAgentValue);
    }

	private boolean fireRequest(RequestMethod method) {

		URL url;
		HttpURLConnection objCon = null;
		try {
			switch (method) {
			case POST:
				url = new URL(urlString);
				objCon = (HttpURLConnection) url.openConnection();
				objCon.setRequestMethod("POST");
				// Output must be enabled before addBody opens the output stream.
				objCon.setDoOutput(true);
				addUserAgent(objCon);
				addHeaders(objCon);
				// The body is written here, so getResponseCode below sends the request and waits
				// for the reply.
				addBody(objCon);
				break;
			case GET:

				// Only GET sends query parameters; the other methods leave them in the map.
				url = new URL(urlString + getQueryParams());
				objCon = (HttpURLConnection) url.openConnection();
				addUserAgent(objCon);
				addHeaders(objCon);
				objCon.setRequestMethod("GET");
				break;
			case DELETE:

				objCon = (HttpURLConnection) new URL(urlString).openConnection();
				objCon.setRequestMethod("DELETE");
				addUserAgent(objCon);
				addHeaders(objCon);
				break;
			case PUT:

				objCon = (HttpURLConnection) new URL(urlString).openConnection();
				objCon.setRequestMethod("PUT");
				addUserAgent(objCon);
				addHeaders(objCon);
				break;
			default:
				break;
			}
			// The status code is stored before the body is read. For error statuses getInputStream
			// throws, and the catch returns false with response still null.
			responseCode = objCon.getResponseCode();
			String cType = objCon.getContentType();
			JSONObject jsObj=null;
			response = convertStreamToString(objCon.getInputStream());
			if (response.isEmpty()) {
				return false;
			} else if (cType.contains("application/xml")) {
				// XML responses are wrapped into a JSON object
				if (responseCode == HttpURLConnection.HTTP_OK) {
					jsObj=new JSONObject();
					jsObj.put("responseCode", responseCode);
					jsObj.put("xmlData", response.toString());
					response=jsObj.toString();
					return true;
				} else {
					return false;
				}
			}

			 // JSON bodies count as successful only when their own responseCode field reads "200",
			 // whatever the HTTP status.
			 jsObj = new JSONObject(response);
			if (jsObj.has("responseCode")) {
				if (jsObj
						.getString("responseCode")
						.equalsIgnoreCase("200")) {
					return true;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (objCon != null) {
				objCon.disconnect();
			}
		}
		return false;
	}

	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {

				// Every line, the last one included, gets a trailing newline, so a one-line body
				// "ok" comes back as "ok\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return sb.toString();
	}

	public String getErrorMessage() {
		return message;
	}

	public String getResponse() {

		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

}
