/*
 * Holds one comment on a highlight or note: the commenter's numeric user id and display name, the
 * comment text and its timestamp.
 */
package com.rentalio.customui.datamodel;

public class CommentsVO {

	private long userID;
	private String commentData;
	/**
	 * Kept as raw text; nothing here parses or checks its format.
	 */
	private String dateTime;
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

	public void setUserID(long userId) {
		this.userID = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	
}
