package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

public class Webplayer extends Activity implements View.OnClickListener
{

	WebView webView;
	boolean finishOnConfigChange = false;
	String url = "";
	Button doneButton;
	RelativeLayout buttonContainer;
	RelativeLayout webViewContainer;
	ProgressBar progressBar;
	private TextView messageView;
	private Typeface typeface;
	private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
	{
		@Override
		public void onAudioFocusChange(int focusChange)
		{

		}
	};
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.webviewplayer); // Set view
		initViews(); // Initialise views
		setListeners();

		String fontPath = Utils.getFontFilePath();
		if (fontPath == null || fontPath.isEmpty())
		{
			typeface = Typefaces.get(this, "kitabooread.ttf");
		}
		else
		{
			typeface = Typefaces.get(this, fontPath);
		}
		

		doneButton.setTextColor(Color.WHITE);
		doneButton.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
		doneButton.setAllCaps(false);
		doneButton.setText(getResources().getString(R.string.done));
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		//For playing flash animation
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().getJavaScriptCanOpenWindowsAutomatically();
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.getSettings().setSupportMultipleWindows(true);

		url = extras.getString("path");
		webView.setWebViewClient(new PageWebViewClient());
		
		loadUrl(url);
		
		resizeWebView();
		
	}

	private void loadUrl(String url)
	{
		webView.loadUrl(url);
	}


	private void initViews()
	{
		webView = (WebView) findViewById(R.id.linkwebviewID);
		buttonContainer = (RelativeLayout) findViewById(R.id.buttonContainerID);
		doneButton = (Button) findViewById(R.id.buttonDone);
		webViewContainer = (RelativeLayout) findViewById(R.id.webViewContainerID);
		progressBar = (ProgressBar) findViewById(R.id.webVIewProgressBar);
		messageView = (TextView) findViewById(R.id.tv_webview_message);

	}

	/*
	 * This method is used to remove all views from the web view and also it
	 * clear all cache data from web view This method is called in destroy state
	 * of web view.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
		webView.removeAllViews();
		webView.clearCache(true);
		if (webView != null)
		{
			webView.destroy();
		}
		webView = null;

	}
	/**
	 * Determines the mimetype for the given URL from its file extension.
	 * Returns null while the activity is finishing.
	 */
	public String getMimeType(String url)
	{
		String type = null;
		if (!isFinishing())
		{
			String extension = MimeTypeMap.getFileExtensionFromUrl(url);
			if (extension != null)
			{
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				type = mime.getMimeTypeFromExtension(extension);
			}
			return type;
		}
		return null;
	}


	
	/**
	 * This method is used to set the listeners to the view that is added via
	 * Layout.xml
	 */
	private void setListeners()
	{
		doneButton.setOnClickListener(this);
	}

	/*
	 * This method gets called when device orientation gets changed
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (finishOnConfigChange)
		{
			finish();
		}
		else
		{
			resizeWebView();
		}

	}

	/*
	 * This method gets called when user clicks on the button
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view)
	{
		// Done button
		if (view.getId() == R.id.buttonDone)
		{
			GlobalDataManager.getInstance().setAnyPopupVisible(false);
			finish();

		}
	}

	/*
	 * This method is used to display the button and view at right place
	 */
	public void resizeWebView()
	{
		android.widget.RelativeLayout.LayoutParams relativeParams = null;

		{

			relativeParams = new RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
			buttonContainer.setVisibility(View.VISIBLE);

			relativeParams.setMargins(0, 0, 0, 0);
			relativeParams.addRule(RelativeLayout.BELOW, R.id.buttonContainerID);
			webViewContainer.setPadding(0, 0, 0, 0);
			webViewContainer.setLayoutParams(relativeParams);
			webViewContainer.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	/*
	 * Override the onBackPressed of activity to close web view If user clicks
	 * on the back button of device
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed()
	{
		GlobalDataManager.getInstance().setAnyPopupVisible(false);

		ActivityCompat.finishAfterTransition(this);
		super.onBackPressed();
	}

	private class PageWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		//Letting other applications which uses media playes to stop playing
		AudioManager aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		aManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		
	}

	/*
	 * Secure URL types with their display labels
	 */
	public enum SecureUrlType
	{
		SECURE_URL_TYPE_NONE("none"), SECURE_URL_TYPE_CLIENT_SECURE("Client Secured");
		private String label;

		private SecureUrlType(String string)
		{
			this.label = string;
		}

		@Override
		public String toString()
		{
			return this.label;
		}
	}

}
