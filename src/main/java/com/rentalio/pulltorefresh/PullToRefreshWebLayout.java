package com.rentalio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * A pull-to-refresh layout around a web view: pulled down when the page is scrolled to its top,
 * up when it is scrolled to its bottom.
 */
public class PullToRefreshWebLayout extends PullToRefreshLayout {

	public PullToRefreshWebLayout(Context context) {
		super(context);
	}

	public PullToRefreshWebLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshWebLayout(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createWebView(context, attrs);
	}

	/**
	 * The layout's own attributes (its id among them) stay on the layout.
	 */
	protected WebView createWebView(Context context, AttributeSet attrs) {
		return new RefreshableWebView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		WebView webView = (WebView) getRefreshableView();
		float contentHeight = webView.getContentHeight() * getResources().getDisplayMetrics().density;
		return webView.getScrollY() >= Math.floor(contentHeight - webView.getHeight());
	}
}
