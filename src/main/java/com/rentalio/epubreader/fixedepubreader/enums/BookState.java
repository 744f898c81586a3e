package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Where a book is in its download: queued, downloading, unzipping, done, or failed.
 */
public enum BookState {
    NOT_STARTED,
    INITIALIZE,
    WAITING_TO_BE_IN_QUEUE,
    IN_QUEUE,
    STARTED,
    DOWNLOADING,
    PAUSED,
    DOWNLOAD_ERROR,
    DOWNLOADED,
    UNZIPPING,
    UNZIPPED,
    UNZIP_ERROR,
    COMPLETED
}
