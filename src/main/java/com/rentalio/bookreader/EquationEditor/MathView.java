package com.rentalio.bookreader.EquationEditor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows an answer of a fill-in-the-blank as a small HTML page: the display text (LaTeX is kept as
 * written, its "$$" display delimiters left out as a math renderer does, e.g. "$$x^2$$" shows x^2) in
 * the text colour on a transparent background.
 */
public class MathView extends WebView {

	private String displayText = "";
	private int textColor = 0xFF000000;

	public MathView(Context context) {
		super(context);
		setBackgroundColor(0);
	}

	public MathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0);
	}

	public void setDisplayText(String text) {
		this.displayText = text == null ? "" : text;
		render();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		render();
	}

	private void render() {
		String color = String.format("#%06X", textColor & 0xFFFFFF);
		String html = "<html><body style=\"margin:0;color:" + color + ";background:transparent\">"
				+ TextUtils.htmlEncode(displayText.replace("$$", "")) + "</body></html>";
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
