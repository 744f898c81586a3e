package com.rentalio.downloadbook.listener;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

/**
 * Told when a downloadable book (IDownloadable) changes its download state, e.g. a bookshelf card
 * following the progress of its book.
 */
public interface SDKDownloadListener {

    void stateUpdated(BookState state, IBook book);
}
