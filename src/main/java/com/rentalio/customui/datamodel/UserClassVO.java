/*
 * Holds the state for one class or page in a single mutable object: identity and role strings,
 * student and instructor lists, note and highlight sharing flags, two integer share/receive sets,
 * pen, link, highlight and word collections, reading-analytics values, and page-tracking counters.
 * Word rectangles passed to setWordColl are sorted by word ID, and setHighlightColl links each
 * highlight to the word rectangles whose IDs fall in its range. Because that linking reads the
 * current wordColl, the words must be set before the highlights. Ten of the counter setters also
 * raise the ugcUpdate flag that isUGCUpdate reports. destroy empties and drops the collections it
 * handles.
 */
package com.rentalio.customui.datamodel;

import android.util.Log;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.database.interfaces.IPageTrackingVO;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class UserClassVO implements IDestroyable, IClass, IPageTrackingVO {

	private String name;
	private String id;
	/**
	 * Has no default and may stay null; getStudentList replaces a null value, including one stored
	 * through setStudentList(null), with a new empty list.
	 */
	private ArrayList<IUser> studentList;
	private boolean sync;
	/**
	 * Has no default, so it is null until setUserColl runs; destroy checks it for null before
	 * clearing it.
	 */
	private ArrayList<AnalyticsDataVo> userColl;
	private boolean selected;
	/**
	 * All six sharing flags start false and change only through their own setters; nothing in this
	 * class combines or checks them against each other.
	 */
	private boolean noteStudentTeacherSharing = false;
	private boolean noteStudentStudentSharing = false;
	private boolean noteTeacherStudentSharing = false;	
	private boolean highLightStudentTeacherSharing = false;
	private boolean highLightStudentStudentSharing = false;
	private boolean highLightTeacherStudentSharing = false;	
	private String suspendData;
	private int pageID;
	private String folioID;
	private ArrayList<IUser> instructorsList;
	private boolean bookMarked = false;
	/**
	 * timeSpent and accessTimestamp start as the string "0", not null, so the IPageTrackingVO
	 * getters return "0" for a page with no recorded time.
	 */
	private String timeSpent = "0";
	private String accessTimestamp = "0";
	/**
	 * These counters start at 0 and are read through the interface getters below.
	 */
	private int totalNotesCreated = 0;
	private int totalImpHightlightCreated = 0;
	private int totalNormalHightlightCreated = 0;
	private int totalNotesShared = 0;
	private int totalNotesReceived = 0;
	private int totalHighlightsShared = 0;
	private int totalHighlightsReceived = 0;
	private int totalImpHighlightsShared = 0;
	private int totalImpHighlightsReceived = 0;
	private int totalImpHightlightDeleted = 0;
	private int totalNormalHightlightDeleted = 0;
	private int totalNotesDeleted = 0;
	/**
	 * Set to true by the counter setters for notes created, shared, received and deleted,
	 * important and normal highlights created, highlights shared and received, and important
	 * highlights shared and received. It is set even when the new value equals the old one. No
	 * code here sets it back to false, so once raised it stays true for the life of the object.
	 */
	private boolean ugcUpdate = false;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	public ArrayList<AnalyticsDataVo> getUserColl() {
		return userColl;
	}
	public void setUserColl(ArrayList<AnalyticsDataVo> userColl) {
		this.userColl = userColl;
	}
	public boolean isSync() {
		return sync;
	}
	public void setSync(boolean sync) {
		this.sync = sync;
	}
	public ArrayList<IUser> getStudentList() {
		// Created on first read, so callers never get null and can add to the returned list
		// directly; after destroy, the next call starts a new empty list.
		if (studentList == null) {
			studentList = new ArrayList<IUser>();
		}
		return studentList;
	}
	public void setStudentList(ArrayList<IUser> studentList) {
		this.studentList = studentList;
	}
	public boolean isSelected() {
		return selected;
	}
	private String roleID;
	private String roleName;
	private String lastPageSyncID;
	
	public void setNoteStudentTeacherSharing(boolean noteStudentTeacherSharing) {
		this.noteStudentTeacherSharing = noteStudentTeacherSharing;
	}
	public void setNoteStudentStudentSharing(boolean noteStudentStudentSharing) {
		this.noteStudentStudentSharing = noteStudentStudentSharing;
	}
	public void setNoteTeacherStudentSharing(boolean noteTeacherStudentSharing) {
		this.noteTeacherStudentSharing = noteTeacherStudentSharing;
	}

	public boolean isNoteStudentTeacherSharing() {
		return noteStudentTeacherSharing;
	}
	public boolean isNoteStudentStudentSharing() {
		return noteStudentStudentSharing;
	}
	public boolean isNoteTeacherStudentSharing() {
		return noteTeacherStudentSharing;
	}
	
	public void setHighLightStudentTeacherSharing(boolean highLightStudentTeacherSharing) {
		this.highLightStudentTeacherSharing = highLightStudentTeacherSharing;
	}
	public void setHighLightStudentStudentSharing(boolean highLightStudentStudentSharing) {
		this.highLightStudentStudentSharing = highLightStudentStudentSharing;
	}
	public void setHighLightTeacherStudentSharing(boolean highLightTeacherStudentSharing) {
		this.highLightTeacherStudentSharing = highLightTeacherStudentSharing;
	}

	public boolean isHighLightStudentTeacherSharing() {
		return highLightStudentTeacherSharing;
	}
	public boolean isHighLightStudentStudentSharing() {
		return highLightStudentStudentSharing;
	}
	public boolean isHighLightTeacherStudentSharing() {
		return highLightTeacherStudentSharing;
	}	
	
	/**
	 * Stores the flag that the no-argument isSelected() returns.
	 */
	public void isSelected(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * The two integer sets are cleared without a null check, so they must be non-null when this
	 * runs. userColl and studentList are checked first. Each collection is emptied before its
	 * field is nulled, so any caller still holding one of these lists sees it empty.
	 */
	public void destroy() {
		shareUserList.clear();
		shareUserList = null;
		recieveUserList.clear();
		recieveUserList = null;
		if (userColl != null) {
			userColl.clear();
			userColl = null;
		}
		if (studentList != null) {
			studentList.clear();
			studentList = null;
		}
	}
	public String getRoleID() {
		return roleID;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getLastPageSync() {
		return lastPageSyncID;
	}
	public String getSuspendData() {
		return suspendData;
	}
	
	/**
	 * Both sets start empty, and a HashSet holds each integer only once, so adding the same value
	 * twice leaves one entry. Their setters can replace them with any set, and destroy needs them
	 * to be non-null.
	 */
	private HashSet<Integer> shareUserList = new HashSet<Integer>();
	private HashSet<Integer> recieveUserList = new HashSet<Integer>();

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setLastPageSyncID(String lastPageSyncID) {
		this.lastPageSyncID = lastPageSyncID;
	}
	public void setSuspendData(String suspendData) {
		this.suspendData = suspendData;
	}
	
	public HashSet<Integer> getShareUserList() {
		return shareUserList;
	}

	public void setShareUserList(HashSet<Integer> shareUserList) {
		this.shareUserList = shareUserList;
	}

	public HashSet<Integer> getRecieveUserList() {
		return recieveUserList;
	}

	public void setRecieveUserList(HashSet<Integer> recieveUserList) {
		this.recieveUserList = recieveUserList;
	}

	public ArrayList<IUser> getInstructorsList() {
		return instructorsList;
	}

	public void setInstructorsList(ArrayList<IUser> instructorsList) {
		this.instructorsList = instructorsList;
	}
	
	private String bookOpened;
	private String bookAssigned;
	private String totalSession;
	private String noteCreated;
	private String noteShared;
	/**
	 * totalTime and avgSessionTime are ints, while the other analytics values here are strings
	 * that are stored exactly as given.
	 */
	private int totalTime;
	private int avgSessionTime;
	private String highLightCreated;
	private String highLightShared;
	private String pagesRead;
	private String avgPageReadPerSession;
	private String resourcesViewed;
	private String resourcesCreated;		

	
	public String getbookOpened() {
		return bookOpened;
	}
	public void setbookOpened(String bookopened) {
		this.bookOpened = bookopened;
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
	/**
	 * Stores noteShared, which getnoteShared() returns.
	 */
	public void getnoteShared(String noteShared) {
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
	/**
	 * Stores the value that the no-argument getavgPageReadPerSession() returns.
	 */
	public void getavgPageReadPerSession(String avgPageReadPerSession) {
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
	
	public String getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(String totalPages) {
		this.totalPages = totalPages;
	}
	
	private String totalPages;
	/**
	 * Starts as a new BookMarkVO, so getBookMark returns an object until setBookMarks replaces it.
	 */
	private BookMarkVO bookMark = new BookMarkVO();
	
	
	public BookMarkVO getBookMark() {
		return bookMark;
	}
	

	public int getPageID() {
		return pageID;
	}
	public void setPageID(int pageID) {
		this.pageID = pageID;
	}
	
	public void setLinkCollection(ArrayList<LinkVO> linkCollection) {
		this.linkCollection = linkCollection;
	}
	public ArrayList<LinkVO> getLinkCollection() {
		return linkCollection;
	}
	
	public String getFolioID() {
		return folioID;
	}
	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}
	
	public boolean isBookMarked() {
		return bookMarked;
	}

	public void setBookMarked(boolean bookMarked) {
		this.bookMarked = bookMarked;
	}
	
	public ArrayList<PentoolVO> getPenColl() {
		return penColl;
	}
	public void setPenColl(ArrayList<PentoolVO> penColl) {
		this.penColl = penColl;
	}
	
	/**
	 * These three lists start empty, so their getters return an empty list until a setter runs.
	 */
	private ArrayList<PentoolVO> penColl = new ArrayList<PentoolVO>();
	private ArrayList<LinkVO> linkCollection = new ArrayList<LinkVO>();
	private ArrayList<HighlightVO> highlightColl = new ArrayList<HighlightVO>();	
	public ArrayList<WordRectVO> getWordColl() {
		return wordColl;
	}
	public void setWordColl(ArrayList<WordRectVO> wordColl) {
		// The caller's list itself is stored and then sorted in place, so the caller sees the new
		// order as well; a null list fails in Collections.sort.
		this.wordColl = wordColl;
		// Sort wordColl by word ID
				Collections.sort(this.wordColl, new Comparator() {
					public int compare(Object o1, Object o2) {
						WordRectVO voo1 = (WordRectVO) o1;
						WordRectVO voo2 = (WordRectVO) o2;
						return compareWordRects(voo1, voo2);
					}

					private int compareWordRects(WordRectVO word1,
							WordRectVO word2) {

						int voID1 = word1.getWordID();
						int voID2 = word2.getWordID();
						// A negative difference puts word1 first, zero keeps the two as equal, and
						// a positive difference puts word2 first.
						return (voID1 - voID2);
					}

				});
	}
	private ArrayList<WordRectVO> wordColl = new ArrayList<WordRectVO>();	
	

	public ArrayList<HighlightVO> getHighlightColl() {
		return highlightColl;
	}
	public void setHighlightColl(ArrayList<HighlightVO> highlightColl) {
		// Stores the list, then adds to every highlight the word rectangles that belong to it. The
		// work grows with the number of highlights times the number of words.
		this.highlightColl = highlightColl;
		for(HighlightVO vo: highlightColl)
		{
			// Reads the wordColl set earlier; if it is still empty, no highlight gets any word
			// rectangles.
			for(WordRectVO leafVO: wordColl)
			{
				// Both ends are inclusive: a highlight from word 3 to word 5 over words 1 to 6
				// receives words 3, 4 and 5, in wordColl order.
				if(leafVO.getWordID() >= vo.getStartWordId() && leafVO.getWordID() <= vo.getEndWordId())
					vo.getWordRectVos().add(leafVO);
			}
		}
	}
	public void setBookMarks(BookMarkVO bookMark) {
		this.bookMark = bookMark;
	}
		

	private String chapterName;
	private int chapterID;

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterID() {
		return chapterID;
	}

	public void setChapterID(int chapterID) {
		this.chapterID = chapterID;
	}
	private String dateTime;
	public String getDateTime() {
		return dateTime;
	}

	@Override
	public String getTimeSpent() {
		
		return timeSpent;
	}
	
	public void setTimeSpent(String timeSpent)
	{
		this.timeSpent = timeSpent;
	}

	@Override
	public String getAccessTimestamp() {
		
		return accessTimestamp;
	}
	
	public void setAccessTimestamp(String accessTimestamp)
	{
		this.accessTimestamp = accessTimestamp;
	}
	
	/**
	 * Starts empty and is replaced as a whole by setResourcesOpened.
	 */
	private ArrayList<LinkVO> resourcesOpened = new ArrayList<LinkVO>();
	

	public ArrayList<LinkVO> getResourcesOpened()
	{	
		return resourcesOpened;
	}

	@Override
	public int getTotalNotesCreated() {
		return totalNotesCreated;
	}

	@Override
	public int getTotalImpHightlightCreated() {
		return totalImpHightlightCreated;
	}

	@Override
	public int getTotalNormalHightlightCreated() {
		return totalNormalHightlightCreated;
	}

	@Override
	public int getTotalNotesShared() {
		
		return totalNotesShared;
	}

	@Override
	public int getTotalNotesReceived() {
		
		return totalNotesReceived;
	}

	@Override
	public int getTotalHighlightsShared() {
		
		return totalHighlightsShared;
	}

	@Override
	public int getTotalHighlightsReceived() {
		
		return totalHighlightsReceived;
	}

	@Override
	public int getTotalImpHighlightsShared() {
		
		return totalImpHighlightsShared;
	}

	@Override
	public int getTotalImpHighlightsReceived() {
		
		return totalImpHighlightsReceived;
	}
	public void setResourcesOpened(ArrayList<LinkVO> resourcesOpened)
	{
		this.resourcesOpened = resourcesOpened;
	}
	public void setTotalNotesCreated(int totalNotesCreated) {
		// The update flag is raised before the count is stored; the other counter setters below
		// follow the same pattern, and the important-highlight ones simply raise it after storing.
		this.ugcUpdate = true;
		this.totalNotesCreated = totalNotesCreated;
	}

	public void setTotalImpHightlightCreated(int totalImpHightlightCreated) {
		this.ugcUpdate = true;
		this.totalImpHightlightCreated = totalImpHightlightCreated;
	}

	public void setTotalNormalHightlightCreated(int totalNormalHightlightCreated) {
		this.ugcUpdate = true;
		this.totalNormalHightlightCreated = totalNormalHightlightCreated;
	}

	public void setTotalNotesShared(int totalNotesShared) {
		this.ugcUpdate = true;
		this.totalNotesShared = totalNotesShared;
	}

	public void setTotalNotesReceived(int totalNotesReceived) {
		this.ugcUpdate = true;
		this.totalNotesReceived = totalNotesReceived;
	}

	public void setTotalHighlightsShared(int totalHighlightsShared) {
		this.ugcUpdate = true;
		this.totalHighlightsShared = totalHighlightsShared;
	}

	public void setTotalHighlightsReceived(int totalHighlightsReceived) {
		this.ugcUpdate = true;
		this.totalHighlightsReceived = totalHighlightsReceived;
	}

	public void setDateTime(String string) {
		this.dateTime = string;		
	}
	
	private String resourcesJsonList;
	
	public String getResourcesJsonList() {
		return resourcesJsonList;
	}
	public void setResourcesJsonList(String resourcesJsonList) {
		this.resourcesJsonList = resourcesJsonList;
	}
	
	public int getTotalNotesDeleted()
	{
		// Writes the current count to the Android log under the tag "UGC" every time it is read.
		Log.d("UGC", " notedeletedCount: " + totalNotesDeleted);
		return totalNotesDeleted;
	}
	public void setTotalNotesDeleted(int noteDeletedCount) {
		this.ugcUpdate = true;
		this.totalNotesDeleted = noteDeletedCount;
	}
	
	@Override
	public String toString() {
		// Returns only the page ID as text, for example 42 gives "42", so two objects for the same
		// page print the same.
		return pageID + "";
	}
	public boolean isUGCUpdate()
	{
		return ugcUpdate;
	}
	public void setTotalImpHighlightsShared(int impHighlightsSharedCount) {
		this.totalImpHighlightsShared = impHighlightsSharedCount;
		this.ugcUpdate = true;
	}
	public void setTotalImpHighlightsReceived(int impHighlightsReceivedCount) {
		this.totalImpHighlightsReceived = impHighlightsReceivedCount;
		this.ugcUpdate = true;
	}
	public int getTotalImpHightlightDeleted() {
		
		return this.totalImpHightlightDeleted;
	}
	
	public int getTotalNormalHightlightDeleted() {
		
		return this.totalNormalHightlightDeleted;
	}
	public void setTotalImpHightlightDeleted(int totalImpHightlightDeleted) {
		
		// Unlike the other counter setters, this one and the normal-highlight-deleted setter below
		// leave ugcUpdate unchanged.
		this.totalImpHightlightDeleted = totalImpHightlightDeleted;
	}
	public void setTotalNormalHightlightDeleted(int totalNormalHightlightDeleted) {
		
		this.totalNormalHightlightDeleted = totalNormalHightlightDeleted;
	}
	/**
	 * Starts as an empty string, not null.
	 */
	private String startTimeOnPage = "";
	public String getStartTimeOnPage() {
		
		return startTimeOnPage;
	}
	public void setStartTimeOnPage(String startTimeOnPage) {
		this.startTimeOnPage  = startTimeOnPage;		
	}
}
