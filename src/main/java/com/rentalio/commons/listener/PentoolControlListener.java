/*
 * Two argument-free calls that open and close the pen toolbar.
 */
package com.rentalio.commons.listener;

public interface PentoolControlListener {

    void openPentoolbar();

    void closePentoolbar();
}
