/*
 * Holds one page of a user's reading data: page and folio ids, bookmark state, links, pen strokes,
 * word rectangles, highlights, chapter, timing, and per-page counters for notes and highlights.
 * Only two setters do work beyond storing a value. setWordColl sorts the given word list by word
 * id, and setHighlightColl links each highlight to the words its index range covers, reading the
 * current wordColl. So setWordColl must run before setHighlightColl, or the highlights get no word
 * rectangles.
 */
package com.rentalio.database.datamodels;

import com.rentalio.epubreader.datamodel.UgcItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserPageVO {
	private int pageId;
	private String folioId;
	private boolean bookMarked = false;
	private ArrayList<LinkVO> linkCollection = new ArrayList<LinkVO>();
	
	
	public ArrayList<PentoolVO> getPenColl() {
		return penColl;
	}

	public void setPenColl(ArrayList<PentoolVO> penColl) {
		this.penColl = penColl;
	}

	public ArrayList<WordRectVO> getWordColl() {
		return wordColl;
	}

	public void setWordColl(ArrayList<WordRectVO> wordColl) {
		this.wordColl = wordColl;
		
		// Sorts the caller's list in place, ascending by word id, so the caller sees the new order
		// too; for example, ids 7, 2, 5 become 2, 5, 7.
		Collections.sort(this.wordColl, new Comparator() {

            public int compare(Object obj1, Object obj2) {
                    return compareWordIDs((WordRectVO)obj1,(WordRectVO)obj2);
            }
            
        public int compareWordIDs(WordRectVO word1, WordRectVO word2) {
                // The subtraction is negative when word1's id is smaller, zero when the ids are
                // equal, and positive otherwise; words with equal ids keep their relative order
                // because Collections.sort is stable.
                return (word1.getWordID() - word2.getWordID());
        }

		});
	}

	private ArrayList<PentoolVO> penColl = new ArrayList<PentoolVO>();
	

	public ArrayList<HighlightVO> getHighlightColl() {
		return highlightColl;
	}

	public void setHighlightColl(ArrayList<HighlightVO> highlightColl) {
		this.highlightColl = highlightColl;
		// For each highlight, adds every word whose id lies between its start and end index; for
		// example, start 3 and end 5 over word ids 1 to 7 attach words 3, 4 and 5.
		for(HighlightVO h : highlightColl){
			for(WordRectVO r : wordColl){
				// Both bounds are inclusive, and a word inside two overlapping ranges is attached
				// to both highlights; a null argument makes the loop throw NullPointerException.
				if(r.getWordID() >= h.getStartIndex() && r.getWordID() <= h.getEndIndex()){
					h.getWordRectVos().add(r);
				}
			}
		}
	}

	private ArrayList<WordRectVO> wordColl = new ArrayList<WordRectVO>();
	private ArrayList<HighlightVO> highlightColl = new ArrayList<HighlightVO>();
	/**
	 * Starts as an empty BookMarkVO rather than null, so getBookMark returns an object until
	 * setBookMarks stores null.
	 */
	private BookMarkVO bookMark = new BookMarkVO();
	private String chapterName = "";
	private int chapterId = 0;
	/**
	 * Timing values are strings: timeSpent and accessTimestamp start as "0", startTimeOnPage
	 * starts empty, and dateTime and resourcesJsonList stay null until set.
	 */
	private String timeSpent = "0";
	private String accessTimestamp = "0";

	private int totalNotesCreated = 0;
	private int totalImpHightlightCreated = 0;
	private int totalNormalHightlightCreated = 0;
	
	private int totalNotesShared = 0;
	private int totalNotesReceived = 0;
	
	private int totalHighlightsShared =0;
	private int totalHighlightsReceived = 0;
	
	/**
	 * No setter in this class writes these two fields, so they keep their initial 0.
	 */
	private int totalImpHighlightsShared = 0;
	private int totalImpHighlightsReceived = 0;
	
	private String startTimeOnPage = "";
	private String dateTime;
	private String resourcesJsonList;
	private int totalNotesDeleted = 0;

	public String getStartTimeOnPage() {
		return startTimeOnPage;
	}

	public void setStartTimeOnPage(String startTimeOnPage) {
		this.startTimeOnPage = startTimeOnPage;
	}

	/**
	 * Starts empty; setResourcesOpened replaces the list reference rather than copying the items.
	 */
	private ArrayList<UgcItem> resourcesOpened = new ArrayList<UgcItem>();

	public BookMarkVO getBookMark() {
		return bookMark;
	}

	public int getPageID() {
		return pageId;
	}

	public void setPageID(int pageID) {
		pageId = pageID;
	}
	/**
	 * Stores the given list reference; unlike setWordColl, it does no sorting.
	 */
	public void setLinkCollection(ArrayList<LinkVO> linkColl) {

		linkCollection = linkColl;

	}

	public ArrayList<LinkVO> getLinkCollection() {
		return linkCollection;
	}

	public String getFolioID() {
		return folioId;
	}

	public void setFolioID(String folioID) {
		folioId = folioID;
	}

	public boolean isBookMarked() {
		return bookMarked;
	}

	public void setBookMarked(boolean bookMarked) {
		this.bookMarked = bookMarked;
	}

	/**
	 * Replaces the bookmark object but does not change bookMarked, which is a separate flag set
	 * through setBookMarked.
	 */
	public void setBookMarks(BookMarkVO bookMarks) {
		bookMark = bookMarks;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterID() {
		return chapterId;
	}

	public void setChapterID(int chapterID) {
		this.chapterId = chapterID;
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

	public ArrayList<UgcItem> getResourcesOpened() {
		return resourcesOpened;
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

	public int getTotalImpHighlightsShared() {
		return totalImpHighlightsShared;
	}

	public int getTotalImpHighlightsReceived() {
		return totalImpHighlightsReceived;
	}

	public void setResourcesOpened(ArrayList<UgcItem> resourcesOpened) {
		this.resourcesOpened = resourcesOpened;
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

	public String getResourcesJsonList() {
		return resourcesJsonList;
	}

	public void setResourcesJsonList(String resourcesJsonList) {
		this.resourcesJsonList = resourcesJsonList;
	}

	public int getTotalNotesDeleted() {
		return totalNotesDeleted;
	}

	public void setTotalNotesDeleted(int totalNotesDeleted) {
		this.totalNotesDeleted = totalNotesDeleted;
	}
	/**
	 * Returns only the page id as decimal text, so page 12 gives "12" and two pages with the same
	 * id print alike.
	 */
	@Override
	public String toString() {
		return ""+pageId;
	}
}
