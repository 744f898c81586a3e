/*
 * Carries the reader's state for one page: its ids, chapter, bookmark path, counts and markup
 * lists, exposed both as IPage and INavigation. One field, bookmarkPath, is written by
 * setBookmarkPath, setPageRange and setStoredBookmarkPath and read by getBookmarkPath,
 * getPageRange and getStoredBookmarkPath, so the last write through any of them wins. The CFI
 * bookmark path is a separate field and is not kept in step with it. Likewise setOpenTimeStamp and
 * setDateTime share openTimeStamp, and setChapterID feeds both getChapterId and getChapterID.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.INavigation;

import java.util.ArrayList;

/**
 * Implements the same INavigation as TableOfContent. markups and bookmarks are null until set,
 * while pentools starts as an empty list.
 */
public class PageInfo implements IPage, INavigation {
    private int chapterId;
    public String chapterName;
    private ArrayList<LinkVO> markups;
    private int pageId;
    private String folioId;
    private String chapterTitle;
    private int sequence;
    /**
     * Timestamps are strings that start as "0" rather than null, so a page whose open time was
     * never set still returns "0" from getOpenTimeStamp.
     */
    private String startTimeStamp = "0";
    private String openTimeStamp = "0";
    private int wordCount = 0;
    private int imageCount = 0;
    private int lineCount = 0;
    private int linkCount = 0;
    private int noteCount = 0;
    private int bookmarkCount = 0;
    private int markCount = 0;
    private int pageOffset = 0;
    private int totalPages = 0;
    private int charCount = 0;
    private int selectionCount = 0;
    private int videoCount = 0;
    public ArrayList<BookMarkVO> bookmarks;
    /**
     * Set to true by setMarkCount, setNoteCount, setWordCount and setLineCount, whatever value
     * they pass; nothing in this class sets it back to false.
     */
    private boolean markDirty = false;
    /**
     * Both paths start as empty strings rather than null, so getBookmarkPath and
     * getCFIBookMarkPath return "" before any setter runs.
     */
    private String bookmarkPath = "";
    private String cfiBookmarkPath = "";
    private ArrayList<PentoolVO> pentools = new ArrayList<>();

    public PageInfo() {
    }

    @Override
    public String getCFIBookMarkPath() {
        return this.cfiBookmarkPath;
    }

    @Override
    public void setCFIBookMarkPath(String cfiBookMarkPath) {
        this.cfiBookmarkPath = cfiBookMarkPath;
    }

    @Override
    public void setBookmarkPath(String bookmarkPath) {
        this.bookmarkPath = bookmarkPath;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    public int getWordCount() {
        return this.wordCount;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    public int getCharCount() {
        return this.charCount;
    }

    public int getSelectionCount() {
        return this.selectionCount;
    }

    public int getNoteCount() {
        return this.noteCount;
    }

    public int getBookmarkCount() {
        return this.bookmarkCount;
    }

    public int getMarkCount() {
        return this.markCount;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here; passing null
     * replaces the initial empty list with null.
     */
    public void setPentools(ArrayList<PentoolVO> pentools) {
        this.pentools = pentools;
    }

    /**
     * The count setters also mark the page dirty; the remaining counts (links, images, videos,
     * chars, selections, bookmarks, total pages, offset) have no setter in this class and stay 0.
     */
    public void setMarkCount(int markCount) {
        this.markCount = markCount;
        this.markDirty = true;
    }

    public int getPageOffset() {
        return this.pageOffset;
    }

    public void setNoteCount(int noteCount) {
        this.markDirty = true;
        this.noteCount = noteCount;
    }

    public void setWordCount(int wordCount) {
        this.markDirty = true;
        this.wordCount = wordCount;
    }

    public void setLineCount(int lineCount) {
        this.markDirty = true;
        this.lineCount = lineCount;
    }

    public int getLinkCount() {
        return this.linkCount;
    }

    public int getImageCount() {
        return this.imageCount;
    }

    public int getVideoCount() {
        return this.videoCount;
    }

    @Override
    public String getOpenTimeStamp() {
        return this.openTimeStamp;
    }

    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public void setBookmarks(ArrayList<BookMarkVO> bookmarks) {
        this.bookmarks = bookmarks;
    }

    /**
     * Same as setBookmarks; either name replaces the list.
     */
    public void setBookmark(ArrayList<BookMarkVO> bookmarks) {
        setBookmarks(bookmarks);
    }

    /**
     * The time the page was opened, read back through getOpenTimeStamp.
     */
    public void setDateTime(String dateTime) {
        this.openTimeStamp = dateTime;
    }

    /**
     * The page script's range of the visible text is the page's bookmark path.
     */
    public String getPageRange() {
        return this.bookmarkPath;
    }

    public void setPageRange(String pageRange) {
        this.bookmarkPath = pageRange;
    }

    @Override
    public int getChapterId() {
        return this.chapterId;
    }

    /**
     * Another name for the bookmark path field, the same value getBookmarkPath and getPageRange
     * return.
     */
    public String getStoredBookmarkPath() {
        return this.bookmarkPath;
    }

    public void setStoredBookmarkPath(String path) {
        this.bookmarkPath = path;
    }

    @Override
    public void setPageID(int localID) {
        this.pageId = localID;
    }

    @Override
    public int getPageID() {
        return this.pageId;
    }

    @Override
    public void setFolioID(String folioId) {
        this.folioId = folioId;
    }

    @Override
    public String getFolioID() {
        return this.folioId;
    }

    @Override
    public void setChapterID(int chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Same value as getChapterId; both read chapterId.
     */
    @Override
    public int getChapterID() {
        return this.chapterId;
    }

    @Override
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public String getChapterName() {
        return this.chapterName;
    }

    /**
     * Feeds getChaptertittle; kept apart from chapterName, which setChapterName writes.
     */
    public void setChapterTitle(String chapterTittle) {
        this.chapterTitle = chapterTittle;
    }

    @Override
    public String getChaptertittle() {
        return this.chapterTitle;
    }

    @Override
    public String getBookmarkPath() {
        return this.bookmarkPath;
    }

    @Override
    public ArrayList<LinkVO> getMarkupsList() {
        return this.markups;
    }

    @Override
    public void setMarkupsList(ArrayList<LinkVO> markupsList) {
        this.markups = markupsList;
    }

    /**
     * The INavigation position methods are not backed by fields here: href, anchor and base url
     * are always null and both word ids are 0.
     */
    @Override
    public String getHref() {
        return null;
    }

    @Override
    public int getStartWordId() {
        return 0;
    }

    @Override
    public String getAnchor() {
        return null;
    }

    @Override
    public int getEndWordId() {
        return 0;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }
}
