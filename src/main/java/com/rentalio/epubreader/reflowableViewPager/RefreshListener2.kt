package com.rentalio.epubreader.reflowableViewPager

/**
 * Refresh callback that takes no arguments.
 */
interface RefreshListener2 {

    fun onRefresh()
}
