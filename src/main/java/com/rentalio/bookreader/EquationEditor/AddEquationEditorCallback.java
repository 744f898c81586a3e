package com.rentalio.bookreader.EquationEditor;

/**
 * Told when the equation-editor button of the keyboard is to be shown or hidden.
 */
public interface AddEquationEditorCallback {
	public void onUpdateKeyboardButtonVisibility(int isVisible);
}
