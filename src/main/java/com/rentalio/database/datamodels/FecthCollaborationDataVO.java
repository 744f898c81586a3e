package com.rentalio.database.datamodels;

/**
 * One collaboration UGC entry of a fetchCollabData reply, its fields as the server sends them
 * (the page is the last pageId seen, the timestamp the reply's).
 */
public class FecthCollaborationDataVO {

	private String ugcID;
	private String ugcData;
	private String type;
	private String createdOn;
	private String createdBy;
	private String metadata;
	private String pageID;
	private String status;
	private String important;
	private String actionTaken;
	private String timeStamp;
	private String folioID;
	private long bookID;

	public FecthCollaborationDataVO(String ugcID, String ugcData, String type, String createdOn,
			String createdBy, String metadata, String pageID, String status, String important,
			String actionTaken, String timeStamp, String folioID) {
		this.ugcID = ugcID;
		this.ugcData = ugcData;
		this.type = type;
		this.createdOn = createdOn;
		this.createdBy = createdBy;
		this.metadata = metadata;
		this.pageID = pageID;
		this.status = status;
		this.important = important;
		this.actionTaken = actionTaken;
		this.timeStamp = timeStamp;
		this.folioID = folioID;
	}

	public String getUgcID() {
		return ugcID;
	}

	public String getUgcData() {
		return ugcData;
	}

	public String getType() {
		return type;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public String getImportant() {
		return important;
	}

	public String getActionTaken() {
		return actionTaken;
	}

	public String getFolioID() {
		return folioID;
	}

	/** The book the item was made in (0 when the reply names none). */
	public long getBookID() {
		return bookID;
	}

	public void setBookID(long bookID) {
		this.bookID = bookID;
	}
}
