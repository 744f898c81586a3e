package com.rentalio.commons.datamodel;

import java.util.ArrayList;

/**
 * An instance of a particular book page.
 */

public interface IPage {

    /**
     * @return Page Id of the page derived from the book.
     */
    public abstract int getPageID();

    /**
     * Sets the page Id of the page
     *
     * @param pageId
     *         The unique page ID
     */
    public abstract void setPageID(int pageId);

    /**
     * @return Returns folio Id of the page.
     */
    public abstract String getFolioID();

    /**
     * Sets Folio Id of the Page.
     *
     * @param folioId
     *         The Folio ID to set
     */
    public abstract void setFolioID(String folioId);

    /**
     * @return Chapter name to which the page belongs to
     */
    public abstract String getChapterName();

    /**
     * Sets the Chapter Name of the chapter of the page
     *
     * @param chapterName
     *         The chapter name to be set
     */
    public abstract void setChapterName(String chapterName);

    /**
     * Fetches the List of all the Markups related to the page.
     *
     * @return All the annotations of the page
     */
    public abstract ArrayList<LinkVO> getMarkupsList();

    /**
     * Sets the mark ups list of the page that has to be set
     *
     * @param markupsList
     *            The markups list to set for the page
     */
    public abstract void setMarkupsList(ArrayList<LinkVO> markupsList);

    /**
     * @return String representation of the bookmark path
     */
    public abstract String getBookmarkPath();

    /**
     * Sets the bookmark path to be set for the page.
     *
     * @param bookmarkPath
     *         The bookmark path to be set
     */
    public abstract void setBookmarkPath(String bookmarkPath);

    /**
     * Return the Time when the page was loaded
     *
     * @return Timestamp of page Load
     */
    public abstract String getOpenTimeStamp();

    /**
     * Numeric chapter id, kept apart from the name returned by getChapterName.
     */
    public abstract int getChapterID();

    /**
     * Implementations must use this exact spelling to override it.
     */
    public abstract String getChaptertittle();

    public abstract void setChapterID(int id);

    /**
     * The CFI bookmark path has its own accessor pair, separate from getBookmarkPath and
     * setBookmarkPath.
     */
    public abstract void setCFIBookMarkPath(String str);

    public abstract String getCFIBookMarkPath();

}
