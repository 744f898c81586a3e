package com.rentalio.bookreader.views.audiovideo;

/**
 * Told which markup of the media list was clicked, so the player seeks to it.
 */
public interface OnMediaListItemClickListener {

	void changeProgressOnMediaItemClick(Content mediaMarkup);
}
