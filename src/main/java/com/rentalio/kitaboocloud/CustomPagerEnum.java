/*
 * Each constant holds the string resource id of one page title, read with getTitleResId. The order
 * of the constants is the page order, so moving a constant moves its title.
 */
package com.rentalio.kitaboocloud;

/**
 * The titles of BookShelfAdapter's ten pages, in page order.
 */
public enum CustomPagerEnum {

	PAGE_1(R.string.shelf_page_1), PAGE_2(R.string.shelf_page_2), PAGE_3(R.string.shelf_page_3),
	PAGE_4(R.string.shelf_page_4), PAGE_5(R.string.shelf_page_5), PAGE_6(R.string.shelf_page_6),
	PAGE_7(R.string.shelf_page_7), PAGE_8(R.string.shelf_page_8), PAGE_9(R.string.shelf_page_9),
	PAGE_10(R.string.shelf_page_10);

	private final int mTitleResId;

	CustomPagerEnum(int titleResId) {
		mTitleResId = titleResId;
	}

	public int getTitleResId() {
		return mTitleResId;
	}
}
