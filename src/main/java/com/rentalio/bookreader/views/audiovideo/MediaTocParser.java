package com.rentalio.bookreader.views.audiovideo;

import java.io.Serializable;
import java.util.List;

/**
 * The table of contents of a book's media (toc.json or videoTOC.json, read with Gson): the list
 * of its markups. Handed to the players in the extra "videoTocDataContent".
 */
public class MediaTocParser implements Serializable {

	private List<Content> content;

	public List<Content> getContent() {
		return content;
	}
}
