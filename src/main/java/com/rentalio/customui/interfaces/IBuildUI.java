/*
 * Contract for UI components: build views, initialize, set a background drawable, and attach
 * listeners.
 */
package com.rentalio.customui.interfaces;

import android.graphics.drawable.Drawable;

public interface IBuildUI {
	public void buildUI();
	public void init();
	public void setBackground(Drawable drawable);
	public void addListners();
}
