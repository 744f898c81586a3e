package com.rentalio.bookreader.views.audiovideo;

import java.io.Serializable;

/**
 * One markup of a media file's table of contents: its title and the time, in whole seconds
 * as a string, the player seeks to.
 */
public class Content implements Serializable {

	private String title;
	private String seekTime;

	public String getTitle() {
		return title;
	}

	public String getSeekTime() {
		return seekTime;
	}
}
