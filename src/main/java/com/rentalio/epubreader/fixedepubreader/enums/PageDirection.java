package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Orientation the fixed-layout pages are laid out for.
 */
public enum PageDirection {
    PORTRAIT, LANDSCAPE
}
