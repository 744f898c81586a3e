package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Rendition layout of an EPUB package: pre-paginated (fixed) or reflowable.
 */
public enum EpubLayout {
    FIXEDLAYOUT, REFLOWABLE
}
