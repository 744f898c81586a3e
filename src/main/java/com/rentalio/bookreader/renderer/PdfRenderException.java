/*
 * Checked exception carrying a short message code such as doc_open_exception.
 */
package com.rentalio.bookreader.renderer;

public class PdfRenderException extends Exception {
	public PdfRenderException(String message) {
		super(message);
	}

}
