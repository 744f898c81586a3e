package com.rentalio.bookreader.EquationEditor;

/**
 * Told when the shared equation button is clicked.
 */
public interface EqButtonClickListener {
	public void onClickEqButton();
}
