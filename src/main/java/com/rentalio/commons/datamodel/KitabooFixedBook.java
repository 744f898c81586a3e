/*
 * A mutable, in-memory model of one fixed-layout book, shared by the reader's components, which
 * set and read its fields. It holds catalog metadata, the page list with a page-id list derived
 * from it, thumbnails, table of contents, search results and highlight rectangles, audio-sync word
 * data and links, standards tables, read-aloud mode flags, and single-slot listener hooks. Most
 * members only store or return a field, so lists are shared with callers rather than copied. Some
 * calls need an order: setAllPageColl must come before getPageIndexFromPageID, and
 * setAudioSyncWordInfos before _getAudioSyncWordInfosByLinkId. After destroy, the highlight class
 * list is null until setClassListFromResponse stores a new one.
 */
package com.rentalio.commons.datamodel;

import android.widget.RelativeLayout;

import com.rentalio.bookreader.listener.PageLoadListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.PopUpVisibilityListener;
import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.interfaces.ReadAloudCompletionListener;
import com.rentalio.customui.interfaces.ReadAloudStateControlListener;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Implements IBook for the reader and IDestroyable so that destroy can release the highlight class
 * list. Setters keep the caller's list object, so a later change made through the caller's
 * reference or through this object shows up on both sides.
 */
public class KitabooFixedBook implements IBook,IDestroyable {

    private final String bookClassListKey="bookClassList";
    private final String classInfoKey="classInfo";
    private final String idKey="id";
    private final String nameKey="name";
    private final String learnersKey="learners";
    private final String userKey="user";
    private final String userIdKey="id";
    private final String userNameKey="userName";
    private final String firstNameKey="firstName";
    private final String lastNameKey="lastName";
    private final String shareListKey="shareList";
    private final String recieveListKey="recieveList";
    private final String instructorsKey="instructors";

    /**
     * Kept as text and starts as "0", so getBookFileSize returns a value even before
     * setBookFileSize is called.
     */
    private String bookFileSize = "0";
    private long  bookID;
    private String description;
    private int serachPageID;
    /**
     * Written by setCurrentPageID. It is separate from tempCurrentPageID, previousPageID and the
     * two search page ids; no method here copies one into another.
     */
    private int currentPageID;
    private boolean searchModeEnable;
    /**
     * Set only through setAllPageColl, which also rebuilds pageCollPageID. It is null until then,
     * and getPageIndexFromPageID reads it without a null check.
     */
    private ArrayList<PDFPage> allPageColl;
    /**
     * Holds the page ids of allPageColl in the same order, so entry i here belongs to page i there
     * while both come from one setAllPageColl call. setPageCollPageID can replace this list on its
     * own, and then the two lists no longer line up.
     */
    private ArrayList<Integer> pageCollPageID;
    private ArrayList<ThumbnailVO> thumbnailColl;
    private ArrayList<ThumbnailVO> thumbnailCollformobile;
    private ArrayList<ThumbnailVO> allBooksPagesColl;
    /**
     * Both lists start empty, so their getters return an empty list rather than null until a
     * setter stores something else.
     */
    private ArrayList<TableOfContentVO> tocdata = new ArrayList<TableOfContentVO>();
    private ArrayList<SearchItemVO> searchlist = new ArrayList<SearchItemVO>();
    private  boolean showFolio;
    private ReadAloudCompletionListener readAloudCompletionListener;

    private   int bookPages;
    private   String publisherName;
    private   String seriesTitle;
    private   String bookTitle;
    private   String copyRightYear;
    private   String arLevel;
    private   String lexileMeasure;
    private   String direction;
    private   String interestLevel;
    private   int maxWords;
    private   String metaDataPages;
    private   int maxHighlight;
    private   String bookAssetType;
    private   String bookSource;
    private   String bookMode;
    private   String categoryName;
    private   String language;
    private   String bookISBN;
    private   String bookFilePath;
    private   String  thumbURI;
    private boolean toolbarOpen;
    private   boolean classAssociated = false;
    private   boolean bookDownloading=false;
    /**
     * One of three separate encryption flags: bookEncrypt (setBookEncrypt), isbookEncripted
     * (setBookEncripted, which starts true) and encryted (setEncryted, which starts false). No
     * setter changes the others, so each getter reports only its own field.
     */
    private boolean bookEncrypt;
    private   String previewUri;
    /**
     * Both versions start as "1.0", so getPreviousBookVersion and getUpdatedBookVersion return
     * equal strings until a setter changes one of them.
     */
    private   String previousBookVersion= "1.0";
    private   String updatedBookVersion	="1.0";
    private   String bookCollectionThumbnail;
    private   int bookCollectionID;
    private   String dictionaryId;
    private   String readItemId;
    private   long  categoryID;
    private   BOOK_TYPE bookType;
    private   String bookChapterAccess ;
    private BookState currentState = BookState.NOT_STARTED;
    private ArrayList<IClass> classList;
    /*This is an array of soft reference's of all the pop up visibility handlers,
     * which implement the interface: PopUpVisibilityListener.
     * */
    private ArrayList<SoftReference<PopUpVisibilityListener>>popUpListeners = new ArrayList<SoftReference<PopUpVisibilityListener>>();

    /*Notifies the completion listener that read aloud playing has ended. */
    public void notifyReadAloudPlayingEnd(boolean isReadAloudEnd) {
        // Does nothing when no completion listener is set, so calling it is harmless before one
        // exists.
        if (readAloudCompletionListener!=null) {
            readAloudCompletionListener.setonReadAloudEndListener(isReadAloudEnd);
        }
    }
    private String openTimeStamp;
    private String startTimeOnPage;

    private ArrayList<LinkVO> linkData = new ArrayList<LinkVO>();
    private EBookType booktype;
    private ArrayList<AudioSyncWordInfo> audioSyncWordInfos;
    private  boolean isbookEncripted = true;

    private  String audioBookType = "";
    private boolean swipeView=false;
    /**
     * Starts as an empty list. setClassListFromResponse replaces it, getUserVO searches it, and
     * destroy clears and nulls it.
     */
    private  ArrayList<IClass> highlightClassList = new ArrayList<IClass>();
    private  ArrayList<UserChapterVO> torUserVoList;
    private int searchSecondPageID;
    private  ArrayList<com.rentalio.customui.datamodel.WordRectVO> searchSecondPageRects;
    /**
     * Current-page search rectangles start as an empty list, but the second-page list starts null.
     * cleareSearchHighlightsRects checks both for null before clearing.
     */
    private  ArrayList<com.rentalio.customui.datamodel.WordRectVO> searchRects = new ArrayList<com.rentalio.customui.datamodel.WordRectVO>();
    private boolean pentoolBarOpen;
    private boolean teacherActive;
    private boolean readAloudReadMeModeCalledFromOnCompletion;

    //This is to perform range auto scrolling for image books
    private boolean autoScroll;
    private boolean externalMarkUpClicked;

    /**
     * Like the other standards and resources setters below, this stores the caller's list as is,
     * replacing the empty list set up at construction.
     */
    public  void setInternalResourcesCOLL(final ArrayList<UserChapterVO> internalResourcesCOLL) {
        this.internalResourcesColl = internalResourcesCOLL;
    }

    public   void setExternalResourcesCOLL(
            final ArrayList<TableOfExternalResourcesVo> externalResourcesCOLL){
        this.externalResourcesColl = externalResourcesCOLL;
    }

    public  void setELPSCOLL(final ArrayList<TableOfELPSVo> ELPSCOLL) {
        this.elpsColl = ELPSCOLL;
    }

    public  void setCCCOLL(final ArrayList<TableOfCCVo> CCCOLL) {
        this.ccColl = CCCOLL;
    }

    public  void setTEKSCOLL(final ArrayList<TableOfTEKSVo> TEKSCOLL) {
        this.tekscoll = TEKSCOLL;
    }

    /**
     * Returns null until setAudioSyncWordInfos stores a list.
     */
    public  ArrayList<AudioSyncWordInfo> _getAudioSyncWordInfos() {
        return audioSyncWordInfos;
    }

    public  void setAudioSyncWordInfos(
            final ArrayList<AudioSyncWordInfo> audioSyncWordInfos) {
        this.audioSyncWordInfos = audioSyncWordInfos;
    }

    /**
     * Returns an ArrayList of AudioSyncWordInfo for the given link id
     */
    public  ArrayList<AudioSyncWordInfo>_getAudioSyncWordInfosByLinkId(
            final long linkId) {
        // Each call builds a new list, so the caller may change the result without touching the
        // stored word data. If no list has been stored, the size call below throws
        // NullPointerException.
        final ArrayList<AudioSyncWordInfo> tempWordInfos = new ArrayList<AudioSyncWordInfo>();
        // Linear scan that keeps the source order. Example: with entries whose linkId values are
        // 5, 7 and 5, a call with 5 returns the first and third entries, and a call with 9 returns
        // an empty list.
        for (int i = 0; i < _getAudioSyncWordInfos().size(); i++) {
            if (_getAudioSyncWordInfos().get(i).linkId == linkId) {
                tempWordInfos.add(_getAudioSyncWordInfos().get(i));
            }
        }
        return tempWordInfos;
    }

    /**
     * @see #setReadAloudType(ReadAloudType)
     */
    public enum ReadAloudType {
        NONE, LETMEREAD, AUTOPLAY, READTOME
    }

    /**
     * Starts as NONE and is written only by setPreviousReadAloudType, so setLastReadAloudType
     * restores NONE until a mode has been remembered.
     */
    private ReadAloudType previousReadAloudType = ReadAloudType.NONE;

    public void setLastReadAloudType() {
        // Puts back the mode saved by the last setPreviousReadAloudType(false). Through
        // setReadAloudType, this clears all three mode flags and then sets the matching one.
        setReadAloudType(previousReadAloudType);
    }

    public ArrayList<LinkVO> getLinkData() {
        return linkData;
    }



    public void setLinkData(final ArrayList<LinkVO> linkData) {
        this.linkData = linkData;
    }

    public ArrayList<UserChapterVO> getTorUserVoList() {
        return torUserVoList;
    }

    public void setTorUserVoList(final ArrayList<UserChapterVO> torUserVoList) {
        this.torUserVoList = torUserVoList;
    }

     public void setBooktype(EBookType booktype) {
		// The only writer of the EBookType that getReaderType returns. It is a separate field from
		// bookType, which holds a BOOK_TYPE and is set by setBookType.
		this.booktype = booktype;
	}


    @Override
    public long getBookID() {
        return bookID;
    }

    @Override
    public ArrayList<TableOfContentVO> getTocdata() {
        return tocdata;
    }


    @Override
    public ArrayList<SearchItemVO> getSearchlist() {
        return searchlist;
    }

    public void setSearchlist(ArrayList<SearchItemVO> searchlist) {
        this.searchlist = searchlist;
    }


    public boolean isSwipeView() {
        return swipeView;
    }


    public void setSwipeView(boolean swipeView) {
        this.swipeView = swipeView;
    }



    private boolean teacherExclusive;

    public boolean isTeacherExclusive() {
        return teacherExclusive;
    }

    public void setTeacherExclusive(boolean teacherExclusive) {
        this.teacherExclusive = teacherExclusive;
    }


    /*
     * To check whether the book is encrypted or not.
     */
    public boolean isBookEncripted() {
        return isbookEncripted;
    }

    public  void setBookEncripted(final boolean encripted) {
        this.isbookEncripted = encripted;
    }


    public boolean isSearchModeEnable() {
        return searchModeEnable;
    }

    public void setSearchModeEnable(boolean searchModeEnable) {
        this.searchModeEnable = searchModeEnable;
    }

    @Override
    public BookState getCurrentState() { return null; }

    @Override
    public void setCurrentState(BookState currentState) { }

    private int currentTeacherAssesment=0;
    private int previousTeacherAssesment=0;
    /**
     * -1 marks that no page id has been stored yet, since valid ids come from the pages
     * themselves.
     */
    private int previousPageID=-1;
    private int tempCurrentPageID=-1;
    private String blankText="";

    private int sharedNewNoteCount = 0;

    /**
     * Starts true, so isCorrectAnswer reports true until setCorrectAnswer(false) is called.
     */
    private boolean correctAnswer=true;


    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public ArrayList<Integer> getPageCollPageID() {
        return pageCollPageID;
    }

    public ArrayList<ThumbnailVO> getThumbnailColl() {
        return thumbnailColl;
    }

    public void setThumbnailColl(ArrayList<ThumbnailVO> thumbnailColl) {
        this.thumbnailColl = thumbnailColl;
    }

    public void setClassListFromResponse(long userId, ArrayList<IClass> classList) {
        // Replaces highlightClassList, not classList, with the given list object. getUserVO then
        // searches that list, and destroy later clears that same list object.
        this.highlightClassList = classList;
    }

    public String getOpenTimeStamp() {
        return openTimeStamp;
    }

    public boolean isToolbarOpen() {
        return toolbarOpen;
    }

    public void addPopUpVisibilityListener(PopUpVisibilityListener aListener)
    {
        // Each listener is wrapped in a SoftReference, so this object does not keep it strongly
        // reachable and the garbage collector may clear it. Entries are never removed, and adding
        // the same listener twice adds two entries.
        popUpListeners.add(new SoftReference<PopUpVisibilityListener>(aListener));
    }

    /*Asks every registered pop up listener that is still reachable to close its pop up.*/
    public void closePopUp()
    {
        if (popUpListeners != null) {
            for (int i = 0; i < popUpListeners.size(); i++) {
                // get() returns null once the referent has been collected. Such entries stay in
                // the list and are skipped by the null check below.
                PopUpVisibilityListener temp = popUpListeners.get(i).get();
                if (temp != null) {
                    temp.closePopUp();
                }
            }
        }
    }
    public void setAudioIsPlaying(final boolean audioIsPlaying) {
        this.audioIsPlaying = audioIsPlaying;
    }

    public boolean getAudioIsPlaying() {
        return audioIsPlaying;
    }



    public void setIsTeacherActive(boolean active){
        this.teacherActive=active;
    }

    public boolean getIsTeacherActive(){
        return teacherActive;
    }

    public boolean getPentoolBarOpen(){
        return pentoolBarOpen;
    }

    public void setCurrentPageID(int pageID) {

        // Stores the id as given, with no check that a page with this id exists in allPageColl.
        this.currentPageID = pageID;

    }

    public int getPageIndexFromPageID(final int pageID) {
        // Starts at 0, so an id that matches no page gives the same result as the first page.
        int index = 0;
        // Returns the position of the first page whose id matches. Example: with page ids 10, 20,
        // 30, an id of 20 gives 1 and an id of 99 gives 0. Throws NullPointerException if
        // setAllPageColl has not run.
        for (int i = 0; i < allPageColl.size(); i++) {
            if (allPageColl.get(i).getPageID() == pageID) {
                index = i;
                break;
            }
        }
        return index;
    }

    public int getSharedNewNoteCount() {
        return sharedNewNoteCount;
    }

    public  ArrayList<com.rentalio.customui.datamodel.WordRectVO> getSearchSecondPageRects(){
        return searchSecondPageRects;
    }

    public void setSearchHighlightSecondPageRects(ArrayList<com.rentalio.customui.datamodel.WordRectVO> wordRect) {
        // Keeps the caller's list, so cleareSearchHighlightsRects later empties that same list in
        // place.
        searchSecondPageRects=wordRect;
    }
    public void setSearchHighlightRects(ArrayList<com.rentalio.customui.datamodel.WordRectVO> wordRect) {
        searchRects=wordRect;
    }

    public void cleareSearchHighlightsRects(){
        // Clears the lists in place instead of replacing them, so callers holding these lists
        // through getSearchRects or getSearchSecondPageRects also see them emptied.
        if(searchRects!=null){
            searchRects.clear();
        }
        if(searchSecondPageRects!=null){
            searchSecondPageRects.clear();
        }
    }




    public int getSearchSecondPageID() {
        return searchSecondPageID;
    }
    public void setSearchSecondPageID(int pageid){
        this.searchSecondPageID=pageid;
    }



    private   boolean prepackedBook=false;


    private boolean letMeRead=false;

    public  int getCurrentTeacherAssesment(){
        return currentTeacherAssesment;
    }

    public  void setCurrentTeacherAssesment(final int currentTeacherAssesment) {
        this.currentTeacherAssesment = currentTeacherAssesment;
    }
	public void setPreviousPageID(final int currentPageID) {
		this.previousPageID = currentPageID;
	}



    public int getTempCurrentPageID() {
        return tempCurrentPageID;
    }

    public void setTempCurrentPageID(int tempCurrentPageID) {
        this.tempCurrentPageID = tempCurrentPageID;
    }

    public boolean isLetMeRead() {
        return letMeRead;
    }



    private ReadAloudStateControlListener readAloudStateListener;

    public  void addReadAloudStateChangedListener(ReadAloudStateControlListener listener)
    {
        // Only one read aloud state listener is kept, and each call replaces the previous one.
        this.readAloudStateListener=listener;
    }

    /*update is broadcasted*/
    public  void notifyReadAloudStateChange(int stateFlag)
    {
        // Passes the flag through unchanged and does nothing when no listener has been registered.
        if(readAloudStateListener!=null) {
            readAloudStateListener.ReadAloudStateChanged(stateFlag);
        }
    }
    private PageLoadListener pageLoadListener;

    public  void addPageLoadListener(PageLoadListener listener)
    {
        // Like the read aloud hook, this is a single slot, so a second listener replaces the
        // first.
        this.pageLoadListener=listener;
    }

    /*update is broadcasted*/
    public void notifyPageLoadListener()
    {
        // Does nothing when no page load listener is set.
        if(pageLoadListener!=null) {
            pageLoadListener.onPageLoaded();
        }
    }

	public void setReadAloudType(final ReadAloudType readAloudType) {
		// Clear all read aloud modes, then enable only the requested one.
		readAloudAutoPlay = false;
		readToMe = false;
		letMeRead = false;

		// Because all three flags were cleared first, at most one mode is on afterwards, and NONE
		// leaves all of them off. A null argument makes this switch throw NullPointerException
		// after the flags are already cleared.
		switch (readAloudType) {
			case LETMEREAD :
				letMeRead = true;
				break;
			case AUTOPLAY :
				readAloudAutoPlay = true;
				break;
			case READTOME :
				readToMe = true;
				break;
			case NONE :
			default :
				;
		}

	}


    /**
     * Flag to know whether the read aloud audio playing is called from OnCompletion of any audio
     */
    public boolean isReadAloudReadMeModeCalledFromOnCompletion() {
        return readAloudReadMeModeCalledFromOnCompletion;
    }
    public void setIsReadAloudReadMeModeCalledFromOnCompletion(final boolean readAloudReadMeModeCalledFromOnCompletion) {
        this.readAloudReadMeModeCalledFromOnCompletion = readAloudReadMeModeCalledFromOnCompletion;
    }
    /**
     * Starts as an empty list, and there is no setter, so callers fill and clear it through the
     * returned reference.
     */
    private ArrayList<LinkVO> readAloudCurrentPageAudioLinkList = new ArrayList<LinkVO>();
    public ArrayList<LinkVO> getReadAloudCurrentPageAudioLinkList() {
        return readAloudCurrentPageAudioLinkList;
    }
    /**
     * Count of audio links played on the current page during read aloud
     */
    public int mCurrentPageReadAloudAudioPlayedLinkCount = 0;
    public int getCurrentPageReadAloudAudioPlayedLinkCount() {
        return mCurrentPageReadAloudAudioPlayedLinkCount;
    }

    /**
     * Increments the count when isAudioChanged is true, otherwise resets it to zero.
     */
    public void setCurrentPageReadAloudAudioPlayedLinkCount(final boolean isAudioChanged) {
        // Example: starting from 0, three calls with true give 3, and one call with false gives 0.
        // Nothing stops the count from wrapping past Integer.MAX_VALUE.
        if (isAudioChanged)
            mCurrentPageReadAloudAudioPlayedLinkCount++;
        else
            mCurrentPageReadAloudAudioPlayedLinkCount = 0;
    }



    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(final boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public boolean isExternalMarkUpClicked() {
        return externalMarkUpClicked;
    }

    public void setExternalMarkUpClicked(final boolean externalMarkUpClicked) {
        this.externalMarkUpClicked = externalMarkUpClicked;
    }

    /**
     * Remembers the current read aloud type, or resets it to NONE when isPageLoading is true.
     */
	public void setPreviousReadAloudType(final boolean isPageLoading) {
		// Passing true saves NONE, so a later setLastReadAloudType turns every mode off.
		if (isPageLoading)
			previousReadAloudType = ReadAloudType.NONE;
		else {
			// Checks in a fixed order, letMeRead then readToMe then autoplay. When only
			// setReadAloudType has changed the flags, at most one is set, so the order decides
			// nothing. Example: after setReadAloudType(READTOME) and then
			// setPreviousReadAloudType(false), READTOME is saved.
			if (letMeRead)
				previousReadAloudType = ReadAloudType.LETMEREAD;
			else if (readToMe)
				previousReadAloudType = ReadAloudType.READTOME;
			else if (readAloudAutoPlay)
				previousReadAloudType = ReadAloudType.AUTOPLAY;
			else
				previousReadAloudType = ReadAloudType.NONE;
		}

	}

    /**
     * Defaults to false like the other mode flags. It is changed only by setReadAloudType and is
     * read by isIsReadAloudAutoPlay and setPreviousReadAloudType.
     */
    private   boolean readAloudAutoPlay;
    private   boolean readToMe=false;

    private  boolean audioIsPlaying=false;

    /**
     * Public and changed only from outside. IsPhysicalPackageAvailable does not read it.
     */
    public  boolean mIsPhysicalPackageAvailable = false;
    private  boolean bookDownloaded=false;
    private boolean readAloudPaused=false;

    private boolean readAloudAudioPlaying;
    private ArrayList<TableOfTEKSVo> teksCollSecondary=new ArrayList<TableOfTEKSVo>();
    private ArrayList<TableOfTEKSVo> tekscoll=new ArrayList<TableOfTEKSVo>();
    private ArrayList<TableOfELPSVo> elpsColl=new ArrayList<TableOfELPSVo>();
    private ArrayList<TableOfCCVo> ccColl=new ArrayList<TableOfCCVo>();

    private ArrayList<TableOfExternalResourcesVo> externalResourcesColl=new ArrayList<TableOfExternalResourcesVo>();
    private    ArrayList<UserChapterVO> internalResourcesColl=new ArrayList<UserChapterVO>();



    @Override
    public void setBookEncrypt(boolean bookEncrypt) {
        this.bookEncrypt = bookEncrypt;
    }

    @Override
    public boolean isBookEncrypt() {
        return bookEncrypt;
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
    public void setSeriesTitle(String seriesTitle) {this.seriesTitle = seriesTitle;}
    @Override
    public String getSeriesTitle() {return seriesTitle;}
    @Override
    public void setDirection(String direction) {
        this.direction = direction;
    }

    @Override
    public String getDirection() {
        return direction;
    }

    @Override
    public void setARLevel(String arLevel) {
        this.arLevel = arLevel;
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
    public void setShowFolio(boolean showFolio){this.showFolio=showFolio;}
    @Override
    public boolean isShowFolio(){return showFolio;}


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
    public void setMetaDataPages(String pageNo) {
        this.metaDataPages = pageNo;
    }

    @Override
    public String getMetaDataPages() {
        return metaDataPages;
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
    public int getMaxHighlight() {
        return maxHighlight;
    }

    @Override
    public void setMaxHighlight(int maxHighlight) {
        this.maxHighlight = maxHighlight;
    }

    public void setPrepackedBook(boolean isPrepacked) {
        this.prepackedBook = isPrepacked;
    }

    /**
     * Returns the value from setPrepackedBook, false by default.
     */
    @Override
    public boolean IsPrepackedBook() {
        return prepackedBook;
    }

    @Override
    public boolean isBookDownloaded() {
        return bookDownloaded;
    }
    public void setBookDownloaded(boolean isBookDownloaded){
        this.bookDownloaded=isBookDownloaded;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPreviousBookVersion(String previousBookVersion) {
        this.previousBookVersion = previousBookVersion;
    }
    public void setUpdatedBookVersion(String updatedBookVersion){
        this.updatedBookVersion=updatedBookVersion;
    }
    @Override
    public String getPreviousBookVersion(){
        return this.previousBookVersion;
    }
    @Override
    public String getUpdatedBookVersion(){
        return this.updatedBookVersion;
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
    public String getBookTitle() {
        return bookTitle;
    }
    @Override
    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setClassAssociated(boolean isAssociated) {
        classAssociated = isAssociated;
    }

    /**
     * Returns the value from setClassAssociated, false by default. It is stored separately from
     * classList and is not worked out from it.
     */
    @Override
    public boolean IsClassAssociated() {
        return classAssociated;
    }

    /**
     * May be null, since classList has no starting value and is set only by setClassList.
     */
    @Override
    public ArrayList<IClass> getClassList() {
        return classList;
    }
    public void setClassList(ArrayList<IClass> classList) {
        this.classList = classList;
    }

    @Override
    public String getLanguage() {
        return language;
    }
    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void setBookFileSize(String size) {
        this.bookFileSize = size;
    }
    @Override
    public String getBookFileSize() {
        return bookFileSize;
    }

    @Override
    public String getBookISBN() {
        return bookISBN;
    }
    public void setBookISBN(String iSBN) {
        this.bookISBN = iSBN;
    }

    @Override
    public String getThumbURI() {
        return thumbURI;
    }

    /**
     * Reads authorName, which is declared further down and set by setAuthorName. It is null until
     * then.
     */
    @Override
    public String getAuthorName(){
        return authorName;
    }

    @Override
    public boolean isBookDownloading() {
        return bookDownloading;
    }

    @Override
    public long getCategoryID() {
        return categoryID;
    }

    @Override
    public void setCategoryID(long categoryID) {
        this.categoryID = categoryID;
    }

    @Override
    public void setDictionaryId(String dictId) {
        this.dictionaryId = dictId;
    }

    @Override
    public String getDictionaryId() {
        return dictionaryId;
    }

    @Override
    public void setReadItemId(String readItemId) {
        this.readItemId = readItemId;
    }

    @Override
    public String getReadItemId() {
        return readItemId;
    }

    @Override
    public void setBookAssetType(String bookAssetType) {
        this.bookAssetType=bookAssetType;

    }

    @Override
    public String getBookAssetType() {
        return bookAssetType;
    }

    @Override
    public void setBookMode(String mode) {
        this.bookMode = mode;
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
    public void setBookFilePath(String filePath) {
        this.bookFilePath = filePath;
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

    @Override
    public void setBookCollectionID(int collectionID) {
        this.bookCollectionID = collectionID;
    }

    @Override
    public int getBookCollectionID() {
        return bookCollectionID;
    }

    @Override
    public void setBookCollectionThumbnail(String collectionThumbnail) {
        this.bookCollectionThumbnail = collectionThumbnail;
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

    public void setAuthorName(String authorName){
        this.authorName = authorName;
    }

    public void setThumbURI(String thumbURI){
        this.thumbURI = thumbURI;
    }

    @Override
    public BOOK_TYPE getBookType() {
        return bookType;
    }

    public void setBookType(BOOK_TYPE bookType) {
        this.bookType = bookType;
    }

    @Override
    public String getClassJsonList() {
        return classJsonList;
    }
    @Override
    public void setClassJsonList(String classJsonList) {
        this.classJsonList = classJsonList;
    }
    @Override
    public void setBookChapterAccess(String chapterAccess){
        this.bookChapterAccess = chapterAccess;
    }

    @Override
    public String getBookChapterAccess() {
        return bookChapterAccess;
    }

    /**
     * getTekscoll and getTableOfTEKSVo return the same list object, so a change made through
     * either one shows up in both.
     */
    @Override
    public ArrayList<TableOfTEKSVo> getTekscoll() {
        return tekscoll;
    }
    @Override
    public  ArrayList<TableOfTEKSVo> getTableOfTEKSVo(){
        return tekscoll;
    }

    @Override
    public  ArrayList<TableOfELPSVo> getTableOfELPSVo(){
        return elpsColl;
    }
    @Override
    public  ArrayList<TableOfCCVo> getTableOfCCVo(){
        return ccColl;
    }


    @Override
    public  ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll(){

        return externalResourcesColl;
    }
    @Override
    public   ArrayList<UserChapterVO> getInternalResourcesCOLLVo(){

        return internalResourcesColl;
    }

    @Override
    public String getPreviewUri() {
        return previewUri;
    }
    @Override
    public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
    }

    /**
     * Stored by setAllBookPagesColl and also returned by getallBooksPagesCollection. It is a list
     * separate from thumbnailColl.
     */
    public ArrayList<ThumbnailVO> getBookAllPagesColl() {
        return allBooksPagesColl;
    }

    public void setAllBookPagesColl(
            final ArrayList<ThumbnailVO> allBooksPagesColl) {
        this.allBooksPagesColl = allBooksPagesColl;
    }


    /**
     * This class list is used for highlight purpose
     */
    public ArrayList<IClass> getHighlightClassList() {
        return highlightClassList;
    }

    @Override
    public boolean IsPhysicalPackageAvailable() {
        return false;
    }

    @Override
    public String getBookCollectionTitle() {
        return null;
    }

    @Override
    public Date getBookTimestampInDate() {
        return null;
    }

    @Override
    public String getEpubEncryptionType() {
        return null;
    }

    @Override
    public void setEpubEncryptionType(String epubEncryptionType) {
    }

    public IUser getUserVO(long userId) {
        // Stays null if no class holds a student with this id, or if an exception stops the search
        // before a match.
        IUser anUser = null;
        try {
            // After destroy, highlightClassList is null, so this call throws, the catch below
            // swallows it, and the method returns null.
            final Iterator<IClass> class_Iter = highlightClassList.iterator();
            while (class_Iter.hasNext()) {
                // Only student lists are searched, so a user who appears only elsewhere in a class
                // is not found. A null student list throws, which the catch turns into returning
                // whatever was found before that point.
                final ArrayList<IUser> allUsers = class_Iter.next()
                        .getStudentList();
                final Iterator<IUser> user_Iter = allUsers.iterator();
                while (user_Iter.hasNext()) {
                    final IUser aUserVo = user_Iter.next();
                    if (aUserVo.getUserID() == userId) {
                        anUser = aUserVo;
                        // Leaves only the inner loop. The outer loop goes on through the remaining
                        // classes, so if a later class has a student with the same id, that later
                        // object is the one returned.
                        break;
                    }
                }
            }
        } catch (final Exception e) {

        }
        return anUser;
    }

    @Override
    public void destroy() {
        // Clears the list in place before dropping the reference, so the list passed to
        // setClassListFromResponse is emptied for every holder of it. The null check lets destroy
        // be called twice.
        if (highlightClassList != null) {
            highlightClassList.clear();
        }
        highlightClassList = null;
    }

    /**
     * Holds a reference to an Android view, so this model keeps that view reachable until
     * setView(null) is called.
     */
    private RelativeLayout view;

    public RelativeLayout getView() {
        return view;
    }

    public void setView(final RelativeLayout view) {
        this.view = view;
    }
    private  String authorName;



    @Override
    public ArrayList<? extends IPage> getAllPageColl() {
        return this.allPageColl;
    }
    @Override
    public ArrayList<LinkVO> getLinkColl() {
        return this.getLinkData();
    }
    @Override
    public  ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos(){
        return this._getAudioSyncWordInfos();
    }
    @Override
    public ArrayList<UserChapterVO> getBookTorUserVoList() {
        return this.getTorUserVoList();
    }

    @Override
    public ArrayList<ThumbnailVO> getallthumbanail() {
        // Goes through getmThumbnailColl to the same thumbnailColl field that getThumbnailColl
        // returns. setThumbnailColl and setmThumbnailColl both write that field.
        return	this.getmThumbnailColl();
    }

    @Override
    public ArrayList<ThumbnailVO> getallBooksPagesCollection() {
        return this.getBookAllPagesColl();
    }

    @Override
    public EBookType getReaderType() {
        return this.booktype;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
        // Returns the separate mobile thumbnail list, which is null until
        // setmThumbnailCollformobile is called.
        return this.thumbnailCollformobile;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailColl() {
        return this.thumbnailColl;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    public void setTocdata(ArrayList<TableOfContentVO> tocdata) {
        this.tocdata = tocdata;
    }


    private String classJsonList;

    public void setAllPageColl(ArrayList<PDFPage> allPageColl) {
        // The id list is built first, so a null argument throws inside toPageIdList before either
        // field changes. Example: pages with ids 3, 4, 7 store pageCollPageID as 3, 4, 7 in the
        // same order.
        this.setPageCollPageID(this.toPageIdList(allPageColl));
        this.allPageColl = allPageColl;
    }
    public void setPageCollPageID(final ArrayList<Integer> pagecollpageid) {
        this.pageCollPageID = pagecollpageid;
    }


    private ArrayList<Integer> toPageIdList(
            final ArrayList<PDFPage> allPagecoll) {
        // Returns a new list with one id per page, so later changes to the page list do not update
        // pageCollPageID. Duplicate page ids are kept as they are.
        final ArrayList<Integer> allPageId = new ArrayList<Integer>();
        for (final PDFPage aPage : allPagecoll) {
            allPageId.add(aPage.getPageID());
        }
        return allPageId;
    }

    public int getCurrentPageID() {
        return currentPageID;
    }

    /**
     * True only after setReadAloudType(AUTOPLAY), until the next setReadAloudType call with
     * another mode.
     */
    public boolean isIsReadAloudAutoPlay() {
        return readAloudAutoPlay;
    }

    public boolean isReadToMe() {
        return readToMe;
    }


    public ArrayList<com.rentalio.customui.datamodel.WordRectVO> getSearchRects() {
        return searchRects;
    }

    public boolean isReadAloudAudioPlaying() {
        return readAloudAudioPlaying;
    }

    public void setReadAloudAudioPlaying(
            final boolean readAloudAudioPlaying) {
        this.readAloudAudioPlaying = readAloudAudioPlaying;
    }


    public String getStartTimeOnPage() {
        return startTimeOnPage;
    }

    public void setStartTimeOnPage(final String startTimeOnPage) {
        this.startTimeOnPage = startTimeOnPage;

    }


    public void setOpenTimeStamp(final String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    public String getAudioBookType() {
        return audioBookType;
    }

    public void setAudioBookType(final String audioBookType) {
        this.audioBookType = audioBookType;
    }

    public void setmThumbnailColl(final ArrayList<ThumbnailVO> allthumbanail) {
        // Writes the same field as setThumbnailColl, so whichever of the two is called last
        // decides the result of getThumbnailColl, getmThumbnailColl and getallthumbanail.
        this.thumbnailColl = allthumbanail;
    }

    public void setmThumbnailCollformobile(
            final ArrayList<ThumbnailVO> allthumbanailformobile) {
        this.thumbnailCollformobile = allthumbanailformobile;
    }

    public String getIsbnNO() {
        // Kept apart from bookISBN. getBookISBN returns that other field, which is set by
        // setBookISBN.
        return isbnNO;
    }

    public void setIsbnNO(String isbnNO) {
        this.isbnNO = isbnNO;
    }

    private String isbnNO;
    private String bookPdfPath;
    private boolean encryted;


    /**
     * Returns the flag from setEncryted, false by default. It is unrelated to isBookEncrypt and
     * isBookEncripted.
     */
    public boolean isEncryted() {
        return encryted;
    }

    private String bookDbPath;


    public void setEncryted(boolean encryted) {
        this.encryted = encryted;
    }

    public String getBookDbPath() {
        return bookDbPath;
    }

    public void setBookDbPath(String bookDbpathURL) {
        this.bookDbPath = bookDbpathURL;
    }

    public String getBookPdfPath() {
        return bookPdfPath;
    }

    public void setBookPdfPath(String bookPdfpathURL) {
        this.bookPdfPath = bookPdfpathURL;
    }



    public int getSerachPageID() {
        // The page id from the search, stored apart from currentPageID and from
        // searchSecondPageID.
        return serachPageID;
    }

    public void setSerachPageID(int serachPageID) {
        this.serachPageID = serachPageID;
    }

}
