package com.rentalio.commons.datamodel;

import com.rentalio.downloadbook.listener.SDKDownloadListener;

/**
 * A book that the download manager fetches and unzips. The manager reports each step through
 * these calls; the book passes them on to its download state listener.
 */
public interface IDownloadable {

    String getDownloadURI();

    void setDownloadStateListener(SDKDownloadListener externalListener);

    void waitingToBeInQueue();

    void downloadInQueue();

    void downloadStart();

    void updateProgress(float currentSize, float totalSize);

    void downloadCompleted();

    void downloadError();

    void unzipInQueue();

    void unzipStart();

    void unzipCompleted();

    void unzipError();
}
