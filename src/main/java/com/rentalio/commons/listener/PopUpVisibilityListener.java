/*
 * One argument-free callback asking the listener to close its popup.
 */
package com.rentalio.commons.listener;

public interface PopUpVisibilityListener {

    void closePopUp();
}
