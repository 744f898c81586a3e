package com.rentalio.kitaboocloud.interfaces;

/**
 * A book whose preview zip DownLoadPreviewManager fetches (from getPreviewUri, stored under the
 * book ID) and unzips; it is told when the preview is ready or failed.
 */
public interface IPreviewDownloadable {

	long getBookID();

	String getPreviewUri();

	void downloadPreviewCompleted();

	void downloadPreviewError();
}
