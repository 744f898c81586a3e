/*
 * Carries one fetched record as mutable fields: several identifiers, the record's data, type,
 * status, metadata and two time values, all as raw strings, plus three boolean flags. Each member
 * either reads or replaces one field with no checks or conversion, so null or empty strings pass
 * through unchanged and nothing is validated or parsed here.
 */
package com.rentalio.service.datamodel;

public class UGCFetchResponseObject {

    private String ugcId;
    private String localId;
    private String ugcData;
    private String type;
    /**
     * Kept as an unparsed string, so no date format is checked or enforced by this object.
     */
    private String createdOn;
    private String metaData;
    private String pageId;
    private String status;
    /**
     * Held as a String rather than a boolean, so callers compare its text themselves.
     */
    private String important;
    private String timestamp;
    private String folioId;
    /**
     * Both synced and submitted start false: synced by the default for boolean fields, submitted
     * by its explicit initializer.
     */
    private boolean synced;
    private boolean submitted = false;
    private String createdBy;
    private String sharedWith;
    private boolean mathView;

    /**
     * The only accessors for createdBy are this getter and setMcreatedBy, so code reading or
     * writing the creator must use these names as spelled.
     */
    public String getMcreatedBy() {
        return createdBy;
    }

    public void setMcreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Reads the submitted field; issubmited and setsubmited are its only accessors.
     */
    public boolean issubmited() {
        return submitted;
    }

    public void setsubmited(boolean submited) {
        this.submitted = submited;
    }

    public String getUGCID() {
        return ugcId;
    }

    public void setUGCID(String ugcId) {
        this.ugcId = ugcId;
    }

    public String getLocalID() {
        return localId;
    }

    public void setLocalID(String localId) {
        this.localId = localId;
    }

    public String getUGCData() {
        return ugcData;
    }

    public void setUGCData(String ugcData) {
        this.ugcData = ugcData;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getPageID() {
        return pageId;
    }

    public void setPageID(String pageId) {
        this.pageId = pageId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getFolioID() {
        return folioId;
    }

    public void setFolioID(String folioId) {
        this.folioId = folioId;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * @return the mathView
     */
    public boolean isMathView() {
        return mathView;
    }

    /**
     * @param mathView the mathView to set
     */
    public void setMathView(boolean mathView) {
        this.mathView = mathView;
    }

    /**
     * @return the sharedWith
     */
    public String sharedWith() {
        // This getter has no get prefix, unlike the others, so code that reads sharedWith must
        // call sharedWith() by that name.
        return sharedWith;
    }

    /**
     * @param sharedWith the sharedWith to set
     */
    public void setSharedWith(String sharedWith) {
        this.sharedWith = sharedWith;
    }
}
