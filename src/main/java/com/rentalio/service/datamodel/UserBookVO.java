/*
 * Holds one book's catalogue details and download progress, and relays download state changes to a
 * single registered SDKDownloadListener. setCurrentState stores the new BookState and then,
 * depending on the state, adjusts the bookDownloading flag and calls one of the download or unzip
 * callbacks; each callback, like updateProgress, ends by passing the stored state and this object
 * to the listener when one is set. Many of the overridden collection getters return null, and most
 * other members are plain accessors. clone makes a shallow copy, so a copy shares its lists and
 * listener with the original.
 */
package com.rentalio.service.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.downloadbook.listener.SDKDownloadListener;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserBookVO extends Object implements IBook, IDownloadable, Cloneable {

    private long userId;
    private long bookId;
    private long noOfInstances;
    /**
     * Starts as an empty string, so getAuthorName returns empty text rather than null until a
     * setter replaces it.
     */
    private String authorName = "";
    private String downloadUri;
    private String courseId;
    private String thumbUri;
    /**
     * Starts at NOT_STARTED; setCurrentState is the only member that changes it, and every
     * listener notification reports this value.
     */
    private BookState currentState = BookState.NOT_STARTED;
    /**
     * Turned true by unzipCompleted (reached from the UNZIPPED state) or directly by
     * setBookDownloaded; nothing in this object turns it back to false except that setter.
     */
    private boolean bookDownloaded = false;
    /**
     * Written by setCurrentState for several states and by setisBookDownloading and
     * setmIsBookDownloading; isBookDownloading and ismIsBookDownloading both read it.
     */
    private boolean bookDownloading = false;
    private String bookTitle;
    private boolean bookDeleteMode;
    private ArrayList<IClass> classList = new ArrayList<IClass>();
    private boolean unusedFlag = false;
    private EBookType bookType;
    private String description = "";
    /**
     * currSize and totalSize are written only by updateProgress and stored exactly as passed, with
     * no scaling or range check.
     */
    private float currSize;
    private float totalSize;
    private long categoryId;
    private boolean prepackedBook = false;
    private boolean classAssociated = false;
    private int visitCount;

    /**
     * Both version fields start at "1.0", so they are equal until one of their setters changes one
     * of them.
     */
    private String previousBookVersion = "1.0";
    private String updatedBookVersion = "1.0";
    /**
     * Becomes true on the first updateProgress call or through its setter, and stays true unless
     * the setter clears it.
     */
    private boolean physicalPackageAvailable = false;

    private String previewUri;
    private String categoryName;
    private String classJsonList;
    private int maxHighlight;
    private int maxWords;

    private boolean isFromElasticSearch;

    /**
     * Stored as text with a default of "0", so getBookFileSize never returns null unless a caller
     * sets null.
     */
    private String bookFileSize = "0";
    private String readItemId;
    private String bookAssetType;
    private String bookMode;
    private String bookSource;
    private String bookFilePath;
    private int bookPages;
    private String bookCollectionType;
    private int bookCollectionId;
    private String bookCollectionTitle;
    private String bookCollectionThumbnail;
    private String bookISBN;
    private boolean bookEncrypt = false;
    private boolean showFolio;
    private String bookChapterAccess;
    private String dictionaryId;


    @Override
    public void setBookChapterAccess(String bookAccessLocally) {
        this.bookChapterAccess = bookAccessLocally;
    }

    @Override
    public String getBookChapterAccess() {
        return bookChapterAccess;
    }


    @Override
    public int getMaxHighlight() {
        return maxHighlight;
    }

    @Override
    public void setMaxHighlight(int maxHighlight) {
        this.maxHighlight = maxHighlight;
    }

    @Override
    public int getMaxWords() {
        return maxWords;
    }

    @Override
    public void setMaxWords(int maxWords) {
        this.maxWords = maxWords;
    }

    @Override
    public boolean isBookEncrypt() {
        return bookEncrypt;
    }

    @Override
    public void setBookEncrypt(boolean bookEncrypt) {
        this.bookEncrypt = bookEncrypt;
    }

    @Override
    public String getBookFileSize() {
        return bookFileSize;
    }

    @Override
    public void setDictionaryId(String dictionaryID) {
        this.dictionaryId = dictionaryID;
    }

    @Override
    public String getDictionaryId() {
        return dictionaryId;
    }

    @Override
    public void setBookFileSize(String bookFileSize) {
        this.bookFileSize = bookFileSize;
    }

    @Override
    public void setReadItemId(String readItemID) {
        this.readItemId = readItemID;
    }

    @Override
    public String getReadItemId() {
        return readItemId;
    }

    @Override
    public void setBookAssetType(String bookAssetType) {
        this.bookAssetType = bookAssetType;
    }

    @Override
    public String getBookAssetType() {
        return bookAssetType;
    }

    @Override
    public void setBookMode(String bookMode) {
        this.bookMode = bookMode;
    }

    @Override
    public String getBookMode() {
        return bookMode;
    }

    @Override
    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    @Override
    public String getBookSource() {
        return bookSource;
    }

    @Override
    public void setBookFilePath(String bookFilePath) {
        this.bookFilePath = bookFilePath;
    }

    @Override
    public String getBookFilePath() {
        return bookFilePath;
    }

    @Override
    public void setBookPages(int bookPages) {
        this.bookPages = bookPages;
    }

    @Override
    public int getBookPages() {
        return bookPages;
    }

    public void setBookCollectionType(String bookCollectionType) {
        this.bookCollectionType = bookCollectionType;
    }

    public String getBookCollectionType() {
        return bookCollectionType;
    }

    @Override
    public void setBookCollectionID(int bookCollectionID) {
        this.bookCollectionId = bookCollectionID;
    }

    @Override
    public int getBookCollectionID() {
        return bookCollectionId;
    }

    public void setBookCollectionTitle(String bookCollectionTitle) {
        this.bookCollectionTitle = bookCollectionTitle;
    }

    @Override
    public String getBookCollectionTitle() {
        return bookCollectionTitle;
    }

    @Override
    public void setBookCollectionThumbnail(String bookCollectionThumbnail) {
        this.bookCollectionThumbnail = bookCollectionThumbnail;
    }

    @Override
    public String getBookCollectionThumbnail() {
        return bookCollectionThumbnail;
    }

    /**
     * The books of a group collection this book stands for; empty for a single book.
     */
    private ArrayList<IBook> bookCollections = new ArrayList<IBook>();

    public void setBookCollections(ArrayList<IBook> bookColl) {
        this.bookCollections = bookColl;
    }

    public ArrayList<IBook> getBookCollections() {
        return bookCollections;
    }

    public void setThumbURI(String thumbURI) {
        this.thumbUri = thumbURI;
    }

    @Override
    public String getBookISBN() {
        return bookISBN;
    }

    public void setBookISBN(String bookISBN) {
        this.bookISBN = bookISBN;
    }

    @Override
    public ArrayList<IClass> getClassList() {
        return classList;
    }

    public void setClassList(ArrayList<IClass> classList) {
        this.classList = classList;
    }

    public void setBookType(EBookType bookType) {
        this.bookType = bookType;
    }

    @Override
    public String getDownloadURI() {
        return downloadUri;
    }


    /**
     * These five fields start as empty strings, so their getters return empty text instead of null
     * until set.
     */
    private String assignedOn = "";
    private String keywords = "";
    private String publisherLogo = "";
    private String reflow = "";
    private String testMode = "";

    public String getAssignedOn() {
        return assignedOn;
    }

    public void setAssignedOn(String assignedOn) {
        this.assignedOn = assignedOn;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getPublisherLogo() {
        return publisherLogo;
    }

    public void setPublisherLogo(String publisherLogo) {
        this.publisherLogo = publisherLogo;
    }

    public String getReflow() {
        return reflow;
    }

    public void setReflow(String reflow) {
        this.reflow = reflow;
    }

    public String getTestMode() {
        return testMode;
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }

    private boolean bookActive;
    /**
     * Held as text with a default of "0"; isFavourite returns this String, not a boolean.
     */
    private String favourite = "0";
    private String operation;
    private boolean hasPreview;
    private boolean hasPrint;

    public boolean isBookActive() {
        return bookActive;
    }

    public void setBookActive(boolean bookActive) {
        this.bookActive = bookActive;
    }

    public String isFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public boolean isHasPreview() {
        return hasPreview;
    }

    public void setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
    }

    public boolean isHasPrint() {
        return hasPrint;
    }

    public void setHasPrint(boolean hasPrint) {
        this.hasPrint = hasPrint;
    }

    /**
     * Both ids default to 0, so a zero value means the setter was never called or was given zero.
     */
    private long bookCode = 0;
    private long ebookId = 0;

    public long getBookCode() {
        return bookCode;
    }

    public void setBookCode(long bookCode) {
        this.bookCode = bookCode;
    }

    public long getEbookID() {
        return ebookId;
    }

    public void setEbookID(long ebookID) {
        this.ebookId = ebookID;
    }

    @Override
    public void updateProgress(float currentSize, float totalSize) {
        // Stores the sizes as given, marks the physical package as available, then notifies with
        // the unchanged currentState; a call with 25 and 100 leaves currSize 25, totalSize 100 and
        // the state as it was.
        this.totalSize = totalSize;
        this.currSize = currentSize;
        this.physicalPackageAvailable = true;
        notifyDownloadListener();
    }

    /**
     * Sends the stored currentState and this object to the listener; nothing happens when no
     * listener is registered.
     */
    private void notifyDownloadListener() {
        if (listener != null) {
            // The field is read once into a local, so the null check and the call use the same
            // listener even if the field is replaced in between.
            SDKDownloadListener tempList = listener;
            tempList.stateUpdated(currentState, this);
        }
    }

    @Override
    public void downloadStart() {
        notifyDownloadListener();
    }

    @Override
    public void downloadCompleted() {
        notifyDownloadListener();
    }

    @Override
    public void downloadInQueue() {
        notifyDownloadListener();
    }

    @Override
    public void downloadError() {
        notifyDownloadListener();
    }

    @Override
    public void unzipStart() {
        notifyDownloadListener();
    }

    @Override
    public void unzipInQueue() {
        notifyDownloadListener();
    }

    @Override
    public void unzipCompleted() {
        // Set before notifying so that a listener checking isBookDownloaded during the callback
        // already sees true.
        setBookDownloaded(true);
        notifyDownloadListener();

    }

    @Override
    public void unzipError() {
        notifyDownloadListener();
    }

    /**
     * Status set when the download has not yet reached the in queue stage.
     */
    @Override
    public void waitingToBeInQueue() {
        notifyDownloadListener();
    }

    @Override
    public BookState getCurrentState() {
        return currentState;
    }

    /**
     * Call-back to change the book status according to the each state.
     */
    @Override
    public void setCurrentState(BookState currentState) {
        // Stored before the switch because each callback reports this field; reversing the order
        // would send the listener the previous state.
        this.currentState = currentState;
        // Switching on a null state throws NullPointerException after the field has already been
        // set to null, so callers must pass a real BookState.
        switch (this.currentState) {

            case UNZIP_ERROR:
                // Both error states clear the downloading flag before notifying, so a listener
                // sees isBookDownloading false together with the error state.
                bookDownloading = false;
                unzipError();
                break;

            case COMPLETED:
                downloadCompleted();
                break;

            case DOWNLOADED:
                // DOWNLOADED and IN_QUEUE both end in downloadInQueue, so a listener tells them
                // apart only by the state it is given.
                downloadInQueue();
                break;

            case DOWNLOADING:
                // Sets the flag but sends no notification, unlike every other listed state.
                bookDownloading = true;
                break;

            case DOWNLOAD_ERROR:
                bookDownloading = false;
                downloadError();
                break;

            case IN_QUEUE:
                downloadInQueue();
                break;

            case STARTED:
                downloadStart();
                break;

            case UNZIPPED:
                // Clearing the flag and then calling unzipCompleted means a sequence STARTED,
                // DOWNLOADING, UNZIPPED ends with bookDownloading false and bookDownloaded true,
                // with one notification for STARTED and one for UNZIPPED.
                bookDownloading = false;
                unzipCompleted();
                break;

            case UNZIPPING:
                unzipInQueue();
                break;

            case WAITING_TO_BE_IN_QUEUE:
                bookDownloading = false;
                waitingToBeInQueue();
                break;
            case NOT_STARTED:
                notifyDownloadListener();
                break;
            case INITIALIZE:
                // INITIALIZE marks the book as downloading before notifying, as DOWNLOADING does,
                // but unlike DOWNLOADING it also tells the listener.
                bookDownloading = true;
                notifyDownloadListener();
                break;


        }
    }

    /**
     * returns the Thumbnail URI.
     *
     * @return Thumbnail URI string
     */
    @Override
    public String getThumbURI() {
        return thumbUri;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * returns the book description.
     *
     * @return description string
     */
    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * setBookID and setId both write the same bookId field.
     */
    public void setBookID(long bookId) {
        this.bookId = bookId;
    }

    /**
     * returns the flag to know whether the book has been downloaded.
     *
     * @return book downloaded flag
     */
    @Override
    public boolean isBookDownloaded() {
        return bookDownloaded;
    }

    @Override
    public boolean isBookDownloading() {
        return bookDownloading;
    }

    /**
     * Setting this directly sends no notification; only unzipCompleted pairs the flag change with
     * one.
     */
    public void setBookDownloaded(boolean bookDownloaded) {
        this.bookDownloaded = bookDownloaded;
    }

    /**
     * returns the Book Title.
     *
     * @return book title string
     */
    @Override
    public String getBookTitle() {
        return bookTitle;
    }

    @Override
    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    /**
     * returns the Book Author name.
     *
     * @return book Author string
     */
    @Override
    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public int getVisitCount() {
        return visitCount;
    }

    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * returns the user id.
     *
     * @return user id
     */
    public long getuserId() {
        return userId;
    }

    public void setuserId(long userId) {
        this.userId = userId;
    }

    public void setId(long bookId) {
        this.bookId = bookId;
    }


    /**
     * returns the book Id.
     *
     * @return book Id long value
     */
    @Override
    public long getBookID() {
        return bookId;
    }

    public boolean isBookDeleteMode() {
        return bookDeleteMode;
    }

    public void setBookDeleteMode(boolean bookDeleteMode) {
        this.bookDeleteMode = bookDeleteMode;
    }

    public void setDownloadURI(String downloadURI) {
        this.downloadUri = downloadURI;
    }

    public float getTotalSize() {
        return totalSize;
    }


    public float getCurrSize() {
        return currSize;
    }

    @Override
    public long getCategoryID() {
        return categoryId;
    }

    @Override
    public void setCategoryID(long categoryID) {
        this.categoryId = categoryID;
    }

    public void setPrepackedBook(boolean value) {
        this.prepackedBook = value;
    }

    @Override
    public boolean IsPrepackedBook() {
        return prepackedBook;
    }

    public void setClassAssociated(boolean value) {
        this.classAssociated = value;
    }

    @Override
    public boolean IsClassAssociated() {
        return classAssociated;
    }

    public void setPreviousBookVersion(String bookVersion) {
        this.previousBookVersion = bookVersion;
    }

    public void setUpdatedBookVersion(String bookVersion) {
        this.updatedBookVersion = bookVersion;
    }

    @Override
    public String getPreviousBookVersion() {
        return previousBookVersion;
    }

    @Override
    public String getUpdatedBookVersion() {
        return updatedBookVersion;
    }

    @Override
    public boolean IsPhysicalPackageAvailable() {
        return physicalPackageAvailable;
    }

    public void setPhysicalPackageAvailable(boolean value) {
        this.physicalPackageAvailable = value;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String getPreviewUri() {
        return previewUri;
    }

    @Override
    public void setPreviewUri(String previewURI) {
        this.previewUri = previewURI;
    }

    @Override
    public String getClassJsonList() {
        return classJsonList;
    }

    @Override
    public void setClassJsonList(String classJsonList) {
        this.classJsonList = classJsonList;
    }

    /**
     * setisBookDownloading and setmIsBookDownloading both write bookDownloading directly,
     * bypassing setCurrentState and sending no notification.
     */
    public void setisBookDownloading(boolean isBookDownloading) {
        this.bookDownloading = isBookDownloading;
    }

    /**
     * returns the flag to know whether the book is downloading.
     *
     * @return book downloading flag true/false
     */
    public boolean ismIsBookDownloading() {
        return bookDownloading;
    }

    public void setmIsBookDownloading(boolean isBookDownloading) {
        this.bookDownloading = isBookDownloading;
    }

    /**
     * Only one listener is kept; setmListener and setDownloadStateListener both replace it, and
     * null turns notifications off.
     */
    private SDKDownloadListener listener;
    /**
     * These nine descriptive fields start as empty strings, while subCategoryName and clientSeries
     * start as null.
     */
    private String copyRightYear = "";
    private String seriesTitle = "";
    private String direction = "";
    private String language = "";
    private String arLevel = "";
    private String interestLevel = "";
    private String publisherName = "";
    private String lexileMeasure = "";
    private String metaDataPages = "";
    private String subCategoryName;
    private String clientSeries;

    public SDKDownloadListener getmListener() {
        return listener;
    }


    public void setmListener(SDKDownloadListener mListener) {
        this.listener = mListener;
    }


    @Override
    public void setCopyRightYear(String copyRightYear) {
        this.copyRightYear = copyRightYear;
    }

    @Override
    public String getCopyRightYear() {
        return copyRightYear;
    }

    @Override
    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }


    @Override
    public String getSeriesTitle() {
        return seriesTitle;
    }


    @Override
    public void setDirection(String direction) {
        this.direction = direction;
    }


    @Override
    public String getDirection() {
        return direction;
    }


    @Override
    public void setLanguage(String language) {
        this.language = language;
    }


    @Override
    public String getLanguage() {
        return language;
    }


    @Override
    public void setARLevel(String lexileLevel) {
        this.arLevel = lexileLevel;
    }


    @Override
    public String getARLevel() {
        return arLevel;
    }


    @Override
    public void setLexileMeasure(String lexileMeasure) {
        this.lexileMeasure = lexileMeasure;
    }


    @Override
    public String getLexileMeasure() {
        return lexileMeasure;
    }


    @Override
    public void setShowFolio(boolean showFolio) {
        this.showFolio = showFolio;
    }


    @Override
    public boolean isShowFolio() {
        return showFolio;
    }


    @Override
    public void setInterestLevel(String interestLevel) {
        this.interestLevel = interestLevel;
    }


    @Override
    public String getInterestLevel() {
        return interestLevel;
    }


    @Override
    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }


    @Override
    public String getPublisherName() {
        return publisherName;
    }


    @Override
    public void setMetaDataPages(String metaDataPages) {
        this.metaDataPages = metaDataPages;
    }


    @Override
    public String getMetaDataPages() {
        return metaDataPages;
    }


    @Override
    public void setDownloadStateListener(SDKDownloadListener externalListener) {
        // Writes the same field as setmListener, so the most recent call from either setter
        // decides which listener is notified.
        this.listener = externalListener;
    }


    @Override
    public Object clone() {
        // Object.clone copies every field value, so the clone shares classList, bookCollections,
        // bookList and the listener with this object; a state change on the clone therefore
        // reaches the same listener.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Since this class implements Cloneable the exception is not expected, but if it
            // occurs the caller receives null.
            return null;
        }
    }

    public void setRecentlyViewTimeStamp(String RecentlyViewTimeStamp) {
        this.recentlyViewTimeStamp = RecentlyViewTimeStamp;
    }


    public String getRecentlyViewTimeStamp() {
        return recentlyViewTimeStamp;
    }


    private String recentlyViewTimeStamp;
    private boolean recentlyViewed = false;

    public void setIsRecentlyViewed(boolean isRecentlyViewed) {
        this.recentlyViewed = isRecentlyViewed;
    }


    public boolean isRecentlyViewed() {
        return recentlyViewed;
    }


    public long getNoOfInstances() {
        return noOfInstances;
    }


    public void setNoOfInstances(long noOfInstances) {
        this.noOfInstances = noOfInstances;
    }


    public boolean isFromElasticSearch() {
        return isFromElasticSearch;
    }


    public void setIsFromElasticSearch(boolean value) {
        isFromElasticSearch = value;
    }


    public String getSubCategoryName() {
        return subCategoryName;
    }


    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }


    public String getClientSeries() {
        return clientSeries;
    }


    public void setClientSeries(String clientSeries) {
        this.clientSeries = clientSeries;
    }

    /**
     * These client fields have no initializer, so their getters return null until set.
     */
    private String clientReferenceId;
    private String clientAudioPreviewUrl;
    private String clientSkillLevel;
    private String clientPublisher;

    public String getClientReferenceId() {
        return clientReferenceId;
    }

    public void setClientReferenceId(String clientReferenceId) {
        this.clientReferenceId = clientReferenceId;
    }

    public String getClientAudioPreviewUrl() {
        return clientAudioPreviewUrl;
    }

    public void setClientAudioPreviewUrl(String clientAudioPreviewUrl) {
        this.clientAudioPreviewUrl = clientAudioPreviewUrl;
    }

    public String getClientSkillLevel() {
        return clientSkillLevel;
    }

    public void setClientSkillLevel(String clientSkillLevel) {
        this.clientSkillLevel = clientSkillLevel;
    }

    public String getClientPublisher() {
        return clientPublisher;
    }

    public void setClientPublisher(String clientPublisher) {
        this.clientPublisher = clientPublisher;
    }

    /**
     * Starts empty, so the getter returns empty text rather than null until set.
     */
    private String bookshelfSearchText = "";

    public void setBookshelfSearchText(String bookshelfSearchText) {
        this.bookshelfSearchText = bookshelfSearchText;
    }


    public String getBookshelfSearchText() {
        return bookshelfSearchText;
    }


    @Override
    public ArrayList<? extends IPage> getAllPageColl() {
        return null;
    }


    @Override
    public ArrayList<ThumbnailVO> getallthumbanail() {
        return null;
    }


    @Override
    public ArrayList<LinkVO> getLinkColl() {
        return null;
    }


    @Override
    public ArrayList<TableOfContentVO> getTocdata() {
        return null;
    }


    @Override
    public ArrayList<TableOfTEKSVo> getTekscoll() {
        return null;
    }


    @Override
    public ArrayList<ThumbnailVO> getallBooksPagesCollection() {
        return null;
    }


    @Override
    public ArrayList<SearchItemVO> getSearchlist() {
        return null;
    }


    @Override
    public ArrayList<TableOfCCVo> getTableOfCCVo() {
        return null;
    }


    @Override
    public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
        return null;
    }


    @Override
    public ArrayList<ThumbnailVO> getmThumbnailColl() {
        return null;
    }


    @Override
    public String getEpubEncryptionType() {
        return null;
    }


    /**
     * The passed value is discarded and getEpubEncryptionType returns null regardless of any
     * earlier call.
     */
    @Override
    public void setEpubEncryptionType(String EpubEncryptionType) {

    }


    @Override
    public EBookType getReaderType() {
        return null;
    }


    @Override
    public ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll() {
        return null;
    }


    @Override
    public ArrayList<UserChapterVO> getInternalResourcesCOLLVo() {
        return null;
    }


    @Override
    public ArrayList<UserChapterVO> getBookTorUserVoList() {
        return null;
    }


    @Override
    public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() {
        return null;
    }


    @Override
    public ArrayList<TableOfELPSVo> getTableOfELPSVo() {
        return null;
    }


    @Override
    public EBookType getBookType() {
        return bookType;
    }


    @Override
    public ArrayList<TableOfTEKSVo> getTableOfTEKSVo() {
        return null;
    }

    private String bookTimestamp;

    public void setBookTimestamp(String bookTimestamp) {
        this.bookTimestamp = bookTimestamp;
    }


    public String getBookTimestamp() {
        return bookTimestamp;
    }


    /**
     * Parses the book timestamp; falls back to the current time when it is missing or malformed.
     */
    @Override
    public Date getBookTimestampInDate() {
        String timestamp = getBookTimestamp();
        // Initialised to the current time so that a null or unparsable timestamp leaves this value
        // as the result.
        Date date = new Date();
        // A new formatter is built on every call because SimpleDateFormat keeps internal state and
        // is not safe to share across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            // DateFormat.parse throws NullPointerException on null, which the ParseException
            // handler would not catch, so null is skipped here and falls back to the current time.
            if (timestamp != null) {
                // Parsing starts at the beginning of the text and can stop before its end, so
                // extra trailing characters are ignored; text that cannot be read against the
                // pattern from the start raises ParseException instead.
                date = format.parse(timestamp);
            }
        } catch (ParseException e) {
            // After the trace is printed, the method still returns the current time set earlier
            // rather than failing.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Starts as an empty string, so getBookSubject returns empty text rather than null until set.
     */
    private String bookSubject = "";

    public String getBookSubject() {
        return bookSubject;
    }

    public void setBookSubject(String bookSubject) {
        this.bookSubject = bookSubject;
    }

    private ArrayList<IBook> bookList = new ArrayList<IBook>();


}
