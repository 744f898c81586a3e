/*
 * Hosts one child and lets the user pan, fling, pinch-zoom and double-tap-zoom it, gated by
 * GlobalDataManager flags. Gestures never move the child directly: they add to offsetX/offsetY and
 * request a layout, and onLayout applies that pending shift, clamps it so the child covers the
 * view or stays centred, then zeroes it. onMeasure sizes the child to fit the view times scale.
 * Taps and long presses go to the PageActionListener, and subclasses react through onLayoutChild
 * and onSettle.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.rentalio.bookreader.listener.PageActionListener;
import com.rentalio.bookreader.renderer.PageView;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.notifier.GlobalDataManager;

import java.util.NoSuchElementException;

public class PageZoomLayout extends FrameLayout implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, Runnable {

	/**
	 * Static, so every instance shares it, and each constructor rewrites it from
	 * Constants.MAX_SCALE.
	 */
	private static float maxScale = 1.0f;

	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private boolean scaling;
	private ZoomAnimator zoomAnimator;
	private final Scroller scroller;
	/**
	 * Pending shift in pixels, applied by the next onLayout and then reset to zero.
	 */
	private int offsetX;
	private int offsetY;
	private int lastScrollX;
	private int lastScrollY;
	/**
	 * True while a finger is down or a double-tap zoom runs; keeps run() from posting a settle
	 * until endGesture clears it.
	 */
	private boolean touchSettling;
	private PageActionListener listener = null;

	private float scale = 1.0f;

	public PageZoomLayout(Context context, AttributeSet attrs, int defStyle, PageActionListener listener) {
		super(context, attrs, defStyle);
		maxScale = Constants.MAX_SCALE;
		this.listener = (listener != null) ? listener : null;
		gestureDetector = new GestureDetector(context, this);
		scaleDetector = new ScaleGestureDetector(context, this);
		scroller = new Scroller(context);
	}

	public PageZoomLayout(Context context, AttributeSet attrs, PageActionListener listener) {
		super(context, attrs);
		maxScale = Constants.MAX_SCALE;
		this.listener = (listener != null) ? listener: null;
		gestureDetector = new GestureDetector(context, this);
		scaleDetector = new ScaleGestureDetector(context, this);
		scroller = new Scroller(context);
	}

	public PageZoomLayout(Context context, PageActionListener listener) {
		super(context);
		maxScale = Constants.MAX_SCALE;
		this.listener = (listener != null) ? listener : null;
		gestureDetector = new GestureDetector(context, this);
		scaleDetector = new ScaleGestureDetector(context, this);
		scroller = new Scroller(context);
	}

	public float getmScale() {
		return scale;
	}

	public void setmScale(float mScale) {
		this.scale = mScale;
	}

	/**
	 * Fling frame: turns the scroller's movement since the last frame into a pending offset and
	 * reposts itself; once finished, and not settling, it posts onSettle.
	 */
	public void run() {
		if (!scroller.isFinished()){
			scroller.computeScrollOffset ();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			offsetX += x - lastScrollX;
			offsetY += y - lastScrollY;
			lastScrollX = x;
			lastScrollY = y;
			requestLayout();
			post(this);
		}else if (!touchSettling){
			View child = getChildAt(0);
			if (child != null){
				scheduleSettle(child);
			}
		}
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Stops any running fling; returning true lets the detector go on to report scrolls and
		// flings.
		scroller.forceFinished(true);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		dragged = true;
		if (!scaling && GlobalDataManager.getInstance().isZoomEnabled()) {
			View child = getChildAt(0);
			if (child != null) {
				Rect bounds = getChildBounds(child);
				// The fling starts at scroller position 0,0, so run() needs these at 0 to compute
				// its first delta.
				lastScrollY = 0;
				lastScrollX = 0;
				// allow a fling only when the child is close to its allowed bounds
				Rect expanded = new Rect(bounds);
				// Growing the allowed range by 100 px on each side admits positions up to 100 px
				// outside it, and keeps a centred axis, whose bounds collapse to one point, from
				// failing contains.
				expanded.inset(-100, -100);
				if (isFlingAllowed(bounds, velocityX, velocityY) && expanded.contains(0, 0)) {
					// The scroller's limits are the allowed offset range, so the fling stops where
					// onLayout would clamp.
					scroller.fling(0, 0, (int) velocityX, (int) velocityY, bounds.left, bounds.right, bounds.top, bounds.bottom);
					post(this);
				}
			}
			return true;
		}
		return true;
	}

	public MotionEvent lastDoubleTapEvent;
	private boolean cancelZoom = false;

	@Override
	public boolean onDoubleTap(final MotionEvent event) {
		if (listener != null)
			listener.onThirdAction();
		if(GlobalDataManager.getInstance().arePagesLoading()) {
			return false;
		}
		// A copy is kept because the detector's event may be recycled; the animator replays it as
		// an up at the end.
		lastDoubleTapEvent = MotionEvent.obtain(event);
		if(zoomAnimator != null){
			if(zoomAnimator.isAlive()){
				// If zoom is enabled, the flag is cleared again just below, before the new
				// animator starts.
				cancelZoom = true;
			}
		}
		if(GlobalDataManager.getInstance().isZoomEnabled()) {
			GlobalDataManager.getInstance().setZoomInProgress(true);
			cancelZoom = false;
			zoomAnimator = new ZoomAnimator(event.getX(), event.getY(), scale);
			zoomAnimator.setDaemon(true);
			zoomAnimator.start();
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (listener != null)
			listener.onFirstAction();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if(listener != null)
			listener.onSecondAction();
		if (!GlobalDataManager.getInstance().isZoomInProgress()) {
			// Expects the child to be a LinearLayout; only children whose class is exactly
			// PageView get the event, and only the one under the raw touch point.
			LinearLayout linearLayout = (LinearLayout) getChildAt(0);
			PageView page;
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				if (linearLayout.getChildAt(i).getClass() == PageView.class) {
					page = (PageView) linearLayout.getChildAt(i);
					if (page != null && page.getAssetsViewGroup() != null) {
                        if (isPointInView(e.getRawX(), e.getRawY(), page)) {
                            page.getAssetsViewGroup().handleHighlightTouch(e);
                        }
					}
				}
			}
		}
	}

    private boolean isPointInView(float x, float y, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen( location );
		int viewX = location[0];
		int viewY = location[1];
        // point is inside view bounds
        return ((x > viewX) && (x < (viewX + view.getWidth()))) && ((y > viewY) && (y < (viewY + view.getHeight())));
    }

	/**
	 * Set by a fling, or a scroll while zoomed in, so the next ACTION_UP ends the gesture.
	 */
	private boolean dragged = false;
    @Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(!scaling && GlobalDataManager.getInstance().isZoomEnabled()){
			// Distances are previous minus current, so subtracting moves the child with the
			// finger; the float is truncated to whole pixels.
			offsetX-= distanceX;
			offsetY-= distanceY;
			if(getmScale() > 1){
				dragged = true;
			}
			requestLayout();
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (GlobalDataManager.getInstance().isZoomEnabled() && !GlobalDataManager.getInstance().arePagesLoading() ) {
			zoomAt(detector.getScaleFactor(), new Point((int) detector.getFocusX(), (int) detector.getFocusY()));
			return true;
		}
		return false;
	}

	/**
	 * Flags are set from the scale before this last step; zoomAndSettle then applies it and ends
	 * the gesture again after its layout.
	 */
	public void finishZoom(final float scaleFactor, final Point focus){
		GlobalDataManager.getInstance().setFlingEnabled( scale == 1);
		GlobalDataManager.getInstance().setZoomInProgress(false);
		endGesture();
		zoomAndSettle(scaleFactor, focus);

	}

	/**
	 * scaleFactor2 is the ratio actually applied after clamping, so at a limit the offset is
	 * untouched. Shifting by childX*(1-scaleFactor2) keeps the focus point fixed: focus.x 500,
	 * child left 0, factor 1.01 gives offsetX += 500 - 505 = -5.
	 */
	public void zoomAt(float scaleFactor, Point focus) {
        float oldScale = scale;
		scale = Math.min(Math.max(scale*scaleFactor, 1.0f), maxScale);
        float scaleFactor2 = scale / oldScale;
		View child = getChildAt(0);
		if (child != null) {
			int childX = focus.x - (child.getLeft() + offsetX);
			int childY = focus.y - (child.getTop() + offsetY);
			offsetX += childX - (childX * scaleFactor2);
			offsetY += childY - (childY * scaleFactor2);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			}, 100);
		}
	}

    public void zoomAndSettle(float scaleFactor, Point focus) {
        float oldScale = scale;
        scale = Math.min(Math.max(scale*scaleFactor, 1.0f), maxScale);
        float scaleFactor2 = scale / oldScale;
        View child = getChildAt(0);
        if (child != null) {
            int childX = focus.x - (child.getLeft() + offsetX);
            int childY = focus.y - (child.getTop() + offsetY);
            offsetX += childX - (childX * scaleFactor2);
            offsetY += childY - (childY * scaleFactor2);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                    endGesture();
                }
            }, 100);
        }
    }

    @Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Drops any pending pan; zoomInProgress also stops onTouchEvent from feeding the tap and
		// scroll detector during the pinch.
		offsetX = offsetY = 0;
		scaling = true;
		GlobalDataManager.getInstance().setFlingEnabled(false);
		GlobalDataManager.getInstance().setZoomInProgress(true);
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		GlobalDataManager.getInstance().setZoomInProgress(false);
		GlobalDataManager.getInstance().setFlingEnabled(scale == 1);
		endGesture();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// gestures are handled only in default mode
		if(!GlobalDataManager.getInstance().isInDefaultMode())
			return false;
		// Pinches are ignored while pages load; a detector exception is printed and the event
		// still reaches the gesture detector.
		try {
			if (!GlobalDataManager.getInstance().arePagesLoading()) {
               scaleDetector.onTouchEvent(ev);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!GlobalDataManager.getInstance().isZoomInProgress() && !GlobalDataManager.getInstance().arePagesLoading()) {
            gestureDetector.onTouchEvent(ev);
        }
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchSettling = true;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && dragged) {
			endGesture();
			dragged = false;
		}
		// Posted for every event, so pending offsets are applied and clamped after each touch.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
		return true;
	}

	/**
	 * If a fling is still running, run() posts the settle instead once the scroller finishes.
	 */
	private void endGesture(){
		scaling=false;
		touchSettling=false;
		View child = getChildAt(0);
		if (child != null && scroller.isFinished()) {
			scheduleSettle(child);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
			View child = getChildAt(i);
			fitChild(child);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		// Expects a child at index 0; the pending offset is added to its current position and
		// zeroed so it applies once.
		int left = child.getLeft() + offsetX;
		int top = child.getTop() + offsetY;
		offsetX = offsetY = 0;
		int right = left + child.getMeasuredWidth();
		int bottom = top + child.getMeasuredHeight();
		Rect bounds = computeBounds(left, top, right, bottom);
		Point offset = clampOffset(bounds);
		left = left + offset.x;
		right = right + offset.x;
		top = top + offset.y;
		bottom = bottom + offset.y;

        child.layout(left, top, right, bottom);
		onLayoutChild(child);
	}

	protected void onLayoutChild(View child) {
}

    private void fitChild(View child) {
        // Measures the natural size, then forces it scaled to fit the view and by the zoom.
        // Example: view 1080x1920, natural 540x1200: fit is min(2.0, 1.6) = 1.6, giving 864x1920
        // at scale 1.
        child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        float scale2 = Math.min((float) getMeasuredWidth() / child.getMeasuredWidth(),
                (float) getMeasuredHeight() / child.getMeasuredHeight());
        child.measure(MeasureSpec.makeMeasureSpec((int) (child.getMeasuredWidth() * scale2 * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (child.getMeasuredHeight() * scale2 * scale), MeasureSpec.EXACTLY));
    }

    private void scheduleSettle(final View child) {
        post(new Runnable() {
            @Override
            public void run() {
                onSettle(child);
            }
        });
    }

    /**
     * Hook run on the UI thread once a gesture or fling has come to rest.
     */
    protected void onSettle(View child) {
	}

	/**
	 * Returns the allowed extra shift range that keeps the child covering the view; a narrower
	 * child collapses it to the centring shift. Example: view width 1000, child 0..800: minLeft
	 * 200 > maxLeft 0, so both become 100.
	 */
	private Rect computeBounds(int left, int top, int right, int bottom) {
        int minLeft = getWidth() - right;
        int maxLeft = 0 - left;
        int minTop = getHeight() - bottom;
        int maxTop = 0 - top;
        if (minLeft > maxLeft) minLeft = maxLeft = (minLeft + maxLeft)/2;
        if (minTop > maxTop) minTop = maxTop = (minTop + maxTop)/2;
        return new Rect(minLeft, minTop, maxLeft, maxTop);
	}

	private Rect getChildBounds(View child) {
        return computeBounds(child.getLeft() + offsetX, child.getTop() + offsetY, child.getLeft() + child.getMeasuredWidth() + offsetX, child.getTop() + child.getMeasuredHeight() + offsetY);
	}

	/**
	 * Shift to the nearest point of bounds: 0 when inside, else the nearer edge; x range -300..-50
	 * gives -50.
	 */
	private Point clampOffset(Rect bounds) {
        return new Point(Math.min(Math.max(0, bounds.left), bounds.right), Math.min(Math.max(
            0, bounds.top), bounds.bottom));
        }

	// Classifies a fling: 1 left, 2 right, 3 up, 4 down, 0 diagonal
	private static int getFlingDirection(final float vx, final float vy) {
		// Straight only when one speed exceeds twice the other: vx -900, vy 300 gives 900 > 600,
		// so 1.
		float ax = Math.abs(vx);
		float ay = Math.abs(vy);
		if (ax > 2*ay)
			return (vx > 0) ? 2 : 1;
		else if (ay > 2*ax)
			return (vy > 0) ? 4 : 3;
		else
			return 0;
	}

	/**
	 * A straight fling needs room in its direction; a diagonal needs the position inside bounds,
	 * which a collapsed Rect never contains.
	 */
	private static boolean isFlingAllowed(Rect bounds, float vx, float vy) {
		int dir = getFlingDirection(vx, vy);
		switch(dir){
		case 0: return bounds.contains(0, 0);
		case 1: return bounds.left <= 0;
		case 2: return bounds.right >= 0;
		case 3: return bounds.top <= 0;
		case 4: return bounds.bottom >= 0;
		default: throw new NoSuchElementException();
		}
	}

	/**
	 * Runs off the UI thread, posting small zoomAt steps to it, then restores the flags and
	 * replays the saved tap.
	 */
	private class ZoomAnimator extends Thread {
		float focusX, focusY, startScale;

		public ZoomAnimator(float focusX, float focusY, float scale) {
			super();
			this.focusX = focusX;
			this.focusY = focusY;
			this.startScale = scale;
		}

		@Override
		public void run() {
			super.run();
			post(new Runnable() {
				@Override
				public void run() {
					scaling = true;
					touchSettling = true;
				}
			});
			new AccelerateInterpolator();
			final PointF focus = new PointF(focusX, focusY);
			// Zooms in by 1% per step from the unzoomed scale, otherwise out by 2%.
			final float deltaScale = startScale <= 1 ? 1.01f : 0.98f;
			// Each step runs on the UI thread; this loop tracks the expected scale itself.
			final Runnable step = new Runnable() {
				@Override
				public void run() {
					zoomAt(deltaScale, new Point(Math.round(focus.x), Math.round(focus.y)));
				}
			};
			// Steps run later on the UI thread, so the loop counts the expected scale itself. If
			// maxScale were 2, zooming in takes 70 steps (1.01^70 ≈ 2.007) and out 35; zoomAt
			// clamps the overshoot.
			float current = startScale;
			if(deltaScale > 1){
				while(current < maxScale){
					try {
						Thread.sleep(1);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					if(cancelZoom){
        	    		break;
					}
					current *= deltaScale;
					post(step);
				}
			}else{
				while(current > 1.0f){
					try {
						Thread.sleep(1);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					if(cancelZoom){
        	    		break;
					}
					current *= deltaScale;
					post(step);
				}
			}
			// Queued after all steps, so it runs after the last zoomAt.
			post(new Runnable() {
				@Override
				public void run() {
					GlobalDataManager.getInstance().setFlingEnabled(scale == 1);
					GlobalDataManager.getInstance().setZoomInProgress(false);
					scaling=false;
					touchSettling=false;
					// The replayed up ends the detector's stream; post(this) then finds no fling
					// and posts the settle.
					lastDoubleTapEvent.setAction(MotionEvent.ACTION_UP);
					onTouchEvent(lastDoubleTapEvent);
					post(PageZoomLayout.this);
				}
			});
		}
	}

   private long startTime = -1L;
}
