package com.rentalio.customui.textAnnotation;

import android.view.MotionEvent;

/**
 * What ResizeChildEditText reports to the box around it.
 */
public interface AddChildEdittextTouchEventCallback {

	void onTouchFromChild(MotionEvent event);

	void onChildEdittextTextChanged(String enteredText);

	void onChildEdittextLongPressed();
}
