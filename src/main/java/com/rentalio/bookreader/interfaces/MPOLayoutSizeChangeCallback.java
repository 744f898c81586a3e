package com.rentalio.bookreader.interfaces;

/**
 * Host of an MPO page: navigation ("prev"/"next", a page to jump to), layout size and close.
 */
public interface MPOLayoutSizeChangeCallback {
	public void onPrevNextCall(String direction);

	public void onJumpToPage(String pageId);

	public void onLayoutSizeIncrease();

	public void onLayoutSizeDecrease();

	public void onMPOClose();
}
