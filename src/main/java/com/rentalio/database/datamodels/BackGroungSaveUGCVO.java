package com.rentalio.database.datamodels;

import java.util.ArrayList;

/**
 * Collects response items for one book id. The list starts empty and is returned live, so items
 * added either way end up in it.
 */
public class BackGroungSaveUGCVO {
	long bookId;
	ArrayList<BackGroundSaveUGCResponseItem> ugcResponseItems;

	public BackGroungSaveUGCVO(long bookId) {
		this.bookId = bookId;
		this.ugcResponseItems = new ArrayList<BackGroundSaveUGCResponseItem>();
	}

	public long getBookID() {
		return bookId;
	}

	public ArrayList<BackGroundSaveUGCResponseItem> getUGCResponseItems() {
		return this.ugcResponseItems;
	}

	public void addUGCItem(BackGroundSaveUGCResponseItem respItem) {
		this.ugcResponseItems.add(respItem);
	}

}
