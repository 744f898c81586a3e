package com.rentalio.pulltorefresh;

/**
 * What a reader web view hears from its page script through a JavaScript bridge (JsBridge,
 * ReaderJsInterface, PullToRefreshWebView2): page counts, highlight and note taps, selections,
 * highlight ranges and texts, link clicks and bookmark state. Bridge methods run on the WebView's
 * bridge thread.
 */
public interface HighlightCallback {

	/** The page script has laid out its content: totalPages pages, pageIndex the one shown. */
	void onContentReady(int totalPages, int pageIndex);

	/** An existing highlight was tapped: its text, start and end word ids and its position. */
	void onHighlightMoved(String text, String startIndex, String endIndex, int x, int y, int WebviewHeight, int finalX, int finalY, int lastLineLeft);

	/** The note icon of the highlight from start to end was tapped. */
	void onHighlightSelected(String start, String end);

	/** Text was selected; the rectangle it covers. */
	void onSelectionRect(String text, float x, float y, float width, float height, float offsetx, float offsety);

	/** The range (JSON with "start" and "end") of the selection to highlight. */
	void onHighlightAdded(String highlights);

	/** The range of the selection to attach a note to, with its text. */
	void onHighlightAddedWithText(String highlights, String selectedText);

	void onSelectedText(String text);

	void onPagesLoaded(String conentData);

	void onScrollChanged(int l, int t);

	void onTouchStart();

	void onTouchEnd();

	void onNoteChanged(String note);

	void onBackPressed();

	void onPageDisplayed();

	void onBookmarkChanged(String bookmark);

	void onResumed();

	void onViewAttached();

	void onViewDetached();

	/** The page reports the text of the highlight just drawn. */
	void onHighlightTextUpdate(String updatedHighlightedText);

	void onHighlightTextSet(String highlightText);

	void onReaderEvent(boolean isFirstWebview, String chapterState);

	/** The page has drawn the highlight last sent to it. */
	void onHighlightDrawCompleted();

	void onLinkClicked(String link);

	void onImageTapped(String args);

	void onAudioStateChanged(String state);

	void onVideoStateChanged(String state);

	void onFontChanged(String font);

	void onThemeChanged(String theme);

	void onProgressChanged(String progress);

	void onErrorShown(String error);

	/** Any other message of the page script. */
	void onJsMessage(String message);

	void onPageRangeChanged(String startIndex, int startPage, int endPage);

	/** Whether a bookmark is on the page shown, with its id. */
	void onTimerTick(boolean timerState, long lastTimerHitTime);
}
