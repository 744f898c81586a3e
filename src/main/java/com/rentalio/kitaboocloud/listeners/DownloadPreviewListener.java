package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;

/**
 * Told by DownLoadPreviewManager when a queued preview has been unzipped or has failed.
 */
public interface DownloadPreviewListener {

	void downloadPreviewCompleted(IPreviewDownloadable entity);

	void downloadPreviewError(IPreviewDownloadable entity);
}
