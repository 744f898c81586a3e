/*
 * Receives highlight taps and selection rectangles, with their coordinates as floats, forwarded
 * from the page by the WebView's JavaScript bridge.
 */
package com.rentalio.pulltorefresh.webview.listener;

public interface HighlightListener {
	public void onHighlightTaped(String highlightId, String highlightText, String highlightRange,float x,float y,float x2, float y2, float width, float height);
	public void onSelectionRect (String range, float x, float y, float x2, float y2, float width, float height);
}
