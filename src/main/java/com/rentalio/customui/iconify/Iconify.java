package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Puts icon-font text views on their font. The icons are the font's own characters (the glyph
 * strings in PlayerUIConstants), so the text needs no translation.
 */
public class Iconify {

	/**
	 * Sets the icon font at fontPath (an asset path) on every view and runs its text through
	 * compute again.
	 */
	public static void addIcons(String fontPath, TextView... textViews) {
		for (TextView textView : textViews) {
			textView.setTypeface(getTypeface(textView.getContext(), fontPath));
			textView.setText(compute(textView.getText()));
		}
	}

	/**
	 * Returns the text to show for text. The glyphs are already the font's characters, so the text
	 * is returned as it is.
	 */
	public static CharSequence compute(CharSequence text) {
		return text;
	}

	public static Typeface getTypeface(Context context, String fontPath) {
		return Typefaces.get(context, fontPath);
	}
}
