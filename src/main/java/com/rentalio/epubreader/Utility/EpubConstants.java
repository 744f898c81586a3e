package com.rentalio.epubreader.Utility;

/**
 * Shared constants of the EPUB book-opening and table-of-contents classes, which implement this
 * interface.
 */
public interface EpubConstants {
}
