/*
 * Holds the reader's shared state in one object that getInstance creates on first use: the current
 * player mode, page and container sizes, pen settings, search and table-of-contents flags, the
 * open PDF document, and page and view caches kept in static maps. Mode changes and several page
 * refresh requests go out to lists of listeners held as SoftReferences, and cleared references are
 * skipped. Highlight, pen, protractor, equation editor, text annotation and YouTube events each go
 * to a single registered listener. Back and forward page history is a list of page indexes plus a
 * cursor. destroy clears the listener and data lists and nulls the instance, so the next
 * getInstance builds a new object and new static maps.
 */
package com.rentalio.commons.notifier;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.rentalio.bookreader.EquationEditor.AddEquationEditorCallback;
import com.rentalio.bookreader.EquationEditor.EqButtonClickListener;
import com.rentalio.bookreader.protractor.PentoolEventListener;
import com.rentalio.bookreader.renderer.PageRenderer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.listener.PentoolControlListener;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.listener.RefreshListener;
import com.rentalio.commons.listener.YoutubeChangeListener;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.iconify.IconButton;
import com.rentalio.customui.interfaces.NavigationAndRefreshListener;
import com.rentalio.customui.interfaces.TextAnnotationCallback;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Views.PenOverlayPage;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Page;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The constructor is private, so objects come only from getInstance. mInstance is still public,
 * and reset and destroy set it to null directly.
 */
public class GlobalDataManager implements IDestroyable {
	/**
	 * Null until the first getInstance call and again after destroy or reset. Because getInstance
	 * is the only place that assigns it, a non-null value means the static maps have been created.
	 */
	public static GlobalDataManager mInstance = null;
	/**
	 * The constructor sets this to NAVIGATION. setCurrMode notifies the player-state listeners,
	 * and isInDefaultMode compares against NAVIGATION.
	 */
	private PlayerState currMode;
	private boolean flingEnabled=true;
	private boolean reviewMode=false;
	/**
	 * 1.0f means unscaled until setScale is called. It is separate from scalex, scaley and
	 * sourceScale.
	 */
	private float scale=1.0f;
	private long tocSelectLinkId =0;
	private boolean autoFling= false;
	private int highlightType;
	private ArrayList<TableOfContentVO> epubFixedTocdata;
	private ArrayList<TableOfContentVO> pdfTocdata;
	private NavigationAndRefreshListener mListener;

	/**
	 * Static, so it can be called without an instance, but it returns null until getInstance has
	 * run at least once.
	 */
	public static HashMap<Integer, PenOverlayPage> getPageViews() {
		return pageViews;
	}

	/**
	 * Returns the live map rather than a copy, so a caller's put or remove changes what every
	 * other user of this manager sees.
	 */
	public HashMap<String, WebView> getPageHolder() {
		return pageHolder;
	}

	public HashMap<Integer, PageInfo> getPageData() {
		return pageData;
	}

	/**
	 * Created lazily by getLinkMargin, so read it through that getter and not through the field.
	 */
	private HashMap<Long, Integer> linkMargin = null;
	private int pagesContainerWidth;
	private int pagesContainerHeight;
	/**
	 * Page indexes in visit order, oldest first. historyStackPosition counts the entries up to and
	 * including the current page, so it equals size() when there is no forward history. destroy
	 * sets this to null.
	 */
	private LinkedList<Integer> historyStack;
	/**
	 * Pairs a long id with a rectangle. Setting it through setCurrAudioSyncRect also calls
	 * broadcastRefresh.
	 */
	private Pair<Long,RectF> currAudioSyncRect;
	/**
	 * These static maps belong to the class, not the object. getInstance replaces every one of
	 * them whenever it builds a new instance.
	 */
	private static HashMap<String, WebView> pageHolder;
	private static ArrayList<WebView> webViews;
	public HashMap<String, PenOverlayPage> getPageViewCollectionFixedEpub() {
		return pageViewsFixedEpub;
	}

	private static HashMap<Integer, PenOverlayPage> pageViews;

	private static HashMap<String, PenOverlayPage> pageViewsFixedEpub;
	private int screenOrientation;
	private static HashMap<Integer, PageInfo> pageData;
	private KitabooFixedBook localBookData = null;
	// All the listeners any class needs to add should make an entry into the array lists
	private ArrayList<SoftReference<PentoolControlListener>> pentoolListeners = new ArrayList<SoftReference<PentoolControlListener>>();
	/**
	 * Listeners are held as SoftReferences, so an entry whose listener was collected stays in the
	 * list and is skipped on each notify. Nothing here prunes such entries; the list shrinks only
	 * through removePageStateChangedListener or destroy.
	 */
	private ArrayList<SoftReference<PlayerStateChangedListener>> pageStateChangedListeners = new ArrayList<SoftReference<PlayerStateChangedListener>>();
	/**
	 * Pen mark pages, searched one by one by folio id in getAssessmentPenMark and getAssessment.
	 */
	private ArrayList<UserPageVO> assessmentData = new ArrayList<UserPageVO>();
	/**
	 * Each entry is wrapped by addRefreshListeners. Entries are read in broadcastRefresh and
	 * removed by identity in removeRefreshListeners.
	 */
	private LinkedList<SoftReference<RefreshListener>> refreshListeners = new LinkedList<SoftReference<RefreshListener>>();
	private String searchText="";

	private boolean zoomInProgress;
	private boolean pagesLoading;
	private YoutubeChangeListener youtubeChangeListener;
	/**
	 * This cursor is only moved by setHistoryStackPosition and by the two history-reading methods.
	 * updatePageHistory trims to it but does not advance it.
	 */
	private int historyStackPosition;
	private LinkVO lastClickedLinkVo;
	private boolean penDeleteMode;
	
	/**
	 * Backed by orientationChanged. isOrientationchanged further down reads the separate
	 * orientationSwitched field, so the two pairs of accessors are not interchangeable.
	 */
	public boolean isOrientationChanged() {
		return orientationChanged;
	}

	public void setOrientationChanged(boolean orientationChanged) {
		this.orientationChanged = orientationChanged;
	}

	private boolean orientationChanged;
	private int pageHeight;
	private int pageWidth;
	private ViewPager recyclerView;
	private boolean doneClicked;
	private int lastSelectedPenColor;
	private int pagePos;

	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public ViewPager getRecyclerView() {
		return recyclerView;
	}

	public void setRecyclerView(ViewPager recyclerView) {
		this.recyclerView = recyclerView;
	}

	public boolean isDoneClicked() {
		return doneClicked;
	}

	public void setDoneClicked(boolean doneClicked) {
		this.doneClicked = doneClicked;
	}

	public int getLastSelectedPenColor() {
		return lastSelectedPenColor;
	}

	public void setLastSelectedPenColor(int lastSelectedPenColor) {
		this.lastSelectedPenColor = lastSelectedPenColor;
	}

	public int getPagePos() {
		return pagePos;
	}

	public void setPagePos(int pagePos) {
		this.pagePos = pagePos;
	}
	
	/**
	 * Returns the live static map keyed by page position. It is null until getInstance has run.
	 */
	public HashMap<Integer, Boolean> getPageStatus() {
		return pageStatus;
	}

	/**
	 * Overwrites any earlier value stored for the same position. It needs getInstance to have
	 * created pageStatus first.
	 */
	public void setPageStatus(int pagePos, boolean isCommentItem) {
		pageStatus.put(pagePos,isCommentItem);
	}

	private static HashMap<Integer,Boolean> pageStatus;
	private boolean classAssociated;
	/**
	 * Starts as true, unlike the other boolean flags in this class, which start as false.
	 */
	private boolean correctAnswer = true;
	/**
	 * Static, so the value outlives destroy and reset and is seen by the next instance.
	 */
	private static String accountType;
	private boolean noteStudentStudentEnable;
	private boolean noteTeacherStudentEnable;
	private boolean highlightStudentStudentEnable;
	private boolean highlightTeacherStudentEnable;

	public boolean isClassAssociated() {
		return classAssociated;
	}

	public void setClassAssociated(boolean classAssociated) {
		this.classAssociated = classAssociated;
	}

	public boolean isCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(boolean correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	/**
	 * Four independent sharing flags, each false until set. The getters and setters only read and
	 * write their own field.
	 */
	public boolean is_NoteStudentStudentEnable() {
		return noteStudentStudentEnable;
	}

	public void set_NoteStudentStudentEnable(boolean noteStudentStudentEnable) {
		this.noteStudentStudentEnable = noteStudentStudentEnable;
	}

	public boolean is_isNoteTeacherStudentEnable() {
		return noteTeacherStudentEnable;
	}

	public void set_isNoteTeacherStudentEnable(boolean noteTeacherStudentEnable) {
		this.noteTeacherStudentEnable = noteTeacherStudentEnable;
	}

	public boolean is_isHighlightStudentStudentEnable() {
		return highlightStudentStudentEnable;
	}

	public void set_isHighlightStudentStudentEnable(boolean highlightStudentStudentEnable) {
		this.highlightStudentStudentEnable = highlightStudentStudentEnable;
	}

	public boolean is_isHighlightTeacherStudentEnable() {
		return highlightTeacherStudentEnable;
	}

	public void set_isHighlightTeacherStudentEnable(boolean highlightTeacherStudentEnable) {
		this.highlightTeacherStudentEnable = highlightTeacherStudentEnable;
	}

	public String getAccountType() {
		return accountType;
	}

	/**
	 * Writes the static field through the class name, so the value stays after destroy or reset
	 * replaces the instance.
	 */
	public void setAccountType(String accountType) {
		GlobalDataManager.accountType = accountType;
	}

	public NavigationAndRefreshListener getmListener() {
		return mListener;
	}

	public void setmListener(NavigationAndRefreshListener mListener) {
		this.mListener = mListener;
	}

	public ArrayList<TableOfContentVO> getEpubFixedTocdata() {
		return epubFixedTocdata;
	}

	public void setEpubFixedTocdata(ArrayList<TableOfContentVO> epubFixedTocdata) {
		this.epubFixedTocdata = epubFixedTocdata;
	}

	public ArrayList<TableOfContentVO> getPdfTocdata() {
		return pdfTocdata;
	}

	public void setPdfTocdata(ArrayList<TableOfContentVO> pdfTocdata) {
		this.pdfTocdata = pdfTocdata;
	}

	private UserVO userVO;  
	/**
	 * Starts as true, so history recording is on until it is switched off.
	 */
	private boolean historyNavigationRecordRequired=true;

	public boolean isHistoryNavigationRecordRequired() {
		return historyNavigationRecordRequired;
	}

	public void setHistoryNavigationRecordRequired(boolean historyNavigationRecordRequired) {
		this.historyNavigationRecordRequired = historyNavigationRecordRequired;
	}

	/**
	 * Replaces the list reference with the caller's list. destroy later calls clear on whichever
	 * list is held, which empties the caller's list too.
	 */
	public void setAssessmentData(ArrayList<UserPageVO> assessmentData) {
		this.assessmentData = assessmentData;
	}

	public ArrayList<UserPageVO> getAssessmentPenMarks() {
		return assessmentData;
	}

	/**
	 * Scans in order and returns the first entry whose folio id equals folioId. On no match, and
	 * on an empty list, it returns a new empty UserPageVO instead of null. Callers therefore need
	 * some other check than null to detect a miss.
	 */
	public UserPageVO getAssessmentPenMark(String folioId) {
		for (int i = 0; i < assessmentData.size(); i++) {
			if (assessmentData.get(i).getFolioID().equals(folioId)) {
				return assessmentData.get(i);
			}
		}
		return new UserPageVO();
	}

	/**
	 * Same lookup and same fallback as getAssessmentPenMark, written with an enhanced for loop.
	 */
	public UserPageVO getAssessment(String folioId) {
		for (UserPageVO userPageVO : assessmentData) {
			if (userPageVO.getFolioID().equals(folioId)) {
				return userPageVO;
			}
		}
		return new UserPageVO();
	}

	private HighlightManagerListener highlightManagerListener;
	/**
	 * DEFAULT until setBookType is called.
	 */
	private EBookType bookType = EBookType.DEFAULT;
	private boolean anyPopupVisible;
	/**
	 * Public and mutable, starting at 0. Nothing in this class reads or changes it.
	 */
	public int pageIndexCounter=0;
	
	// Pen tool variables
	private int penSize = 3;
	/**
	 * Kept separately from penSize, and each setter changes only its own field.
	 */
	private int mediumPenSize = 12;
	private PenMarkerEventListner penMarkerListener;
	/**
	 * destroy empties this list in place. A list passed to setSelectedPenPathVos is the one that
	 * gets cleared.
	 */
	private ArrayList<PentoolVO> selectedPenPathVos = new ArrayList<PentoolVO>();
	private boolean pentoolBarOpen; 
	private boolean anyLinkClicked;
	private int currentPagePosition=0;

	private PDFDoc pdfDoc;
	private PageRenderer pdfCore;
	/**
	 * Plain stored values with no link to scale or to the PDF page size.
	 */
	private float scalex,scaley;
	
	
	public PlayerState getCurrMode() {
		return currMode;
	}

	/**
	 * Stores the mode before notifying, so a listener that calls getCurrMode inside
	 * playerStateChanged sees the new mode. Listeners are notified even when the mode did not
	 * change.
	 */
	public void setCurrMode(PlayerState currMode) {
		this.currMode = currMode;
		notifyPlayerStateChanged();
	}

	/**
	 * Kept as a String and returned unchanged by getPenColor. It is separate from the int
	 * lastSelectedPenColor.
	 */
	private String penColor = "010002";
	/**
	 * This method and the public ones that follow down to refreshTeacherReviewPage hold no state.
	 * Each forwards to a private notify method that walks pageStateChangedListeners.
	 */
	public void refreshAssestOnPage() {
		notifyPlayerPageRefresh();
	}
	public void playNextAudio(boolean isManualPlay) {
		notifyAudioPageRefresh(isManualPlay);
	}
	public void addViews(boolean isFromPlayerStatechange) {
		notifyAddViews(isFromPlayerStatechange);
	}
	public void removeMarkupsFromPage(){
		notifyRemoveMarkupsFromPage();
	}
	private int fibTopHeight;

	public void refreshHighLightOnPage() {
		notifyHighlightRefresh();
	}
	
	/**
	 * Forwards linkId and isJustRemove unchanged to every live listener's playerAudioSyncRefresh.
	 */
	public void removeAudioSyncIconsFromPage(String linkId, boolean isJustRemove) {
		notifyAudioSyncRefresh(linkId, isJustRemove);
	}
	public void addCurrentAudioSync(LinkVO vo) {
		notifyAudioSyncAdd(vo);
	}
	public void refreshTeacherReviewPage() {
			notifyReviewPageRefresh();
	}
	
	  public int getCurrentPagePosition() {
			return currentPagePosition;
		}

		/**
		 * Separate from currentTouchedPagePosition and pagePos; each setter writes only its own
		 * field.
		 */
		public void setCurrentPagePosition(int pagePositon) {
			this.currentPagePosition = pagePositon;
		}
	

	public boolean isInPenDeleteMode() {
		return penDeleteMode;
	}
	
	public void setPenDeleteMode(boolean status) {
		this.penDeleteMode = status;
	}
	private boolean firstWebview;
	private FetchBookLastVisitedFolioResponce lastVisitedPageVO;
	/**
	 * Walks the list by index and skips cleared references. The try wraps the whole loop, so an
	 * exception thrown by one listener stops delivery to every listener after it, and the error is
	 * only printed.
	 */
	private void notifyPlayerStateChanged() {
		SoftReference<PlayerStateChangedListener> reference = null;
		PlayerStateChangedListener listener = null;
		try {
			for (int i = 0; i < pageStateChangedListeners.size(); i++) {
				reference = pageStateChangedListeners.get(i);
				listener = reference.get();
				if (listener != null)
					listener.playerStateChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same walk and the same single try around the loop as notifyPlayerStateChanged, calling
	 * playerPageRefresh.
	 */
	private void notifyPlayerPageRefresh() {
		SoftReference<PlayerStateChangedListener> reference = null;
		PlayerStateChangedListener listener = null;
		try {
			for (int i = 0; i < pageStateChangedListeners.size(); i++) {
				reference = pageStateChangedListeners.get(i);
				listener = reference.get();
				if (listener != null)
					listener.playerPageRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Passes isManualPlay through to each live listener's AudioPageRefresh.
	 */
	private void notifyAudioPageRefresh(boolean isManualPlay) {
		SoftReference<PlayerStateChangedListener> reference = null;
		PlayerStateChangedListener listener = null;
		try {
			for (int i = 0; i < pageStateChangedListeners.size(); i++) {
				reference = pageStateChangedListeners.get(i);
				listener = reference.get();
				if (listener != null)
					listener.AudioPageRefresh(isManualPlay);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Calls AddViews with no arguments on each live listener, with the same single try around the
	 * loop.
	 */
	private void notifyAddViews(boolean isFromPlayerStatechange) {
		SoftReference<PlayerStateChangedListener> reference = null;
		PlayerStateChangedListener listener = null;
		try {
			for (int i = 0; i < pageStateChangedListeners.size(); i++) {
				reference = pageStateChangedListeners.get(i);
				listener = reference.get();
				if (listener != null)
					listener.AddViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void notifyRemoveMarkupsFromPage() {
		SoftReference<PlayerStateChangedListener> reference = null;
		PlayerStateChangedListener listener = null;
		try {
			for (int i = 0; i < pageStateChangedListeners.size(); i++) {
				reference = pageStateChangedListeners.get(i);
				listener = reference.get();
				if (listener != null)
					listener.RemoveMarkupsFromPage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void notifyHighlightRefresh() {
		SoftReference<PlayerStateChangedListener> reference = null;
		PlayerStateChangedListener listener = null;
		try {
			for (int i = 0; i < pageStateChangedListeners.size(); i++) {
				reference = pageStateChangedListeners.get(i);
				listener = reference.get();
				if (listener != null)
					listener.playerHighlightRefresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Same loop; linkId and isJustRemove reach each listener unchanged.
	 */
	private void notifyAudioSyncRefresh(String linkId, boolean isJustRemove) {
		SoftReference<PlayerStateChangedListener> reference = null;
		PlayerStateChangedListener listener = null;
		try {
			for (int i = 0; i < pageStateChangedListeners.size(); i++) {
				reference = pageStateChangedListeners.get(i);
				listener = reference.get();
				if (listener != null)
					listener.playerAudioSyncRefresh(linkId, isJustRemove);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same loop; the same LinkVO object is handed to every live listener.
	 */
	private void notifyAudioSyncAdd(LinkVO vo) {
		SoftReference<PlayerStateChangedListener> reference = null;
		PlayerStateChangedListener listener = null;
		try {
			for (int i = 0; i < pageStateChangedListeners.size(); i++) {
				reference = pageStateChangedListeners.get(i);
				listener = reference.get();
				if (listener != null)
					listener.playerAudioSyncAdd(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void notifyReviewPageRefresh() {
		SoftReference<PlayerStateChangedListener> reference = null;
		PlayerStateChangedListener listener = null;
		try {
			for (int i = 0; i < pageStateChangedListeners.size(); i++) {
				reference = pageStateChangedListeners.get(i);
				listener = reference.get();
				if (listener != null)
					listener.refreshReviewPage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The caller builds the SoftReference, unlike addRefreshListeners and addPentoolListener,
	 * which wrap the listener themselves. Duplicates are not checked, so adding the same listener
	 * twice gets it notified twice.
	 */
	public void addPageStateChangedListener(SoftReference<PlayerStateChangedListener> reference) {
		pageStateChangedListeners.add(reference);
	}
	/**
	 * Matches by identity on reference.get() and removes only the first match. Passing null
	 * matches the first cleared reference, if any, and removes that entry instead.
	 */
	public void removePageStateChangedListener(PlayerStateChangedListener listener) {

		SoftReference<PlayerStateChangedListener> reference = null;
		try {
			for (int i = 0; i < pageStateChangedListeners.size(); i++) {
				reference = pageStateChangedListeners.get(i);
				if (reference.get() == listener) {
					pageStateChangedListeners.remove(i);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public Pair<Long, RectF> getCurrAudioSyncRect() {
		return currAudioSyncRect;
	}
	/**
	 * Stores the pair before broadcasting, so refresh listeners read the new value through
	 * getCurrAudioSyncRect. A null pair is stored and broadcast like any other value.
	 */
	public void setCurrAudioSyncRect(Pair<Long, RectF> currAudioSyncRect) {
		try {
			this.currAudioSyncRect = currAudioSyncRect;
			broadcastRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void addRefreshListeners(RefreshListener listener) {
		refreshListeners.add(new SoftReference<RefreshListener>(listener));
	}
	/**
	 * Unlike removePageStateChangedListener, this checks that the reference is not cleared before
	 * comparing, so passing null removes nothing. Only the first match is removed.
	 */
	public void removeRefreshListeners(RefreshListener listener) {
		SoftReference<RefreshListener> ref = null;
		try {
			for (int i = 0; i < refreshListeners.size(); i++) {
				ref = refreshListeners.get(i);
				if (ref.get() != null && ref.get() == listener) {
					refreshListeners.remove(i);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Cleared references are skipped, never pruned. The single try around the loop means one
	 * failing refresh stops the rest.
	 */
	public void broadcastRefresh() {
		SoftReference<RefreshListener> ref = null;
		try {
			for (int i = 0; i < refreshListeners.size(); i++) {
				ref = refreshListeners.get(i);
				if (ref.get() == null)
					continue;
				ref.get().refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean isReviewMode() {
		return reviewMode;
	}
	/**
	 * Plain setter. It sends no notification, unlike setCurrMode.
	 */
	public void setisReviewMode(boolean reviewMode) {
		this.reviewMode = reviewMode;
	}
	/**
	 * Returns the live list, not a copy, and it is null after destroy.
	 */
	public  LinkedList<Integer> getHistoryStack() {
		return historyStack;
	}
	public int getHistoryStackPosition() {
		return historyStackPosition;
	}

	public void setHistoryStackPosition(int historyStackPosition) {
		this.historyStackPosition = historyStackPosition;
	}
	public boolean isAutoFling() {
		return autoFling;
	}

	public void setAutoFling(boolean autoFling) {
		this.autoFling = autoFling;
	}

 	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	/**
	 * Plain flag, false until set. Nothing in this class changes it.
	 */
	public boolean IsAnyPopupVisible() {
		return anyPopupVisible;
	}

	public void setAnyPopupVisible(boolean anyPopupVisible) {
		this.anyPopupVisible = anyPopupVisible;
	}
	public void setLastClickedLinkVo(LinkVO vo)
	{
		this.lastClickedLinkVo = vo;
	}
	public LinkVO getLastClickedLinkVo()
	{
		return this.lastClickedLinkVo;
	}
	public EBookType getBookType() {
		return bookType;
	}
	public void setBookType(EBookType bookType) {
		this.bookType = bookType;
	}
	public UserVO getUserVO() {
		return userVO;
	} 
	public void setUserVO(UserVO userVO) {
		this.userVO = userVO;
	}
	public void setHighlightmanagerListener(HighlightManagerListener highlightManagerListener) {
		this.highlightManagerListener = highlightManagerListener;
	}
	/**
	 * The highlight events from here to closeDictionary go to the one listener set by
	 * setHighlightmanagerListener. With none set, the event is dropped silently.
	 */
	public void broadcastHighlightDrawListner(HighlightVO highlightVo) {
		if (highlightManagerListener != null)
			highlightManagerListener.highlightDrawCompleted(highlightVo);
	}
	public void broadcastOnNoteDragListener(HighlightVO highlightVo) {
		if (highlightManagerListener != null)
			highlightManagerListener.onNoteDragged(highlightVo);
	}
	public void broadcastPagetextselectedListner(Rect coordinates,String Selectedtext) {
		if (highlightManagerListener != null)
			highlightManagerListener.onPagetextSelected(coordinates, Selectedtext);
	}
	public void broadcastHighlighttaped(HighlightVO highlightVo) {
		if (highlightManagerListener != null)
			highlightManagerListener.onHighlightTaped(highlightVo);
	}
	public void broadcastNotetaped(HighlightVO highlightVo) {
		if (highlightManagerListener != null)
			highlightManagerListener.onNoteTaped(highlightVo);
	}
	public void broadcastLongpressNotetaped(View view) {
		if (highlightManagerListener != null)
			highlightManagerListener.onStickynoteLongpress(view);
	}
	/**
	 * Forwards the two dimensions unchanged.
	 */
	public void closeStickyNoteOverLay(float DimX, float DimY){
		if (highlightManagerListener != null)
			highlightManagerListener.closeStickyNoteOverLay(DimX, DimY);
	}
	
	public void closeDictionary(){
		if (highlightManagerListener != null)
			highlightManagerListener.closeDictionary();
	}

	/**
	 * The call is dropped if either the pen marker listener or the pen path is null. The two
	 * broadcasts further down use the same check.
	 */
	public void broadcastPenSelectedListner(PentoolVO penPathVo) {
		if (penMarkerListener != null && penPathVo != null)
			penMarkerListener.onPenSelectedForDeletion(penPathVo);
	}
	
	public ArrayList<PentoolVO> getSelectedPenPathVos() {
		return selectedPenPathVos;
	}

	public void setSelectedPenPathVos(ArrayList<PentoolVO> selectedPenPathVos) {
		this.selectedPenPathVos = selectedPenPathVos;
	}
	
	public void broadcastPenDrawListner(PentoolVO penPathVo) {
		if (penMarkerListener != null && penPathVo != null)
			penMarkerListener.onPenDrawCompleted(penPathVo);
	}
	public void broadcastPenUndoListner(PentoolVO penPathVo) {
		if (penMarkerListener != null && penPathVo != null)
			penMarkerListener.onPenUndoCompleted(penPathVo);
	}

	public String getPenColor() {
		return penColor;
	}

	public void setPenColor(String penColor) {
		this.penColor = penColor;
	}
	public int getPenSize() {
		return penSize;
	}

	public void setPenSize(int penSize) {
		this.penSize = penSize;
	}

	public void setMediumPenSize(int mediumPenSize) {
		this.mediumPenSize = mediumPenSize;
	}
	public int getMediumPenSize() {
		return mediumPenSize;
	}
	
	public void setPenMarkerEventListner(PenMarkerEventListner penMarkerListener) {
		this.penMarkerListener = penMarkerListener;
	}
	/**
	 * Stores the flag and then notifies on every call, even when the value is unchanged, so
	 * listeners may get repeated open or repeated close calls.
	 */
	public void setPentoolBarOpen(boolean pentoolBarOpen) {
		this.pentoolBarOpen = pentoolBarOpen;
		notifyPentoolBarState();
	}

	/**
	 * Package-private. It has no try block, unlike the player-state notifiers, so an exception
	 * from a listener reaches the caller of setPentoolBarOpen and the remaining listeners are not
	 * called.
	 */
	void notifyPentoolBarState() {
		SoftReference<PentoolControlListener> ref = null;
		PentoolControlListener listener = null;
		for (int i = 0; i < pentoolListeners.size(); i++) {
			ref = pentoolListeners.get(i);
			listener = ref.get();
			if (listener == null) {
				continue;
			} else {
				if (pentoolBarOpen) {
					listener.openPentoolbar();
				} else {
					listener.closePentoolbar();
				}
			}
		}
	}
	
	public boolean getPentoolBarOpen() {
		return pentoolBarOpen;
	}
	/**
	 * Wraps the listener in a SoftReference. destroy leaves pentoolListeners as it is.
	 */
	public void addPentoolListener(PentoolControlListener pentoolControlListener) {
		pentoolListeners.add(new SoftReference<PentoolControlListener>(pentoolControlListener));
	}
	public boolean IsAnyLinkClicked() {
		return anyLinkClicked;
	}

	public void setAnyLinkClicked(boolean anyLinkClicked) {
		this.anyLinkClicked = anyLinkClicked;
	}
	 

	 

	/**
	 * Stored as given. getPageSize reads it through getPdfDoc, so this must be set before
	 * getPageSize is called.
	 */
	public void setPDFDoc(PDFDoc pdfDoc) {
		this.pdfDoc = pdfDoc;
	}
	public PDFDoc getPdfDoc() {
		return pdfDoc;
	}
	public void setPDFCore(PageRenderer pdfCore) {
		this.pdfCore = pdfCore;
	}
	public PageRenderer getPdfCore() {
		return pdfCore;
	}

	public float getScalex()
	{

		return scalex;
	}

	public void setScalex(float scalex)
	{

		this.scalex = scalex;
	}

	public float getScaley()
	{

		return scaley;
	}

	public void setScaley(float scaley)
	{

		this.scaley = scaley;
	}

	/**
	 * Treats pageNo as zero-based, with -1 meaning the first page, and adds one for getPage. So
	 * pageNo 0 or -1 asks for page 1, and pageNo 4 asks for page 5. The result is the page width
	 * and height. On PDFNetException it returns the PointF made at the start, whose coordinates
	 * are zero.
	 */
	public PointF getPageSize( int pageNo) {
		PointF pointF=new PointF();
		int pageIndex=pageNo==-1 ? 0:pageNo;
		pageIndex+=1;
		try {
			Page page=this.getPdfDoc().getPage(pageIndex);
			float width=(float) page.getPageWidth();
			float height=(float) page.getPageHeight();
			return  new PointF(width,height);
		} catch (PDFNetException e) {
			e.printStackTrace();
		}
		return pointF;
	}

	private TextAnnotationCallback textAnnotationCallback;

	/**
	 * One slot: a new callback replaces the previous one.
	 */
	public void addTextAnnotationListener(TextAnnotationCallback textAnnotationCallback) {
		this.textAnnotationCallback = textAnnotationCallback;
	}
	/**
	 * Unlike the highlight broadcasts there is no null check here or in the next two forwarding
	 * methods, so they must be called only after addTextAnnotationListener.
	 */
	public void callAnnotationTouchEvent(MotionEvent event) {
		textAnnotationCallback.touchEventCalled(event);
	}
	public void setCurrentTouchedPagePosition(int pagePosition){
		this.currentTouchedPagePosition = pagePosition;
	}
	public int getCurrentTouchedPagePosition(){
		return  currentTouchedPagePosition;
	}
	/**
	 * The value set by setCurrentTouchedPagePosition. It is separate from currentPagePosition.
	 */
	private int currentTouchedPagePosition;
	public void onAnnotationLongPressed(ScalableEditText scalableEditText){
		textAnnotationCallback.onAnnotationLongPressed(scalableEditText);
	}
	public void removeView(){
		textAnnotationCallback.removeView();
	}

	private boolean clickedFromTOCItem;

	public void setClickedFromTOCItem(boolean clickedFromTOCItem) {
		this.clickedFromTOCItem = clickedFromTOCItem;
	}

	public boolean isClickedFromTOCItem() {
		return clickedFromTOCItem;
	}

	private boolean highlightItemClicked;

	public void setHighlightItemClicked(boolean highlightItemClicked) {
		this.highlightItemClicked = highlightItemClicked;
	}

	public boolean isHighlightItemClicked() {
		return highlightItemClicked;
	}
	private MotionEvent currentTouchedPoint;

	/**
	 * Keeps the MotionEvent reference itself; no copy is made here.
	 */
	public void setCurrentTouchedPoint(MotionEvent point){
		this.currentTouchedPoint = point;
	}

	public MotionEvent getCurrentTouchedPoint(){
		return currentTouchedPoint;
	}

	private String searchInput;

	public void setSearchInput(String searchInput) {
		this.searchInput = searchInput;
	}

	public String getSearchInput() {
		return searchInput;
	}



	public boolean isStartOrientation() {
		return startOrientation;
	}

	public void setStartOrientation(boolean startOrientation) {
		this.startOrientation = startOrientation;
	}

	private boolean startOrientation;

	/**
	 * Plain setter. Nothing here ties it to elasticSearchActive.
	 */
	public void setCurrentElasticSearchPositionReflow(int elasticSearchPositionReflow) {
		this.currentElasticSearchPositionReflow = elasticSearchPositionReflow;
	}

	private int currentElasticSearchPositionReflow;

	public int getCurrentElasticSearchPositionReflow() {
		return currentElasticSearchPositionReflow;
	}


	public boolean isElasticSearchActive() {
		return elasticSearchActive;
	}

	public void setElasticSearchActive(boolean elasticSearchActive) {
		this.elasticSearchActive = elasticSearchActive;
	}

	private boolean elasticSearchActive;
	/**
	 * Backed by orientationSwitched, not by orientationChanged, which isOrientationChanged reads.
	 */
	public boolean isOrientationchanged() {
		return orientationSwitched;
	}

	public void setOrientationchanged(boolean orientationchanged) {
		this.orientationSwitched = orientationchanged;
	}

	private boolean orientationSwitched;

	public boolean isNewTeacherReviewModeOn() {
		return newTeacherReviewModeOn;
	}

	public void setNewTeacherReviewModeOn(boolean newTeacherReviewModeOn) {
		this.newTeacherReviewModeOn = newTeacherReviewModeOn;
	}

	private boolean newTeacherReviewModeOn = false;

	/**
	 * Replaces any list already stored for that page.
	 */
	public void setNewlyAddedPenMarkersList(int page, ArrayList<PentoolVO> newlyAddedPenMarkersList){
		newlyAddedPenMarkersMap.put(page,newlyAddedPenMarkersList);
	}

	/**
	 * Returns null for a page that was never set, not an empty list.
	 */
	public ArrayList<PentoolVO> getNewlyAddedPenMarkersList(int page){
		return newlyAddedPenMarkersMap.get(page);
	}

	/**
	 * A field of the instance, so it starts empty whenever a new instance is built.
	 */
	private HashMap<Integer,ArrayList<PentoolVO>> newlyAddedPenMarkersMap = new HashMap<Integer, ArrayList<PentoolVO>>();

	public void setView(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	private View view;

	public float getSourceScale() {
		return sourceScale;
	}

	public void setSourceScale(float sourceScale) {
		this.sourceScale = sourceScale;
	}

	private float sourceScale;

	public boolean ismProtractorAreaAvailable() {
		return mProtractorAreaAvailable;
	}

	public void setmProtractorAreaAvailable(boolean mProtractorAreaAvailable) {
		this.mProtractorAreaAvailable = mProtractorAreaAvailable;
	}

	private boolean mProtractorAreaAvailable;

	private PentoolEventListener protractorUpdateDeleteListener;

	public void setProtractorUpdateDeleteListener(PentoolEventListener protractorUpdateDeleteListener) {
		this.protractorUpdateDeleteListener = protractorUpdateDeleteListener;
	}
	/**
	 * With no listener set, the update is dropped. deleteProtractor behaves the same way.
	 */
	public void updateProtractor(PentoolVO pentoolVo) {
		if (protractorUpdateDeleteListener != null) {
			protractorUpdateDeleteListener.onPentoolUpdated(pentoolVo);
		}
	}
	public void deleteProtractor(PentoolVO pentoolVo){
		if (protractorUpdateDeleteListener != null)
			protractorUpdateDeleteListener.onPentoolDeleted(pentoolVo);
	}
	/**
	 * Only sets the static instance to null. Unlike destroy it clears no lists, and the next
	 * getInstance builds a new object along with new static maps.
	 */
	public void reset(GlobalDataManager globalDataManager) {
		mInstance = null;
	}
	/**
	 * Only getInstance calls this, and it creates the static maps after construction. The object
	 * starts in NAVIGATION mode with an empty history.
	 */
	private GlobalDataManager() {

		currMode = PlayerState.NAVIGATION;
		historyStack = new LinkedList<Integer>();
	}

	public boolean isZoomInProgress() {
		return zoomInProgress;
	}

	public void setZoomInProgress(boolean zoomInProgress) {
		this.zoomInProgress = zoomInProgress;
	}

	/**
	 * True only while currMode is NAVIGATION, which is also the starting mode.
	 */
	public boolean isInDefaultMode() {
		return currMode == PlayerState.NAVIGATION;
	}

	public boolean isFlingEnabled()
	{
	
		return flingEnabled;
		
	} 

	
	
	public float getScale()
	{
	
		return scale;
	}

	
	public void setScale(float scale)
	{
	
		this.scale = scale;
	}

	public int getPagesContainerWidth() {

		return pagesContainerWidth;
	}

	public int getPagesContainerHeight() {

		return pagesContainerHeight;
	}

	public void setPagesContainerWidth(int pagesContainerWidth) {

		this.pagesContainerWidth = pagesContainerWidth;
	}

	public void setPagesContainerHeight(int pagesContainerHeight) {

		this.pagesContainerHeight = pagesContainerHeight;
	}



	public int getScreenOrientation()
	{
	
		return screenOrientation;
	}

	
	public void setScreenOrientation(int screenOrientation)
	{
	
		this.screenOrientation = screenOrientation;
	}

	public void setLocalBookData(KitabooFixedBook data) 
	{
		localBookData=data;
		
	}

	/**
	 * Never returns null. If nothing is set, or setLocalBookData was given null, it creates and
	 * keeps an empty KitabooFixedBook.
	 */
	public KitabooFixedBook getLocalBookData() 
	{
		if(localBookData==null)
			localBookData=new KitabooFixedBook();
		
		return localBookData;
	}

 
	/**
	 * Created on first call and then reused, so callers always get the same non-null map.
	 */
	public HashMap<Long, Integer> getLinkMargin() {
		if (linkMargin == null) {
			linkMargin = new HashMap<Long, Integer>();
		}
		return linkMargin;
	}

	/**
	 * Clears four collections in place, so any caller still holding them sees them empty.
	 * historyStack becomes null, so the history methods must not be called on this object
	 * afterwards. The static maps and pentoolListeners are left as they are; a later getInstance
	 * replaces the maps.
	 */
	@Override
	public void destroy() {
		if (selectedPenPathVos != null)
			selectedPenPathVos.clear();
		if (pageStateChangedListeners != null)
			pageStateChangedListeners.clear();
		if (assessmentData != null)
			assessmentData.clear();
		if (refreshListeners != null)
			refreshListeners.clear();
		historyStack = null;
		mInstance = null;

	}
	public static ArrayList<WebView> getWebViews() {
		return webViews;
	}
	/**
	 * Builds the instance and assigns fresh static maps in the same branch. Every new instance
	 * therefore replaces the maps an earlier instance used, and anything cached in them is
	 * dropped.
	 */
	public static GlobalDataManager getInstance() {
		if(mInstance==null){
			mInstance = new GlobalDataManager();
			pageStatus = new HashMap<>();
			pageData = new HashMap<Integer, PageInfo>();
			pageHolder = new HashMap<String, WebView>();
			webViews = new ArrayList<WebView>();
			pageViews = new HashMap<Integer, PenOverlayPage>();
			pageViewsFixedEpub = new HashMap<String, PenOverlayPage>();
		}
		return mInstance;
	}
	public boolean arePagesLoading() {
		return pagesLoading;
	}

	public void setPagesLoading(boolean pagesLoading) {
		this.pagesLoading = pagesLoading;
	}

	/**
	 * historyStackPosition must not exceed size(). Example: stack [3,7,9] with position 2, meaning
	 * the reader went back to page 7. Calling with 12 removes 9, sees that the last entry 7
	 * differs from 12, and gives [3,7,12]. Calling with 7 instead would only trim, because an
	 * index equal to the last entry is not added again. The cursor is not moved here; the caller
	 * updates it with setHistoryStackPosition.
	 */
	public void updatePageHistory(int pageIndex) {

		// Drop the forward history beyond the current position
		while (historyStackPosition != historyStack.size()) {
			historyStack.removeLast();
		}
		if (historyStack.size() != 0) {
			if (historyStack.get(historyStack.size() - 1) != pageIndex) {
				historyStack.add(pageIndex);
			}
		} else {
			historyStack.add(pageIndex);
		}

	}
	/**
	 * Reads the entry just before the current one. With [3,7,12] and position 3 it returns 7 and
	 * sets the position to 2. At position 1 or below, get throws, the exception is swallowed, and
	 * the method returns -1 with the position unchanged.
	 */
	public int getPreviousHistoryPage() {
		try {
			int pageIndex = historyStack.get(historyStackPosition - 2);
			historyStackPosition--;
			return pageIndex;
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Reads the entry after the current one. With [3,7,12] and position 2 it returns 12 and sets
	 * the position to 3. At position 3, which equals size(), get throws and the method returns -1
	 * with the position unchanged.
	 */
	public int getNextHistoryPage() {
		try {
			int pageIndex = historyStack.get(historyStackPosition);
			historyStackPosition++;
			return pageIndex;
		} catch (Exception e) {
		}
		return -1;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	private boolean autoPlay =false;

	/**
	 * With no listener registered, the request is dropped.
	 */
	public void notifyCloseYoutubeChange(){
		if(youtubeChangeListener!=null){
			youtubeChangeListener.closeYoutubePlayer();
		}
	}

	/**
	 * One slot: a new listener replaces the old one, and removeCloseYoutubeChangeListener sets it
	 * back to null.
	 */
	public void addCloseYoutubeChangeListener(YoutubeChangeListener youtubeChangeListener) {
		this.youtubeChangeListener = youtubeChangeListener;
	}

	public void removeCloseYoutubeChangeListener() {
		this.youtubeChangeListener = null;
	}

	public long getTocSelectLinkId() {
		return tocSelectLinkId;
	}

	public void setTocSelectLinkId(long tocSelectLinkId) {
		this.tocSelectLinkId = tocSelectLinkId;
	}

	public int getHighlightType() {
		return highlightType;
	}

	public void setHighlightType(int highlightType) {
		this.highlightType = highlightType;
	}

	public void setFlingEnabled(boolean isFlingEnabled) {
		this.flingEnabled = isFlingEnabled;
	}


/**
 * Always returns true and reads no state.
 */
public boolean isZoomEnabled() {
		return true;
	}

/**
 * Modes held in currMode. NAVIGATION is the constructor default and the only value isInDefaultMode
 * checks.
 */
public enum PlayerState
{
	MATHVIEW, NAVIGATION, HIGHLIGHT, PEN_ENABLE,BOOKMARK,ASSESSMENT,PEN_DISABLE, STICKYNOTE, SEARCH,AUDIOMODE, MODE_TEXT_ANNOTATION,ELASTIC,PROTRACTOR;
}

public int getFibTopHeight() {
	return fibTopHeight;
}
public void setFibTopHeight(int fibTopHeight) {
	this.fibTopHeight = fibTopHeight;
}

private AddEquationEditorCallback equationEditCall;



public void setEquationEditCall(AddEquationEditorCallback equationEditCall) {
	this.equationEditCall = equationEditCall;
}

/**
 * Passes the visibility value through unchanged. With no callback set, the call is dropped.
 */
public void onUpdateEqButton(int Visiblity){
	if(equationEditCall != null)
		equationEditCall.onUpdateKeyboardButtonVisibility(Visiblity);
}

private EqButtonClickListener eqButtonClickListener;

public void setEqButtonClickListener(EqButtonClickListener eqButtonClickListener){
	this.eqButtonClickListener = eqButtonClickListener;
}

/**
 * With no listener set, the click is dropped.
 */
public void callOnClickEqButton(){
	if(eqButtonClickListener!=null)
		eqButtonClickListener.onClickEqButton();
}
private IconButton eqEditorButton;

/**
 * Holds a reference to the button view itself until it is replaced.
 */
public void setEqEditorButton(IconButton eqEditorButton)
{
	this.eqEditorButton = eqEditorButton;

}
public IconButton getEqEditorButton()
{
	return eqEditorButton;

}

public FetchBookLastVisitedFolioResponce getLastVisitedPageVO() {
	return lastVisitedPageVO;
}

/**
 * Stored as given; getLastVisitedPageVO returns it unchanged and is null until this is called.
 */
public void setLastVisitedPageVO(
		FetchBookLastVisitedFolioResponce lastVisitedPageVO) {
	this.lastVisitedPageVO = lastVisitedPageVO;
}
public boolean isFirstWebview() {
	return firstWebview;
}

/**
 * Plain flag, false until set.
 */
public void setFirstWebview(boolean firstWebview) {
	this.firstWebview = firstWebview;
}



}
