package com.rentalio.customui.interfaces;

/**
 * Told when a user's highlight share or receive state is changed in the sharing settings.
 */
public interface HighlightSettingSelectionListener {
	public void highlightReceiveSelected();
	public void highlightSharedSelected();
}
