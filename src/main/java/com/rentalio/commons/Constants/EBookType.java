package com.rentalio.commons.Constants;

/**
 * Kind of book or asset. The names are also the format names the server sends (read with valueOf).
 */
public enum EBookType {
    DEFAULT,
    EPUB,
    REFLOWEPUB,
    FIXEDEPUB,
    FIXEDKITABOO,
    AUDIO,
    VIDEO
}
