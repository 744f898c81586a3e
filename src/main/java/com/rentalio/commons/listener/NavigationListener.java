package com.rentalio.commons.listener;

/**
 * Only stored by LocalBookVO; no member is called on it.
 */
public interface NavigationListener {
}
