/*
 * Text field that forwards its events to one AddChildEdittextTouchEventCallback, set through
 * setTouchEventCallback. The watcher reports each text change, onTouchEvent passes on every touch
 * before the field handles it, and a long press is reported and consumed. updateView copies in the
 * text stored by the parent ScalableEditText with the watcher detached. The keyboard methods focus
 * the field and show the soft keyboard, or hide the keyboard and drop focus.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rentalio.customui.views.ScalableEditText;

/**
 * The text field inside a ScalableEditText. Touches, typed text and long presses go to the
 * callback; text set by updateView is not reported as typed.
 */
public class ResizeChildEditText extends EditText {

	private AddChildEdittextTouchEventCallback touchEventCallback;

	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each callback use checks for null, so events that come before setTouchEventCallback
			// are dropped.
			if (touchEventCallback != null)
				touchEventCallback.onChildEdittextTextChanged(s.toString());
		}
	};

	public ResizeChildEditText(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.LEFT | Gravity.TOP);
		addTextChangedListener(textWatcher);
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (touchEventCallback != null)
					touchEventCallback.onChildEdittextLongPressed();
				// Returning true consumes the long press, so the field's own long-press handling
				// does not run.
				return true;
			}
		});
	}

	public void setTouchEventCallback(AddChildEdittextTouchEventCallback callback) {
		touchEventCallback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEventCallback != null)
			touchEventCallback.onTouchFromChild(event);
		// The callback sees the event first, then the field still handles it and its result is
		// returned.
		return super.onTouchEvent(event);
	}

	public void setCustomDrawable(int color) {
		setBackgroundColor(color);
	}

	/**
	 * Shows the text stored in the surrounding ScalableEditText.
	 */
	public void updateView() {
		// Detaching the watcher around setText keeps this copy from being reported back as typed
		// text. It has to be re-added afterwards, or later typing goes unreported.
		removeTextChangedListener(textWatcher);
		// The parent must be a ScalableEditText, or this cast fails.
		setText(((ScalableEditText) getParent()).getmEnteredText());
		addTextChangedListener(textWatcher);
	}

	public void setCustomGravity(com.rentalio.customui.textAnnotation.TextAlignment alignment) {
		// LEFT_ALIGN is the only alignment TextAlignment has.
		setGravity(Gravity.LEFT | Gravity.TOP);
	}

	public void setKeyboardOpen() {
		// Focus comes first, because showSoftInput acts on the focused view.
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
	}

	public void setKeyboardClose() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		clearFocus();
	}
}
