package com.rentalio.bookreader.EquationEditor;

/**
 * Told when the soft keyboard height changes: 0 means the keyboard is closed. topMostPixel is the
 * bottom of the visible frame; parentHeight and parentWidth are the screen size.
 */
public interface EquationZoomListener {
	public void onKeyboardHeightChanged(int height, int topMostPixel, int parentHeight, int parentWidth);
}
