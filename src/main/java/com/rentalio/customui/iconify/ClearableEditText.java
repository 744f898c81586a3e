/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds non-blank text; tapping the icon empties the field and notifies an optional Listener. Each
 * constructor installs the icon and registers the view itself as its own touch, focus and
 * text-change listener. Listeners that callers set are stored and called after the view's own
 * handling, so the clear behavior stays in place. Icon visibility is recomputed from focus and the
 * trimmed text.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rentalio.customui.bookmark.TextWatcherAdapter;

/**
 * A custom EditText which shows an 'x' when it has text, an 'x' click feature
 * will empty the text field.
 * 
 */

public class ClearableEditText extends EditText implements
		View.OnFocusChangeListener, View.OnTouchListener, TextWatcherAdapter.TextWatcherListener {
	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		public void didClearText();
	}

	private Drawable clearIcon;
	private View.OnFocusChangeListener focusChangeListener;
	private View.OnTouchListener touchListener;

	public ClearableEditText(Context context) {
		super(context);
		setUpClearIcon();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpClearIcon();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUpClearIcon();
	}

	/**
	 * Stores the caller's listener rather than replacing this view's own; onTouch forwards to it
	 * for touches outside the icon.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		touchListener = listener;
	}

	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
		focusChangeListener = listener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Slot 2 is the right drawable, which is non-null only while the icon is visible.
		if (getCompoundDrawables()[2] != null) {
			// A touch is on the icon when x lies within the icon's intrinsic width left of the
			// right padding; for example, width 400, padding 16 and icon width 48 give x > 336.
			boolean tappedX = event.getX() > (getWidth()
					- getPaddingRight() - clearIcon
					.getIntrinsicWidth());
			if (tappedX) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
					if (listener != null) {
						listener.didClearText();
					}
				}
				// Every event in the icon zone is consumed, but the text is cleared only on
				// ACTION_UP.
				return true;
			}

		}
		if (touchListener != null) {
			return touchListener.onTouch(view, event);
		} else {
			return false;
		}
	}

	/**
	 * Gaining focus shows the icon only for non-blank text, and losing focus always hides it; the
	 * caller's listener runs afterwards.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(!TextUtils
					.isEmpty(getText().toString().trim()));
		} else {
			setClearIconVisible(false);
		}

		if (focusChangeListener != null) {
			focusChangeListener.onFocusChange(view, hasFocus);
		}
	}


	/**
	 * Called through TextWatcherAdapter; changes made while unfocused leave the icon hidden.
	 */
	@Override
	public void onTextChanged(EditText editText, String text) {
		if (isFocused()) {
			setClearIconVisible(!TextUtils.isEmpty(text.trim()));
		}
	}

	private void setUpClearIcon() {
		// Reuses a right drawable given in XML; otherwise the platform clear icon is used.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Bounds are needed because setCompoundDrawables uses them as set; here each side is
		// shrunk by 10 px.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() - 10, clearIcon.getIntrinsicHeight()-10);
		setClearIconVisible(false);
		// These super calls bypass the overrides, so the view registers itself instead of being
		// stored as a forwarding target.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(new TextWatcherAdapter(this, this));
	}

	protected void setClearIconVisible(boolean visible) {

		Drawable x = visible ? clearIcon : null;
		// Only the right slot changes; the left, top and bottom drawables are kept.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
	}

	@Override
	public boolean onDragEvent(DragEvent event) {
		// Returning false declines drag-and-drop events for this view.
		return false;
	}
}
