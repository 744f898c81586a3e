/*
 * Holds one reader page's state: chapter and page indexes, chapter title and name, open and access
 * timestamps, bookmark data and counters of notes and highlights. Most counter setters also raise
 * a ugcUpdate flag that isUGCUpdate reports, so a caller can tell whether any of those counters
 * were written; no method here clears the flag. Five navigation-style getters at the end return
 * fixed values rather than stored data.
 */
package com.rentalio.database.datamodels;

import java.util.ArrayList;

public class PageVO {

	/**
	 * Both getChapterindex and getChapterId return this same field.
	 */
	private int chapterIndex;
	private int pageIndex;
	private String chapterTitle;
	private String chapterName;
	/**
	 * Timestamps are strings that start as "0", not null.
	 */
	private String accessTimestamp				= "0";
	private String openTimeStamp				= "0";
	private int position;

	//UGC counters
	private int totalNormalHightlightCreated	= 0;
	/**
	 * Writing either deleted-highlight counter leaves ugcUpdate unchanged, unlike the notes
	 * counters and the created and shared counters.
	 */
	private int totalNormalHightlightDeleted	= 0;

	private int totalImpHightlightCreated		= 0;
	private int totalImpHightlightDeleted		= 0;

	private int totalHighlightsShared			= 0;
	private int totalHighlightsReceived			= 0;

	private int totalImpHighlightsShared		= 0;
	/**
	 * No method of this class assigns totalImpHighlightsReceived, so getTotalImpHighlightsReceived
	 * returns 0 for every instance.
	 */
	private int totalImpHighlightsReceived		= 0;

	private int totalNotesCreated				= 0;
	private int totalNotesShared				= 0;
	private int totalNotesReceived				= 0;
	private int totalNotesDeleted				= 0;
	/**
	 * Null until setBookmarkVo runs; the setter stores the caller's list reference, so later
	 * changes to that list show through getBookmarkVo.
	 */
	public ArrayList<BookMarkVO> mBookmarkVo;

	/**
	 * Once any flag-raising setter runs this stays true for the object's lifetime, even if the
	 * value written equals the old one: setTotalNotesCreated(0) on a fresh object makes
	 * isUGCUpdate return true.
	 */
	private boolean ugcUpdate					= false;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String bookMarkPath					= "";

	public String getChaptertittle() {
		return chapterTitle;
	}

	public void setChaptertittle(String chapterTittle) {
		this.chapterTitle = chapterTittle;
	}

	public String getChaptername() {
		return chapterName;
	}

	public void setChaptername(String chaptername) {
		this.chapterName = chaptername;
	}

	public int getPageindex() {
		return pageIndex;
	}

	public void setPageindex(int pageindex) {
		this.pageIndex = pageindex;
	}
	public int getChapterindex() {
		return chapterIndex;
	}

	/**
	 * Stores its argument as chapterIndex, the value both chapter getters return.
	 */
	public void setChapterindex(int bookID) {
		this.chapterIndex = bookID;
	}
	/**
	 * Position has no initializer and reads 0 until setPostion is called.
	 */
	public int getPostion() {
		return position;
	}
	public void setPostion(int postion) {
		this.position = postion;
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
	public int getTotalImpHighlightsShared() 
	{
		return totalImpHighlightsShared;
	}

	/**
	 * Raises ugcUpdate after assigning, where the other flag-raising setters raise it first; the
	 * end state is the same.
	 */
	public void setTotalImpHighlightsShared(int totalImpHighlightsShared) 
	{
		this.totalImpHighlightsShared = totalImpHighlightsShared;
		ugcUpdate = true;
	}

	public int getTotalImpHighlightsReceived() 
	{
		return totalImpHighlightsReceived;
	}
	public void setTotalNotesCreated(int totalNotesCreated) {
		ugcUpdate = true;
		this.totalNotesCreated = totalNotesCreated;
	}
	public void setTotalImpHightlightCreated(int totalImpHightlightCreated) {
		ugcUpdate = true;
		this.totalImpHightlightCreated = totalImpHightlightCreated;
	}
	public void setTotalNormalHightlightCreated(int totalNormalHightlightCreated) {
		ugcUpdate = true;
		this.totalNormalHightlightCreated = totalNormalHightlightCreated;
	}
	public void setTotalNotesShared(int totalNotesShared) {
		ugcUpdate = true;
		this.totalNotesShared = totalNotesShared;
	}
	public void setTotalNotesReceived(int totalNotesReceived) {
		ugcUpdate = true;
		this.totalNotesReceived = totalNotesReceived;
	}
	public void setTotalHighlightsShared(int totalHighlightsShared) {
		ugcUpdate = true;
		this.totalHighlightsShared = totalHighlightsShared;
	}
	public void setTotalHighlightsReceived(int totalHighlightsReceived) {
		ugcUpdate = true;
		this.totalHighlightsReceived = totalHighlightsReceived;
	}

	public int getTotalImpHightlightDeleted() 
	{
		return totalImpHightlightDeleted;
	}
	public int getTotalNormalHightlightDeleted() 
	{
		return totalNormalHightlightDeleted;
	}

	public void setTotalImpHightlightDeleted(int totalImpHightlightDeleted) 
	{
		this.totalImpHightlightDeleted = totalImpHightlightDeleted;
	}
	public void setTotalNormalHightlightDeleted(int totalNormalHightlightDeleted) 
	{
		this.totalNormalHightlightDeleted = totalNormalHightlightDeleted;
	}

	public int getTotalNotesDeleted() {
		return totalNotesDeleted;
	}

	public void setTotalNotesDeleted(int totalNotesDeleted) {
		ugcUpdate = true;
		this.totalNotesDeleted = totalNotesDeleted;
	}

	public boolean isUGCUpdate() 
	{
		return ugcUpdate;
	}

	public String getOpenTimeStamp() {
		return openTimeStamp;
	}

	public void setOpenTimeStamp(String openTimeStamp) {
		this.openTimeStamp = openTimeStamp;
	}

	public String getAccessTimestamp() {
		return accessTimestamp;
	}

	public void setAccessTimestamp(String accessTimestamp) {
		this.accessTimestamp = accessTimestamp;
	}
	
	public ArrayList<BookMarkVO> getBookmarkVo()
	{
		return mBookmarkVo;
	}

	public void setBookmarkVo(ArrayList<BookMarkVO> aVo)
	{
		this.mBookmarkVo = aVo;
	}

	public int getChapterId()
	{
		return chapterIndex;
	}

	public String getmBookMarkPath() {
		return bookMarkPath;
	}

	public void setmBookMarkPath(String aBookMarkPath){
		bookMarkPath = aBookMarkPath;
	}

	/**
	 * These five getters ignore all stored fields: the string ones return null and the word-id
	 * ones return 0.
	 */
	public String getAnchor()
	{
		return null;
	}

	public String getBaseUrl()
	{
		return null;
	}

	public int getEndWordId()
	{
		return 0;
	}

	public String getHref()
	{
		return null;
	}

	public int getStartWordId()
	{
		return 0;
	}

}
