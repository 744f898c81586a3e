package com.rentalio.bookreader.interfaces;

/**
 * Host of the media player controls: finishing with the play position and zoom button clicks.
 */
public interface IMediaPlayerCallback {
	public void finishWithResults(int seekPosition, Boolean autoPlay);

	public void clickOnZoomInOut(boolean zoom);
}
