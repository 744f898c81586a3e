/*
 * Bookmark record holding page, word, chapter, folio, user, mode and sync fields, a server UGC id
 * and a local id, both 0 unless set. The INavigation methods return fixed null or 0 values and
 * ignore the stored fields, so getChapterId gives 0 while getChapterID gives the stored chapter.
 * Ordering goes through compareTo, which parses dateTime again on every comparison via
 * getSortedDate. Several accessors print to standard output each time they are called.
 */
package com.rentalio.database.datamodels;

import com.rentalio.customui.datamodel.INavigation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookMarkVO implements INavigation, Comparable<BookMarkVO>{

	private int bookmarkPageID = 0;
	private String bookmarkTitle;
	private String bookmarkUserID;
	private String mode;
	private boolean syncStatus;
	private String dateTime;
	private long ugcID = 0;
	private long localID ;
	private String chapterName;
	private String folioID;
	private int chapterID;
	private int wordID;

	public String getBookmarkTitle() {
		return bookmarkTitle;
	}

	public void setBookmarkTitle(String _bookmarkTitle) {
		this.bookmarkTitle = _bookmarkTitle;
	}

	public String getBookmarkUserID() {
		return bookmarkUserID;
	}

	public void setBookmarkUserID(String _bookmarkUserID) {
		this.bookmarkUserID = _bookmarkUserID;
	}

	/**
	 * Prints the page id to standard output on every read.
	 */
	public int getBookmarkPageID() {
		System.out.println("BookMark : "+bookmarkPageID);
		return bookmarkPageID;
	}

	public void setBookmarkPageID(int _bookmarkPageID) {
		this.bookmarkPageID = _bookmarkPageID;
	}

	// UGC_ID of bookmark record 
	public long getUGCID() {
		return ugcID;
	}

	public void setUGCID(long _ugcID) {
		this.ugcID = _ugcID;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String _mode) {
		this.mode = _mode;
	}

	public boolean getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(boolean _syncStatus) {
		this.syncStatus = _syncStatus;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String _dateTime) {
		System.out.println("BookMark : "+_dateTime);
		this.dateTime = _dateTime;
	}
	public long getLocalID() {
		return localID;
	}

	public void setLocalID(long _localID) {
		this.localID = _localID;
	}
	
	public String getChaptername() {
		return chapterName;
	}

	public void setChaptername(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterID() {
		return chapterID;
	}

	public void setChapterID(int _chapterID) {
		this.chapterID = _chapterID;
	}

	@Override
	public String getHref() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return null;
	}

	@Override
	public String getAnchor() {
		return null;
	}

	@Override
	public int getChapterId() {
		return 0;
	}

	@Override
	public int getStartWordId() {
		return 0;
	}

	@Override
	public int getEndWordId() {
		return 0;
	}
	/**
	 * Expects year-month-day hours:minutes:seconds in 24-hour form, read with the default locale
	 * and time zone; text that does not match throws ParseException.
	 */
	private Date parseDate(String date) throws ParseException {
		System.out.println("BookMark : "+date);

		final String inputFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat);
		Date dateformat = inputParser.parse(date);
		System.out.println("Date : "+dateformat);
		return dateformat;
	}

	/**
	 * Returns null when dateTime is null or fails to parse, after printing the stack trace; a new
	 * parser is built on each call.
	 */
	public Date getSortedDate() {
		Date date = null;
		try {
			date = dateTime == null ? null : parseDate(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	// newest bookmark first
	@Override
	public int compareTo(BookMarkVO another) {
		// Bookmarks whose date is missing or cannot be parsed sort after all dated ones.
		Date mine = getSortedDate();
		Date theirs = another.getSortedDate();
		// Two undated bookmarks compare as equal.
		if (mine == null) {
			return theirs == null ? 0 : 1;
		}
		if (theirs == null) {
			return -1;
		}
		// Arguments are reversed: a later date on this bookmark makes theirs.compareTo(mine)
		// negative, so this bookmark sorts before the other.
		return theirs.compareTo(mine);
	}

	public int getWordID() {
		return wordID;
	}

	public void setWordID(int wordID) {
		this.wordID = wordID;
	}
	
	public String getFolioID() {
		return folioID;
	}

	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

}
