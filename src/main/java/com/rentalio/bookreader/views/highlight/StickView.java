package com.rentalio.bookreader.views.highlight;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One of the two drag handles at the ends of a text selection. AssetsViewGroup lays it out at the
 * stick x, y, width and height in zoomed pixels. A touch marks this stick as the one being dragged
 * and leaves the drag itself to the page's gesture handling.
 */
public class StickView extends ImageView {

	public static enum StickPosition {
		START, END
	}

	private final HighlightController controller;
	private StickPosition stickId;
	private boolean touched;
	private int stickX;
	private int stickY;
	private int stickWidth;
	private int stickHeight;

	public StickView(Context context, HighlightController controller) {
		super(context);
		this.controller = controller;
	}

	/**
	 * Returns false so the page view receives the rest of the gesture and extends the selection.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			controller.clearTouched();
			setTouched(true);
		}
		return false;
	}

	public StickPosition getStickId() {
		return stickId;
	}

	public void setStickId(StickPosition stickId) {
		this.stickId = stickId;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public int getStickX() {
		return stickX;
	}

	public void setStickX(int stickX) {
		this.stickX = stickX;
	}

	public int getStickY() {
		return stickY;
	}

	public void setStickY(int stickY) {
		this.stickY = stickY;
	}

	public int getStickWidth() {
		return stickWidth;
	}

	public void setStickWidth(int stickWidth) {
		this.stickWidth = stickWidth;
	}

	public int getStickHeight() {
		return stickHeight;
	}

	public void setStickHeight(int stickHeight) {
		this.stickHeight = stickHeight;
	}
}
