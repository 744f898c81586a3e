/*
 * Adapts the platform's three-callback TextWatcher to one callback that passes the watched field
 * with the new text. Because the field comes with each call, one listener can serve several fields
 * and tell them apart.
 */
package com.rentalio.customui.bookmark;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher that reports each change of one EditText as the field and its whole new text.
 */
public class TextWatcherAdapter implements TextWatcher {

  public interface TextWatcherListener {
    void onTextChanged(EditText view, String text);
  }

  private final EditText            view;
  private final TextWatcherListener listener;

  public TextWatcherAdapter(EditText editText, TextWatcherListener listener) {
    this.view = editText;
    this.listener = listener;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // s holds the whole text after the edit, while start, before and count only mark the changed
    // span, so s is passed on in full. The listener is called without a null check, so the
    // constructor needs a non-null one.
    listener.onTextChanged(view, s.toString());
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
