/*
 * Holds the in-memory state of one opened book: its metadata, its pages, search highlight
 * rectangles, read-aloud mode flags and softly referenced listeners. Pages are kept twice, as a
 * flat list of PDFPage objects and as groups of UserPageVO pages shown together. setAllPageColl
 * stores the flat list and derives the page ID list from it. The grouped list drives the lookups
 * that map between page IDs, folio display numbers and group indexes. Read-aloud state moves
 * through setReadAloudType, setPreviousReadAloudType and setLastReadAloudType, which save and
 * restore one mode. destroy empties and drops both page collections, after which lookups that do
 * not check for null throw NullPointerException.
 */
package com.rentalio.commons.datamodel;

import android.widget.RelativeLayout;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.listener.NavigationListener;
import com.rentalio.commons.listener.PopUpVisibilityListener;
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

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements IBook for a locally held book and IDestroyable so its page collections can be
 * released through destroy. Most fields are plain values with matching getters and setters; the
 * logic lives in the page lookups and the read-aloud state methods.
 */
public class LocalBookVO implements IBook, IDestroyable {
    private boolean dragging;
    private String categoryName, previewUri;
    private String startTimeOnPage;
    private boolean ugcChanged;
    private String dictionaryId;
    private String readItemId;
    private String openTimeStamp;
	/**
	 * The three read-aloud mode flags are assigned only in setReadAloudType, which keeps at most
	 * one of them true.
	 */
	private boolean readAloudAutoPlay, readToMe, letMeRead;
	/**
	 * Flat page list in the order given to setAllPageColl; positions in it are the indexes used by
	 * getPageIndexFromPageID and getPageIDFromPageIndex.
	 */
	private ArrayList<PDFPage> allPages;
	private boolean readAloudAudioPlaying;
	private boolean readAloudReadMeFromOnCompletion;
    private int bookPages;
	private String bookCollectionType;
	private int bookCollectionID;
    private String bookCollectionTitle,bookCollectionThumbnail;
    /**
     * Held as a direct reference, so the layout stays reachable for as long as this object does
     * unless setView replaces it.
     */
    private RelativeLayout view;
    private String bookChapterAccess;

    // Keys of the class list JSON
    private final String KEY_BOOK_CLASS_LIST = "bookClassList";
    private final String KEY_CLASS_INFO = "classInfo";
    private final String KEY_CLASS_ID = "id";
    private final String KEY_CLASS_NAME = "name";
    private final String KEY_LEARNERS = "learners";
    private final String KEY_USER = "user";
    private final String KEY_USER_ID = "id";
    private final String KEY_USER_NAME = "userName";
    private final String KEY_FIRST_NAME = "firstName";
    private final String KEY_LAST_NAME = "lastName";
    private final String KEY_SHARE_LIST = "shareList";
    private final String KEY_RECEIVE_LIST = "recieveList";
    private final String KEY_INSTRUCTORS = "instructors";

	public RelativeLayout getView()
	{
		return view;
	}

	public void setView(RelativeLayout view)
	{
		this.view = view;
	}

	private EBookType readerType;
    
    public boolean isSwipeView()
    {
		return swipeView;
	}

	public void setSwipeView(boolean swipeView)
	{
		this.swipeView = swipeView;
	}

	@Override
	public void setDictionaryId(String dictId)
    {
        this.dictionaryId = dictId;
    }

    @Override
    public String getDictionaryId()
    {
         return dictionaryId;
    }

    @Override
    public void setBookChapterAccess(String bookChapterAccess) {
        this.bookChapterAccess = bookChapterAccess;
    }

    @Override
    public String getBookChapterAccess() {
        return this.bookChapterAccess;
    }

	public boolean isTeacherExclusive()
    {
		return teacherExclusive;
	}

	public void setTeacherExclusive(boolean teacherExclusive)
    {
		this.teacherExclusive = teacherExclusive;
	}

	public boolean isBookEncripted()
    {
		return bookEncripted;
	}

	public void setBookEncripted(boolean bookEncripted) {
		this.bookEncripted = bookEncripted;
	}

	public boolean isSearchModeEnable()
    {
		return searchModeEnable;
	}

	public void setSearchModeEnable(boolean searchModeEnable) {
		this.searchModeEnable = searchModeEnable;
	}

    @Override
    public void setReadItemId(String readItemId) {
        this.readItemId = readItemId;
    }

    @Override
    public String getReadItemId() {
        return readItemId;
    }

	public boolean isCorrectAnswer()
	{
		return correctAnswer;
	}

	public void setCorrectAnswer(boolean correctAnswer)
    {
		this.correctAnswer = correctAnswer;
	}

    /**
     * Returns the stored list itself, the same instance passed to setAllPageColl, so changes made
     * by the caller show here and destroy empties the caller's list too.
     */
    @Override
    public ArrayList<? extends IPage> getAllPageColl()
	{
		return allPages;
	}

	/**
	 * Builds the page ID list before storing the pages. Because toPageIdList walks the argument, a
	 * null list throws NullPointerException before either field changes. Example: pages with IDs
	 * 4, 5, 6 give pageIds [4, 5, 6] in the same order.
	 */
	public void setAllPageColl(ArrayList<PDFPage> allPages) 
	{
		setPageCollPageID(toPageIdList(allPages));
		this.allPages = allPages;
	}

	/**
	 * Pages grouped by what is shown together, one array per group. Every lookup below scans
	 * groups in list order, then pages in array order, and stops at the first match.
	 */
	private ArrayList<UserPageVO[]> pageViewerPages;
	/**
	 * Matches the order of allPages when set through setAllPageColl. setPageCollPageID can replace
	 * it on its own, so the two lists stay in step only when callers go through setAllPageColl.
	 */
	private ArrayList<Integer> pageIds;
	
	public ArrayList<Integer> getPageCollPageID()
	{
		return pageIds;
	}

	public void setPageCollPageID(ArrayList<Integer> pageIds) 
	{
		this.pageIds = pageIds;
	}

	public ArrayList<UserPageVO[]> getPageViewerPageColl() 
	{
		return pageViewerPages;
	}

	public void setPageViewerPageColl(ArrayList<UserPageVO[]> pageViewerPageColl) 
	{
		this.pageViewerPages = pageViewerPageColl;
	}

	/**
	 * Copies each page's ID into a new list. An empty input gives an empty list, and a null
	 * element throws NullPointerException.
	 */
	private ArrayList<Integer> toPageIdList(ArrayList<PDFPage> pages)
	{
		ArrayList<Integer> pageIds = new ArrayList<Integer>();
		for(PDFPage page : pages)
		{
			pageIds.add(page.getPageID());
		}
		
		return pageIds;
	}
	
	private String bookISBN;
	
	@Override
	public String getBookISBN()
	{
		return bookISBN;
	}

	public void setBookISBN(String bookISBN) {
		this.bookISBN = bookISBN;
	}

	private String description;
	@Override
	public String getDescription()
    {
		return description;
	}
	
	@Override
	public String getBookTitle() 
	{
		return bookTitle;
	}
	
	private String authorName;
	@Override
	public String getAuthorName() 
	{
		return authorName;
	}

	public void setAuthorName(String authorName)
    {
		this.authorName = authorName;
	}

	@Override
	public long getBookID() 
	{
		return bookID;
	}

	public void setBookID(long bookID) {
		this.bookID = bookID;
	}

    public String getLastSyncDate()
    {
    	return lastSyncDate;
    }
    
    public long getDocketID()
    {
    	return docketID;
    }

	public void setDocketID(long docketID) 
	{
		this.docketID = docketID;
	}

    public String getOpenTimeStamp()
    {
		return openTimeStamp;
	}

	public void setOpenTimeStamp(String openTimeStamp) 
	{
		this.openTimeStamp = openTimeStamp;
	}

	@Override
	public BOOK_TYPE getBookType() 
	{
		return bookType;
	}

	private long bookID;
    private String lastSyncDate;
	private long docketID;
	private BOOK_TYPE bookType;
	private String landscapeThumbURI;
        
        public String getLandscapeThumbURI() {
            return landscapeThumbURI;
        }
        
	/**
	 * Writes landscapeThumbURI, the field that getLandscapeThumbURI returns.
	 */
	public void setThumbURI(String thumbURI)
	{
		this.landscapeThumbURI = thumbURI;
	}

    @Override
    public long getCategoryID()
    {
        return categoryID;
    }
    
    @Override
    public void setCategoryID(long categoryID) 
    {
		this.categoryID = categoryID;
	}
	
	@Override
	public void  setBookTitle(String bookTitle) 
	{
		this.bookTitle = bookTitle;
	}

	private long categoryID;
	private String bookTitle;
	private int currentPageID;
    private String currentPageDisplayNum;
	private int serachPageID;
	private int searchSecondPageID;
	private int pageIndexOffset=0;
	public int getCurrentPageID() 
	{
		return currentPageID;
	}

	public void setCurrentPageID(int currentPageID) 
	{
		this.currentPageID = currentPageID;
	}

	/**
	 * Returns the folio of the first page whose ID matches, or an empty string when none does; a
	 * matched page with a null folio returns null. Unlike getCurrPageDisplayNumByPageID, it does
	 * not check pageViewerPages for null, so it throws NullPointerException before the groups are
	 * set or after destroy.
	 */
	public String getCurrDisplayNumByPageId(int currentPageId) 
	{
		for(int i=0;i<pageViewerPages.size();i++)
		{
			UserPageVO[] pages=pageViewerPages.get(i); 

			for(int j=0;j<pages.length;j++)
			{
				UserPageVO page=pages[j];
				
                if(page.getPageID()==currentPageId)
                {
                	return page.getFolioID();
                }
			}
		}		
		return "";
	}

	/**
	 * Returns the page ID of the first page whose trimmed folio equals displayPage exactly, case
	 * included. Pages with a null folio are skipped, and -1 means no match. Only the folio is
	 * trimmed, so a displayPage of " 7" never matches a folio of "7 ".
	 */
	public int getCurrPageNoByDisplayNum(String displayPage) 
    {
        for(int i=0;i<pageViewerPages.size();i++)
        {
            UserPageVO[] pages=pageViewerPages.get(i);
            
            for(int j=0;j<pages.length;j++)
            {
                UserPageVO page=pages[j];
                
                if(page.getFolioID()!=null && page.getFolioID().trim().equals(displayPage))
                {
                    return page.getPageID();
                }
            }
        }
        return -1;
    }
	
	/**
	 * Linear search of allPages for the ID. A missing ID also yields 0, the same as a match on the
	 * first page. Example: IDs [10, 11, 12] with 12 give 2, while 99 gives 0. Throws
	 * NullPointerException if allPages is null.
	 */
	public int getPageIndexFromPageID(int currentPageID)
	{
		int pageIndex = 0; 
		for(int i=0;i<allPages.size();i++)
		{
			IPage page=allPages.get(i); 
			
			if(page.getPageID()==currentPageID)
			{
				pageIndex=i;
				break;
			}
		}		
		
		return pageIndex;
	}

	/**
	 * Returns the page object at that position in allPages, not its ID. An index outside 0 to size
	 * - 1 throws IndexOutOfBoundsException.
	 */
	public PDFPage getPageIDFromPageIndex(int pageIndex)
	{
		return allPages.get(pageIndex);
		}
		
	/**
	 * Matches folios without regard to case after turning each into text by string concatenation,
	 * so a null folio becomes the text "null". A match whose page ID is 0 is passed over and the
	 * search goes on. Example: displayNum "iv" matches a folio "IV" with page ID 12 and returns
	 * 12. With no usable match the result is -1, and a null displayNum throws
	 * NullPointerException.
	 */
	public int getCurrPageIDByDisplayNum(String displayNum)
	{
		for(int i=0;i<pageViewerPages.size();i++)
		{
			UserPageVO[] pages=pageViewerPages.get(i); 

			for(int j=0;j<pages.length;j++)
			{
				UserPageVO page=pages[j];
				String folioNum = "" + page.getFolioID();
				if(displayNum.equalsIgnoreCase(""+page.getFolioID()))
				{
					if(page.getPageID() != 0)
						return page.getPageID();
					
				}
			}
		}		
		return -1;
	}
	
 	/**
 	 * Gives the same result as getCurrDisplayNumByPageId, but returns an empty string instead of
 	 * throwing when pageViewerPages is null.
 	 */
 	public String getCurrPageDisplayNumByPageID(int pageID)
	{
		if(pageViewerPages!=null)
		{
			for(int i=0;i<pageViewerPages.size();i++)
			{
				UserPageVO[] pages=pageViewerPages.get(i); 
				
				for(int j=0;j<pages.length;j++)
				{
					UserPageVO page=pages[j];
					
					if(page.getPageID()==pageID)
					{
						return page.getFolioID();
					}
				}
			}		
		}
		return "";
	}

	/**
	 * Returns the index of the group that holds the page, not a page ID. Example: groups [[1, 2],
	 * [3, 4]] with pageID 3 give 1, and an unknown ID gives -1.
	 */
	public int getCurrPageNoByPageID(int pageID) 
    {
		for(int i=0;i<pageViewerPages.size();i++)
        {
            UserPageVO[] pages=pageViewerPages.get(i);
            
			for (int j=0;j<pages.length;j++)
            {
				UserPageVO page=pages[j];
				
				if(page.getPageID()==pageID)
				{
					return i;
				}
            }
        }
		
		return -1;
	}

	/**
	 * Clears each list before dropping the reference, so any other holder of the same instance,
	 * such as the caller that passed it to setAllPageColl, sees it empty. A second call does
	 * nothing more because of the null checks.
	 */
	@Override
	public void destroy(){
		if (allPages != null) {
			allPages.clear();
		}
		if (pageViewerPages != null) {
			pageViewerPages.clear();
		}
		allPages=null;
		pageViewerPages=null;
	}

	public ArrayList<com.rentalio.customui.datamodel.WordRectVO> getSearchSecondPageRects() {
		return searchSecondPageRects;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so cleareSearchHighlightsRects later
	 * empties that same list.
	 */
	public void setSearchHighlightSecondPageRects(ArrayList<com.rentalio.customui.datamodel.WordRectVO> currentPageAudioLinksList)
	{
		this.searchSecondPageRects = currentPageAudioLinksList;
	}
	
	
	public void setSearchHighlightRects(ArrayList<com.rentalio.customui.datamodel.WordRectVO> currentPageAudioLinksList)
	{
		this.searchRects = currentPageAudioLinksList;
	}
	
	/**
	 * Empties both rectangle lists in place instead of replacing them, so references handed out by
	 * the getters or passed into the setters become empty too. A list set to null stays null.
	 */
	public void cleareSearchHighlightsRects()
	{
		if(searchRects!=null)
		   searchRects.clear();
		if(searchSecondPageRects!=null)
			searchSecondPageRects.clear();
	}
	
	public ArrayList<com.rentalio.customui.datamodel.WordRectVO> getSearchRects()
	{
		return searchRects;
	}
	
	public int getSearchSecondPageID() {
		return searchSecondPageID;
	}

	public void setSearchSecondPageID(int serachPageID) {
		this.searchSecondPageID = serachPageID;
	}
	public int getSerachPageID() {
		return serachPageID;
	}

	public void setSerachPageID(int serachPageID) {
		this.serachPageID = serachPageID;
	}

		/**
		 * Returns the whole group that contains the page. This is the same array held in
		 * pageViewerPages, so edits to its elements change the stored group. Returns null when no
		 * group holds the ID or the groups are unset.
		 */
		public UserPageVO[] getVisiblePages(int currentPAgeId) 
	{
		if(pageViewerPages!=null)
		{
			for(int i=0;i<pageViewerPages.size();i++)
			{
				UserPageVO[] pages=pageViewerPages.get(i); 

				for(int j=0;j<pages.length;j++)
				{
					UserPageVO page=pages[j];
					
					if(page.getPageID()==currentPAgeId)
					{
						return pages;
						
					}
				}
			}
		}
		return null;
	}

	/**
	 * Runs the same search as getVisiblePages but returns only the matching page, or null.
	 */
	public UserPageVO getVisiblePageByPageID(int currentPageID) 
    {
		if (pageViewerPages != null) 
        {
			for (int i = 0; i < pageViewerPages.size(); i++) 
            {
				UserPageVO[] pages = pageViewerPages.get(i);
				
				for (int j = 0; j < pages.length; j++) 
                {
					UserPageVO page = pages[j];
					
					if (page.getPageID() == currentPageID)
					{
						return page;
					}
				}
			}
		}
		
		return null;
	}

	private boolean prepackedBook = false;

	public void setPrepackedBook(boolean isPre) {
		prepackedBook = isPre;
	}

	@Override
	public boolean IsPrepackedBook() {
		return prepackedBook;
	}

	@Override
	public boolean IsClassAssociated() {
		return classAssociated;
	}

	public void setClassAssociated(boolean isClassAssociated) {
		this.classAssociated = isClassAssociated;
	}

	private boolean classAssociated = false;

	public boolean isDragging()
    {
		return dragging;
	}

	public void setDragging(boolean dragging) 
	{
		this.dragging = dragging;
	}

	public void setPreviousBookVersion(String previousBookVersion)
	{
		this.previousBookVersion = previousBookVersion;
	}

	public void setUpdatedBookVersion(String updatedBookVersion)
	{
		this.updatedBookVersion = updatedBookVersion;
	}

	/**
	 * Both versions start as "1.0" until a setter replaces them.
	 */
	private String previousBookVersion = "1.0";
	private String updatedBookVersion = "1.0";
	@Override
	public String getPreviousBookVersion()
	{
		return previousBookVersion;
	}

	@Override
	public String getUpdatedBookVersion()
	{
		return updatedBookVersion;
	}
    /**
     * Flag for if physical package is available
     */
    public boolean mIsPhysicalPackageAvailable = false;
    
    /**
     * Method for book if physical package is available
     * or not
     * 
     * @return true if physical package is available otherwise false.
     */
    @Override
    public boolean IsPhysicalPackageAvailable() {
        return mIsPhysicalPackageAvailable;
    }

    /**
     * Method for setting if physical package is available
     * or not for book
     * 
     * @param isPhysicalPackageAvailable
     *            boolean to set physical package availability
     */
    public void setPhysicalPackageAvailable(boolean isPhysicalPackageAvailable) {
        this.mIsPhysicalPackageAvailable = isPhysicalPackageAvailable;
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
	public void setPreviewUri(String previewUri) {
		this.previewUri = previewUri;
	}
	
	
	public boolean IsUgcChanged()
	{
		return this.ugcChanged;
	}
	
	public void setUgcChangedStatus(boolean ugcChanged)
	{
		this.ugcChanged = ugcChanged;
	}
	
	public String getStartTimeOnPage() 
	{
		return startTimeOnPage;
	}

	public void setStartTimeOnPage(String startTimeOnPage) 
	{
		this.startTimeOnPage = startTimeOnPage;
	}
	
	public void setPreviousPageID(int pageId)
	{
		 this.previousPageID = pageId ;
	}
	
	public int getTempCurrentPageID() 
	{
		return tempCurrentPageID;
	}
	
	public void setTempCurrentPageID(int tempCurrentPageID)
	{
		this.tempCurrentPageID = tempCurrentPageID;
	}
	/**
	 * -1 is the starting value of both page IDs before any setter runs.
	 */
	private int previousPageID = -1;
	private int tempCurrentPageID = -1;
	public boolean isIsReadAloudAutoPlay() 
	{
		return readAloudAutoPlay;
	}

	public boolean isReadToMe() 
	{
		return readToMe;
	}

	public boolean isLetMeRead() {
		return letMeRead;
	}
	
	/**
	 * Clears all three flags first, so after this call at most one is true. NONE falls to the
	 * default branch and leaves all three false. A null readAloudType throws NullPointerException
	 * in the switch. Example: moving from READTOME to AUTOPLAY leaves only readAloudAutoPlay set.
	 */
	public void setReadAloudType(ReadAloudType readAloudType)
	{
		readAloudAutoPlay = false;
		readToMe = false;
		letMeRead = false;
		switch (readAloudType) {
		case AUTOPLAY:
			readAloudAutoPlay = true;
			break;
		case LETMEREAD:
			letMeRead = true;
			break;
		case READTOME:
			readToMe = true;
			break;
		default:
			break;
		}
	}
	
	public enum ReadAloudType {NONE, LETMEREAD,AUTOPLAY, READTOME};
	/**
	 * Saved mode that setLastReadAloudType restores; it starts as NONE.
	 */
	private ReadAloudType previousReadAloudType = ReadAloudType.NONE;
	public ReadAloudType getPreviousReadAloudType()
	{
		return this.previousReadAloudType;
	}
	
	@Override
	public ArrayList<ThumbnailVO> getallthumbanail() {
		return null;
	}

	@Override
	public void setBookPages(int bookPages) {
		this.bookPages = bookPages;
	}

	@Override
	public int getBookPages() {
		return this.bookPages;
	}

	public void setBookCollectionType(String bookCollectionType) {
		this.bookCollectionType = bookCollectionType;
	}

	public String getBookCollectionType() {
		return bookCollectionType;
	}

	@Override
	public void setBookCollectionID(int bookCollectionID) {
		this.bookCollectionID = bookCollectionID;
	}

	@Override
	public int getBookCollectionID() {
		return this.bookCollectionID;
	}

	public void setBookCollectionTitle(String bookCollectionTitle) {
		this.bookCollectionTitle = bookCollectionTitle;
	}

	@Override
	public String getBookCollectionTitle() {
		return this.bookCollectionTitle;
	}

	@Override
	public EBookType getReaderType() {
		return readerType;
	}

	@Override
	public void setBookCollectionThumbnail(String bookCollectionThumbnail) {
		this.bookCollectionThumbnail = bookCollectionThumbnail;
		
	}

	@Override
	public String getBookCollectionThumbnail() {
		return this.bookCollectionThumbnail;
	}

	public String getPotraitThmburl() {
		return null;
	}

		/**
		 * When several flags are set, the order of checks decides the result: LETMEREAD, then
		 * READTOME, then AUTOPLAY. If no flag is set, the saved type is NONE.
		 */
		public void setPreviousReadAloudType(boolean shouldReset)
		{
			// A reset discards the saved mode whatever the current flags are, so a later
			// setLastReadAloudType turns all three flags off.
			if(shouldReset)
				this.previousReadAloudType = ReadAloudType.NONE;
			else
			{
				if(letMeRead)
					this.previousReadAloudType = ReadAloudType.LETMEREAD;
				else if(readToMe)
					this.previousReadAloudType = ReadAloudType.READTOME;
				else if(readAloudAutoPlay)
					this.previousReadAloudType = ReadAloudType.AUTOPLAY;
				else
					this.previousReadAloudType = ReadAloudType.NONE;
			}
		}
		
		/**
		 * Reapplies the mode saved by setPreviousReadAloudType through setReadAloudType. Example:
		 * with letMeRead on, setPreviousReadAloudType(false) saves LETMEREAD; after the flags
		 * change, this call turns letMeRead back on and the other two off.
		 */
		public void setLastReadAloudType() 
		{
			setReadAloudType(previousReadAloudType);
		}
		private String audioBookType="";
		public String getAudioBookType() {
			return audioBookType;
		}

	@Override
	public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() {
		return null;
	}
	public void setAudioBookType(String audioBookType) {
		this.audioBookType = audioBookType;
	}
	public boolean isReadAloudAudioPlaying() {
		return readAloudAudioPlaying;
	}

	public void setReadAloudAudioPlaying(boolean isReadAloudAudioPlaying) {
		this.readAloudAudioPlaying = isReadAloudAudioPlaying;
	}
	
	public boolean isReadAloudReadMeModeCalledFromOnCompletion() {
		return readAloudReadMeFromOnCompletion;
	}

	public void setIsReadAloudReadMeModeCalledFromOnCompletion(boolean isReadAloudReadMeModeCalledFromOnCompletion) {
		this.readAloudReadMeFromOnCompletion = isReadAloudReadMeModeCalledFromOnCompletion;
		
	}
	@Override
	public ArrayList<LinkVO> getLinkColl() {
		return null;
	}

	public ArrayList<LinkVO> getReadAloudCurrentPageAudioLinkList() {
		return readAloudCurrentPageAudioLinkList;
	}

	/**
	 * Public, so it can also be changed directly without going through the setter below.
	 */
	public int mCurrentPageReadAloudAudioPlayedLinkCount = 0;

	public int getCurrentPageReadAloudAudioPlayedLinkCount() {
		return mCurrentPageReadAloudAudioPlayedLinkCount;
	}

	/**
	 * A true argument adds one and false resets the count to 0. Example: three calls with true and
	 * then one with false give 3, then 0.
	 */
	public void setCurrentPageReadAloudAudioPlayedLinkCount(boolean increment) {
		if(increment){
			mCurrentPageReadAloudAudioPlayedLinkCount ++;
		} else {
			mCurrentPageReadAloudAudioPlayedLinkCount = 0;
		}
	}

	/**
	 * correctAnswer and bookEncripted start as true, unlike the other flags here, which start as
	 * false.
	 */
	private boolean swipeView = false;
	private boolean correctAnswer = true;
	private boolean bookEncripted = true;

    private boolean autoScroll = false;

	public boolean isAutoScroll() {
		return autoScroll;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}
	private boolean readAloudFlag = false;
	private boolean searchModeEnable = false;
	private boolean teacherExclusive = false;

	/**
	 * The highlight and link lists start empty rather than null, so their getters return a usable
	 * list until a setter stores null.
	 */
	private ArrayList<com.rentalio.customui.datamodel.WordRectVO> searchRects = new ArrayList<com.rentalio.customui.datamodel.WordRectVO>();
	private ArrayList<LinkVO> readAloudCurrentPageAudioLinkList = new ArrayList<LinkVO>();
	private ArrayList<com.rentalio.customui.datamodel.WordRectVO> searchSecondPageRects = new ArrayList<com.rentalio.customui.datamodel.WordRectVO>();
	
	/**
	 * Listeners are held through SoftReference, so the garbage collector may reclaim one under
	 * memory pressure when nothing else refers to it. Cleared entries stay in the list and are
	 * skipped when read.
	 */
	private ArrayList<SoftReference<NavigationListener>> navigationListeners = new ArrayList<SoftReference<NavigationListener>>();
	private ArrayList<SoftReference<PopUpVisibilityListener>> popUpVisibilityListeners = new ArrayList<SoftReference<PopUpVisibilityListener>>();

    @Override
    public void setShowFolio(boolean isFolioVisible) {

    }

    @Override
    public boolean isShowFolio() {
        return false;
    }

    /**
     * Treats the display number as a 1-based integer and stores one less as currentPageID, so "12"
     * sets 11; pageViewerPages is not consulted. A non-numeric value such as "iv" throws
     * NumberFormatException before either field changes.
     */
    public void setCurrentPageByDisplayNum(String currDisplayNum, boolean refToActual) {
        this.currentPageID = Integer.parseInt(currDisplayNum)-1;

        this.currentPageDisplayNum = currDisplayNum;
    }

    /**
     * Each call adds a new entry, so registering the same listener twice stores two references and
     * it is notified twice.
     */
    public void addNavigationListener(NavigationListener listener)
	{
		navigationListeners.add(new SoftReference<NavigationListener>(listener));
	}

	public void addPopUpVisibilityListener(PopUpVisibilityListener listener) {
		popUpVisibilityListeners.add(new SoftReference<PopUpVisibilityListener>(listener));	
	}

    /**
     * Walks the soft references in registration order and calls closePopUp on each listener still
     * reachable. Entries whose listener was collected are skipped.
     */
    public void closePopUp() {
        if (popUpVisibilityListeners != null) {
            for (int i=0; i < popUpVisibilityListeners.size(); i++) {
                PopUpVisibilityListener listener = popUpVisibilityListeners.get(i).get();
                if (listener != null) {
                    listener.closePopUp();
                }

            }

        }
    }

    @Override
    public void setClassJsonList(String classJsonList) {

    }

    @Override
    public String getClassJsonList() {
        return null;
    }

    @Override
    public ArrayList<IClass> getClassList() {
        return classList;
    }

    @Override
    public void setInterestLevel(String levelAsString) {

    }

    @Override
    public String getInterestLevel() {
        return null;
    }

    @Override
    public String getBookSource() {
        return null;
    }

    @Override
    public void setBookSource(String bookSource) {

    }

    @Override
    public boolean isBookDownloaded() {
        return false;
    }

    @Override
    public boolean isBookDownloading() {
        return false;
    }

    @Override
    public void setCurrentState(BookState currentState) {

    }

    @Override
    public BookState getCurrentState() {
        return null;
    }

    @Override
    public void setBookFileSize(String bookFileSizeS) {

    }

    @Override
    public String getBookFileSize() {
        return null;
    }

    public void setIsPhysicalPackageMissing(boolean isPhysicalPackageMissing) {

    }

    public boolean IsPhysicalPackageMissing() {
        return false;
    }

    @Override
    public void setBookFilePath(String bookFilePath) {

    }

    @Override
    public String getBookFilePath() {
        return null;
    }

    @Override
    public void setBookAssetType(String bookAssetType) {

    }

    @Override
    public String getBookAssetType() {
        return null;
    }

    @Override
    public void setBookEncrypt(boolean isEncrypt) {

    }

    @Override
    public boolean isBookEncrypt() {
        return false;
    }

    @Override
    public void setDirection(String direction) {

    }

    @Override
    public String getDirection() {
        return null;
    }

    @Override
    public void setARLevel(String arLevel) {

    }

    @Override
    public String getARLevel() {
        return null;
    }

    @Override
    public String getLexileMeasure() {
        return null;
    }

    @Override
    public void setLexileMeasure(String lexileMeasure) {

    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public void setLanguage(String language) {

    }

    @Override
    public String getCopyRightYear() {
        return null;
    }

    @Override
    public void setCopyRightYear(String copyRightYear) {

    }

    @Override
    public String getSeriesTitle() {
        return null;
    }

    @Override
    public void setSeriesTitle(String seriesTitle) {

    }

    @Override
    public String getPublisherName() {
        return null;
    }

    @Override
    public void setPublisherName(String publisherName) {

    }

    @Override
    public Date getBookTimestampInDate() {
        return null;
    }

    @Override
    public void setBookMode(String mode) {

    }

    @Override
    public String getBookMode() {
        return null;
    }

    @Override
    public void setEpubEncryptionType(String type) {

    }

    @Override
    public String getEpubEncryptionType() {
        return null;
    }

    @Override
    public ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll() {
        return null;
    }

    @Override
    public ArrayList<TableOfContentVO> getTocdata() {
        return null;
    }

    @Override
    public ArrayList<TableOfCCVo> getTableOfCCVo() {
        return null;
    }

    @Override
    public ArrayList<TableOfTEKSVo> getTableOfTEKSVo() {
        return null;
    }

    @Override
    public ArrayList<TableOfELPSVo> getTableOfELPSVo() {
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
    public void setMaxWords(int maxWords) {

    }

    @Override
    public int getMaxWords() {
        return 0;
    }

    @Override
    public void setMaxHighlight(int maxHighlight) {

    }

    @Override
    public int getMaxHighlight() {
        return 0;
    }

    @Override
    public void setMetaDataPages(String srNo) {

    }

    @Override
    public String getMetaDataPages() {
        return null;
    }

    public void setBookCollections(ArrayList<IBook> bookColl) {

    }

    public ArrayList<IBook> getBookCollections() {
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailColl() {
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getallBooksPagesCollection() {
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
        return null;
    }

    @Override
    public ArrayList<SearchItemVO> getSearchlist() {
        return null;
    }

    @Override
    public ArrayList<TableOfTEKSVo> getTekscoll() {
        return null;
    }

    @Override
    public String getThumbURI() {
        return null;
    }

    /**
     * Returned as is by getClassList; it is null until assigned.
     */
    private ArrayList<IClass> classList;
}
