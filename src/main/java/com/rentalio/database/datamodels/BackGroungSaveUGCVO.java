/*
 * Collects save-UGC response items for one book. The book id is fixed at construction, the list
 * starts empty, and addUGCItem appends to it. getUGCResponseItems returns the live list, so
 * changes made through it affect this object.
 */
package com.rentalio.database.datamodels;

import com.rentalio.service.datamodel.SaveUGCResponseItem;

import java.util.ArrayList;

public class BackGroungSaveUGCVO {
	long bookId;
	ArrayList<SaveUGCResponseItem> ugcResponseItems;

	public BackGroungSaveUGCVO(long bookId) {
		this.bookId = bookId;
		this.ugcResponseItems = new ArrayList<SaveUGCResponseItem>();
	}

	public long getBookID() {
		return bookId;
	}

	public ArrayList<SaveUGCResponseItem> getUGCResponseItems() {
		return this.ugcResponseItems;
	}

	public void addUGCItem(SaveUGCResponseItem respItem) {
		this.ugcResponseItems.add(respItem);
	}

}
