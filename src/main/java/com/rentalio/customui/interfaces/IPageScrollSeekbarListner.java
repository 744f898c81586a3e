package com.rentalio.customui.interfaces;

/**
 * Told when a reflowable page's web view scrolls.
 */
public interface IPageScrollSeekbarListner {
	public void onWebPageScroll(float scrollYPosition, String html);
}
