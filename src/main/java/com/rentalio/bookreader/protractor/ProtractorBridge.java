/*
 * Receives string calls from page JavaScript through its @JavascriptInterface methods and forwards
 * each call to the listener set for it. Protractor data and dismissal go to the protractor
 * listener, and equation data goes to the equation editor listener. A call is dropped while its
 * listener is unset.
 */
package com.rentalio.bookreader.protractor;

import android.webkit.JavascriptInterface;

import com.rentalio.bookreader.EquationEditor.EquationEditorListener;

public class ProtractorBridge {

	private ProtractorListener protractorListener;
	private EquationEditorListener equationListener;

	public void setProtractorListener(ProtractorListener protractorListener) {
		this.protractorListener = protractorListener;
	}

	public void setEquationListener(EquationEditorListener equationEditorListener) {
		this.equationListener = equationEditorListener;
	}

	// callback method
	@JavascriptInterface
	public void getProtractorData(String paramString) {

		// WebView runs JavaScript interface methods on a background thread, so the listener is
		// called off the UI thread.
		if (protractorListener != null) {
			protractorListener.onProtractorData(paramString);
		}

	}

	@JavascriptInterface
	public void dismissprotractorDialog() {

		if (protractorListener != null) {
			protractorListener.onDismiss();
		}

	}

	@JavascriptInterface
	public void getEquationData(String dataFromJS) {

		if (equationListener != null) {

			equationListener.equationEditorPoints(dataFromJS);

		}
	}

}
