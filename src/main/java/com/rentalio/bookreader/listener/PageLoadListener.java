package com.rentalio.bookreader.listener;

/**
 * Page loading progress: a page view reports the start and end of its rendering, the book reports
 * a loaded page.
 */
public interface PageLoadListener {
	public void onLoadStarted();

	public void onLoadFinished();

	public void onPageLoaded();
}
