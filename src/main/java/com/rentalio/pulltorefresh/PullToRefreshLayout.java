package com.rentalio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.rentalio.commons.listener.RefreshListener;

/**
 * A layout around one refreshable view that can be pulled down at its start or up at its end. A
 * pull of at least a third of the layout's height, released, asks the listener to refresh.
 */
public abstract class PullToRefreshLayout extends LinearLayout {

	/**
	 * Which pulls are allowed.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	private Mode mode = Mode.PULL_FROM_START;
	private View refreshableView;
	private RefreshListener refreshListener;
	private int touchSlop;
	private float startY;
	private boolean dragging;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshLayout(Context context, Mode mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its start, so a downward pull refreshes.
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * True when the refreshable view shows its end, so an upward pull refreshes.
	 */
	protected abstract boolean isReadyForPullUp();

	public View getRefreshableView() {
		return refreshableView;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - startY;
				if (Math.abs(dy) > touchSlop) {
					dragging = (dy > 0 && mode.permitsPullFromStart() && isReadyForPullDown())
							|| (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullUp());
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The content follows the finger at half speed.
				scrollTo(0, -(int) ((event.getY() - startY) / 2));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (event.getAction() == MotionEvent.ACTION_UP
						&& Math.abs(getScrollY()) >= getHeight() / 6 && refreshListener != null) {
					refreshListener.refresh();
				}
				scrollTo(0, 0);
				dragging = false;
				break;
			default:
				break;
		}
		return true;
	}
}
