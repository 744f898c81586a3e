package com.rentalio.epubreader.interfaces;

/**
 * Handed to BookmarkViewUpdater when a page's bookmark state is refreshed; it declares no call.
 */
public interface BookmarkUpdateCallback {
}
