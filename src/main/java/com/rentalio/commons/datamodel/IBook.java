/*
 * Declares the accessors each book object exposes, mostly getter and setter pairs over metadata
 * strings, flags and counts, plus read-only lists of pages, links, thumbnails, audio-sync words,
 * chapters and standards. Some values have only a getter, such as the ISBN, author, description,
 * thumbnail URI and the two version strings, so they cannot be changed through this interface.
 * Books can nest: a collection hands out its member books as IBook objects.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

import java.util.ArrayList;
import java.util.Date;

/**
 * A book as the reader and the bookshelf see it: metadata, pages, links, thumbnails, TOC and
 * standards lists, and its download state. Implemented by the opened fixed-layout book
 * (KitabooFixedBook), the older LocalBookVO and the bookshelf entry (service UserBookVO).
 */
public interface IBook {

    /**
     * The numeric book id, separate from the ISBN string that getBookISBN returns.
     */
    long getBookID();
    ArrayList<TableOfContentVO> getTocdata();
    ArrayList<SearchItemVO> getSearchlist();
    /**
     * The BookState is both read and written here, unlike the two download booleans further down,
     * which have no setters.
     */
    BookState getCurrentState();
    void setCurrentState(BookState currentState);
    void setBookEncrypt(boolean bookEncrypt);
    boolean isBookEncrypt();
    void setCopyRightYear(String copyRightYear);
    String getCopyRightYear();
    void setSeriesTitle(String seriesTitle);
    String getSeriesTitle();
    void setDirection(String direction);
    String getDirection();
    void setARLevel(String arLevel);
    String getARLevel();
    void setLexileMeasure(String lexileMeasure);
    String getLexileMeasure();
    void setShowFolio(boolean showFolio);
    boolean isShowFolio();
    void setInterestLevel(String interestLevel);
    String getInterestLevel();
    void setPublisherName(String publisherName);
    String getPublisherName();
    /**
     * Takes a String, separate from the int value kept by setBookPages and getBookPages.
     */
    void setMetaDataPages(String pageNo);
    String getMetaDataPages();
    int getMaxWords();
    void setMaxWords(int maxWords);
    int getMaxHighlight();
    void setMaxHighlight(int maxHighlight);
    /**
     * Has no setter in this interface, so the flag cannot be changed through IBook.
     */
    boolean IsPrepackedBook();
    boolean isBookDownloaded();
    String getDescription();
    String getPreviousBookVersion();
    String getUpdatedBookVersion();
    String getCategoryName();
    void setCategoryName(String categoryName);
    String getBookTitle();
    void setBookTitle(String bookTitle);
    boolean IsClassAssociated();
    ArrayList<IClass> getClassList();
    String getLanguage();
    void setLanguage(String language);
    void setBookFileSize(String size);
    String getBookFileSize();
    String getBookISBN();
    String getThumbURI();
    String getAuthorName();
    boolean isBookDownloading();
    long getCategoryID();
    void setCategoryID(long categoryID);
    void setDictionaryId(String dictId);
    String getDictionaryId();
    void setReadItemId(String readItemId);
    String getReadItemId();
    void setBookAssetType(String bookAssetType);
    String getBookAssetType();
    void setBookMode(String mode);
    String getBookMode();
    void setBookSource(String bookSource);
    String getBookSource();
    void setBookFilePath(String filePath);
    String getBookFilePath();
    void setBookPages(int bookPages);
    int getBookPages();
    void setBookCollectionID(int collectionID);
    int getBookCollectionID();
    void setBookCollectionThumbnail(String collectionThumbnail);
    String getBookCollectionThumbnail();
    /**
     * Member books are themselves IBook, so a collection can hold collections and callers may walk
     * them recursively.
     */
    void setBookCollections(ArrayList<IBook> bookColl);
    ArrayList<IBook> getBookCollections();
    // BOOK_TYPE for the reader's books, the commons EBookType for the bookshelf's UserBookVO
    Enum<?> getBookType();
    String getClassJsonList();
    void setClassJsonList(String classJsonList);
    void setBookChapterAccess(String chapterAccess);
    String getBookChapterAccess();
    /**
     * Returns the same element type as getTableOfTEKSVo; the interface does not say how the two
     * lists differ.
     */
    ArrayList<TableOfTEKSVo> getTekscoll();
    ArrayList<TableOfTEKSVo> getTableOfTEKSVo();
    ArrayList<TableOfELPSVo> getTableOfELPSVo();
    ArrayList<TableOfCCVo> getTableOfCCVo();
    ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll();
    ArrayList<UserChapterVO> getInternalResourcesCOLLVo();
    String getPreviewUri();
    void setPreviewUri(String previewUri);
    boolean IsPhysicalPackageAvailable();
    String getBookCollectionTitle();
    Date getBookTimestampInDate();
    String getEpubEncryptionType();
    void setEpubEncryptionType(String epubEncryptionType);
    /**
     * The wildcard lets each implementation return its own page class; callers can read the pages
     * as IPage but cannot add to the list.
     */
    ArrayList<? extends IPage> getAllPageColl();
    ArrayList<LinkVO> getLinkColl();
    /**
     * Each entry carries a link id, a start and end time and the word's rectangle on the page.
     */
    ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos();
    ArrayList<UserChapterVO> getBookTorUserVoList();
    ArrayList<ThumbnailVO> getallthumbanail();
    ArrayList<ThumbnailVO> getallBooksPagesCollection();
    /**
     * Unlike getBookType, the return type here is fixed to the commons EBookType.
     */
    EBookType getReaderType();
    /**
     * This and getmThumbnailColl are separate accessors of the same element type; nothing here
     * ties the two lists together.
     */
    ArrayList<ThumbnailVO> getmThumbnailCollformobile();
    ArrayList<ThumbnailVO> getmThumbnailColl();
}
