package com.rentalio.bookreader.EquationEditor;

/**
 * Receives the data the equation editor page sends back through the bridge.
 */
public interface EquationEditorListener {
	public void equationEditorPoints(String outputData);
}
