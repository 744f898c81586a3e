/*
 * Holds one highlight or note: its word range, page and chapter, colors and note icon, the word
 * rectangles it covers, its comments and the user ids it is shared with, plus the sync fields of
 * IUgc. Setting the word rectangles also rebuilds highlightedText, and getY and getHighlightedData
 * read those rectangles as well. compareTo parses dateTime so that sorting puts the newest entry
 * first. The ILink members return fixed values and report the type as HIGHLIGHT.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.ILink;
import com.rentalio.commons.listener.IUgc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class contains data related to Highlight/Notes
 */
public class HighlightVO implements ILink, INavigation, IUgc, Comparable<HighlightVO> {

	private int pageId;
	/**
	 * Start and end word ids, like chapterId, stay -1 until set.
	 */
	private int startWordId = -1;
	private int endWordId = -1;
	private int chapterId = -1;
	private String noteIcon = PlayerUIConstants.NOTE_IC_TEXT;
	/**
	 * Read and written by both getmCurrSelectedIndex/setmCurrSelectedIndex and
	 * getCurrSelectedIndex/setCurrSelectedIndex.
	 */
	private int currSelectedIndex = -1;

	public String getNoteicon() {
		return noteIcon;
	}

	public void setNoteicon(String noteIcon) {
		this.noteIcon = noteIcon;
	}

	public long getLocalID() {
		return localId;
	}

	public void setLocalID(long localId) {
		this.localId = localId;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getNoteData() {
		return noteData;
	}

	public void setNoteData(String noteData) {
		this.noteData = noteData;
	}

	public String getHighlightedText() {
		return highlightedText;
	}

	public void setHighlightedText(String highlightedText) {
		this.highlightedText = highlightedText;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	private String color = "";
	private String textColor = "";

	private String chapterName = "";
	private String highlightedText = "";
	private String highlightedTextObject = "";

	private String noteData = "";
	private String dateTime = "";
	private long localId = -1;

	private boolean important = false;
	private long ugcId = 0;
	private float x = 0;
	private float y = 0;

	private boolean noteShared = false;
	private boolean syncStatus;

	private String actionTakenStatus = "Y";

	private boolean firstHighlightNote = false;
	private boolean changeStyleAction = false;

	private String mode;
	private boolean tempHighlight = false;
	private boolean sharedDataChanged;
	private String folioId;
	private String noteiconColor = "#000000";
	/**
	 * Field initializers run in textual order, so this copies color's initial value once; later
	 * setColor calls do not change it.
	 */
	private String noteBtnBgColor = color;

	public String getNoteiconColor() {
		return noteiconColor;
	}

	public void setNoteiconColor(String noteIconColor) {
		noteiconColor = noteIconColor;
	}

	public String getNoteBtnBgColor() {
		return noteBtnBgColor;
	}

	public void setNoteBtnBgColor(String noteBtnColor) {
		noteBtnBgColor = noteBtnColor;
	}

	private UserVO createdByUser;

	private ArrayList<CommentsVO> commentVos = new ArrayList<CommentsVO>();
	private ArrayList<WordRectVO> wordRectVos = new ArrayList<WordRectVO>();

	// Using of HashSet for automatic removal of duplicate values from
	// userShareColl
	private HashSet<Integer> userShareColl = new HashSet<Integer>();

	public String getColor() {
		return color;
	}

	/**
	 * Every highlight reports the HIGHLIGHT link type regardless of its fields.
	 */
	@Override
	public LinkVO.LinkType getType() {
		return LinkVO.LinkType.HIGHLIGHT;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * Set only through setJsonColorFormat and kept apart from color; neither setter updates the
	 * other.
	 */
	private String jsonColor;

	public void setJsonColorFormat(String jsonColor) {
		this.jsonColor = jsonColor;
	}

	public String getJsonColor() {
		return jsonColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public boolean IsTempHighlight() {
		return tempHighlight;
	}

	public void setTempHighlight(boolean tempHighlight) {
		this.tempHighlight = tempHighlight;
	}

	public boolean isImportant() {
		return important;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	/**
	 * When word rectangles exist, the top of the first one wins over any value passed to setY,
	 * truncated toward zero by the int cast; a top of 12.7 gives 12.0.
	 */
	public float getY() {

		if (wordRectVos != null && !wordRectVos.isEmpty()) {
			WordRectVO wordRectVO = wordRectVos.get(0);
			return (int) wordRectVO.getRect().top;
		}

		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public long getUGCID() {
		return this.ugcId;
	}

	public void setUGCID(long pUgcID) {
		this.ugcId = pUgcID;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String p_mode) {
		mode = p_mode;
	}

	public boolean getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(boolean pIsSynced) {
		syncStatus = pIsSynced;
	}

	public boolean isSharedDataChanged() {
		return sharedDataChanged;
	}

	public void setSharedDataChanged(boolean sharedDataChanged) {
		this.sharedDataChanged = sharedDataChanged;
	}

	public String getFolioID() {
		return folioId;
	}

	public void setFolioID(String pFolioID) {
		folioId = pFolioID;
	}

	public boolean isNoteShared() {
		return noteShared;
	}

	public void setNoteShared(boolean p_noteShared) {
		noteShared = p_noteShared;
	}

	public String getActionTakenStatus() {
		return actionTakenStatus;
	}

	public void setActionTakenStatus(String actionTakenStatus) {
		this.actionTakenStatus = actionTakenStatus;
	}

	/**
	 * When the field is null this returns a fresh empty set that is not stored, so ids added to it
	 * are lost; otherwise the live set is returned.
	 */
	public HashSet<Integer> getUserShareColl() {
		if (userShareColl == null) {
			return new HashSet<Integer>();
		}

		return userShareColl;
	}

	/**
	 * Joins each rectangle's word text with single spaces and trims the ends; words "a" and "b"
	 * give "a b", and an empty list gives an empty string.
	 */
	public String getHighlightedData() {
		String highlightedData = "";
		if (getWordRectVos() != null) {
			Iterator itr = getWordRectVos().iterator();
			while (itr.hasNext()) {
				WordRectVO rectVO = (WordRectVO) itr.next();
				highlightedData += rectVO.getWordText() + " ";
			}
		}
		return highlightedData.trim();
	}

	public void setUserShareColl(HashSet<Integer> userShareColl) {
		this.userShareColl = userShareColl;
	}

	/**
	 * Same null rule as getUserShareColl: a fresh unstored list when the field is null, otherwise
	 * the live list.
	 */
	public ArrayList<CommentsVO> getCommentVos() {
		if (commentVos == null) {
			return new ArrayList<CommentsVO>();
		}
		return commentVos;
	}

	public void setCommentVos(ArrayList<CommentsVO> commentVos) {
		this.commentVos = commentVos;
	}

	public UserVO getCreatedByUserVO() {
		return createdByUser;
	}

	public void setCreatedByUserVO(UserVO pUserVO) {
		createdByUser = pUserVO;
	}

	public int getStartWordId() {
		return startWordId;
	}

	public void setStartWordId(int startWordId) {
		this.startWordId = startWordId;
	}

	public int getEndWordId() {
		return endWordId;
	}

	public void setEndWordId(int endWordId) {
		this.endWordId = endWordId;
	}

	public int getmCurrSelectedIndex() {
		return currSelectedIndex;
	}

	public void setmCurrSelectedIndex(int mCurrSelectedIndex) {
		this.currSelectedIndex = mCurrSelectedIndex;
	}

	public ArrayList<WordRectVO> getWordRectVos() {
		return wordRectVos;
	}

	/**
	 * highlightedText is rebuilt with a trailing space left in, so words "a" and "b" give "a b "
	 * here while getHighlightedData returns "a b"; a null list resets it to an empty string. Any
	 * later setHighlightedText call replaces this value.
	 */
	public void setWordRectVos(ArrayList<WordRectVO> wordRectVos) {
		this.wordRectVos = wordRectVos;
		String data = "";
		// Creating highlighted data.
		if (wordRectVos != null) {
			for (WordRectVO wordRectVO : wordRectVos) {
				data += wordRectVO.getWordText() + " ";
			}
		}
		highlightedText = data;
	}

	public boolean isFirstHighlightNote() {
		return firstHighlightNote;
	}

	public void setFirstHighlightNote(boolean pIsFirstHlNote) {
		this.firstHighlightNote = pIsFirstHlNote;
	}

	/**
	 * Checks that whether any style changes happened on highlight or not.
	 */
	public boolean isChangeStyleAction() {
		return changeStyleAction;
	}

	public void setChangeStyleAction(boolean changeStyleAction) {
		this.changeStyleAction = changeStyleAction;
	}

	public int getPageID() {
		return pageId;
	}

	public void setPageID(int pageId) {
		this.pageId = pageId;
	}

	/**
	 * Uses the pattern yyyy-MM-dd HH:mm:ss in the default time zone, with a new formatter per call
	 * so no formatter state is shared between calls; text that does not fit the pattern throws
	 * ParseException.
	 */
	private Date parseDate(String date) throws ParseException {
		System.out.println("Sorted : " + date);
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date parsed = inputFormat.parse(date);
		System.out.println("Date : " + parsed);
		return parsed;
	}

	/**
	 * A null or unparsable dateTime yields the current time instead of null, so such entries never
	 * make compareTo fail.
	 */
	public Date getSortedDate() {
		try {
			if (dateTime != null)
				return parseDate(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new Date();
	}

	/**
	 * The argument is compared against this object, reversing natural Date order so the newest
	 * highlight sorts first; entries without a parsable date count as created now and so sort
	 * among the newest.
	 */
	@Override
	public int compareTo(HighlightVO i_HighlightVO) {
		return (i_HighlightVO.getSortedDate()).compareTo(getSortedDate());
	}

	public int getCurrSelectedIndex() {
		return currSelectedIndex;
	}

	public void setCurrSelectedIndex(int currSelectedIndex) {
		this.currSelectedIndex = currSelectedIndex;
	}

	public String getmHighlightedTextObject() {
		return highlightedTextObject;
	}

	public void setmHighlightedTextObject(String mHighlightedTextObject) {
		this.highlightedTextObject = mHighlightedTextObject;
	}

	/**
	 * The ILink members below return fixed values: link id 0, a null anchor, href and base URL,
	 * and false for flexible and inline.
	 */
	@Override
	public long getLinkID() {
		return 0;
	}

	@Override
	public String getAnchor() {
		return null;
	}

	@Override
	public boolean isFlexible() {
		return false;
	}

	@Override
	public boolean isInline() {
		return false;
	}

	@Override
	public String getHref() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return null;
	}

	/**
	 * The size and icon setters discard their arguments, and the matching getters always return 0
	 * or null.
	 */
	public void setWidth(int width) {

	}

	public void setHeight(int height) {

	}

	public void setIconUrl(String url) {

	}

	public String getIconUrl() {
		return null;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

}
