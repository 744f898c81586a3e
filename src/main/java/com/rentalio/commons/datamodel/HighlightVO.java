package com.rentalio.commons.datamodel;

import com.rentalio.commons.interfaces.ILink;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * This class implements Comparable Interface
 * and LinkItem Interface.

 **/
public class HighlightVO implements ILink,Comparable<HighlightVO> {

	/**
	 * Color for this highlight.
	 */
	private String color = null;

	/**
	 * Starting index of highlighted part in Page string.
	 */
	private int startIndex = -1;

	/**
	 * Ending index of highlighted part in Page string.
	 */
	private int endIndex = -1;

	/**
	 * Index of highlighted part in case of multiple highlights in page.
	 */
	private int currSelectedIndex = -1;

	/**
	 * Data that is highlighted from page .
	 */
	private String highlightedText = null;

	/**
	 * Contains information about chapter to which highlight belongs.
	 */
	private int chapterIndex;
	/**
	 * Chapter path
	 */
	private String chapterPath;

	/**
	 * Number of pages in chapter to which highlight belongs.
	 */
	private int numOfPagesInChapter = 0;

	/**
	 * local id of highlight held by database.
	 */
	private long localId;

	/**
	 * Chapter name of current chapter
	 */
	private String chapterName;

	/**
	 * Contains unique page ID
	 */
	private int pageId;

	/**
	 * userId with whom is the highlight to be shared
	 */
	private HashSet<Integer> userShareColl = new HashSet<Integer>();

	/**
	 * Date and time in yyyy-MM-dd HH:mm:ss format
	 */
	private String dateTime;

	/**
	 * Stores highlight Notes
	 */
	private String noteData;

	/**
	 * Flag to show if highlight is important or not.
	 */
	private boolean important;

	/**
	 * Unused.
	 */
	private long reserved = 0;

	// status to confirm if actions are taken
	private String actionTakenStatus = "Y";

	//flag to track changes (if any) from the last saved state
	private boolean sharedDataChanged;

	//X and Y coordinates(left and top) of the highlight
	private float x = 0, y = 0;

	//Flag to show whether the highlight is temporary or not
	private boolean tempHighlight = false;

	//Flag to show whether the highlight is having more than one note
	private boolean multiLink = false;

	//flag for first note in highlight
	private boolean firstHighlightNote = false;

	//Flag to show whether highlight note is shared or not
	private boolean noteShared = false;

	public boolean isMultiLink() {
		return multiLink;
	}

	public void setMultiLink(boolean multiLink) {
		this.multiLink = multiLink;
	}

	/**
	 * @return the noteData
	 */
	public String getNoteData() {
		return noteData;
	}

	/**
	 * @param noteData
	 *            the noteData to set
	 */
	public void setNoteData(String noteData) {
		this.noteData = noteData;
	}

	/**
	 * @return the important
	 */
	public boolean isImportant() {
		return important;
	}

	/**
	 * @param important
	 *            the important to set
	 */
	public void setImportant(boolean important) {
		this.important = important;
	}

	/**
	 * Contains a list of wordRects
	 */
	private ArrayList<WordRectVO> wordRectVos = new ArrayList<WordRectVO>();

	/**
	 * @return the startIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @param startIndex
	 *            the startIndex to set
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * @return the endIndex
	 */
	public int getEndIndex() {
		return endIndex;
	}

	/**
	 * @param endIndex
	 *            the endIndex to set
	 */
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	/**
	 * @return the localID
	 */
	public long getLocalID() {
		return localId;
	}

	/**
	 * @param localID
	 *            the localID to set
	 */
	public void setLocalID(long localID) {
		this.localId = localID;
	}

	/**
	 * @return the dateTime
	 */
	public String getDateTime() {
		return dateTime;
	}

	/**
	 * @param dateTime
	 *            the dateTime to set
	 */
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * @return the userShareColl
	 */
	public HashSet<Integer> getUserShareColl() {
		// A null collection, as after setUserShareColl(null), yields a new empty set on each call.
		// Items added to that set are not stored on this highlight.
		if (userShareColl == null)
			return new HashSet<Integer>();
		return userShareColl;
	}

	/**
	 * @param userShareColl
	 *            the userShareColl to set
	 */
	public void setUserShareColl(HashSet<Integer> userShareColl) {
		// Stores the caller's set by reference, so later changes to it show up here.
		this.userShareColl = userShareColl;
	}

	/**
	 * @return the actionTakenStatus
	 */
	public String getActionTakenStatus() {
		return actionTakenStatus;
	}

	/**
	 * @param actionTakenStatus
	 *            the actionTakenStatus to set
	 */
	public void setActionTakenStatus(String actionTakenStatus) {
		this.actionTakenStatus = actionTakenStatus;
	}

	/**
	 * @return the pageID
	 */
	public int getPageID() {
		return pageId;
	}

	/**
	 * @param pageID
	 *            the pageID to set
	 */
	public void setPageID(int pageID) {
		this.pageId = pageID;
	}

	/**
	 * Width, height and icon URL are not stored: the getters return fixed values (0 or an empty
	 * string) and the setters discard their argument.
	 */
	public int getHeight() {
		return 0;
	}


	/**
	 * Joins the texts of the highlighted words, separated by spaces.
	 * @return the highlighted text
	 */
	public String getHighlightedData(){
		// Every word text gets a trailing space, then trim removes the last one; e.g. words "a"
		// and "b" give "a b". A null or empty list gives an empty string. A null word text is
		// appended as "null".
		String highlightedData = "";

		if(getWordRectVos() != null){
			for (WordRectVO wordRectVO : getWordRectVos()) {
				highlightedData += wordRectVO.getWordText() + " ";
			}
		}
		return highlightedData.trim();
	}

	/**
	 * @return the wordRectVos
	 */
	public ArrayList<WordRectVO> getWordRectVos() {
		return wordRectVos;
	}

	/**
	 * @param wordRectVos
	 *            the wordRectVos to set
	 */
	public void setWordRectVos(ArrayList<WordRectVO> wordRectVos) {
		// Kept by reference, so later edits to the list change getY and getHighlightedData.
		this.wordRectVos = wordRectVos;
	}

	public String getIconUrl() {
		return "";
	}

	/**
	 * @param currSelectedIndex
	 *            the currSelectedIndex to set
	 */
	public void setCurrSelectedIndex(int currSelectedIndex) {
		this.currSelectedIndex = currSelectedIndex;
	}

	/*
	 * (non-Javadoc)
	 * @see com.rentalio.commons.interfaces.LinkItem#getLinkID()
	 */
	@Override
	public long getLinkID() {
		// Always 0 for highlights, regardless of localId.
		return 0;
	}

	/**
	 * @return the chapterName
	 */
	public String getChapterName() {
		return chapterName;
	}

	/**
	 * @param chapterName
	 *            the chapterName to set
	 */
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	/**
	 * @return the currSelectedIndex
	 */
	public int getCurrSelectedIndex() {
		return currSelectedIndex;
	}

	public int getWidth() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.rentalio.commons.interfaces.LinkItem#getX()
	 */
	@Override
	public float getX() {
		// Returns the stored x, unlike getY, which prefers the first word rect.
		return x;
	}

	/**
	 * @param x
	 *            the left to set
	 */
	public void setX(float x) {
		this.x = x;
	}

	/*
	 * (non-Javadoc)
	 * @see com.rentalio.commons.interfaces.LinkItem#getY()
	 */
	@Override
	public float getY() {
		// When there are word rects, the first rect's top replaces the stored y, cut to a whole
		// number by the int cast; e.g. 12.7 becomes 12.0. The value from setY is used only while
		// the list is empty.
		if (!wordRectVos.isEmpty())
			return (int) wordRectVos.get(0).getRect().top;
		else
			return y;
	}

	/**
	 * @param y
	 *            the y to set
	 */
	public void setY(float y) {
		this.y = y;
	}

	/*
	 * (non-Javadoc)
	 * @see com.rentalio.commons.interfaces.LinkItem#isFlexible()
	 */
	@Override
	public boolean isFlexible() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.rentalio.commons.interfaces.LinkItem#isInline()
	 */
	@Override
	public boolean isInline() {
		return false;
	}

	public void setHeight(int height) {
	}

	public void setIconUrl(String iconUrl) {
	}

	public void setWidth(int width) {
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/*
	 * (non-Javadoc)
	 * @see com.rentalio.commons.interfaces.LinkItem#getType()
	 */
	@Override
	public LinkVO.LinkType getType() {
		return LinkVO.LinkType.HIGHLIGHT;
	}

	public boolean isSharedDataChanged() {
		return sharedDataChanged;
	}

	public void setSharedDataChanged(boolean sharedDataChanged) {
		this.sharedDataChanged = sharedDataChanged;
	}

	/**
	 * @return the highlightedText
	 */
	public String getHighlightedText() {
		// Stored separately from the word rects; getHighlightedData builds its text from the rects
		// instead, so the two can differ.
		return highlightedText;
	}

	/**
	 * @param highlightedText
	 *            the highlightedText to set
	 */
	public void setHighlightedText(String highlightedText) {
		this.highlightedText = highlightedText;
	}

	/**
	 * @return the tempHighlight
	 */
	public boolean IsTempHighlight() {
		return tempHighlight;
	}

	/**
	 * @param tempHighlight
	 *            the tempHighlight to set
	 */
	public void setTempHighlight(boolean tempHighlight) {
		this.tempHighlight = tempHighlight;
	}

	/**
	 * @return the chapterIndex
	 */
	public int getChapterIndex() {
		return chapterIndex;
	}

	/**
	 * @param chapterIndex
	 *            the chapterIndex to set
	 */
	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	/**
	 * @return the chapterPath
	 */
	public String getChapterPath() {
		return chapterPath;
	}

	/**
	 * @param chapterPath
	 *            the chapterPath to set
	 */
	public void setChapterPath(String chapterPath) {
		this.chapterPath = chapterPath;
	}

	/**
	 * @return the numOfPagesInChapter
	 */
	public int getNumOfPagesInChapter() {
		return numOfPagesInChapter;
	}

	/**
	 * @param numOfPagesInChapter
	 *            the numOfPagesInChapter to set
	 */
	public void setNumOfPagesInChapter(int numOfPagesInChapter) {
		this.numOfPagesInChapter = numOfPagesInChapter;
	}

	private UserVO createdByUserVO;

	public UserVO getCreatedByUserVO() {
		return createdByUserVO;
	}


	public void setCreatedByUserVO(UserVO createdByUserVO) {
		this.createdByUserVO = createdByUserVO;
	}


	private Date parseSortedDate(String dateStr) throws ParseException {
		System.out.println("Sorted : "+dateStr);
		// A new formatter on each call, using the default time zone and the lenient parsing of
		// SimpleDateFormat, so out-of-range fields roll over instead of failing.
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
		System.out.println("Date : "+date);
		return date;
	}

	/*
	 * Parses dateTime; falls back to the current date if it cannot be parsed.
	 */
	public Date getSortedDate() {
		try {
			if (dateTime != null)
				return parseSortedDate(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// An unparseable dateTime counts as the moment of the call, so it sorts as the newest
		// item.
		return new Date();
	}


	@Override
	public int compareTo(HighlightVO another) {
		// Operands are swapped, so sorting puts a later dateTime before an earlier one, giving
		// newest first.
		return (another.getSortedDate().compareTo(this.getSortedDate()));
	}


	/**
	 * @return the firstHighlightNote
	 */

	public boolean isFirstHighlightNote() {
		return firstHighlightNote;
	}

	/**
	 * @param firstHighlightNote
	 *            the firstHighlightNote to set
	 */
	public void setFirstHighlightNote(boolean firstHighlightNote) {
		this.firstHighlightNote = firstHighlightNote;
	}

	/**
	 * @return the noteShared
	 */
	public boolean isNoteShared() {
		return noteShared;
	}

	/**
	 * @param noteShared
	 *            the noteShared to set
	 */
	public void setNoteShared(boolean noteShared) {
		this.noteShared = noteShared;
	}

}
