/*
 * Comment entry holding a date-time string, the comment text, a numeric user id and a display
 * name. The accessors do no checks; the user id defaults to 0 and the strings default to null.
 */
package com.rentalio.database.datamodels;

public class CommentsVO {

	private String dateTime;
	private String commentData;
	private long userID;
	private String displayName;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getCommentData() {
		return commentData;
	}

	public void setCommentData(String commentData) {
		this.commentData = commentData;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

}
