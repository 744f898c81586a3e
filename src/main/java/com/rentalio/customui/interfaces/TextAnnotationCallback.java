package com.rentalio.customui.interfaces;

import android.view.MotionEvent;

import com.rentalio.customui.views.ScalableEditText;

/**
 * Host of the text annotations: long press, removal and touches on an annotation box.
 */
public interface TextAnnotationCallback {
	public void onAnnotationLongPressed(ScalableEditText scalableEditText);
	public void removeView();
	public void touchEventCalled(MotionEvent event);
}
