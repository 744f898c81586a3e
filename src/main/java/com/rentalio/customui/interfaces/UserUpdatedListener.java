package com.rentalio.customui.interfaces;

/**
 * Told when the user's data has been updated.
 */
public interface UserUpdatedListener {
	public void userUpdated(boolean isFirstUpdate, boolean isForced);
}
