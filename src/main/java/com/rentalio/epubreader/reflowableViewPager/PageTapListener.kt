package com.rentalio.epubreader.reflowableViewPager

/**
 * Told of a confirmed single tap on a page's web view.
 */
interface PageTapListener {

    fun onPageTap()
}
