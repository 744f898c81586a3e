package com.rentalio.epubreader;

import com.rentalio.bookreader.views.link.Webplayer;

/**
 * Shows a book-internal html link in its own window; the page is given by the extra "path", as
 * Webplayer reads it.
 */
public class LinkWebViewPlayerepub extends Webplayer {
}
