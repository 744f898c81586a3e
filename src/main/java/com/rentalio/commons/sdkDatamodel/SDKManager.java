package com.rentalio.commons.sdkDatamodel;

import android.graphics.RectF;

import com.rentalio.bookreader.EquationEditor.ConfigChangeListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.thumbnails.QuickAction;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reader state shared by the players, their pages and the custom views: per-folio highlights, pen
 * marks and text annotations, the pages on screen, sizes and scales, audio sync, search and the
 * reflowable settings. State that GlobalDataManager, the book model or KitabooSDKModel already
 * holds is read from there, so both names see one value.
 */
public class SDKManager implements IDestroyable {
	private static SDKManager mInstance = null;

	// Per-folio collections
	private HashMap<String, ArrayList<HighlightVO>> highlightsByFolio = new HashMap<String, ArrayList<HighlightVO>>();
	private HashMap<String, ArrayList<PentoolVO>> penMarkersByFolio = new HashMap<String, ArrayList<PentoolVO>>();
	private HashMap<String, ArrayList<ScalableEditText>> annotationVOByFolioID = new HashMap<String, ArrayList<ScalableEditText>>();
	private HashMap<String, ArrayList<BookMarkVO>> mListOfBookMarkByFolio = new HashMap<String, ArrayList<BookMarkVO>>();
	private ArrayList<ScalableEditText> annotationList = new ArrayList<ScalableEditText>();
	private ArrayList<PDFPage> currentActivatedPageList = new ArrayList<PDFPage>();

	// Feature switches
	private boolean bookmarkEnable = true;
	private boolean highlightEnable = true;
	private boolean textAnnotationEnable = true;
	private boolean pageScrollFeatureOn = false;
	private boolean stickyNoteDoublePageMoveEnable = false;
	private boolean addRemoveMarkups = false;

	// Fixed layout pages
	private String bookMode = "";
	private int pdfPageWidth;
	private int pdfPageHeight;
	private int widthToBeReduced;
	private int heightToBeReduced;
	private int mContainerWidth;
	private int mContainerHeight;
	private float currentScale = 1.0f;
	private float minimumScale = 1.0f;
	private float parentTouchEventX;
	private float parentTouchEventY;
	private int pageMode;
	private boolean configchanged;
	private boolean firstLaunch = true;
	private boolean clearAllClicked;
	private ConfigChangeListener configCallback;
	private QuickAction activeProtractPopup1;
	private QuickAction activeProtractPopup2;
	private HighlightActionView highlightView;
	private int currentPositionOfPageSearchData = -1;
	private ArrayList<LinkVO> bookMpoList = new ArrayList<LinkVO>();
	private ArrayList<String> bookMPOFolioList = new ArrayList<String>();
	private ArrayList<LinkVO> currentPageMpoList = new ArrayList<LinkVO>();

	// Text annotation
	private ScalableEditText activatedAnnotationVO;
	private String currentTextColorOfTextAnnotation = "";
	private String currentBackgroundColorOfTextAnnotation = "";
	private RectF textAnnotationDelteButtonRect;
	private boolean textAnnotationStarted;

	// Bookmark icon
	private String bookmarkIconColor = "";
	private String defaultBookmarkIconColor = "";

	// Audio
	private String currentAudioPlayingFolioID = "";
	private ArrayList<LinkVO> currentPageAudioSyncList = new ArrayList<LinkVO>();
	private ArrayList<LinkVO> currentPageAudioLinkList = new ArrayList<LinkVO>();
	private int linkSequence;
	private boolean audioSyncCompleted;
	private boolean autoScrollPageForAudioSync;

	// Search
	private ArrayList<SearchItemVO> searchAllData = new ArrayList<SearchItemVO>();
	private ArrayList<SearchItemVO> searchData = new ArrayList<SearchItemVO>();
	private int searchIndexEpub;
	private int searchSequentialIndexEpub;

	// Reflowable and fixed epub
	private String baseUrlReflowableEpub = "";
	private String epubEncryptionType = "";
	private String reflowableEpubDirection = "VERTICAL";
	private TableOfContent reflowableTOC;
	private int totalNumberOfCFI;
	private String currentFontSize;
	private String currentReaderMode;
	private Boolean mIsReaderModeChanged = Boolean.FALSE;
	private String currentPageRange = "";
	private String currentPageCFI = "";
	private String cFIBookMarkPath;
	private String openTimeStampOfCFID;
	private int seekbarTouchMotion;
	private boolean tampered;
	private boolean bookLastVisitedSuccess;
	private boolean onTobitemclick;
	private boolean setttingPanelClicked;
	private boolean onScrollCalled;
	private boolean addShowing;

	private SDKManager() {
	}

	public static SDKManager getInstance() {
		if (mInstance == null) {
			mInstance = new SDKManager();
		}
		return mInstance;
	}

	/**
	 * Clears the collections of this instance, detaches it and destroys GlobalDataManager too, so
	 * the next getInstance starts a new reader session.
	 */
	@Override
	public void destroy() {
		highlightsByFolio.clear();
		penMarkersByFolio.clear();
		annotationVOByFolioID.clear();
		mListOfBookMarkByFolio.clear();
		annotationList.clear();
		currentActivatedPageList.clear();
		searchAllData.clear();
		searchData.clear();
		configCallback = null;
		highlightView = null;
		activatedAnnotationVO = null;
		mInstance = null;
		GlobalDataManager.getInstance().destroy();
	}

	/**
	 * The book being read. It is the book model GlobalDataManager holds, created there when none
	 * was set.
	 */
	public KitabooFixedBook getGetLocalBookData() {
		return GlobalDataManager.getInstance().getLocalBookData();
	}

	/**
	 * The ISBN of the book being read, or an empty string when the book has none.
	 */
	public String getCurrentBookISBN() {
		String isbn = getGetLocalBookData().getBookISBN();
		return isbn == null ? "" : isbn;
	}

	public void setTeacherExclusive(boolean teacherExclusive) {
		getGetLocalBookData().setTeacherExclusive(teacherExclusive);
	}

	public void setReaderType(EBookType readerType) {
		GlobalDataManager.getInstance().setBookType(readerType);
	}

	public String getRoleName() {
		return KitabooSDKModel.getInstance().getRoleName();
	}

	public boolean ismobile() {
		return Utils.IsDeviceTypeMobile(KitabooSDKModel.getInstance().getRegisteredApplicaionContext());
	}

	// Shared with GlobalDataManager

	public boolean isDoneClicked() {
		return GlobalDataManager.getInstance().isDoneClicked();
	}

	public void setDoneClicked(boolean doneClicked) {
		GlobalDataManager.getInstance().setDoneClicked(doneClicked);
	}

	public boolean isAutoPlay() {
		return GlobalDataManager.getInstance().isAutoPlay();
	}

	public void setAutoPlay(boolean autoPlay) {
		GlobalDataManager.getInstance().setAutoPlay(autoPlay);
	}

	public long getTocSelectLinkId() {
		return GlobalDataManager.getInstance().getTocSelectLinkId();
	}

	public void setTocSelectLinkId(long tocSelectLinkId) {
		GlobalDataManager.getInstance().setTocSelectLinkId(tocSelectLinkId);
	}

	public boolean isNewTeacherReviewModeOn() {
		return GlobalDataManager.getInstance().isNewTeacherReviewModeOn();
	}

	public void refreshHighLightOnPage() {
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	public void refreshReviewPage() {
		GlobalDataManager.getInstance().refreshTeacherReviewPage();
	}

	// Per-folio collections

	/**
	 * The list is created and kept on first access, so what a caller adds to it or removes from it
	 * stays for that folio.
	 */
	public ArrayList<HighlightVO> getAllHighlightVO(String folioID) {
		ArrayList<HighlightVO> highlights = highlightsByFolio.get(folioID);
		if (highlights == null) {
			highlights = new ArrayList<HighlightVO>();
			highlightsByFolio.put(folioID, highlights);
		}
		return highlights;
	}

	/**
	 * Clears the word rectangles of the folio's highlights and returns the highlights, which stay
	 * stored. They are filled again from the page words when the list is set on a page.
	 */
	public ArrayList<HighlightVO> clearHighlightVO(String folioID) {
		ArrayList<HighlightVO> highlights = getAllHighlightVO(folioID);
		for (HighlightVO highlightVO : highlights) {
			highlightVO.getWordRectVos().clear();
		}
		return highlights;
	}

	public void setAllPenMarkerVO(String folioID, ArrayList<PentoolVO> penMarkers) {
		penMarkersByFolio.put(folioID, penMarkers);
	}

	/**
	 * Like getAllHighlightVO, the folio's list is created and kept on first access.
	 */
	public ArrayList<PentoolVO> getAllPenMarkerVO(String folioID) {
		ArrayList<PentoolVO> penMarkers = penMarkersByFolio.get(folioID);
		if (penMarkers == null) {
			penMarkers = new ArrayList<PentoolVO>();
			penMarkersByFolio.put(folioID, penMarkers);
		}
		return penMarkers;
	}

	/**
	 * Protractors are the pen-tool records of the folio that are not pen strokes. A new list is
	 * returned on each call.
	 */
	public ArrayList<PentoolVO> getAllProtractorData(String folioID) {
		ArrayList<PentoolVO> protractors = new ArrayList<PentoolVO>();
		for (PentoolVO pentoolVO : getAllPenMarkerVO(folioID)) {
			if (!pentoolVO.ismPentool()) {
				protractors.add(pentoolVO);
			}
		}
		return protractors;
	}

	/**
	 * The markups of the page on screen with this folio, or null when no such page is shown.
	 */
	public ArrayList<LinkVO> getAllMarkupsVO(String folioID) {
		for (PDFPage page : currentActivatedPageList) {
			if (page.getFolioID().equals(folioID)) {
				return page.getMarkupsList();
			}
		}
		return null;
	}

	public HashMap<String, ArrayList<ScalableEditText>> getAnnotationVOByFolioID() {
		return annotationVOByFolioID;
	}

	public ArrayList<ScalableEditText> getAnnotationList() {
		return annotationList;
	}

	public HashMap<String, ArrayList<BookMarkVO>> getmListOfBookMarkByFolio() {
		return mListOfBookMarkByFolio;
	}

	// Pages on screen

	/**
	 * The pages shown at the current pager position, one or two. The list object stays the same,
	 * so the pager refills it.
	 */
	public ArrayList<PDFPage> getCurrentActivatedPageList() {
		return currentActivatedPageList;
	}

	/**
	 * The folio of the first page on screen, or an empty string when no page is shown.
	 */
	public String getCurrentFolioId() {
		if (currentActivatedPageList.isEmpty()) {
			return "";
		}
		return currentActivatedPageList.get(0).getFolioID();
	}

	public String getBookMode() {
		return bookMode;
	}

	public boolean isBookmarkEnable() {
		return bookmarkEnable;
	}

	public boolean isHighlightEnable() {
		return highlightEnable;
	}

	public boolean isTextAnnotationEnable() {
		return textAnnotationEnable;
	}

	public boolean isPageScrollFeatureOn() {
		return pageScrollFeatureOn;
	}

	public void setPageScrollFeatureOn(boolean pageScrollFeatureOn) {
		this.pageScrollFeatureOn = pageScrollFeatureOn;
	}

	public boolean isStickyNoteDoublePageMoveEnable() {
		return stickyNoteDoublePageMoveEnable;
	}

	public boolean isAddRemoveMarkups() {
		return addRemoveMarkups;
	}

	public int getPdfPageWidth() {
		return pdfPageWidth;
	}

	public void setPdfPageWidth(int pdfPageWidth) {
		this.pdfPageWidth = pdfPageWidth;
	}

	public int getPdfPageHeight() {
		return pdfPageHeight;
	}

	public void setPdfPageHeight(int pdfPageHeight) {
		this.pdfPageHeight = pdfPageHeight;
	}

	public int getWidthToBeReduced() {
		return widthToBeReduced;
	}

	public void setWidthToBeReduced(int widthToBeReduced) {
		this.widthToBeReduced = widthToBeReduced;
	}

	public int getHeightToBeReduced() {
		return heightToBeReduced;
	}

	public void setHeightToBeReduced(int heightToBeReduced) {
		this.heightToBeReduced = heightToBeReduced;
	}

	public void setmContainerWidth(int mContainerWidth) {
		this.mContainerWidth = mContainerWidth;
	}

	public void setmContainerHeight(int mContainerHeight) {
		this.mContainerHeight = mContainerHeight;
	}

	public float getCurrentScale() {
		return currentScale;
	}

	public void setCurrentScale(float currentScale) {
		this.currentScale = currentScale;
	}

	public float getMinimumScale() {
		return minimumScale;
	}

	public void setMinimumScale(float minimumScale) {
		this.minimumScale = minimumScale;
	}

	public float getParentTouchEventX() {
		return parentTouchEventX;
	}

	public void setParentTouchEventX(float parentTouchEventX) {
		this.parentTouchEventX = parentTouchEventX;
	}

	public float getParentTouchEventY() {
		return parentTouchEventY;
	}

	public void setParentTouchEventY(float parentTouchEventY) {
		this.parentTouchEventY = parentTouchEventY;
	}

	/**
	 * The x of the last touch on the page's asset layer.
	 */
	public float getmXpos() {
		return parentTouchEventX;
	}

	public void setPageMode(int pageMode) {
		this.pageMode = pageMode;
	}

	public void setConfigchanged(boolean configchanged) {
		this.configchanged = configchanged;
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	public void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}

	public boolean isClearAllClicked() {
		return clearAllClicked;
	}

	public void setClearAllClicked(boolean clearAllClicked) {
		this.clearAllClicked = clearAllClicked;
	}

	public void setConfigCallback(ConfigChangeListener configCallback) {
		this.configCallback = configCallback;
	}

	/**
	 * Does nothing until setConfigCallback has supplied a listener.
	 */
	public void callOnConfigChanged() {
		if (configCallback != null)
			configCallback.onConfigChanged();
	}

	public QuickAction getActiveProtractPopup1() {
		return activeProtractPopup1;
	}

	public void setActiveProtractPopup1(QuickAction activeProtractPopup1) {
		this.activeProtractPopup1 = activeProtractPopup1;
	}

	public QuickAction getActiveProtractPopup2() {
		return activeProtractPopup2;
	}

	public void setActiveProtractPopup2(QuickAction activeProtractPopup2) {
		this.activeProtractPopup2 = activeProtractPopup2;
	}

	public HighlightActionView getHighlightView() {
		return highlightView;
	}

	public void setCustomHighlightView(HighlightActionView highlightView) {
		this.highlightView = highlightView;
	}

	/**
	 * -1 means no search result on the page is the current one.
	 */
	public int getCurrentPositionOfPageSearchData() {
		return currentPositionOfPageSearchData;
	}

	public void setCurrentPositionOfPageSearchData(int currentPositionOfPageSearchData) {
		this.currentPositionOfPageSearchData = currentPositionOfPageSearchData;
	}

	public void setBookMpoList(ArrayList<LinkVO> bookMpoList) {
		this.bookMpoList = bookMpoList;
	}

	public void setBookMPOFolioList(ArrayList<String> bookMPOFolioList) {
		this.bookMPOFolioList = bookMPOFolioList;
	}

	public void setCurrentPageMpoList(ArrayList<LinkVO> currentPageMpoList) {
		this.currentPageMpoList = currentPageMpoList;
	}

	// Text annotation

	public ScalableEditText getActivatedAnnotationVO() {
		return activatedAnnotationVO;
	}

	public void setActivatedAnnotationVO(ScalableEditText activatedAnnotationVO) {
		this.activatedAnnotationVO = activatedAnnotationVO;
	}

	/**
	 * An empty string means the first colour of the palette.
	 */
	public String getCurrentTextColorOfTextAnnotation() {
		return currentTextColorOfTextAnnotation;
	}

	public void setCurrentTextColorOfTextAnnotation(String currentTextColorOfTextAnnotation) {
		this.currentTextColorOfTextAnnotation = currentTextColorOfTextAnnotation;
	}

	public String getCurrentBackgroundColorOfTextAnnotation() {
		return currentBackgroundColorOfTextAnnotation;
	}

	public void setCurrentBackgroundColorOfTextAnnotation(String currentBackgroundColorOfTextAnnotation) {
		this.currentBackgroundColorOfTextAnnotation = currentBackgroundColorOfTextAnnotation;
	}

	public void setTextAnnotationDelteButtonRect(RectF textAnnotationDelteButtonRect) {
		this.textAnnotationDelteButtonRect = textAnnotationDelteButtonRect;
	}

	public boolean isTextAnnotationStarted() {
		return textAnnotationStarted;
	}

	public void setTextAnnotationStarted(boolean textAnnotationStarted) {
		this.textAnnotationStarted = textAnnotationStarted;
	}

	// Bookmark icon: an empty colour means the grey default

	public String getBookmarkIconColor() {
		return bookmarkIconColor;
	}

	public String getDefaultBookmarkIconColor() {
		return defaultBookmarkIconColor;
	}

	// Audio

	public String getCurrentAudioPlayingFolioID() {
		return currentAudioPlayingFolioID;
	}

	public void setCurrentAudioPlayingFolioID(String currentAudioPlayingFolioID) {
		this.currentAudioPlayingFolioID = currentAudioPlayingFolioID;
	}

	public ArrayList<LinkVO> getCurrentPageAudioSyncList() {
		return currentPageAudioSyncList;
	}

	public void setCurrentPageAudioSyncList(ArrayList<LinkVO> currentPageAudioSyncList) {
		this.currentPageAudioSyncList = currentPageAudioSyncList;
	}

	public ArrayList<LinkVO> getCurrentPageAudioLinkList() {
		return currentPageAudioLinkList;
	}

	public int getLinkSequence() {
		return linkSequence;
	}

	public void setLinkSequence(int linkSequence) {
		this.linkSequence = linkSequence;
	}

	public void setAudioSyncCompleted(boolean audioSyncCompleted) {
		this.audioSyncCompleted = audioSyncCompleted;
	}

	public void setAutoScrollPageForAudioSync(boolean autoScrollPageForAudioSync) {
		this.autoScrollPageForAudioSync = autoScrollPageForAudioSync;
	}

	public boolean isReadAloudPlaying() {
		return getGetLocalBookData().isReadAloudAudioPlaying();
	}

	/**
	 * The position of the first page of the book whose folio is the one playing, or 0 when none
	 * matches, as in KitabooFixedBook.getPageIndexFromPageID. The book's page list must be set.
	 */
	public int getPageIndexforAudioSync() {
		ArrayList<? extends IPage> pages = getGetLocalBookData().getAllPageColl();
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i).getFolioID().equals(currentAudioPlayingFolioID)) {
				return i;
			}
		}
		return 0;
	}

	// Search

	public ArrayList<SearchItemVO> getSearchAllData() {
		return searchAllData;
	}

	public ArrayList<SearchItemVO> getSearchData() {
		return searchData;
	}

	public int getSearchIndexEpub() {
		return searchIndexEpub;
	}

	public int getSearchSequentialIndexEpub() {
		return searchSequentialIndexEpub;
	}

	// Reflowable and fixed epub

	public String getBaseUrlReflowableEpub() {
		return baseUrlReflowableEpub;
	}

	public void setBaseUrlReflowableEpub(String baseUrlReflowableEpub) {
		this.baseUrlReflowableEpub = baseUrlReflowableEpub;
	}

	public String getEpubEncryptionType() {
		return epubEncryptionType;
	}

	public void setEpubEncryptionType(String epubEncryptionType) {
		this.epubEncryptionType = epubEncryptionType;
	}

	/**
	 * "HORIZONTAL" or "VERTICAL"; the player sets it from the saved setting when a book opens.
	 */
	public String getReflowableEpubDirection() {
		return reflowableEpubDirection;
	}

	public void setReflowableEpubDirection(String reflowableEpubDirection) {
		this.reflowableEpubDirection = reflowableEpubDirection;
	}

	public void setReflowableTOC(TableOfContent reflowableTOC) {
		this.reflowableTOC = reflowableTOC;
	}

	public void setTotalNumberOfCFI(int totalNumberOfCFI) {
		this.totalNumberOfCFI = totalNumberOfCFI;
	}

	public void setCurrentFontSize(String currentFontSize) {
		this.currentFontSize = currentFontSize;
	}

	/**
	 * Null until a reader mode has been chosen.
	 */
	public String getCurrentReaderMode() {
		return currentReaderMode;
	}

	public void setCurrentReaderMode(String currentReaderMode) {
		this.currentReaderMode = currentReaderMode;
	}

	public Boolean getmIsReaderModeChanged() {
		return mIsReaderModeChanged;
	}

	public void setmIsReaderModeChanged(boolean mIsReaderModeChanged) {
		this.mIsReaderModeChanged = mIsReaderModeChanged;
	}

	public String getCurrentPageRange() {
		return currentPageRange;
	}

	public void setCurrentPageRange(String currentPageRange) {
		this.currentPageRange = currentPageRange;
	}

	public String getCurrentPageCFI() {
		return currentPageCFI;
	}

	public void setCurrentPageCFI(String currentPageCFI) {
		this.currentPageCFI = currentPageCFI;
	}

	public void setCFIBookMarkPath(String cFIBookMarkPath) {
		this.cFIBookMarkPath = cFIBookMarkPath;
	}

	public void setOpenTimeStampOfCFID(String openTimeStampOfCFID) {
		this.openTimeStampOfCFID = openTimeStampOfCFID;
	}

	/**
	 * The last seek bar touch: 0 down, 1 up, 2 move, 3 cancel or handled.
	 */
	public int getSeekbarTouchMotion() {
		return seekbarTouchMotion;
	}

	public void setSeekbarTouchMotion(int seekbarTouchMotion) {
		this.seekbarTouchMotion = seekbarTouchMotion;
	}

	public boolean isTampered() {
		return tampered;
	}

	public void setTampered(boolean tampered) {
		this.tampered = tampered;
	}

	public boolean isBookLastVisitedSuccess() {
		return bookLastVisitedSuccess;
	}

	public void setBookLastVisitedSuccess(boolean bookLastVisitedSuccess) {
		this.bookLastVisitedSuccess = bookLastVisitedSuccess;
	}

	public boolean isOnTobitemclick() {
		return onTobitemclick;
	}

	public void setOnTobitemclick(boolean onTobitemclick) {
		this.onTobitemclick = onTobitemclick;
	}

	public void setSetttingPanelClicked(boolean setttingPanelClicked) {
		this.setttingPanelClicked = setttingPanelClicked;
	}

	public void setOnScrollCalled(boolean onScrollCalled) {
		this.onScrollCalled = onScrollCalled;
	}

	public boolean isAddShowing() {
		return addShowing;
	}

	public void setAddShowing(boolean addShowing) {
		this.addShowing = addShowing;
	}
}
