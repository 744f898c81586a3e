package com.rentalio.bookreader.listener;

import com.rentalio.commons.datamodel.IPage;

/**
 * Told when a page has been shown and is ready for its overlays.
 */
public interface ReaderEventListener {
	public void onPageReady(IPage page);
}
