/*
 * Per-page reading state and usage counters. One object carries a page's ids, chapter, bookmark,
 * pen strokes, links, highlights, word rectangles and opened resources, plus created, shared,
 * received and deleted counts exposed through IPageTrackingVO. The constructor starts every
 * collection empty, and the setters replace collections by reference. setWordColl sorts the words,
 * and setHighlightColl attaches words from the current word list to each highlight, so the words
 * must be set first. Most count setters raise one update flag, and nothing in the class clears it.
 */
package com.rentalio.database.datamodel;

import android.util.Log;

import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.database.datamodels.HighlightVO;
import com.rentalio.database.datamodels.LinkVO;
import com.rentalio.database.datamodels.PentoolVO;
import com.rentalio.database.datamodels.WordRectVO;
import com.rentalio.database.interfaces.IPageTrackingVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserPageVO implements IPageTrackingVO {
	private int mPageID = 0;
	private int mChapterID;
	private String mChapterName;
	private boolean mIsBookMarked = false;
	private String mDateTime;
	/**
	 * Time spent and access timestamp are held as strings and default to "0" rather than null, so
	 * the IPageTrackingVO getters return a value even if nothing was set.
	 */
	private String mTimeSpent = "0";
	private String mAccessTimestamp = "0";
	private int mTotalNotesCreated = 0;
	private int mTotalImpHightlightCreated = 0;
	private int mTotalNormalHightlightCreated = 0;
	private int mTotalNotesShared = 0;
	private int mTotalNotesReceived = 0;
	private int mTotalHighlightsShared = 0;
	private int mTotalHighlightsReceived = 0;
	private int mTotalImpHighlightsShared = 0;
	private int mTotalImpHighlightsReceived = 0;
	private String mResourcesJsonList;
	
	/**
	 * Deletion counters: the two highlight-deleted setters store their value without raising
	 * isUGCUpdated, while setTotalNotesDeleted does raise it.
	 */
	private int mTotalImpHightlightDeleted = 0;
	private int mTotalNormalHightlightDeleted = 0;
	private int mTotalNotesDeleted = 0;
	/**
	 * Becomes true once any created, shared, received or notes-deleted setter is called, even with
	 * an unchanged value; no method here sets it back to false.
	 */
	private boolean isUGCUpdated = false;
	
	
	public int getTotalImpHightlightDeleted() {
		return mTotalImpHightlightDeleted;
	}



	public int getTotalNormalHightlightDeleted() {
		return mTotalNormalHightlightDeleted;
	}




	/**
	 * Empty string until setStartTimeOnPage stores a value; no other method in this class reads
	 * it.
	 */
	private String mStartTimeOnPage = "";

	public String getStartTimeOnPage() {
		return mStartTimeOnPage;
	}



	public void setStartTimeOnPage(String mStartTimeOnPage) {
		this.mStartTimeOnPage = mStartTimeOnPage;
	}

	private ArrayList<PentoolVO> mPenColl ;
	private ArrayList<LinkVO> mLinkColl ;
	private ArrayList<HighlightVO> mHighlightColl ;
	private ArrayList<WordRectVO> mWordColl ;
	/**
	 * Filled with a fresh BookMarkVO by the constructor, so getBookMark returns an object unless
	 * setBookMarks is given null.
	 */
	private BookMarkVO mBoolmark;
	private String mFolioID;
	private ArrayList<LinkVO> mResourcesOpenedList ;
	

	public BookMarkVO getBookMark() {
		return mBoolmark;
	}

	/**
	 * Allocates every list and the bookmark so the getters return empty values rather than null;
	 * folio id, chapter name, date time and the resources JSON string stay null, and the chapter
	 * id stays 0.
	 */
	public UserPageVO(){
		mPenColl = new ArrayList<PentoolVO>();
		mLinkColl = new ArrayList<LinkVO>();
		mHighlightColl = new ArrayList<HighlightVO>();
		mWordColl = new ArrayList<WordRectVO>();
		mBoolmark = new BookMarkVO();
		mResourcesOpenedList = new ArrayList<LinkVO>();
	}
	public int getPageID() {
		return mPageID;
	}
	public void setPageID(int pageID) {
		mPageID = pageID;
	}
	/**
	 * Keeps the caller's list itself, not a copy, so later changes made through that list show up
	 * here; the other collection setters behave the same way.
	 */
	public void setLinkCollection(ArrayList<LinkVO> model) {
		mLinkColl = model;
		
	}

	public ArrayList<LinkVO> getLinkCollection() {
		return this.mLinkColl;
		

	}

	public String getFolioID() {
		return mFolioID;
	}
	public void setFolioID(String folioID) {
		mFolioID = folioID;
	}
	public boolean isBookMarked() {
		return mIsBookMarked;
	}
	public void setBookMarked(boolean isBookMarked) {
		mIsBookMarked = isBookMarked;
	}
	public ArrayList<PentoolVO> getPenColl() {
		
	
		return mPenColl;
	}
	public void setPenColl(ArrayList<PentoolVO> penColl) {
		mPenColl = penColl;
	}
	public ArrayList<WordRectVO> getWordColl() {
		return mWordColl;
	}
	public void setWordColl(ArrayList<WordRectVO> wordColl) {
		// The list is sorted in place, so the caller's own list is reordered as well.
		mWordColl = wordColl;

		 Collections.sort(mWordColl, new Comparator<WordRectVO>() {

	            @Override
	            public int compare(WordRectVO lhs, WordRectVO rhs) {
	                // Ascending by word id: ids 7, 3, 5 end up as 3, 5, 7.
	                return lhs.getWordID() - rhs.getWordID();
	            }
	        });

	}
	public ArrayList<HighlightVO> getHighlightColl() {
		
		return mHighlightColl;
		
	}
	public void setHighlightColl(ArrayList<HighlightVO> highlightColl) {
		
		// Words are taken from mWordColl as it stands at this moment, so setWordColl must run
		// first; with an empty word list, each highlight keeps only the words it already held.
		mHighlightColl = highlightColl;

		// attach every word whose id lies within the highlight's range
		for (HighlightVO newHighlightVO : mHighlightColl) {

			for (WordRectVO wordRectVO : mWordColl) {

				// Both bounds are inclusive: a highlight from 4 to 6 over words 3 to 8 receives
				// words 4, 5 and 6, in word-list order; a start above the end matches no word.
				if (wordRectVO.getWordID() >= newHighlightVO.getStartIndex() && wordRectVO.getWordID() <= newHighlightVO.getEndIndex()) {

					newHighlightVO.getWordRectVos().add(wordRectVO);

				}

			}
		}

	}
	public void setBookMarks(BookMarkVO mBoolMarkColl) {
		mBoolmark = mBoolMarkColl;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String pageName) {
		this.mChapterName = pageName;
	}

	public int getChapterID() {
		return mChapterID;
	}

	public void setChapterID(int pageID) {
		this.mChapterID = pageID;
	}
	@Override
	public String getTimeSpent() {
		return mTimeSpent;
	}

	public void setTimeSpent(String timeSpent) {
		this.mTimeSpent = timeSpent;
	}

	@Override
	public String getAccessTimestamp() {
		return mAccessTimestamp;
	}

	public void setAccessTimestamp(String accessTimestamp) {
		this.mAccessTimestamp = accessTimestamp;
	}
	@Override
	public ArrayList<LinkVO> getResourcesOpened() {
		
		return mResourcesOpenedList;
	}
	@Override
	public int getTotalNotesCreated() {
		return mTotalNotesCreated;
	}
	@Override
	public int getTotalImpHightlightCreated() {
		return mTotalImpHightlightCreated;
	}
	@Override
	public int getTotalNormalHightlightCreated() {
		return mTotalNormalHightlightCreated;
	}
	@Override
	public int getTotalNotesShared() {
		return mTotalNotesShared;
	}

	@Override
	public int getTotalNotesReceived() {
		return mTotalNotesReceived;
	}

	@Override
	public int getTotalHighlightsShared() {
		return mTotalHighlightsShared;
	}

	@Override
	public int getTotalHighlightsReceived() {
		return mTotalHighlightsReceived;
	}

	@Override
	public int getTotalImpHighlightsShared() {
		return mTotalImpHighlightsShared;
	}

	@Override
	public int getTotalImpHighlightsReceived() {
		return mTotalImpHighlightsReceived;
	}
	/**
	 * Replaces the opened-resources list by reference; mResourcesJsonList is a separate string and
	 * is not updated here.
	 */
	public void setResourcesOpened(ArrayList<LinkVO> data){
		mResourcesOpenedList = data;
	}
	public void setTotalNotesCreated(int totalNotesCreated) {
		this.isUGCUpdated = true;
		this.mTotalNotesCreated = totalNotesCreated;
	}
	public void setTotalImpHightlightCreated(int totalImpHightlightCreated) {
		this.isUGCUpdated = true;
		this.mTotalImpHightlightCreated = totalImpHightlightCreated;
	}
	public void setTotalNormalHightlightCreated(int totalNormalHightlightCreated) {
		this.isUGCUpdated = true;
		this.mTotalNormalHightlightCreated = totalNormalHightlightCreated;
	}
	public void setTotalNotesShared(int totalNotesShared) {
		this.isUGCUpdated = true;
		this.mTotalNotesShared = totalNotesShared;
	}
	public void setTotalNotesReceived(int totalNotesReceived) {
		this.isUGCUpdated = true;
		this.mTotalNotesReceived = totalNotesReceived;
	}
	public void setTotalHighlightsShared(int totalHighlightsShared) {
		this.isUGCUpdated = true;
		this.mTotalHighlightsShared = totalHighlightsShared;
	}
	public void setTotalHighlightsReceived(int totalHighlightsReceived) {
		this.isUGCUpdated = true;
		this.mTotalHighlightsReceived = totalHighlightsReceived;
	}
	
	@Override
	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String dateTime) {
		mDateTime = dateTime;
	}
	
	
	public String getResourcesJsonList() {
		return mResourcesJsonList;
	}

	public void setResourcesJsonList(String resourcesJsonList) {
		mResourcesJsonList = resourcesJsonList;
	}

	public int getTotalNotesDeleted() {
		// Each read writes the current count to the Android debug log under the tag UGC.
		Log.d("UGC", " notedeletedCount: "+mTotalNotesDeleted);
		return mTotalNotesDeleted;
	}

	public void setTotalNotesDeleted(int mTotalNotesDeleted) {
		this.isUGCUpdated = true;
		this.mTotalNotesDeleted = mTotalNotesDeleted;
	}
	
	@Override
	public String toString() {
		// Only the page id is used, so a page with id 12 prints as 12.
		return ""+mPageID;
	}

	/**
	 * Reports the flag raised by the count setters.
	 */
	public boolean isUGCUpdate(){
		return isUGCUpdated;
	}

	public void setTotalImpHighlightsShared(int totalImpHighlightsShared) {
		this.mTotalImpHighlightsShared= totalImpHighlightsShared;
		this.isUGCUpdated = true;
	}



	public void setTotalImpHighlightsReceived(int totalImpHighlightsReceived) {
		this.mTotalImpHighlightsReceived = totalImpHighlightsReceived;
		this.isUGCUpdated = true;
	}
	
	/**
	 * Stores the count without touching isUGCUpdated, as does setTotalNormalHightlightDeleted.
	 */
	public void setTotalImpHightlightDeleted(
			int totalImpHightlightDeleted) {
		mTotalImpHightlightDeleted = totalImpHightlightDeleted;
	}



	public void setTotalNormalHightlightDeleted(
			int totalNormalHightlightDeleted) {
		mTotalNormalHightlightDeleted = totalNormalHightlightDeleted;
	}



}
