/*
 * Receives the bookmark JSON array string that BookmarkLoadTask passes from its onPostExecute.
 */
package com.rentalio.epubreader.reflowableViewPager

interface BookmarkListener {
    fun onBookmarksLoaded(bookmarks: String)
}
