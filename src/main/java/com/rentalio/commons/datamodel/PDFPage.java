package com.rentalio.commons.datamodel;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class contains the <b>dataStructor</b> for various objects in PDF reader.All the getter
 * and setter methods are available in this class.It implements "IPage.java".
 *
 */
public class PDFPage implements IPage
{

    /**
     * Page data for the PDF reader. Only wordColl, highlightColl, searchRects and penColl start as
     * empty lists. The other lists and the delete button stay null until a setter is called.
     */
    private int pageID;
    private String folioID = ""; // page number in file
    private int chapterID; // chapter number
    private String chapterName;
    private ArrayList<LinkVO> linkCollection;
    private ArrayList<LinkVO> audioSyncCollection;
    private ArrayList<PentoolVO> protractorCollection;
    private ArrayList<LinkVO> markupsList;
    private ArrayList<ScalableEditText> annotationListByFolio;
    private CustomFloatingActionButton textAnnotationDeleteButton;
    /**
     * The open time is kept as text and reads "0" until setOpenTimeStamp is called.
     */
    private String openTimeStamp = "0";

    public void setPageID(int pageID)
    {
        this.pageID = pageID;
    }

    public int getPageID()
    {
        return pageID;
    }

    public void setFolioID(String folioID)
    {
        this.folioID = folioID;
    }

    public String getFolioID()
    {
        return folioID;
    }

    public void setChapterID(int chapterID)
    {
        this.chapterID = chapterID;
    }

    public int getChapterID()
    {
        return chapterID;
    }

    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
    }

    public String getChapterName()
    {
        return chapterName;
    }

    public ArrayList<LinkVO> getMarkupsList()
    {
        return markupsList;
    }

    public void setMarkupsList(ArrayList<LinkVO> markupsList)
    {
        this.markupsList = markupsList;
    }



    /**
     * This starts empty, so a call to setHighlightColl before setWordColl matches no words and
     * gives empty highlights rather than failing.
     */
    private ArrayList<WordRectVO> wordColl = new ArrayList<WordRectVO>();


    private ArrayList<HighlightVO> highlightColl = new ArrayList<HighlightVO>();


    private ArrayList<WordRectVO> searchRects = new ArrayList<WordRectVO>();
    private ArrayList<PentoolVO> penColl = new ArrayList<PentoolVO>();

    public  String getOpenTimeStamp()
    {
        return openTimeStamp;
    }

    /**
     * This method returns the word rectangles of this page.
     * @return An ArrayList of Rectangles
     */
    public ArrayList<WordRectVO> getWordColl()
    {
        return wordColl;
    }

    /**
     * This sorts the wordColl ArrayList so that the words appear in colnsecutive
     * order and in correct sequence.
     * @param wordColl The ArrayList of words
     */
    public void setWordColl(ArrayList<WordRectVO> wordColl)
    {
        // The caller's list is stored as given and sorted in place, so the caller's own list is
        // reordered too. It must not be null, because the sort runs on it straight away.
        this.wordColl = wordColl;
        Collections.sort(this.wordColl, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {

                return compareWordRects((WordRectVO)o1, (WordRectVO)o2);
            }

            public int compareWordRects(WordRectVO wr1, WordRectVO wr2)
            {
                // Sorts by ascending word ID. Collections.sort is stable, so words with the same
                // ID keep the order they were passed in.
                return  wr1.getWordID() - wr2.getWordID();
            }
        }

        );
    }

    /**
     * This returns the highlights of this page.
     * @return An ArrayList of highlights
     */
    public ArrayList<HighlightVO> getHighlightColl()
    {
        return highlightColl;
    }

    /**
     * This method sets the highlight data and fills each highlight with the word rectangles
     * that lie within its word range.
     * @param highlightColl The arraylist of highlightVO for that particular folio
     * is sent as the parameter
     */
    public void setHighlightColl(ArrayList<HighlightVO> highlightColl)
    {
        // Highlights are filled from whatever wordColl holds now, so setWordColl has to run first.
        // The words a highlight picks up are the same WordRectVO objects held in wordColl, not
        // copies.
        this.highlightColl = highlightColl;

        // A null or empty collection is stored as is and nothing is filled.
        if(highlightColl != null && highlightColl.size() > 0)
            for (HighlightVO highlightVO : highlightColl)
            {
                // Each highlight's rectangles are cleared first, so calling this again replaces
                // them instead of adding duplicates.
                highlightVO.getWordRectVos().clear();

                for (WordRectVO wordRectVO : wordColl)
                {
                    // Both ends of the range are inclusive. For example, start 3 and end 5 pick up
                    // words 3, 4 and 5.
                    if ((wordRectVO.getWordID() >= highlightVO.getStartWordId())&&(wordRectVO.getWordID() <= highlightVO.getEndWordId()))
                    {
                        highlightVO.getWordRectVos().add(wordRectVO);
                    }
                }
            }
    }

    /**
     * This method sets the multiple rectangles of different search occurrence that are
     * to highlight per element
     * @param rects The arraylist of Rects of word occurrence's that are to be highlighted.
     */
    public void setSearchHighlightRects(ArrayList<WordRectVO> rects)
    {
        // The list is kept by reference and may be null. cleareSearchHighlightsRects allows for
        // null.
        this.searchRects = rects;
    }

    /**
     * This returns the multiple rectangles of different search occurrence per element that are
     * to highlight
     * @return An ArrayList of rectangles of word occurrence's
     */
    public ArrayList<WordRectVO> getSearchRects()
    {
        return searchRects;
    }

    /**
     * This method clears the multiple rectangles of different search occurrence's per elm that are
     * to be highlighted if this rectangle is present.
     */
    public void cleareSearchHighlightsRects()
    {
        if (searchRects != null)
        {
            // Clears the stored list in place, which also empties the list the caller passed to
            // setSearchHighlightRects.
            searchRects.clear();
        }
    }
    public void setBookmarkPath(String bookmarkPath) {

    }

    @Override
    public String getChaptertittle() {
        return null;
    }

    public String getBookmarkPath()
    {
        return null;
    }

    @Override
    public String getCFIBookMarkPath() {
        return null;
    }

    @Override
    public void setCFIBookMarkPath(String CFIBookMarkPath) {

    }

    public void setLinkCollection(ArrayList<LinkVO> linkCollection)
    {
        this.linkCollection = linkCollection;
    }

    public ArrayList<LinkVO> getLinkCollection()
    {
        return linkCollection;
    }

    public ArrayList<PentoolVO> getPenColl() {
        return penColl;
    }

    public void setPenColl(ArrayList<PentoolVO> penColl) {
        this.penColl = penColl;
    }
    public void setProtractorCollection(ArrayList<PentoolVO> protractorCollection)
    {
        this.protractorCollection = protractorCollection;
    }

    public ArrayList<PentoolVO> getProtractorCollection()
    {
        return protractorCollection;
    }

    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public void setAnnotationListByFolio(ArrayList<ScalableEditText> annotationListByFolio) {
        this.annotationListByFolio = annotationListByFolio;
    }

    public ArrayList<ScalableEditText> getAnnotationListByFolio() {
        return annotationListByFolio;
    }

    public void setTextAnnotationDeleteButton(CustomFloatingActionButton textAnnotationDeleteButton) {
        this.textAnnotationDeleteButton = textAnnotationDeleteButton;
    }

    public CustomFloatingActionButton getTextAnnotationDeleteButton() {
        return textAnnotationDeleteButton;
    }

    public ArrayList<LinkVO> getAudioSyncCollection() {
        return audioSyncCollection;
    }

    public void setAudioSyncCollection(ArrayList<LinkVO> audioSyncCollection) {
        this.audioSyncCollection= audioSyncCollection;
    }

}
