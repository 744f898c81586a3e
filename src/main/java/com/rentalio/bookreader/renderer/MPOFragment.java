/*
 * Loads the URL passed in its arguments into a transparent WebView and relays messages posted by
 * that page to the hosting activity. Once the page finishes loading, injected script listens for
 * messages on the top window and sends each event's data, as JSON, to JsBridge, which is exposed
 * as "android". JsBridge parses the message and calls the MPOLayoutSizeChangeCallback to go to the
 * previous or next page, jump to a page, grow or shrink the layout, or close. The host must
 * implement that interface, because onAttach casts it.
 */
package com.rentalio.bookreader.renderer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MPOFragment extends Fragment {

	private WebView mWebView;
	private String mUrl;
	private Context context;
	private MPOLayoutSizeChangeCallback callback;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mUrl stays null when no arguments were set.
		if (getArguments() != null) {
			mUrl = getArguments().getString("mpo_url");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mpo_layout, container,false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mWebView = (WebView) view.findViewById(R.id.web);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// The bridge is registered before loadUrl so that it is present in the page this load
		// creates.
		setupWebView();

		mWebView.setWebViewClient(new MpoWebViewClient());
		mWebView.loadUrl(mUrl);
	}

	/**
	 * Setup Web View
	 */
	private void setupWebView() {

		// The injected listener calls this object through the name "android".
		mWebView.addJavascriptInterface(new JsBridge(), "android");

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// An initial scale of 1 percent, together with overview mode and wide viewport, lets the
		// page shrink to fit the view width.
		mWebView.setInitialScale(1);
		// Script in file URLs can't read other files or other origins, while file and content
		// loads themselves stay allowed.
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// Throws ClassCastException if the host doesn't implement MPOLayoutSizeChangeCallback.
		callback = (MPOLayoutSizeChangeCallback) context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This overload keeps the activity's base context rather than the activity itself.
		this.context = activity.getBaseContext();
		callback = (MPOLayoutSizeChangeCallback) activity;
	}

	/**
	 * Runs on a WebView background thread, so the callbacks below are made off the UI thread, and
	 * only the close path posts its WebView work back to the view.
	 */
	private class JsBridge{
		@JavascriptInterface
		public void mpogetmessage(String data){
			// Empty defaults let a message without sizes reach the close branch below.
			String width = "";
			String height = "";
			String prev = "";
			String next = "";
			String jumpTo = "";
			Log.i("on interface",data);
			try {
				// Malformed JSON throws here, before any callback, and the catch below only logs
				// it.
				JSONObject jObjData = new JSONObject(data);
				if (jObjData.has("width")) {
				  width = jObjData.getString("width");
				}
				if (jObjData.has("height")) {
				  height = jObjData.getString("height");
				}
				if (jObjData.has("prev")) {
					prev = jObjData.getString("prev");
					// prev and next are checked independently, so a message with both set to true
					// makes two calls, prev first.
					if(prev.equalsIgnoreCase("true")){
						if(callback != null){
							callback.onPrevNextCall("prev");
						}
					}
				}
				if (jObjData.has("next")) {
					next = jObjData.getString("next");
					if(next.equalsIgnoreCase("true")){
						if(callback != null){
							callback.onPrevNextCall("next");
						}
					}
				}

				// getString turns a numeric jumpTo into a string, so numbers arrive as text.
				if (jObjData.has("jumpTo")) {
					if(callback != null){
						jumpTo = jObjData.getString("jumpTo");
						callback.onJumpToPage(jumpTo);
					}
				}

				// The sizes select one case. For example, 100%/100% grows, 100%/300px shrinks, and
				// 100%/100px or any other width does nothing.
				if (width.equals("100%") && height.equals("100%")) {
					if(callback != null){
						callback.onLayoutSizeIncrease();
					}
				} else if (width.equals("100%") && !height.equals("100px")) {
					if(callback != null){
						// The first shrink message after a first launch only clears the SDK's
						// first-launch flag; later ones call onLayoutSizeDecrease.
						if(SDKManager.getInstance().isFirstLaunch()){
							SDKManager.getInstance().setFirstLaunch(false);
						}else {
							callback.onLayoutSizeDecrease();
						}
					}
				} else if(width.equals("") && height.equals("")){
					if(jObjData.has("close")){
						String close = jObjData.getString("close");
						if(close.equalsIgnoreCase("true")) {
							if(callback != null){
								// loadUrl must run on the UI thread, so it is posted, while
								// onMPOClose is called at once without waiting for it.
								mWebView.post(new Runnable() {
									@Override
									public void run() {
										mWebView.loadUrl("");
									}
								});
								callback.onMPOClose();
							}
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private class MpoWebViewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// This call only defines injectscript. The second call runs it, appending a script tag
			// whose listener stringifies each posted message's data and passes it to
			// android.mpogetmessage.
			mWebView.evaluateJavascript("injectscript = function(){\n" +
					"var dochead = document.head;\n" +
					"var stringdata = \"window.top.addEventListener('message', function(event){android.mpogetmessage(JSON.stringify(event.data)); });\";\n" +
					"var scripttag = document.createElement('script');\n" +
					"var textdata = document.createTextNode(stringdata);\n" +
					"scripttag.appendChild(textdata);\n" +
					"dochead.appendChild(scripttag);\n" +
					"\n" +
					"return document}", new ValueCallback() {
				@Override
				public void onReceiveValue(Object value) {
					logReceived((String) value);
				}
				public void logReceived(String data){
					Log.i("on recive", data);
				}
			});
			// evaluateJavascript calls run in order, so injectscript exists by now, and both
			// results are only logged.
			mWebView.evaluateJavascript("injectscript()", new ValueCallback() {
				@Override
				public void onReceiveValue(Object value) {
					logReceived((String) value);
				}
				public void logReceived(String data){
					Log.i("on recive", data);
				}
			});
		}

	}

	/**
	 * Callable from any thread because the blank load is posted; does nothing before onViewCreated
	 * sets mWebView.
	 */
	public void closeWebview(){
		if(mWebView!=null){
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("");
				}
			});
		}
	}
}
