package com.rentalio.customui.thumbnails;

/**
 * One page thumbnail: the page's folio ID (its printed label) and page ID. The image file is
 * named after one of the two (see MobileThumbLayout.getBookFolderPathCompat).
 */
public class ThumbnailVO {
	private String folioID;
	private int pageID;

	public String getFolioID() {
		return folioID;
	}

	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}
}
