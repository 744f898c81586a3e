package com.rentalio.customui.interfaces;

/**
 * Listener kept by GlobalDataManager (setmListener/getmListener); nothing calls it yet.
 */
public interface NavigationAndRefreshListener {
}
