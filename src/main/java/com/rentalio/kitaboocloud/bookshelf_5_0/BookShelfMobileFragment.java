package com.rentalio.kitaboocloud.bookshelf_5_0;

/**
 * A shelf tab on phones: the same rows as a BookShelfTabFragment.
 */
public class BookShelfMobileFragment extends BookShelfTabFragment {
}
