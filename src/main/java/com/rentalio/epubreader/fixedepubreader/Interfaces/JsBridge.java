/*
 * Receives calls from page JavaScript through @JavascriptInterface methods and forwards each to
 * the HighlightCallback set by setCallback, sometimes under another name or with arguments
 * reordered. With no callback set, calls are dropped, and only the log lines still run. WebView
 * invokes these methods on its JavaScript bridge thread, not the UI thread, so the callbacks run
 * off the UI thread too. Several methods have empty bodies and only accept the script's call.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.fixedepubreader.Views.PenOverlayPage;
import com.rentalio.epubreader.fixedepubreader.readermanager.FixedReaderManager;
import com.rentalio.pulltorefresh.HighlightCallback;

public final class JsBridge {
	/**
	 * The single receiver for every forwarded call; null turns forwarding off.
	 */
	private HighlightCallback	callback;

	/**
	 * Replaces any earlier callback; passing null stops forwarding.
	 */
	public void setCallback(HighlightCallback _callback) {
		callback = _callback;
	}

	@JavascriptInterface
	public void pageCount(int count) {
		// The page count goes in the second argument, with 0 as the first.
		if (callback != null) {
			callback.onContentReady(0, count);
		}
		Log.i("Epub page count", "" + count);
	}

	@JavascriptInterface
	public void highlightTaped(String startTag, String endTag,
			String highlightText, int x, int y, int width, int height,int pagex,int pagey) {

		// Only a FixedEpubWebView callback can be on the shared page: its id is compared with the shared page
		// index. The flag is set before forwarding so the callback can read it.
		if(callback instanceof FixedEpubWebView && ((FixedEpubWebView) callback).getId() == PenOverlayPage.getSharedIndex()){
			ReaderSession.getInstance().setHighlightOnSharedPage(true);
		}else if (callback != null){
			ReaderSession.getInstance().setHighlightOnSharedPage(false);
		}

		// Arguments are reordered here: the text comes first, then the start and end tags, then
		// the geometry.
		if (callback != null) {
			callback.onHighlightMoved(highlightText, startTag, endTag, x, y,
					width, height,pagex,pagey);
		}
		return;
	}

	
	@JavascriptInterface
	public void noteTaped(String highlightID, String highlightText) {

		if (callback != null) {
			callback.onHighlightSelected(highlightID, highlightText);
		}
		return;
	}

	@JavascriptInterface
	public void selectionRect(String text, float left, float top, float right,
			float bottom, float minX, float maxX) {


		// Only a FixedEpubWebView callback can be on the shared page. The shared-page selection flag is updated
		// before the rect is passed on.
		if(callback instanceof FixedEpubWebView && ((FixedEpubWebView) callback).getId() == PenOverlayPage.getSharedIndex()){
			FixedReaderManager.getInstance().setSelectionOnSharedPage(true);
		}else if (callback != null){
			FixedReaderManager.getInstance().setSelectionOnSharedPage(false);
		}

		if (callback != null) {
			callback.onSelectionRect(text, left, top, right, bottom, minX, maxX);
		}
		return;
	}

	@JavascriptInterface
	public void selectionRange(String cfi) {

		if (callback != null) {
			// The CFI of a new selection is reported as an added highlight.
			callback.onHighlightAdded(cfi);
		}
		return;
	}

	@JavascriptInterface
	public void highlightDrawCompleted() {
		if(callback != null) {
			callback.onHighlightDrawCompleted();
		}
	}

	@JavascriptInterface
	public void selectionRangeForNote(String cfi, String text) {

		if (callback != null) {
			callback.onHighlightAddedWithText(cfi, text);
		}
		return;
	}

	@JavascriptInterface
	public void highlightedText(String highlightText) {
		if (callback != null) {
			callback.onNoteChanged(highlightText);
		}
		return;
	}

	@JavascriptInterface
	public void highlightTextForNote(String cfi) {
		if (callback != null) {
			// Uses the same onSelectedText callback as selectionText, so the receiver gets this
			// argument through both paths.
			callback.onSelectedText(cfi);
		}
		return;
	}

	@JavascriptInterface
	public void noteloaded() {
		if (callback != null) {
			callback.onPageDisplayed();

		}
		return;
	}

	@JavascriptInterface
	public void selectionText(String text) {
		// Selected text is only forwarded on KITKAT or older; on newer versions the call is
		// ignored.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			if (callback != null) {
				callback.onSelectedText(text);
			}
		}
		return;
	}

	@JavascriptInterface
	public void jsError(String msg) {
		Log.i("Error", msg);
	}

	@JavascriptInterface
	public void onPageLoaded() {
		if (callback != null) {
			// Forwarded with an empty string, since the script passes no data.
			callback.onPagesLoaded("");
		}
	}

	/**
	 * This and the other empty handlers below accept the script's call and do nothing.
	 */
	@JavascriptInterface
	public void lastVisitedPageData(String _data) {

	}

	@JavascriptInterface
	public void NextChapter() {

	}

	@JavascriptInterface
	public void PrevChapter() {

	}
	@JavascriptInterface
	public void WebVisibility() {
	}
	@JavascriptInterface
	public void mathJaxRenderingComplete() {
	}

	@JavascriptInterface
	public void textHighlighted(String cfi) {
		if (callback != null) {
			callback.onHighlightTextUpdate(cfi);
		}
	}

	@JavascriptInterface
	public void highlightedTextForNote(String cfi) {
		if (callback != null) {
			callback.onHighlightTextSet(cfi);
		}
	}

	@JavascriptInterface
	public void onLinkClick(boolean isExternal, String link) {
		if (callback != null) {
			callback.onReaderEvent(isExternal, link);
		}
	}

	@JavascriptInterface
	public void onScrollInHorizantal(String content) {}

	@JavascriptInterface
	public void onScrollHorizantal(String content) {
	}

	/** The page's count of matches for the search it was sent. */
	@JavascriptInterface
	public void onSearchText(String text) {
		if (callback != null) {
			callback.onJsMessage(text);
		}
	}

	@JavascriptInterface
	public void loadlastVisitedPage(String data){

	}

	@JavascriptInterface
	public void onSelectionText(String text) {}

	@JavascriptInterface
	public void scaleValueForFixedLayout(String data) {
		if(callback != null){
			// Shares onJsMessage with onSearchText and returnViewHeightWidth, so the receiver must
			// tell these messages apart by their content.
			callback.onJsMessage(data);
		}
	}

	@JavascriptInterface
	public void isBookMarkAvailable(boolean isAvailable, long id) {
		if (callback != null) {
			// Availability and id are passed on through onTimerTick.
			callback.onTimerTick(isAvailable, id);
		}
	}

	@JavascriptInterface
	public void bookmarkPageData(String cfi) {
		if (callback != null) {
			callback.onBookmarkChanged(cfi);
		}
	}
	@JavascriptInterface
	public void onFlingCalled() {
		// Logged at error level, then forwarded as a touch end.
		Log.e("fling"," from_jsValueClass");
		if(callback != null){
			callback.onTouchEnd();
		}
	}

	@JavascriptInterface
	public void returnViewHeightWidth(String data) {
		if(callback != null){
			callback.onJsMessage(data);
		}
	}
}
