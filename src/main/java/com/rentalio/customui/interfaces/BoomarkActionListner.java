package com.rentalio.customui.interfaces;

import android.view.View;

/**
 * Told when the bookmark button is tapped.
 */
public interface BoomarkActionListner {
	public void onBookmarkTap(View v);
}
