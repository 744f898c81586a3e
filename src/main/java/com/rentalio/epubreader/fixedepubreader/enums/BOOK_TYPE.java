package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Content format of a book.
 */
public enum BOOK_TYPE {
    EPUB, TEXT, HTML
}
