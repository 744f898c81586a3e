package com.rentalio.pulltorefresh;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view inside a PullToRefreshWebLayout.
 */
public class RefreshableWebView extends WebView {

	public RefreshableWebView(Context context) {
		super(context);
	}
}
