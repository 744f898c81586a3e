package com.rentalio.bookreader.EquationEditor;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's content view and reports the soft keyboard height to the equation
 * listener: the screen height less the bottom of the visible frame, 0 while the keyboard is
 * closed. A layout pass reports only a changed height; refresh() reports it always.
 */
public class NoteTapListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final Activity activity;
	private final View contentView;
	private EquationZoomListener equationListener;
	private int lastHeight = -1;

	public NoteTapListener(Activity activity) {
		this.activity = activity;
		this.contentView = activity.findViewById(android.R.id.content);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setEquationListener(EquationZoomListener equationListener) {
		this.equationListener = equationListener;
	}

	public void refresh() {
		dispatch(true);
	}

	@Override
	public void onGlobalLayout() {
		dispatch(false);
	}

	private void dispatch(boolean always) {
		if (equationListener == null) {
			return;
		}
		Point screenSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
		Rect rect = new Rect();
		contentView.getWindowVisibleDisplayFrame(rect);
		int keyboardHeight = screenSize.y - rect.bottom;
		if (always || keyboardHeight != lastHeight) {
			lastHeight = keyboardHeight;
			equationListener.onKeyboardHeightChanged(keyboardHeight, rect.bottom, screenSize.y, screenSize.x);
		}
	}
}
