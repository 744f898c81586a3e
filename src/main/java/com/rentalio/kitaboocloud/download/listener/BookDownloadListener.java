package com.rentalio.kitaboocloud.download.listener;

import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.service.datamodel.UserBookVO;

/**
 * Told by the download manager when a queued book has been downloaded and unzipped, or when its
 * download stopped (paused or failed). The bookshelf passes itself with each book it queues.
 */
public interface BookDownloadListener {

	void downloadCompleted(UserBookVO book, boolean isDownloaded, UserBookVO downloadedBook);

	void downloadIntrrupted(IDownloadable book);
}
