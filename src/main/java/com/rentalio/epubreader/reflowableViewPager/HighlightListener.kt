package com.rentalio.epubreader.reflowableViewPager

/**
 * Gets the highlights JSON array string and the task's shared flag.
 */
interface HighlightListener {
    fun onHighlightsLoaded(highlights: String, isShared: Boolean)
}
