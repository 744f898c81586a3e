package com.rentalio.bookreader.renderer;

/**
 * Link information of a rendered page.
 */
public class LinkInfo {
}
