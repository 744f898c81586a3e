package com.rentalio.customui.thumbnails;

import android.widget.Button;

/**
 * Host of the thumbnail panel: page history and going to a page.
 */
public interface ThumbnailsListner {

	void onPageHistoryButtonsCreated(Button nextButton, Button previousButton);

	void NavigatePreviousPage();

	void NavigateNextPage();

	void ThumbnailpageNavigation(int page);
}
