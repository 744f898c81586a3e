/*
 * WebView for the protractor that suppresses over-scrolling. On the back key it asks the global
 * book data to close its pop-up, then applies the normal key handling.
 */
package com.rentalio.bookreader.protractor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.rentalio.commons.notifier.GlobalDataManager;

public class ProtractorView extends WebView {

	public ProtractorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProtractorView(Context context) {
		super(context);
		init();
	}

	private void init() {

	}

	/**
	 * Skipping super drops the scroll this call would apply, and false reports that no edge was
	 * reached.
	 */
	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return false;
	}

	@Override
	public boolean onKeyDown(int kayCode, KeyEvent event) {
		// super still runs afterwards, so the back key also gets WebView's default handling.
		if (kayCode == KeyEvent.KEYCODE_BACK) {
			GlobalDataManager.getInstance().getLocalBookData().closePopUp();
		}
		return super.onKeyDown(kayCode, event);
	}

}
