/*
 * Declares three parameterless callbacks, named first, second and third actions.
 */
package com.rentalio.bookreader.listener;

public interface PageActionListener {
	public void onSecondAction();

	public void onFirstAction();

	public void onThirdAction();
}
