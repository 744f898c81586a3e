/*
 * Hosts a WebView in the pull-to-refresh web layout and lets page JavaScript call native code
 * through a bridge registered under the name "ptr". Pull readiness is asked of the page by running
 * a script on each check. The page's reply lands in one of two atomic flags, which the next check
 * reads, so each check returns the answer to an earlier question. The other bridge methods forward
 * page events to the HighlightCallback set through setJSCallBack and do nothing while it is null.
 * Selection and tap rectangles also go to the HighlightListener field when it is non-null.
 */
package com.rentalio.pulltorefresh.extras;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.rentalio.pulltorefresh.HighlightCallback;
import com.rentalio.pulltorefresh.PullToRefreshLayout;
import com.rentalio.pulltorefresh.PullToRefreshWebLayout;
import com.rentalio.pulltorefresh.RefreshableWebView;
import com.rentalio.pulltorefresh.webview.listener.HighlightListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebLayout {
	/**
	 * Set by the bridge when the page replies and read by isReadyForPullDown. It is atomic because
	 * bridge calls arrive on a WebView background thread while the layout reads on the UI thread.
	 * It starts false, so pulling down is refused until the page has answered true at least once.
	 */
	private final AtomicBoolean pullDownReady = new AtomicBoolean(false);
	private final AtomicBoolean pullUpReady = new AtomicBoolean(false);

	private HighlightListener highlightListener;
	private HighlightCallback callback;
	/**
	 * Delegates to createWebView so the view the layout wraps is the one that has the bridge
	 * attached.
	 */
	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createWebView(context, attrs);
	}

	@Override
	protected WebView createWebView(Context context, AttributeSet attrs) {
		// The cast assumes the parent builds a RefreshableWebView; any other WebView subclass
		// throws ClassCastException here.
		RefreshableWebView webView = (RefreshableWebView)super.createWebView(context, attrs);
		// Page scripts reach the bridge as window.ptr, and only its @JavascriptInterface methods
		// are callable from the page.
		webView.addJavascriptInterface(new WebJsBridge(), "ptr");
		return webView;
	}

	public PullToRefreshWebView2(Context context, PullToRefreshLayout.Mode mode) {
		super(context, mode);
	}

	public PullToRefreshWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshWebView2(Context context) {
		super(context);
	}

	/**
	 * Runs the page's readiness function and returns the flag as it stands now. The reply to this
	 * call can only update the flag afterwards, and if the page never calls back the flag stays
	 * false.
	 */
	@Override
	protected boolean isReadyForPullDown() {
		((WebView)getRefreshableView()).loadUrl("javascript:isReadyForPullDown();");
		return pullDownReady.get();
	}

	@Override
	protected boolean isReadyForPullUp() {
		// the page answers later through isReadyForPullUpResponse; the last known value is returned
		((WebView)getRefreshableView()).loadUrl("javascript:isReadyForPullUp();");
		return pullUpReady.get();
	}

	/**
	 * Replaces any earlier callback; passing null turns every forwarding bridge method below into
	 * a no-op.
	 */
	public void setJSCallBack(HighlightCallback callback){
		this.callback=callback;
	}

	/**
	 * Its methods run on the WebView's JavaScript thread, so the callbacks they invoke run there
	 * as well. The exception is notifyVideoEnd, which hops to the main thread.
	 */
	final class WebJsBridge {
		@JavascriptInterface
		public void isReadyForPullUpResponse(boolean isReady) {
			pullUpReady.set(isReady);
		}

		@JavascriptInterface
		public void isReadyForPullDownResponse(boolean isReady) {
			pullDownReady.set(isReady);
		}

		@JavascriptInterface
		public void mathJaxRenderingComplete() {
			if(callback!=null){
				callback.onPageDisplayed();
			}
		}

		/**
		 * Passes 0 as the first argument of onContentReady and the count as the second;
		 * restorePagePosition below fills the same two slots differently.
		 */
		@JavascriptInterface
		public void pageCount(int pageCount){
			if(callback!=null){
				callback.onContentReady(0,pageCount);
			}
			Log.i("Epub page count",""+pageCount);
		}

		@JavascriptInterface
		public void noteloaded() {
			if(callback!=null){
				callback.onPageDisplayed();
			}
		}

		/**
		 * Forwarded only on API level 19 and below; above that this event is dropped, while
		 * highlightTextForNote and onSelectionText still reach onSelectedText.
		 */
		@JavascriptInterface
		public void selectionText(String strText) {
			if(Build.VERSION.SDK_INT <=19){
				if(callback!=null){
					callback.onSelectedText(strText);
				}
			}
		}

		@JavascriptInterface
		public void jsError(String error) {
			Log.e("Error", error);
		}

		@JavascriptInterface
		public void onPageLoaded() {
			if(callback!=null){
				callback.onPagesLoaded("");
			}
		}

		/**
		 * Sent to both receivers, callback first, and each is skipped independently when null.
		 */
		@JavascriptInterface
		public void selectionRect(String range, float x, float y, float x2, float y2, float width, float height) {
			if(callback!=null){
				callback.onSelectionRect(range,x,y,x2,y2,width,height);
			}

			if(highlightListener!=null){
				highlightListener.onSelectionRect(range, x, y, x2, y2, width, height);
			}
		}

		@JavascriptInterface
		public void selectionRange(String strText) {
			if(callback!=null){
				callback.onHighlightAdded(strText);

			}
		}

		@JavascriptInterface
		public void highlightDrawCompleted() {
			if(callback!=null){
				callback.onHighlightDrawCompleted();
			}
		}

		@JavascriptInterface
		public void selectionRangeForNote(String range, String start) {
			if(callback!=null){
				callback.onHighlightAddedWithText(range,start);
			}
		}

		@JavascriptInterface
		public void highlightedText(String selectedText) {
			if(callback!=null){
				callback.onNoteChanged(selectedText);
			}
		}

		@JavascriptInterface
		public void highlightTextForNote(String selectedText) {
			if(callback!=null){
				callback.onSelectedText(selectedText);
			}
		}

		@JavascriptInterface
		public void textHighlighted(String textHighlighted) {
			if(callback!=null){
				callback.onHighlightTextUpdate(textHighlighted);
			}
		}

		@JavascriptInterface
		public void highlightedTextForNote(String highlightedText) {
			if(callback!=null){
				callback.onHighlightTextSet(highlightedText);
			}
		}

		@JavascriptInterface
		public void onLinkClick(boolean isExternalLink, String href){
			if(callback!=null){
				callback.onLinkClicked(href);
			}
		}

		/**
		 * The int coordinates widen to float when handed to the HighlightListener, whose
		 * parameters are float.
		 */
		@JavascriptInterface
		public void highlightTaped(String range, String cfi, String type,int x,int y,int x2, int y2, int width, int height){

			if(callback!=null){
				callback.onHighlightMoved(range, cfi, type, x, y,  x2,y2, width, height);
			}

			if(highlightListener!=null){
				highlightListener.onHighlightTaped(range, cfi, type, x, y, x2, y2, width, height);
			}
		}

		@JavascriptInterface
		public void noteTaped(String range, String text){
			if(callback!=null){
				callback.onHighlightSelected(range, text);
			}
		}

		@JavascriptInterface
		public void lastVisitedPageData(String spineIndex, int currentPage, int totalPages){
			if(callback!=null){
				callback.onPageRangeChanged(spineIndex, currentPage, totalPages);
			}
		}

		/**
		 * This and the next three methods hand their raw string to onJsMessage unchanged, so the
		 * receiver gets no tag saying which page event produced it.
		 */
		@JavascriptInterface
		public void saveHighlightRange(String triangleRangesStr){
			if(callback!=null){
				callback.onJsMessage(triangleRangesStr);
			}
		}

		@JavascriptInterface
		public void loadlastVisitedPage(String id){
			if(callback!=null){
				callback.onJsMessage(id);
			}
		}

		@JavascriptInterface
		public void onSearchText(String highlightInfo){
			if(callback!=null){
				callback.onJsMessage(highlightInfo);
			}
		}

		/**
		 * Passes the boolean and the long to onTimerTick in the same order they arrive.
		 */
		@JavascriptInterface
		public void isBookMarkAvailable(boolean status, long cfi){
			if(callback!=null){
				callback.onTimerTick(status, cfi);
			}
		}

		@JavascriptInterface
		public void onSelectionText(String selectionInfo){
			if(callback!=null){
				callback.onSelectedText(selectionInfo);
			}
		}

		@JavascriptInterface
		public void onScrollHorizantal(String selectionInfo){
			if(callback!=null){
				callback.onJsMessage(selectionInfo);
			}
		}

		@JavascriptInterface
		public void onScrollInHorizantal(String selectionInfo){
			if(callback!=null){
				callback.onJsMessage(selectionInfo);
			}
		}

		@JavascriptInterface
		public void bookmarkPageData(String bkmarkPgInfo){
			if(callback!=null){
				callback.onBookmarkChanged(bkmarkPgInfo);
			}
		}

		/**
		 * Posts to the main looper so onVideoStateChanged runs on the UI thread. The callback
		 * field is read when the runnable executes, not when the page calls.
		 */
		@JavascriptInterface
		public void notifyVideoEnd() {
			Handler h = new Handler(Looper.getMainLooper());

			h.post(new Runnable() {
				@Override
				public void run() {
					if(callback!=null){
						callback.onVideoStateChanged("end");
					}
				}
			});

		}

		/**
		 * Hands onContentReady totalPages as the first argument and number as the second. Example:
		 * number 3 of totalPages 10 arrives as (10, 3).
		 */
		@JavascriptInterface
		public void restorePagePosition(int number, int totalPages) {
			if(callback!=null){
				callback.onContentReady(totalPages, number);
			}
		}


		@JavascriptInterface
		public void WebVisibility() {
			if(callback!=null){
				callback.onResumed();
			}
		}

		@JavascriptInterface
		public void onFlingCalled() {
			if(callback!=null){
				callback.onTouchEnd();
			}
		}

		/**
		 * Sends the literal "NextChapter" through onJsMessage; PrevChapter below sends its own
		 * name the same way.
		 */
		@JavascriptInterface
		public void NextChapter() {
			if(callback!=null){
				callback.onJsMessage("NextChapter");
			}
		}

		@JavascriptInterface
		public void PrevChapter() {
			if(callback!=null){
				callback.onJsMessage("PrevChapter");
			}
		}
	}

}
