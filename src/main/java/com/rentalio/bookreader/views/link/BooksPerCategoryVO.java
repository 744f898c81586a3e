package com.rentalio.bookreader.views.link;

/**
 * The Gson target of the book list replies (per category, per collection, recently viewed). The
 * responses keep the parsed books in their own list (setBooksObj), so nothing is read from here.
 */
public class BooksPerCategoryVO {
}
