package com.rentalio.customui.bookmark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon at its right end while it has focus and holds non-blank
 * text; tapping the icon empties the field and calls Listener.didClearText. The view installs
 * itself as its own touch and focus listener through super, and overrides the public setters so
 * outside listeners are stored and called after its own handling. Text changes reach onTextChanged
 * through a TextWatcherAdapter.
 */
public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener,
    TextWatcherAdapter.TextWatcherListener {

  /**
   * Callback
   */
  public interface Listener {
    public void didClearText();
  }

  private Drawable          clearIcon;
  private OnTouchListener   touchListener;
  private OnFocusChangeListener focusListener;
  private Listener          listener;

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public ClearableEditText(Context context) {
    super(context);
    init();
  }

  public ClearableEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Stores the caller's listener instead of replacing the view's own, which onTouch calls for
   * touches outside the icon.
   */
  @Override
  public void setOnTouchListener(OnTouchListener l) {
    touchListener = l;
  }

  @Override
  public void setOnFocusChangeListener(OnFocusChangeListener f) {
    focusListener = f;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if ((getCompoundDrawables()[2] != null)) {
      // The icon occupies the right edge inside the padding. With width 400, right padding 16 and
      // icon width 48, any x above 336 counts as the icon.
      boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
      if (tappedX) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          setText("");
          if (listener != null)
            listener.didClearText();
        }
        // Every event in the icon area is consumed, but text is cleared only on ACTION_UP, so a
        // press that starts on the icon never reaches the outside listener.
        return true;
      }
    }
    if (touchListener != null)
      return touchListener.onTouch(v, event);
    else
      return false;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // The icon shows only while focused with non-blank text and is hidden on focus loss, before
    // the outside focus listener runs.
    if (hasFocus)
      setClearIconVisible(!TextUtils.isEmpty(getText().toString().trim()));
    else
      setClearIconVisible(false);
    if (focusListener != null)
      focusListener.onFocusChange(v, hasFocus);
  }

  @Override
  public void onTextChanged(EditText v, String s) {
    if (isFocused()) {
      setClearIconVisible(!TextUtils.isEmpty(s.trim()));
    }
  }
  /**
   * Returning false refuses every drag, so nothing can be dropped into the field.
   */
  @Override
  public boolean onDragEvent(DragEvent event) {
    return false;
  }

  private void init() {
    clearIcon = getCompoundDrawables()[2];
    if (clearIcon == null) {
      clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
    }
    // The bounds are 10px smaller than the icon's intrinsic size in each direction; onTouch still
    // uses the full intrinsic width for its hit zone.
    clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() - 10, clearIcon.getIntrinsicHeight() - 10);
    setClearIconVisible(false);
    super.setOnTouchListener(this);
    super.setOnFocusChangeListener(this);
    addTextChangedListener(new TextWatcherAdapter(this, this));
  }

  protected void setClearIconVisible(boolean visible) {
    Drawable x = visible ? clearIcon : null;
    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
  }
}
