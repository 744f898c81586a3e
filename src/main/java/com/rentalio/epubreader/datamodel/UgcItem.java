/*
 * A plain implementation of IUgc holding one user-created item's ids, mode, folio, time stamp,
 * sync flag and sequence numbers, with getters and setters that store and return values unchanged.
 * The nested LinkType enum pairs each link kind with the text label its toString returns.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.listener.IUgc;

public class UgcItem implements IUgc {
    /**
     * Two ids: localId is written through setLocalID, while ugcId and mode have getters but no
     * setters in this class, so a new item reports ugcId 0 and mode null.
     */
    private long localId;
    private long ugcId;
    private String mode;
    private String folioId;
    private String dateTime;
    /**
     * Starts false until setSyncStatus(true) is called.
     */
    private boolean syncStatus;
    private int linkSequence;
    private int localSequenceNumber;

    public UgcItem() {
    }

    @Override
    public long getUGCID() {
        return this.ugcId;
    }

    @Override
    public String getMode() {
        return this.mode;
    }

    @Override
    public boolean getSyncStatus() {
        return this.syncStatus;
    }

    @Override
    public void setSyncStatus(boolean syncStatus) {
        this.syncStatus = syncStatus;
    }

    @Override
    public long getLocalID() {
        return this.localId;
    }

    @Override
    public void setLocalID(long id) {
        this.localId = id;
    }

    @Override
    public String getDateTime() {
        return this.dateTime;
    }

    @Override
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public String getFolioID() {
        return this.folioId;
    }

    @Override
    public void setFolioID(String folioId) {
        this.folioId = folioId;
    }

    @Override
    public int getLinkSequence() {
        return this.linkSequence;
    }

    @Override
    public void setLinkSequence(int linkSequence) {
        this.linkSequence = linkSequence;
    }

    @Override
    public int getLocalSequenceNumber() {
        return this.localSequenceNumber;
    }

    @Override
    public void setLocalSequenceNumber(int localSequenceNumber) {
        this.localSequenceNumber = localSequenceNumber;
    }

    /**
     * Constant names and labels differ, so LinkType.valueOf("web links") throws
     * IllegalArgumentException; to map a stored label back, compare it against toString, where
     * WEB_ADDRESSES gives "web links". Labels keep their exact case, e.g. INTERACTIVE gives
     * "Interactive", so a plain equals comparison is case-sensitive.
     */
    public static enum LinkType {
        GLOSSARY("glossary"),
        INTERNAL("internal"),
        WEB_ADDRESSES("web links"),
        RESOURCE("resource"),
        IMAGE("image"),
        VIDEO("video"),
        ACTIVITY("activity"),
        TOC("toc"),
        ANIMATIONS("animations"),
        DOCUMENTS("documents"),
        HTML_WRAP("htmlwrap"),
        KITABOO_WIDGET("kitaboowidget"),
        PDF("pdf"),
        MULTIPLE_LINK("multiplelink"),
        AUDIO("audio"),
        AUDIO_SP("audio_icon_sp"),
        COMMENTS("comments"),
        INPUT("input"),
        BUTTON("button"),
        RADIOBUTTON("radiobutton"),
        CHECKBOX("checkbox"),
        LINK("link"),
        QAACTIVITY("qaactivity"),
        AUDIO_SYNC("audiosync"),
        ACTIVITY_INJECTION("activityInjection"),
        INTERACTIVE("Interactive"),
        HIGHLIGHT("Highligh"),
        SLIDESHOW("slideshow"),
        YOUTUBESTREAMING("youtube_video"),
        KALTURASTREAMING("kaltura_video"),
        PRINT("print"),
        SURVEY("survey"),
        NONE("none"),
        EXTERNAL_IMAGE("external_image"),
        EXTERNAL_AUDIO("external_audio"),
        EXTERNAL_VIDEO("external_video"),
        EXTERNAL_WEB_LINK("external_web_link"),
        ZOOMIMAGE("imagezoom"),
        JUMP_TO_BOOK("jumptobook"),
        EXTERNAL_DOCUMENTS("external_documents"),
        EXTERNAL_HTML_WRAP("external_htmlwrap"),
        STANDALONE_INSTRUCTION("standalone_instruction"),
        VIMEO_VIDEO("vimeo_video");

        private String label;

        private LinkType(String s) {
            this.label = s;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }
}
