package com.rentalio.epubreader.Utility;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.datamodel.UserGroup;
import com.rentalio.epubreader.fixedepubreader.readermanager.FixedReaderManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * State of the open EPUB book shared by both players: the book, the user, the pages and the page
 * on screen, the paths of the unpacked book and the jumps waiting for a page to finish loading.
 * One book is open at a time; reset and clearSession start over with an empty book.
 */
public class ReaderSession {

    private static ReaderSession instance;

    private BookVO book = new BookVO();
    private UserVO user;
    private PageInfo currentPage;
    private ArrayList<PageInfo> pages;
    /**
     * 2 shows two pages side by side (tablets); anything else one page per pager item.
     */
    private int viewMode = 1;
    private int savedPageIndex;
    private int orientation;
    private int screenWidth;
    private int screenHeight;
    private BookMarkVO selectedBookmark;
    /**
     * A TOC anchor to jump to once the chapter is loaded; "" when none.
     */
    private String pendingAnchor = "";
    /**
     * The word range of a highlight to jump to once its page (pendingWordRangeFolio) is loaded.
     */
    private String pendingWordRange = "";
    private String pendingWordRangeFolio = "";
    private String currentCfi = "";
    private String searchQuery = "";
    private ArrayList<TableOfContentVO> tocData = new ArrayList<>();
    private boolean highlightOnSharedPage;
    private ArrayList<UserGroup> userGroups = new ArrayList<>();
    private String openDateTime;
    /**
     * Folder of the package document, without a trailing "/", e.g. "/b/OEBPS".
     */
    private String contentPath;
    private String rootFolder;
    /**
     * Files decrypted in place while reading, to be encrypted again when the book closes.
     */
    private HashSet<String> decryptedPaths = new HashSet<>();
    private boolean prePaginated;

    private ReaderSession() {
    }

    public static synchronized ReaderSession getInstance() {
        if (instance == null) {
            instance = new ReaderSession();
        }
        return instance;
    }

    public BookVO getBook() {
        return book;
    }

    public void setBook(BookVO book) {
        this.book = book;
    }

    public BookVO getBookVO() {
        return book;
    }

    public void setBookVO(BookVO book) {
        this.book = book;
    }

    public BookVO getBookInfo() {
        return book;
    }

    public BookVO getCurrentBook() {
        return book;
    }

    public UserVO getUser() {
        return user;
    }

    public void setUser(UserVO user) {
        this.user = user;
    }

    public UserVO getUserVO() {
        return user;
    }

    public UserVO getCurrentUser() {
        return user;
    }

    public PageInfo getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(PageInfo currentPage) {
        this.currentPage = currentPage;
    }

    public void setCurrentPageInfo(PageInfo currentPage) {
        this.currentPage = currentPage;
    }

    public String getCurrentFolioID() {
        return currentPage != null ? currentPage.getFolioID() : null;
    }

    public ArrayList<PageInfo> getPages() {
        return pages;
    }

    public void setPageList(ArrayList<PageInfo> pages) {
        this.pages = pages;
    }

    public int getViewMode() {
        return viewMode;
    }

    public int getPageViewMode() {
        return viewMode;
    }

    public int getPageMode() {
        return viewMode;
    }

    /**
     * Which page of a spread is selected is kept by the fixed player's manager.
     */
    public boolean isFirstPageSelected() {
        return FixedReaderManager.getInstance().isFirstPageSelected();
    }

    public int getSavedPageIndex() {
        return savedPageIndex;
    }

    public void setCurrentPageIndex(int index) {
        this.savedPageIndex = index;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setDeviceOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public BookMarkVO getSelectedBookmark() {
        return selectedBookmark;
    }

    public void setSelectedBookmark(BookMarkVO selectedBookmark) {
        this.selectedBookmark = selectedBookmark;
    }

    public String getPendingAnchor() {
        return pendingAnchor;
    }

    public void setPendingAnchor(String pendingAnchor) {
        this.pendingAnchor = pendingAnchor;
    }

    public void setTocAnchor(String anchor) {
        this.pendingAnchor = anchor;
    }

    public String getPendingWordRange() {
        return pendingWordRange;
    }

    public void setPendingWordRange(String pendingWordRange) {
        this.pendingWordRange = pendingWordRange;
    }

    public void setHighlightWordIds(String wordRange) {
        this.pendingWordRange = wordRange;
    }

    public String getPendingWordRangeFolio() {
        return pendingWordRangeFolio;
    }

    public void setHighlightFolioId(String folioId) {
        this.pendingWordRangeFolio = folioId;
    }

    public void setCurrentCfi(String currentCfi) {
        this.currentCfi = currentCfi;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setTocData(ArrayList<TableOfContentVO> tocData) {
        this.tocData = tocData;
    }

    public void setHighlightOnSharedPage(boolean highlightOnSharedPage) {
        this.highlightOnSharedPage = highlightOnSharedPage;
    }

    public ArrayList<UserGroup> getUserGroups() {
        return userGroups;
    }

    public void setOpenDateTime(String openDateTime) {
        this.openDateTime = openDateTime;
    }

    /**
     * The folder that page and resource paths of the book are relative to, without a trailing "/".
     */
    public String getBasePath() {
        return contentPath;
    }

    public String getBookDirectory() {
        return contentPath;
    }

    /**
     * Takes the folder of the package document; a trailing "/" is dropped.
     */
    public void setContentPath(String contentPath) {
        if (contentPath != null && contentPath.endsWith("/")) {
            contentPath = contentPath.substring(0, contentPath.length() - 1);
        }
        this.contentPath = contentPath;
    }

    public void setRootFolder(String rootFolder) {
        this.rootFolder = rootFolder;
    }

    public HashSet<String> getDecryptedPaths() {
        return decryptedPaths;
    }

    public void setPrePaginated(boolean prePaginated) {
        this.prePaginated = prePaginated;
    }

    /**
     * Forgets the open book and everything read from it.
     */
    public void reset() {
        instance = new ReaderSession();
    }

    public void clearSession() {
        reset();
    }
}
