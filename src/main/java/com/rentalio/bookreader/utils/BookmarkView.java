package com.rentalio.bookreader.utils;

import com.rentalio.bookreader.renderer.PageRenderer;

/**
 * Hands the book's one PageRenderer to every page view built for the book.
 */
public class BookmarkView {

    private final PageRenderer renderer;

    public BookmarkView(PageRenderer renderer) {
        this.renderer = renderer;
    }

    public PageRenderer getRenderer() {
        return renderer;
    }
}
