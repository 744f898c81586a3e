/*
 * A white ring is drawn clockwise from twelve o'clock. setProgress and
 * setIndeterminateProgressMode only store state and invalidate, and onDraw reads both on every
 * redraw.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring on a book card that shows how far its download has come (0 to 100), or a full ring
 * while the amount is not known (indeterminate mode).
 */
public class MobileCircularProgressButton extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private float mProgress;
	private boolean mIndeterminate;

	public MobileCircularProgressButton(Context context) {
		this(context, null);
	}

	public MobileCircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		// The stroke is 4 dp, so on a screen of density 2 it is 8 pixels wide.
		mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public void setProgress(float progress) {
		// Progress is clamped to 0..100, so 150 becomes 100 and -5 becomes 0, and the sweep in
		// onDraw never goes past 360 degrees.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public float getProgress() {
		return mProgress;
	}

	public void setIndeterminateProgressMode(boolean indeterminate) {
		mIndeterminate = indeterminate;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the arc's path, so insetting the bounds by half of it on each
		// side keeps the ring's outer edge inside the view.
		float inset = mPaint.getStrokeWidth() / 2;
		mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// A start angle of -90 is the top of the ring, so a progress of 25 sweeps 90 degrees
		// clockwise, to three o'clock.
		canvas.drawArc(mBounds, -90, mIndeterminate ? 360 : 360 * mProgress / 100, false, mPaint);
	}
}
