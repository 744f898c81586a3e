/*
 * Carries one book's parsed package data and reader state between the code that fills it and the
 * code that reads it. Manifest items and spine idrefs are appended one at a time into lists that
 * start empty. Layout, encryption, TOC, search entries and page collections are set as whole
 * values. Several LocalBookVO overrides read and write these same fields, so two differently named
 * setters can change one value.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LocalBookVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.EpubLayout;

import java.util.ArrayList;

/**
 * An EPUB book as both EPUB players see it: the manifest and spine read from its package
 * document, its layout (pre-paginated or reflowable), whether its files are encrypted, its TOC,
 * search entries and pages.
 */
public class BookVO extends LocalBookVO {

    private BOOK_TYPE bookType;
    private EBookType eBooktype;
    /**
     * Defaults to REFLOWABLE until setEpubType is called; nothing here ties it to mIsFixedLayout,
     * so both must be set for them to agree.
     */
    private EpubLayout epubType = EpubLayout.REFLOWABLE;
    private boolean mIsFixedLayout;
    /**
     * One flag backs both setEncrypt and setBookEncrypt, and the last call of either wins.
     */
    private boolean encrypt;
    private String epubEncryptionType;
    private String bookFilePath;
    private String cssPath;
    /**
     * tocdata, searchlist, allPages and pageViewerPages stay null until their setters run, so
     * their getters can return null on a new instance.
     */
    private ArrayList<TableOfContentVO> tocdata;
    private ArrayList<SearchItemVO> searchlist;
    private ArrayList<PageInfo> allPages;
    private ArrayList<HighlightData[]> pageViewerPages;
    /**
     * Created empty so addManifest and addSpine work on a new instance without any setup.
     */
    private ArrayList<ManifestItem> manifestList = new ArrayList<>();
    private ArrayList<String> spineList = new ArrayList<>();

    /**
     * One item of the package manifest. fallbackId names the item to show in its place.
     */
    public class ManifestItem {
        public String id;
        public String href;
        public String mediaType;
        public String mediaOverlay;
        public String fallbackId;

        /**
         * Leaves fallbackId null, so it must be assigned afterwards. Because this is an inner
         * class, an instance is built from a book, as book.new ManifestItem(...).
         */
        public ManifestItem(String id, String href, String mediaType, String mediaOverlay) {
            this.id = id;
            this.href = href;
            this.mediaType = mediaType;
            this.mediaOverlay = mediaOverlay;
        }
    }

    @Override
    public BOOK_TYPE getBookType() {
        return bookType;
    }

    public void setBookType(BOOK_TYPE bookType) {
        this.bookType = bookType;
    }

    public void seteBooktype(EBookType eBooktype) {
        this.eBooktype = eBooktype;
    }

    /**
     * Returns the value stored by seteBooktype.
     */
    @Override
    public EBookType getReaderType() {
        return eBooktype;
    }

    public EpubLayout getEpubType() {
        return epubType;
    }

    public void setEpubType(EpubLayout epubType) {
        this.epubType = epubType;
    }

    public boolean ismIsFixedLayout() {
        return mIsFixedLayout;
    }

    public void setmIsFixedLayout(boolean mIsFixedLayout) {
        this.mIsFixedLayout = mIsFixedLayout;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public boolean isBookEncrypt() {
        return encrypt;
    }

    @Override
    public void setBookEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public String getEpubEncryptionType() {
        return epubEncryptionType;
    }

    @Override
    public void setEpubEncryptionType(String epubEncryptionType) {
        this.epubEncryptionType = epubEncryptionType;
    }

    @Override
    public String getBookFilePath() {
        return bookFilePath;
    }

    @Override
    public void setBookFilePath(String bookFilePath) {
        this.bookFilePath = bookFilePath;
    }

    public void setCssPath(String cssPath) {
        this.cssPath = cssPath;
    }

    @Override
    public ArrayList<TableOfContentVO> getTocdata() {
        return tocdata;
    }

    public void setTocdata(ArrayList<TableOfContentVO> tocdata) {
        this.tocdata = tocdata;
    }

    @Override
    public ArrayList<SearchItemVO> getSearchlist() {
        return searchlist;
    }

    public void setSearchlist(ArrayList<SearchItemVO> searchlist) {
        this.searchlist = searchlist;
    }

    /**
     * The pages of an EPUB are PageInfo items, not the PDF pages of the base class.
     */
    @Override
    public ArrayList<? extends IPage> getAllPageColl() {
        return allPages;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAllPageColl(ArrayList allPages) {
        // The cast is unchecked and inspects no element, so the caller must pass only PageInfo
        // items.
        this.allPages = (ArrayList<PageInfo>) allPages;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPageViewerPageColl(ArrayList pageViewerPageColl) {
        this.pageViewerPages = (ArrayList<HighlightData[]>) pageViewerPageColl;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter this book's manifest.
     */
    public ArrayList<ManifestItem> getManifestList() {
        return manifestList;
    }

    /**
     * The index is the position in insertion order, not a spine position. With three items added,
     * index 2 is the third item, and index 3 throws IndexOutOfBoundsException.
     */
    public ManifestItem getManifestItem(int index) {
        return manifestList.get(index);
    }

    public void addManifest(ManifestItem item) {
        manifestList.add(item);
    }

    /**
     * Manifest ids of the spine, in reading order.
     */
    public ArrayList<String> getSpineList() {
        return spineList;
    }

    /**
     * The order of calls becomes the reading order. Nothing here checks that idref matches a
     * ManifestItem id, and duplicates are kept.
     */
    public void addSpine(String idref) {
        spineList.add(idref);
    }
}
