package com.rentalio.bookreader.listener;

import android.view.MotionEvent;

/**
 * Taps on a video surface.
 */
public interface VplayerListeners {
	public void singleTapListener(MotionEvent e);

	public void DoubleTapListener(MotionEvent e);
}
