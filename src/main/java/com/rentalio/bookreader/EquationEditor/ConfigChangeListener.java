package com.rentalio.bookreader.EquationEditor;

/**
 * Told after the device configuration (orientation, size) has changed.
 */
public interface ConfigChangeListener {
	public void onConfigChanged();
}
