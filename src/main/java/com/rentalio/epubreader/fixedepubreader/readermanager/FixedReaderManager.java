package com.rentalio.epubreader.fixedepubreader.readermanager;

import com.rentalio.bookreader.views.highlight.NoteButton;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Interfaces.BookLoadListener;
import com.rentalio.epubreader.fixedepubreader.model.PagePair;

import java.util.ArrayList;

/**
 * State of the fixed-layout player that its fragment, pages, web views and note layers share: the
 * pages and spreads of the open book, the spread on screen, which of its pages is selected, the
 * zoom, a pending search and the note being dragged.
 */
public class FixedReaderManager {

    private static FixedReaderManager instance;

    private BookLoadListener loadListener;
    private ArrayList<PageInfo> pageInfos;
    private ArrayList<PagePair> pagePairs;
    private PagePair currentPagePair;
    /**
     * Phones show one page at a time; setMobile(true) switches the player to single-page mode.
     */
    private boolean mobile = false;
    private boolean firstPageSelected = true;
    private boolean selectionOnSharedPage = false;
    private boolean searchActive = false;
    private String pendingFolioId = "";
    private String pendingSearchText = "";
    /**
     * Factor from page units to screen pixels; 1 until a page has been laid out.
     */
    private float zoomScale = 1f;
    private int topOffset = 0;
    private NoteButton draggedNote;

    private FixedReaderManager() {
    }

    public static FixedReaderManager getInstance() {
        if (instance == null) {
            instance = new FixedReaderManager();
        }
        return instance;
    }

    public void registerLoadListener(BookLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * True once the page list of the open book has been set and is not empty.
     */
    public boolean isPagesReady() {
        return pageInfos != null && !pageInfos.isEmpty();
    }

    public void setPageInfos(ArrayList<PageInfo> pageInfos) {
        this.pageInfos = pageInfos;
    }

    public ArrayList<PagePair> getPagePairs() {
        return pagePairs;
    }

    public void setPagePairs(ArrayList<PagePair> pagePairs) {
        this.pagePairs = pagePairs;
    }

    public PagePair getCurrentPagePair() {
        return currentPagePair;
    }

    public void setCurrentPagePair(PagePair currentPagePair) {
        this.currentPagePair = currentPagePair;
    }

    /**
     * The spread on screen, read as its first (left) and second (right) page.
     */
    public PageSpread getPagePair() {
        return new PageSpread(currentPagePair);
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean isSinglePageMode() {
        return mobile;
    }

    public boolean isFirstPageSelected() {
        return firstPageSelected;
    }

    public void setFirstPageSelected(boolean firstPageSelected) {
        this.firstPageSelected = firstPageSelected;
    }

    public void setSelectionOnSharedPage(boolean selectionOnSharedPage) {
        this.selectionOnSharedPage = selectionOnSharedPage;
    }

    /**
     * An event from one of the spread's web views selects the page that web view shows.
     */
    public void handleReaderEvent(boolean isFirstWebview, String chapterState) {
        this.firstPageSelected = isFirstWebview;
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    public void setSearchActive(boolean searchActive) {
        this.searchActive = searchActive;
    }

    public void setPendingFolioId(String folioId) {
        this.pendingFolioId = folioId;
    }

    /**
     * The folio id stored by setPendingFolioId, searched again once its page content is ready.
     */
    public String getSearchFolioId() {
        return pendingFolioId;
    }

    public void setPendingSearchText(String searchText) {
        this.pendingSearchText = searchText;
    }

    /**
     * The text stored by setPendingSearchText.
     */
    public String getSearchText() {
        return pendingSearchText;
    }

    public void setScale(float scale) {
        this.zoomScale = scale;
    }

    public float getScale() {
        return zoomScale;
    }

    /**
     * The same value as getScale.
     */
    public float getZoomScale() {
        return zoomScale;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public NoteButton getDraggedNote() {
        return draggedNote;
    }

    public void setDraggedNote(NoteButton draggedNote) {
        this.draggedNote = draggedNote;
    }

    /**
     * A spread seen as first and second page.
     */
    public static class PageSpread {
        private final PagePair pair;

        PageSpread(PagePair pair) {
            this.pair = pair;
        }

        public PageInfo getFirstPage() {
            return pair.getLeftPage();
        }

        public PageInfo getSecondPage() {
            return pair.getRightPage();
        }
    }
}
