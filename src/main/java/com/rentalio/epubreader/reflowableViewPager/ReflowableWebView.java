/*
 * Every touch passes through a gesture detector, which reports taps, and onScrollChanged passes
 * the vertical offset on to the scroll listener. In horizontal column mode, move events still
 * scroll the content freely. On release, the WebView's own gesture is cancelled and the view snaps
 * to a whole column, chosen by targetPage from where the swipe began. After the snap, the page is
 * asked to refresh.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.JsEngine;
import com.rentalio.epubreader.interfaces.AudioVideoStopCallback;

/**
 * The WebView of one chapter. It reports its vertical scroll and taps to the page, and in
 * horizontal mode, where the page script lays the chapter out in horizontalPageCount columns of
 * the view's width, a swipe turns one column at a time until the first or last column, where the
 * chapter pager takes the swipe.
 */
public class ReflowableWebView extends WebView {

    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    private ReflowablePageFragment parentFragment;
    private JsEngine engine;
    private ScrollListener scrollListener;
    private String loadedFileName;
    private ProgressBar progressBar;
    private TextView productLogo;
    /**
     * Column count reported for the chapter; 0 or 1 turns snapping off, and it is the upper bound
     * targetPage clamps to.
     */
    private int horizontalPageCount;
    private AudioVideoStopCallback audioVideoStopCallback;
    private PageTapListener epubPageEventListener;
    private GestureDetector gestureDetector;
    /**
     * Finger x and scroll x at the last ACTION_DOWN, compared on ACTION_UP to measure the drag.
     */
    private float downX;
    private int downScrollX;

    public ReflowableWebView(Context context) {
        super(context);
    }

    public ReflowableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initialize() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (epubPageEventListener != null) {
                    epubPageEventListener.onPageTap();
                }
                // onTouchEvent ignores the detector's result, so this value never decides whether
                // the event is consumed.
                return false;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so taps are reported in both directions and with
        // any column count.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Snapping needs horizontal mode, more than one column and a laid-out width to size a
        // column by.
        if (!isHorizontal() || horizontalPageCount <= 1 || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downScrollX = getScrollX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A copy of the up event, marked as cancel, ends the WebView's own gesture, so its
            // release handling does not act on top of the snap.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            // The copy came from MotionEvent.obtain, so it is recycled back to the pool.
            cancel.recycle();
            // Column index times width gives the x offset; the vertical scroll is kept.
            scrollTo(targetPage(downScrollX, downX - event.getX()) * getWidth(), getScrollY());
            if (audioVideoStopCallback != null) {
                audioVideoStopCallback.refreshPage();
            }
            return true;
        }
        // Move events reach the WebView here, so the content follows the finger before the snap.
        return super.onTouchEvent(event);
    }

    /**
     * The column shown after a swipe of dragX pixels (positive to the left) that started at
     * scrollX: one further when the drag passed a fifth of the width, within 0 and the last column.
     */
    int targetPage(int scrollX, float dragX) {
        int width = getWidth();
        // Width 1000, 4 columns, scrollX 2000 and a drag of 250: page rounds to 2, 250 is past 200
        // so it becomes 3, and the clamp keeps 3, giving a scroll to 3000. A drag of 150 stays on
        // 2.
        int page = Math.round((float) scrollX / width);
        if (dragX > width / 5f) {
            page++;
        } else if (dragX < -width / 5f) {
            page--;
        }
        return Math.max(0, Math.min(page, horizontalPageCount - 1));
    }

    private boolean isHorizontal() {
        // Read from the SDK settings on each touch and matched ignoring case; null or any other
        // value counts as not horizontal.
        String direction = SDKManager.getInstance().getReflowableEpubDirection();
        return direction != null && direction.equalsIgnoreCase("HORIZONTAL");
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // t is the new vertical offset; a horizontal-only scroll still calls this with t
            // unchanged.
            scrollListener.onScroll(t);
        }
    }

    public void setParentFragment(ReflowablePageFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setEngine(JsEngine engine) {
        this.engine = engine;
    }

    public JsEngine getEngine() {
        return engine;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public String getLoadedFileName() {
        return loadedFileName;
    }

    public void setLoadedFileName(String loadedFileName) {
        this.loadedFileName = loadedFileName;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProductLogo(TextView productLogo) {
        this.productLogo = productLogo;
    }

    public TextView getProducLogo() {
        return productLogo;
    }

    public void setHorizontalPageCount(int horizontalPageCount) {
        this.horizontalPageCount = horizontalPageCount;
    }

    public void setAudioVideoStopCallback(AudioVideoStopCallback audioVideoStopCallback) {
        this.audioVideoStopCallback = audioVideoStopCallback;
    }

    public void setEpubPageEventListener(PageTapListener epubPageEventListener) {
        this.epubPageEventListener = epubPageEventListener;
    }
}
