package com.rentalio.customui.datamodel;

import com.rentalio.commons.listener.IUgc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Bookmark record. Natural order is by dateTime, newest first; see compareTo.
 */
public class BookMarkVO implements IUgc, Comparable<BookMarkVO> {
	private String cfiBookMarkPath;

	public String getCFIBookMarkPath() {
		return cfiBookMarkPath;
	}

	public void setCFIBookMarkPath(String path) {
		cfiBookMarkPath = path;
	}

	private String bookmarkTitle;

	public String getBookmarkTitle() {
		return bookmarkTitle;
	}

	/**
	 * 
	 * Set bookmark title
	 * 
	 * @param pValue
	 *            of type String.
	 * 
	 */
	public void setBookmarkTitle(String pValue) {
		bookmarkTitle = pValue;
	}

	private String bookmarkUserId;

	public String getBookmarkUserID() {
		return bookmarkUserId;
	}

	/**
	 * 
	 * Set user bookmarkuserID of bookmark
	 * 
	 * @param pValue
	 *            of type String.
	 * 
	 */
	public void setBookmarkUserID(String pValue) {
		bookmarkUserId = pValue;
	}

	private String folioId;

	/**
	 * 
	 * Get folio id of bookmark
	 * 
	 * @return String - folio id of bookmark
	 */
	@Override
	public String getFolioID() {
		return folioId;
	}

	/**
	 * 
	 * Set folio id of bookmark
	 * 
	 * @param pValue
	 *            of type String.
	 * 
	 */
	@Override
	public void setFolioID(String pValue) {
		folioId = pValue;
	}

	private String pageNoFixedEpub;

	public String getPageNoFixedEpub() {
		return pageNoFixedEpub;
	}

	public void setPageNoFixedEpub(String pageNoFixedFolioEpub) {
		pageNoFixedEpub = pageNoFixedFolioEpub;
	}

	private int bookmarkPageId = 0;

	/**
	 * Each call also prints the page id to standard output.
	 */
	public int getBookmarkPageID() {
		System.out.println("BookMark : " + bookmarkPageId);
		return bookmarkPageId;
	}

	/**
	 * 
	 * Set page id of bookmark
	 * 
	 * @param pValue
	 *            of type int.
	 * 
	 */
	public void setBookmarkPageID(int pValue) {
		bookmarkPageId = pValue;
	}

	private long ugcId = 0;

	/**
	 * 
	 * Get UGC id of bookmark
	 * 
	 * @return long - UGC id of bookmark
	 */
	@Override
	public long getUGCID() {
		return ugcId;
	}

	/**
	 * 
	 * Set UGC id of bookmark
	 * 
	 * @param pValue
	 *            of type long.
	 * 
	 */
	public void setUGCID(long pValue) {
		ugcId = pValue;
	}

	private String mode;

	/**
	 * 
	 * Get mode of bookmark
	 * 
	 * @return String - mode of bookmark
	 */
	@Override
	public String getMode() {
		return mode;
	}

	/**
	 * 
	 * Set mode of bookmark
	 * 
	 * @param p_mode
	 *            of type String.
	 * 
	 */
	public void setMode(String p_mode) {
		mode = p_mode;
	}

	private boolean syncStatus;

	/**
	 * 
	 * Get the sync status of bookmark
	 * 
	 * @return boolean - true if sync is successfull else false
	 */
	@Override
	public boolean getSyncStatus() {
		return syncStatus;
	}

	/**
	 * 
	 * Set the sync status of bookmark
	 * 
	 * @param pIsSynced
	 *            of type boolean.
	 * 
	 */
	@Override
	public void setSyncStatus(boolean pIsSynced) {
		syncStatus = pIsSynced;
	}

	private String dateTime;

	/**
	 * 
	 * Get time stamp of bookmark
	 * 
	 * @return String - time stamp of bookmark
	 */
	@Override
	public String getDateTime() {
		return dateTime;
	}

	/**
	 * 
	 * Set time stamp for bookmark
	 * 
	 * @param pDate
	 *            of type String.
	 * 
	 */
	@Override
	public void setDateTime(String pDate) {
		System.out.println("BookMark : " + pDate);
		dateTime = pDate;
	}

	/**
	 * Starts at -1 until setLocalID is called, while ugcId starts at 0.
	 */
	private long localId = -1;

	/**
	 * 
	 * Get local id of bookmark
	 * 
	 * @return long - local id of bookmark
	 */
	@Override
	public long getLocalID() {
		return localId;
	}

	/**
	 * 
	 * Set local id of bookmark
	 * 
	 * @param pValue
	 *            of type long.
	 * 
	 */
	@Override
	public void setLocalID(long pValue) {
		localId = pValue;
	}

	private int chapterId;

	private String chapterName;

	public String getChaptername() {
		return chapterName;
	}

	public void setChaptername(String visibleCoverPageTitle) {
		chapterName = visibleCoverPageTitle;
	}

	public int getChapterID() {
		return chapterId;
	}

	public void setChapterID(int chapterId) {
		this.chapterId = chapterId;
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss" in the default time zone. A new formatter is built per call
	 * because SimpleDateFormat keeps mutable state and is not safe to share across threads. Text
	 * after the seconds is ignored, since parse(String) need not use the whole input.
	 */
	private Date parseDate(String date) throws ParseException {
		System.out.println("BookMark : " + date);
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parsed = inputFormat.parse(date);
		System.out.println("Date : " + parsed);
		return parsed;
	}

	/**
	 * Returns null, after printing the stack trace, when dateTime does not start with a date in
	 * that pattern.
	 */
	public Date getSortedDate() {
		if (dateTime == null) {
			return null;
		}
		try {
			return parseDate(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int compareTo(BookMarkVO i_BookmarkVO) {
		// The argument is compared against this object, which reverses the natural Date order, so
		// sorting puts the most recent bookmark first.
		// Bookmarks without a parsable date are placed after all dated ones.
		Date other = i_BookmarkVO.getSortedDate();
		Date mine = getSortedDate();
		if (mine == null || other == null) {
			return (mine == null ? 1 : 0) - (other == null ? 1 : 0);
		}
		return other.compareTo(mine);
	}

	private int wordId;

	public int getWordID() {
		return wordId;
	}

	public void setWordID(int wordId) {
		this.wordId = wordId;
	}

	/**
	 * Starts as "" and is separate from cfiBookMarkPath, which starts as null.
	 */
	private String bookmarkPath = "";

	public void setBookMarkPath(String path) {
		bookmarkPath = path;
	}

	public String getBookmarkPath() {
		return bookmarkPath;
	}

}
