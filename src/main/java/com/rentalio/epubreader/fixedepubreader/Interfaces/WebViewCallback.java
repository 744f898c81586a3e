/*
 * Declares callbacks a web view host receives for page rendering and changes, highlight selection,
 * drawing and movement, loading, and selection bounds.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

import android.webkit.WebView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.HighlightVO;

public interface WebViewCallback {
	void onPageRendered(IPage mPage,  WebView webView);
	void onPageChanged(IPage mPage,  WebView webView);
	void onHighlightSelected(HighlightVO vo);
	void highlightDrawCompleted(HighlightVO vo);
	/**
	 * The four floats give the moved highlight's new edges.
	 */
	void onHighlightMoved(HighlightVO vo, float lft, float top, float right, float bottom);
	void onLoaded();
	void onSelectionRect(String text, float left, float top, float right, float bottom, float minX, float maxX);
}
