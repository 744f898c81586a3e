/*
 * A single callback for settings updates, flagged as background or not.
 */
package com.rentalio.commons.interfaces;

public interface SettingsListener {

    void onSettingsUpdated(boolean inBackground);
}
