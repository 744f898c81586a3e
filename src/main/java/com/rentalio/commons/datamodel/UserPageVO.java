package com.rentalio.commons.datamodel;

import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class stores the pageSpecific data such as linkCollection,WordRectColl,for a page in a chapter for specific user 
 */
public class UserPageVO
{
	/**
	 * Page data for one user. The link, word, resource and pen lists start empty, while
	 * highlightColl, folioID and the string fields start null.
	 */
	private int pageID;
	private String folioID;
	private ArrayList<HighlightVO> highlightColl;
	private String chapterName;
	private int chapterID;
	private String resourcesJsonList;
	private String dateTime ;
	/**
	 * Bookmark status starts false, and every counter below starts at 0 until its setter runs.
	 */
	private boolean bookMarked = false;					//It indicates the bookmark status of the page, whether it is bookmarked or not.
	/**
	 * statusText and statusCode start as the text "0", not null.
	 */
	private String statusText  = "0";
	private String statusCode = "0";
	private int totalNotesCreated = 0;					//It indicates total number of notes created on that page.
	private int totalImpHightlightCreated = 0;			//It indicates total number of imp highlight created on that page.
	private int totalNormalHightlightCreated = 0;		//It indicates total number of normal highlight created on that page.
	private int totalNotesShared = 0;					//It indicates total number of notes shared from that page.
	private int totalNotesReceived = 0;					//It indicates total number of notes received in that page.
	private int totalHighlightsShared = 0;				//It indicates total number of highlights shared from that page.
	private int totalHighlightsReceived = 0;			//It indicates total number of highlights receievd in that page.
	private int totalHighlightsDeleted = 0;				//It indicates total number of highlights that got deleted on that page.
	private int totalNotesOpened = 0;					//It indicates total number of notes that are opened on that page.
	private int totalNotesDeleted = 0;					//It indicates total number of notes that got deleted on that page.
	public int getPageID() 
	{
		return pageID;
	}
	public void setPageID(int pageID) 
	{
		this.pageID = pageID;
	}
	/**
	 * These start empty, so their getters return a list until a setter replaces it, possibly with
	 * null.
	 */
	private ArrayList<LinkVO> linkCollection = new ArrayList<LinkVO>();
	private ArrayList<WordRectVO> wordColl = new ArrayList<WordRectVO>();
	private ArrayList<LinkVO> resourcesOpened = new ArrayList<LinkVO>();
	private ArrayList<PentoolVO> penColl = new ArrayList<PentoolVO>();
	
	//this method will set the Link Collection(It will contain all the links present in that page
	public void setLinkCollection(ArrayList<LinkVO> linkCollection) 
	{
		this.linkCollection = linkCollection;
	}
	
	//this method will set the Pen Collection present in that page
	public void setPenColl(ArrayList<PentoolVO> penColl) 
	{
		this.penColl = penColl;
	}
	
	//this method will return the link Collection present in that page
	public ArrayList<LinkVO> getLinkCollection() 
	{
		return linkCollection;
	}
	//this method will return the folioID of the page
	public String getFolioID() 
	{
		return folioID;
	}
	//this method will set the folioID of the page
	public void setFolioID(String folioID) 
	{
		this.folioID = folioID;
	}
	//this method will return the bookMarkStatus of a page (true/false)
	public boolean isBookMarked() 
	{
		return bookMarked;
	}
	
	//this method will set the bookMarked status for a particular folio
	public void setBookMarked(boolean bookMarked) 
	{
		this.bookMarked = bookMarked;
	}

	//this method will return the Word collection present in that page
	public ArrayList<WordRectVO> getWordColl() 
	{
		return wordColl;
	}

	/**
	 * This sorts the wordColl ArrayList so that the words appear in colnsecutive
	 * order and in correct sequence.
	 * @param wordColl The ArrayList of words is sent as the parameter for sorting
	 */
	public void setWordColl(ArrayList<WordRectVO> wordColl) 
	{
		// The caller's list is stored and sorted in place, so it must not be null, and the caller
		// sees the new order too.
		this.wordColl = wordColl;
		
		Collections.sort(this.wordColl, new Comparator()
		{
			public int compare(Object o1, Object o2) 
			{
					
				return compareWordRects((WordRectVO)o1, (WordRectVO)o2);					
			}
			
			public int compareWordRects(WordRectVO wr1, WordRectVO wr2)
			{
				// Sorts by ascending word ID, and equal IDs keep their incoming order.
				return  wr1.getWordID() - wr2.getWordID();
			}
		}
			
		);
	}

	//this method will return the chaptername of the corresponding page
	public String getChapterName() 
	{
		return chapterName;
	}
	
	//this method will set the chapterName for the corresponding pageID
	public void setChapterName(String chapterName) 
	{
		this.chapterName = chapterName;
	}
	
	//this method will get the chapterID for the corresponding pageID
	public int getChapterID() 
	{
		return chapterID;
	}
	
	//this method will set the chapterID for the corresponding pageID
	public void setChapterID(int chapterID) 
	{
		this.chapterID = chapterID;
	}
	
	public void setResourcesOpened(ArrayList<LinkVO> resourcesOpened) 
	{
		this.resourcesOpened = resourcesOpened;
	}
	
	public void setTotalNotesCreated(int totalNotesCreated) 
	{
		this.totalNotesCreated = totalNotesCreated;
	}
	
	public void setTotalImpHightlightCreated(int totalImpHightlightCreated) 
	{
		this.totalImpHightlightCreated = totalImpHightlightCreated;
	}
	
	public void setTotalNormalHightlightCreated(int totalNormalHightlightCreated)
	{
		this.totalNormalHightlightCreated = totalNormalHightlightCreated;
	}
	
	public void setTotalNotesShared(int totalNotesShared) 
	{
		this.totalNotesShared = totalNotesShared;
	}
	
	public void setTotalNotesReceived(int totalNotesReceived) 
	{
		this.totalNotesReceived = totalNotesReceived;
	}
	
	public void setTotalHighlightsShared(int totalHighlightsShared) 
	{
		this.totalHighlightsShared = totalHighlightsShared;
	}
	
	public void setTotalHighlightsReceived(int totalHighlightsReceived)
	{
		this.totalHighlightsReceived = totalHighlightsReceived;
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
	@Override
	public String toString()
	{
		// Returns only the page ID as decimal text, for example 12 gives "12".
		return  ""+pageID;	
	}
	
	public ArrayList<HighlightVO> getHighlightColl() {
		return highlightColl;
	}

	public void setHighlightColl(ArrayList<HighlightVO> highlightColl) {
		// Matching uses wordColl as it stands, so call setWordColl first. Rectangles are appended
		// to each highlight's existing list, and nothing is cleared beforehand.
		this.highlightColl = highlightColl;
		// highlightColl must not be null, because it is iterated straight away.
		for (HighlightVO highlightVO : highlightColl)
		{
			for (WordRectVO wordRectVO : wordColl)
			{
				// Matches on getStartIndex and getEndIndex, both inclusive. For example, indexes 7
				// to 9 pick up words 7, 8 and 9.
				if ((wordRectVO.getWordID() >= highlightVO.getStartIndex())&&(wordRectVO.getWordID() <= highlightVO.getEndIndex()))
				{
					highlightVO.getWordRectVos().add(wordRectVO);
				}
			}
		}
	}

	public ArrayList<PentoolVO> getPenColl()
	{
		return penColl;
	}
	
	//this method will clear the Pentool data if any pentool data is present on that page
	public void clearPentoolData()
	{
		// Empties the stored list in place. A null or empty list is left as it is.
		if(penColl != null && penColl.size() > 0)
			penColl.clear();	
	}
	
}
