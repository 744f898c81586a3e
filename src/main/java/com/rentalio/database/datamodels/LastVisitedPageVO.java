/*
 * Holds a last visited reading position as a chapter id, a page string and a position identifier;
 * both strings start empty rather than null, and the m-prefixed getters and setters read and write
 * these three fields.
 */
package com.rentalio.database.datamodels;

public class LastVisitedPageVO {

    private String positionIdentifier = "";
    private String page = "";
    private int chapterId;

    public int getmChapterid() {
        return chapterId;
    }

    public void setmChapterid(int mChapterid) {
        this.chapterId = mChapterid;
    }

    public String getmPositionIdentifier() {
        return positionIdentifier;
    }

    public void setmPositionIdentifier(String mPositionIdentifier) {
        this.positionIdentifier = mPositionIdentifier;
    }

    public String getmPage() {
        return page;
    }

    public void setmPage(String mPage) {
        this.page = mPage;
    }
}
