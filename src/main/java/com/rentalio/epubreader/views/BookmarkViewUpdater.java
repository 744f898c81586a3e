package com.rentalio.epubreader.views;

import com.rentalio.epubreader.interfaces.BookmarkUpdateCallback;

/**
 * Holds the callback of the page whose bookmark state was refreshed last.
 */
public class BookmarkViewUpdater {
    private static BookmarkUpdateCallback callback;

    public static void setCallback(BookmarkUpdateCallback bookmarkUpdateCallback) {
        callback = bookmarkUpdateCallback;
    }
}
