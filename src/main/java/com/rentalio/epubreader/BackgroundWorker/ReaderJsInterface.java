/*
 * Bridges JavaScript in a WebView to Java: each method marked with JavascriptInterface can be
 * called from page script, and these calls arrive on a WebView thread rather than the main thread.
 * Most methods forward their arguments to one HighlightCallback listener and do nothing while no
 * listener is set. The two getScrollWidth overloads and getScrollHeight share state through the
 * BookContentManager singleton. The one-argument form stores a width as the page index, and the
 * two-argument form divides by that stored value, so it must come afterwards. Several callbacks
 * have empty bodies and are accepted but ignored.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.rentalio.pulltorefresh.HighlightCallback;

public class ReaderJsInterface {

	private HighlightCallback listener;
	private String tag;

	public void setListener(HighlightCallback listener) {
		this.listener = listener;
	}

	@JavascriptInterface
	public  void jsError(String value){
		android.util.Log.e(tag, "jsError " + value);
	}

	/**
	 * Reports a tap on an existing highlight with its id, anchor node ids, page number, bounding
	 * box and page width, all passed on to onHighlightMoved.
	 */
	@JavascriptInterface
	public void highlightTaped(String highlightId, String startNodeId,
							   String endNodeId, int pageNO, int highlightLeftPostion,
							   int highlightTopPosition, int highlightRightPosition,
							   int highlightBottomPosition, int pageWidth) {
		if (listener != null) {
			listener.onHighlightMoved(highlightId, startNodeId, endNodeId, pageNO,
					highlightLeftPostion, highlightTopPosition,
					highlightRightPosition, highlightBottomPosition, pageWidth);
		}
	}

	@JavascriptInterface
	public void noteTaped(String id,String note){
		if (listener != null) {
			listener.onHighlightSelected(id,note);
		}
	}


	@JavascriptInterface
	public void getChapterPages(int chapterIndex,int chapterPages){
		if (listener != null) {
			listener.onContentReady(chapterIndex,chapterPages);
		}
	}

	@JavascriptInterface
	public void getPage(int pageIndex,int chapterIndex,String selectedGlossary){}

	@JavascriptInterface
	public void noteloaded(){
		Log.e("noteloded", "");
		if (listener != null) {
			listener.onPageDisplayed();
		}
	}

	@JavascriptInterface
	public void getScrollWidth(int scrollwidth){
		// Stores the width in the page-index slot, which the two-argument overload later divides
		// by.
		BookContentManager.getInstance().setPageIndex(scrollwidth);
	}
	
	@JavascriptInterface
	public void getScrollWidth(int scrollwidth,int scroller){
		// Example: a stored width of 800 and a scroller of 2400 give page index 3, and integer
		// division truncates, so 2500 also gives 3; a stored value of zero throws
		// ArithmeticException.
		int pageIndex=scroller/BookContentManager.getInstance().getPageIndex();
		if (listener != null) {
			// The scroll width fills the listener's chapter-index argument, and the computed page
			// fills the page-count argument.
			listener.onContentReady(scrollwidth,pageIndex);
		}
	}
	
	@JavascriptInterface
	public void getScrollHeight(int scrollHeight){
		// Stores the scroll height as the page count in the shared manager.
		BookContentManager.getInstance().setPageCount(scrollHeight);
	}


	@JavascriptInterface
	public void pageEndReached() {
	}

	@JavascriptInterface
	public void pageStartReached() {
	}

	@JavascriptInterface
	public void pageScrolling() {
	}

	@JavascriptInterface
	public void highlightedTextForNote(String note) {
		if (listener != null) {
			listener.onHighlightTextSet(note);
		}
	}

	@JavascriptInterface
	public void selectionText(String text) {
		if (listener != null) {
			listener.onSelectedText(text);
		}
	}

	@JavascriptInterface
	public void textHighlighted(String txtHighlighted){
		if (listener != null) {
			listener.onHighlightTextUpdate(txtHighlighted);
		}
	}

	@JavascriptInterface
	public void loadPopup(String imgSource, String imgHeight, String imgWidth) {

	}

	@JavascriptInterface
	public void glossaryBlob(String data, int length, int startWord) {

	}

	@JavascriptInterface
	public void selectionRange(String range) {
		if (listener != null) {
			listener.onHighlightAdded(range);
		}
	}

	@JavascriptInterface
	public void selectionRangeForNote(String newStart, String newEnd) {
		if (listener != null) {
			listener.onHighlightAddedWithText(newStart, newEnd);
		}
	}

	@JavascriptInterface
	public void selectionRect(float left, float top, float right, float bottom,
							  float width, float height) {
		if (listener != null) {
			// An empty string fills the first argument, and the rectangle values pass through
			// unchanged as floats.
			listener.onSelectionRect("", left, top, right, bottom, width, height);
		}
	}

	@JavascriptInterface
	public void mathJaxRenderingComplete(){

		// Raises the same page-displayed event as noteloaded.
		if (listener != null) {
			listener.onPageDisplayed();
		}

	}

}
