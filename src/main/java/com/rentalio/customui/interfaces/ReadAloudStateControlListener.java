package com.rentalio.customui.interfaces;

/**
 * Told when the read-aloud state of the book changes.
 */
public interface ReadAloudStateControlListener {
	public void ReadAloudStateChanged(int state_Value);
}
