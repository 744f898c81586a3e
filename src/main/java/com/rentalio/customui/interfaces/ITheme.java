package com.rentalio.customui.interfaces;

/**
 * A view that takes its colours from the theme.
 */
public interface ITheme {
	public void setTheme();
	public void applyTheme();
}
