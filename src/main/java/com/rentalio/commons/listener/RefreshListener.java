/*
 * One argument-free callback asking the listener to refresh itself.
 */
package com.rentalio.commons.listener;

public interface RefreshListener {

    void refresh();
}
