/*
 * An EditText with no added behaviour; its three constructors pass straight through, so it can be
 * built in code or inflated from a layout.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The page-number field of the thumbnail panel.
 */
public class KEditText extends EditText {

	public KEditText(Context context) {
		super(context);
	}

	public KEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
