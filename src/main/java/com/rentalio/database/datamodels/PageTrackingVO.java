/*
 * Holds one page's reading-metrics record: the page and chapter it belongs to, time values kept as
 * strings, and integer counters for notes and highlights created, shared, received and deleted.
 * Every method reads or assigns exactly one field with no checks or arithmetic, so counting,
 * parsing and validation belong to the callers. A fresh instance starts with page ID 1, time spent
 * and access timestamp both "0", and every counter at zero. The chapter fields, open timestamp,
 * date time and display number start as null.
 */
package com.rentalio.database.datamodels;

public class PageTrackingVO 
{
	private String dateTime;					//Start Date time since the metrics collection has started
	private String displayNum;					//The number displayed in the reader, either page number or section number
	/**
	 * Starts at 1 rather than 0, so a record whose page was never set still reads as page 1.
	 */
	private int pageID 							= 1;
	/**
	 * Time spent and the access timestamp are strings, so a caller must parse them before doing
	 * arithmetic; "0" is their value until set.
	 */
	private String timeSpent					= "0";
	private String accessTimestamp				= "0";
	/**
	 * The counters below are plain values: setters replace them, so a caller that wants to add one
	 * must read, add and write back, e.g. a getTotalNotesCreated() of 2 becomes
	 * setTotalNotesCreated(3).
	 */
	private int totalNotesCreated				= 0;
	private int totalImpHightlightCreated		= 0;
	private int totalImpHighlightsShared		= 0;
	private int totalImpHighlightsReceived		= 0;
	private int totalNormalHightlightCreated	= 0;
	private int totalNotesShared				= 0;
	private int totalNotesReceived				= 0;
	private int totalHighlightsShared			= 0;
	private int totalHighlightsReceived			= 0;
	private int totalNotesDeleted				= 0;
	private int totalImpHighlightDeleted		= 0;
	private int totalNormalHighlightDeleted		= 0;
	/**
	 * Chapter name, chapter ID and open timestamp have no default and stay null until their
	 * setters run.
	 */
	private String chapterName;
	private String chapterID;
	private String openTimeStamp;


	public int getPageID() {
		return pageID;
	}
	public void setPageID(int pageID) {
		this.pageID = pageID;
	}
	public String getTimeSpent() {
		return timeSpent;
	}
	public void setTimeSpent(String timeSpent) {
		this.timeSpent = timeSpent;
	}
	public String getAccessTimestamp() {
		return accessTimestamp;
	}
	public void setAccessTimestamp(String accessTimestamp) {
		this.accessTimestamp = accessTimestamp;
	}
	public int getTotalNotesCreated() {
		return totalNotesCreated;
	}
	public int getTotalImpHightlightCreated() {
		return totalImpHightlightCreated;
	}
	public int getTotalNormalHightlightCreated() {
		return totalNormalHightlightCreated;
	}
	public int getTotalNotesShared() {
		return totalNotesShared;
	}
	public int getTotalNotesReceived() {
		return totalNotesReceived;
	}
	public int getTotalHighlightsShared() {
		return totalHighlightsShared;
	}
	public int getTotalHighlightsReceived() {
		return totalHighlightsReceived;
	}
	public void setTotalNotesCreated(int totalNotesCreated) {
		this.totalNotesCreated = totalNotesCreated;
	}
	public void setTotalImpHightlightCreated(int totalImpHightlightCreated) {
		this.totalImpHightlightCreated = totalImpHightlightCreated;
	}
	public void setTotalNormalHightlightCreated(int totalNormalHightlightCreated) {
		this.totalNormalHightlightCreated = totalNormalHightlightCreated;
	}
	public void setTotalNotesShared(int totalNotesShared) {
		this.totalNotesShared = totalNotesShared;
	}
	public void setTotalNotesReceived(int totalNotesReceived) {
		this.totalNotesReceived = totalNotesReceived;
	}
	public void setTotalHighlightsShared(int totalHighlightsShared) {
		this.totalHighlightsShared = totalHighlightsShared;
	}
	public void setTotalHighlightsReceived(int totalHighlightsReceived) {
		this.totalHighlightsReceived = totalHighlightsReceived;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getDisplayNum() {
		return displayNum;
	}
	public void setDisplayNum(String displayNum) {
		this.displayNum = displayNum;
	}
	public int getTotalImpHighlightsReceived() {
		return totalImpHighlightsReceived;
	}
	public void setTotalImpHighlightsReceived(int totalImpHighlightsReceived) {
		this.totalImpHighlightsReceived = totalImpHighlightsReceived;
	}
	public int getTotalImpHighlightsShared() {
		return totalImpHighlightsShared;
	}
	public void setTotalImpHighlightsShared(int totalImpHighlightsShared) {
		this.totalImpHighlightsShared = totalImpHighlightsShared;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public String getChapterID() {
		return chapterID;
	}
	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}
	public String getOpenTimeStamp() {
		return openTimeStamp;
	}
	public void setOpenTimeStamp(String openTimeStamp) {
		this.openTimeStamp = openTimeStamp;
	}
	public int getTotalNotesDeleted() {
		return totalNotesDeleted;
	}

	public void setTotalNotesDeleted(int totalNotesDeleted) {
		this.totalNotesDeleted = totalNotesDeleted;
	}
	/**
	 * The two deleted-highlight counters are read and written like the others; nothing here ties
	 * them to the created counters, so a deleted count can be set above the created count.
	 */
	public void setTotalImpHighlightDeleted(int totalImpHighlightDeleted){
		this.totalImpHighlightDeleted = totalImpHighlightDeleted;
	}
	public int getTotalImpHighlightDeleted(){
		return totalImpHighlightDeleted; 
	}

	public void setTotalNormalHighlightDeleted(int totalNormalHighlightDeleted){
		this.totalNormalHighlightDeleted = totalNormalHighlightDeleted;
	}
	public int getTotalNormalHighlightDeleted(){
		return totalNormalHighlightDeleted; 
	}

}
