/*
 * Holds one set of analytics values; each field has one getter and one setter that store and
 * return it unchanged, with no checks or conversion. Because userColl holds the same type, an
 * entry can carry a list of further entries.
 */
package com.rentalio.customui.sharingSetting;

import java.util.ArrayList;

/**
 * Reading analytics of a class or of one student, as the server reports them. The times are in
 * minutes; the other values are kept as the server's strings. A class entry holds its students'
 * entries in userColl.
 */
public class AnalyticsDataVo {
	private String name;
	private String id;
	/**
	 * The String fields start as null, so a count that was never set reads as null rather than
	 * "0".
	 */
	private String totalPages;
	private String bookOpened;
	private String bookAssigned;
	private String totalSession;
	private String noteCreated;
	private String noteShared;
	/**
	 * totalTime and avgSessionTime are the only int fields. They start at 0, so an entry that
	 * never received them reads as 0 minutes rather than null.
	 */
	private int totalTime;
	private int avgSessionTime;
	private String highLightCreated;
	private String highLightShared;
	private String pagesRead;
	private String avgPageReadPerSession;
	private String resourcesViewed;
	private String resourcesCreated;
	/**
	 * Null until setUserColl is called; a student entry is expected to leave it unset.
	 */
	private ArrayList<AnalyticsDataVo> userColl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The accessors for the id field are spelled with ID.
	 */
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * From here on, most accessor names keep the field's lower-case first letter after get or set
	 * (getbookOpened), and callers must use these exact spellings.
	 */
	public String getbookOpened() {
		return bookOpened;
	}

	public void setbookOpened(String bookOpened) {
		this.bookOpened = bookOpened;
	}

	public String getbookAssigned() {
		return bookAssigned;
	}

	public void setbookAssigned(String bookAssigned) {
		this.bookAssigned = bookAssigned;
	}

	public String gettotalSession() {
		return totalSession;
	}

	public void settotalSession(String totalSession) {
		this.totalSession = totalSession;
	}

	public String getnoteCreated() {
		return noteCreated;
	}

	public void setnoteCreated(String noteCreated) {
		this.noteCreated = noteCreated;
	}

	public String getnoteShared() {
		return noteShared;
	}

	public void setnoteShared(String noteShared) {
		this.noteShared = noteShared;
	}

	public int gettotalTime() {
		return totalTime;
	}

	public void settotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getavgSessionTime() {
		return avgSessionTime;
	}

	public void setavgSessionTime(int avgSessionTime) {
		this.avgSessionTime = avgSessionTime;
	}

	public String gethighLightCreated() {
		return highLightCreated;
	}

	public void sethighLightCreated(String highLightCreated) {
		this.highLightCreated = highLightCreated;
	}

	public String gethighLightShared() {
		return highLightShared;
	}

	public void sethighLightShared(String highLightShared) {
		this.highLightShared = highLightShared;
	}

	public String getpagesRead() {
		return pagesRead;
	}

	public void setpagesRead(String pagesRead) {
		this.pagesRead = pagesRead;
	}

	public String getavgPageReadPerSession() {
		return avgPageReadPerSession;
	}

	public void setavgPageReadPerSession(String avgPageReadPerSession) {
		this.avgPageReadPerSession = avgPageReadPerSession;
	}

	public String getresourcesViewed() {
		return resourcesViewed;
	}

	public void setresourcesViewed(String resourcesViewed) {
		this.resourcesViewed = resourcesViewed;
	}

	public String getresourcesCreated() {
		return resourcesCreated;
	}

	public void setresourcesCreated(String resourcesCreated) {
		this.resourcesCreated = resourcesCreated;
	}

	/**
	 * Returns the list object that setUserColl stored, so a change made through either reference
	 * shows through the other.
	 */
	public ArrayList<AnalyticsDataVo> getUserColl() {
		return userColl;
	}

	public void setUserColl(ArrayList<AnalyticsDataVo> userColl) {
		this.userColl = userColl;
	}
}
