package com.rentalio.commons.interfaces;

/**
 * Releases what the object holds (listeners, views, lists) when its screen or book is closed.
 */
public interface IDestroyable {

    void destroy();
}
