/*
 * Holds one highlight or note placed in chapter content: the selected words as WordRectVO entries,
 * page and chapter location, note text, colour, comments and the ids of users it is shared with.
 * It is exposed through ILink and IUgc as a link of type HIGHLIGHT. The highlighted text is
 * rebuilt on demand from the word list, and the vertical position comes from the first word's
 * rectangle when any words are present. Ordering parses the stored dateTime string on every
 * comparison, so sorting a list puts the newest first. The size, icon and flexibility members of
 * the link interface return fixed values, and their setters ignore the argument.
 */
package com.rentalio.database.datamodels;

import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.commons.interfaces.ILink;
import com.rentalio.commons.listener.IUgc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class HighlightVO implements ILink, IUgc, Comparable<HighlightVO> {
    
    private String noteData, mode, dateTime, chapterName, chapterPath;
    /**
     * actionTakenStatus starts as "Y" and is only changed through its setter.
     */
    private String highlightedText, color, folioID, actionTakenStatus = "Y";
    /**
     * ugcId starts at 0 until setUGCID assigns the id; getUGCID returns it as is.
     */
    private long ugcId = 0;
    private long localId;
    /**
     * Each flag starts false; syncStatus, important and sharedDataChanged get that value from the
     * Java default rather than from an initializer.
     */
    private boolean important, syncStatus, sharedDataChanged, tempHighlight = false, multiLink = false, noteShared = false;
    private boolean firstHighlightNote = false;
    /**
     * startIndex, endIndex and currSelectedIndex start at -1 and keep that value until their
     * setters run, so callers can tell an unset index from index 0.
     */
    private int pageId, startIndex = -1, endIndex = -1, currSelectedIndex = -1, chapterIndex, numOfPagesInChapter = 0;
    
    /**
     * The shared-user set and both lists start empty, not null; their setters can still replace
     * them with null.
     */
    private HashSet<Integer> userShareColl = new HashSet<Integer>();
    private ArrayList<CommentsVO> commentVos = new ArrayList<CommentsVO>();
    private ArrayList<WordRectVO> wordRectVos = new ArrayList<WordRectVO>();
    private UserVO createdByUserVO;
    /**
     * These positions are returned by getX, and by getY only when there are no word rectangles.
     */
    private float xPosition = 0, yPosition = 0;
    private int linkSequence;
    private int localSequenceNumber;
    
    /**
     * Joins the text of each word rectangle in list order, adding a space after each word and
     * trimming the end. For example, words "red" and "fox" build "red fox " and return "red fox".
     * A null or empty list gives "".
     */
    public String getHighlightedData() {
        String highlightDataString = "";
        if (getWordRectVos() != null)
            for (WordRectVO w : getWordRectVos()) {
                highlightDataString = highlightDataString + w.getWordText() + " ";
            }
        return highlightDataString.trim();
    }
    
    /**
     * Always returns 0; a highlight carries no link id of its own, and ugcId is its identifier.
     */
    @Override
    public long getLinkID() {
        return 0;
    }
    
    @Override
    public long getUGCID() {
        return ugcId;
    }
    
    public void setUGCID(long ugcId) {
        this.ugcId = ugcId;
    }
    
    public String getMode() {
        return mode;
    }
    
    public void setMode(String mode) {
        this.mode = mode;
    }
    
    public boolean getSyncStatus() {
        return syncStatus;
    }
    
    public void setSyncStatus(boolean syncStatus) {
        this.syncStatus = syncStatus;
    }
    
    public String getNoteData() {
        return noteData;
    }
    
    public void setNoteData(String noteData) {
        this.noteData = noteData;
    }
    
    public boolean isImportant() {
        return important;
    }
    
    public void setImportant(boolean important) {
        this.important = important;
    }
    
    public int getStartIndex() {
        return startIndex;
    }
    
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
    
    public int getEndIndex() {
        return endIndex;
    }
    
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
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
    
    @Override
    public void setDateTime(String value) {
        this.dateTime = value;
    }
    
    /**
     * A null set is replaced by a new empty set on each call. Items added to that returned set are
     * not stored, so set a real collection first with setUserShareColl.
     */
    public HashSet<Integer> getUserShareColl() {
        if (userShareColl == null)
            return new HashSet<Integer>();
        else
            return userShareColl;
    }
    
    public void setUserShareColl(HashSet<Integer> userShareColl) {
        this.userShareColl = userShareColl;
    }
    
    public String getActionTakenStatus() {
        return actionTakenStatus;
    }
    
    public void setActionTakenStatus(String actionTakenStatus) {
        this.actionTakenStatus = actionTakenStatus;
    }
    
    public int getPageID() {
        return pageId;
    }
    
    public void setPageID(int pageId) {
        this.pageId = pageId;
    }
    
    public UserVO getCreatedByUserVO() {
        return createdByUserVO;
    }
    
    public void setCreatedByUserVO(UserVO createdByUserVO) {
        this.createdByUserVO = createdByUserVO;
    }
    
    /**
     * Like getUserShareColl, a null list yields a fresh empty list that this object does not keep.
     */
    public ArrayList<CommentsVO> getCommentVos() {
        if (commentVos == null)
            return new ArrayList<CommentsVO>();
        
        return commentVos;
    }
    
    public void setCommentVos(ArrayList<CommentsVO> commentVos) {
        this.commentVos = commentVos;
    }
    
    public ArrayList<WordRectVO> getWordRectVos() {
        return wordRectVos;
    }
    
    public void setWordRectVos(ArrayList<WordRectVO> wordRectVos) {
        this.wordRectVos = wordRectVos;
    }
    
    public int getCurrSelectedIndex() {
        return currSelectedIndex;
    }
    
    public void setCurrSelectedIndex(int currSelectedIndex) {
        this.currSelectedIndex = currSelectedIndex;
    }
    
    public String getChapterName() {
        return chapterName;
    }
    
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
    
    /**
     * The width, height, icon URL and flexible values are fixed at 0, 0, "" and false, and the
     * matching setters below ignore their argument.
     */
    public int getWidth() {
        return 0;
    }
    
    public int getHeight() {
        return 0;
    }
    
    public String getIconUrl() {
        return "";
    }
    
    public boolean isFlexible() {
        return false;
    }
    
    public void setWidth(int value) {
        
    }
    
    public void setHeight(int value) {
    }
    
    public void setIconUrl(String value) {
    }
    
    @Override
    public float getX() {
        return xPosition;
    }
    
    public void setX(float xPosition) {
        this.xPosition = xPosition;
    }
    
    /**
     * With at least one word rectangle, returns the top edge of the first rectangle, cast to int
     * and so cut to a whole number, for example 12.7 becomes 12.0. Otherwise returns the value
     * from setY. wordRectVos must not be null here.
     */
    @Override
    public float getY() {
        if (wordRectVos.isEmpty() == false)
            return (int) wordRectVos.get(0).getRect().top;
        else
            return yPosition;
    }
    
    public void setY(float yPosition) {
        this.yPosition = yPosition;
    }
    
    @Override
    public LinkType getType() {
        return LinkType.HIGHLIGHT;
    }
    
    public void setColor(String color) {
        this.color = color;
    }
    
    public String getColor() {
        return color;
    }
    
    public boolean isSharedDataChanged() {
        return sharedDataChanged;
    }
    
    public void setSharedDataChanged(boolean sharedDataChanged) {
        this.sharedDataChanged = sharedDataChanged;
    }
    
    public String getHighlightedText() {
        return highlightedText;
    }
    
    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }
    
    public boolean IsTempHighlight() {
        return tempHighlight;
    }
    
    public void setTempHighlight(boolean tempHighlight) {
        this.tempHighlight = tempHighlight;
    }
    
    public int getChapterIndex() {
        return chapterIndex;
    }
    
    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
    
    public String getChapterPath() {
        return chapterPath;
    }
    
    public void setChapterPath(String chapterPath) {
        this.chapterPath = chapterPath;
    }
    
    public int getNumOfPagesInChapter() {
        return numOfPagesInChapter;
    }
    
    public void setNumOfPagesInChapter(int numOfPagesInChapter) {
        this.numOfPagesInChapter = numOfPagesInChapter;
    }
    
    @Override
    public boolean isInline() {
        return false;
    }
    
    @Override
    public String getFolioID() {
        return folioID;
    }
    
    @Override
    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }
    
    /**
     * Prints the input and the parsed result to standard output on each call. A new
     * SimpleDateFormat is built per call, so concurrent calls share no parser state.
     */
    private Date parseSortedDate(String dateTime) throws ParseException {
        System.out.println("Sorted : " + dateTime);
        // The pattern expects year-month-day, then hours:minutes:seconds on a 24-hour clock, read
        // in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        // SimpleDateFormat.parse throws ParseException when the start of the string does not match
        // the pattern, and getSortedDate handles that.
        date = sdf.parse(dateTime);
        System.out.println("Date : " + date);
        return date;
    }
    
    /**
     * A missing or unparseable date falls back to the current time, so such items sort as
     * newest, and their position can change between calls.
     */
    public Date getSortedDate() {
        if (dateTime == null)
            return new Date();
        try {
            return parseSortedDate(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }
    
    public boolean isFirstHighlightNote() {
        return firstHighlightNote;
    }
    
    public void setFirstHighlightNote(boolean firstHighlightNote) {
        this.firstHighlightNote = firstHighlightNote;
    }
    
    // Newest first
    @Override
    public int compareTo(HighlightVO another) {
        // The arguments are reversed so that a later date on another gives a positive result and
        // places this item after it. Each call parses both dateTime strings again.
        return another.getSortedDate().compareTo(this.getSortedDate());
    }
    
    public boolean isNoteShared() {
        return noteShared;
    }
    
    public void setNoteShared(boolean noteShared) {
        this.noteShared = noteShared;
    }
    
    public boolean isMultiLink() {
        return multiLink;
    }
    
    public void setMultiLink(boolean multiLink) {
        this.multiLink = multiLink;
    }

	@Override
	public int getLinkSequence() {
		return linkSequence;
	}

	@Override
	public void setLinkSequence(int linkSequence) {
		this.linkSequence=linkSequence;
		
	}

	@Override
	public int getLocalSequenceNumber() {
		
		return localSequenceNumber;
	}

	@Override
	public void setLocalSequenceNumber(int localSequenceNumber) {
		this.localSequenceNumber=localSequenceNumber;
		
	}
}
