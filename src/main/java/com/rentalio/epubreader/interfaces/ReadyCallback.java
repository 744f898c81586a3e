package com.rentalio.epubreader.interfaces;

/**
 * Told once the fixed-layout pages are ready.
 */
public interface ReadyCallback {
    void onReady();
}
