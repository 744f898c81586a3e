package com.rentalio.kitaboocloud.listeners;

/**
 * Told when a preview dialog has changed a book's favourite mark: state is "1" for marked and "0"
 * for unmarked.
 */
public interface FavouriteBookListner {

	void favouritebooksUpdated(String state);
}
