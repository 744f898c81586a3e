/*
 * Declares the three outcomes a book load reports: loaded, failed, closed.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

import com.rentalio.epubreader.datamodel.BookVO;

public interface BookLoadListener {
	void onBookLoaded(BookVO bookVO);
	void onBookFailed(Exception e);
	void onBookClosed();
}
