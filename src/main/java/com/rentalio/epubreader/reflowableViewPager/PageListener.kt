/*
 * Receives a chapter's HTML and its file name after ChapterLoadTask has split them apart.
 */
package com.rentalio.epubreader.reflowableViewPager

interface PageListener {

    fun onPageLoaded(data: String, chapterFileName: String)

}
