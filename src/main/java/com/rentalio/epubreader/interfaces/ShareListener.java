package com.rentalio.epubreader.interfaces;

/**
 * Told when a user's share or receive toggle in the sharing settings row changes.
 */
public interface ShareListener {
    void onShareToggled();

    void onReceiveToggled();
}
