package com.rentalio.customui.interfaces;

/**
 * Told when read-aloud playing has ended.
 */
public interface ReadAloudCompletionListener {
	public void setonReadAloudEndListener(boolean isReadAloudEnd);
}
