package com.rentalio.customui.textAnnotation;

/**
 * Told by TextAnnotationKeyboardHeightProvider when the soft keyboard's height changes.
 */
public interface TextAnnotationKeyboardHeightObserver {

	void onTextAnnotationKeyboardHeightChanged(int height, int orientation, int bottom, int screenSizeY);
}
