package com.rentalio.commons.listener;

/**
 * A user-generated item (highlight, note, bookmark, pen mark, link input) that is synced with the
 * server. The link-sequence pair is kept only by the link and highlight records of the reader;
 * the customui bookmark, pen and highlight models do not keep one, so for them it reads 0.
 */
public interface IUgc {

    long getUGCID();

    boolean getSyncStatus();

    void setSyncStatus(boolean syncStatus);

    long getLocalID();

    void setLocalID(long localID);

    String getDateTime();

    void setDateTime(String dateTime);

    String getMode();

    String getFolioID();

    void setFolioID(String folioID);

    default int getLinkSequence() {
        return 0;
    }

    default void setLinkSequence(int linkSequence) {
    }

    default int getLocalSequenceNumber() {
        return 0;
    }

    default void setLocalSequenceNumber(int localSequenceNumber) {
    }
}
