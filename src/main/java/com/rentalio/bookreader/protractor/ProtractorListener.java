/*
 * Receives protractor JSON strings and a dismiss signal from ProtractorBridge.
 */
package com.rentalio.bookreader.protractor;

public interface ProtractorListener {
	public void onProtractorData(String json);

	public void onDismiss();
}
