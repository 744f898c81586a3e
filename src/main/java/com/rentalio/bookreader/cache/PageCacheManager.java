package com.rentalio.bookreader.cache;

import com.rentalio.bookreader.listener.ReaderEventListener;
import com.rentalio.commons.datamodel.PDFPage;

/**
 * Passes each page that has been shown on to the reader, which then loads the page's markups.
 * One instance for the app; the reader that opens a book registers itself.
 */
public class PageCacheManager {

    private static PageCacheManager instance;

    private ReaderEventListener listener;

    public static synchronized PageCacheManager getInstance() {
        if (instance == null) {
            instance = new PageCacheManager();
        }
        return instance;
    }

    public void setListener(ReaderEventListener listener) {
        this.listener = listener;
    }

    public void onPageShown(PDFPage page) {
        if (listener != null) {
            listener.onPageReady(page);
        }
    }
}
