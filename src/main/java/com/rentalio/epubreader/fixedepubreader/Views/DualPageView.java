package com.rentalio.epubreader.fixedepubreader.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.utils.DialogUtils2;
import com.rentalio.bookreader.utils.ExecutorHolder;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.BackgroundWorker.PenMarkerLoadTask;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.HighlightNoteLayout;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebViewCallback;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubFragment.PenToolData;
import com.rentalio.epubreader.fixedepubreader.enums.PageDirection;
import com.rentalio.epubreader.fixedepubreader.readermanager.FixedReaderManager;
import com.rentalio.epubreader.fixedepubreader.model.PageCollection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the currently visible fixed layout pages (one or two web views)
 * together with their pen overlays.
 */
public class DualPageView extends LinearLayout implements WebViewCallback {
	private final float defaultOffset = 0.0f;
	/**
	 * Right-hand page; initViews leaves it visible only on a tablet in landscape, INVISIBLE on a
	 * phone in landscape and GONE otherwise.
	 */
	public FixedEpubWebView secondWebView;
	private PageDirection orientation;
	private Context context;
	/**
	 * Index 0 describes the page in firstWebView and index 1 the page in secondWebView; the second
	 * overlay reads index 1, so the array needs two entries whenever that overlay can be touched.
	 */
	private PageInfo[] pageInfos;
	public FixedEpubWebView firstWebView;
	private FrameLayout firstPageFrame, secondPageFrame;
	/**
	 * Non-null only while the selection border is animating; startPollTimer creates a timer only
	 * when this is null, and PenPollTask nulls it again when delete mode ends.
	 */
	private Timer pollTimer;
	private PenPollTask pollTask;
	/**
	 * touchedOverlay is the overlay found under the finger by handlePenTouch; touchedFirstOverlay
	 * is set by onTouchEvent only when that view is a FirstPageOverlayView.
	 */
	public View touchedOverlay,touchedFirstOverlay;
	/**
	 * Holds the pages to be displayed.
	 */
	private final ArrayList<PageCollection> pageList = new ArrayList<PageCollection>();
	/**
	 * Root returned by inflate; since inflate is given this as parent, it is this view itself and
	 * the layout's views become its children.
	 */
	private View rootView;
	/**
	 * Set by attachBookmarkView, at most one per side, and read by updateBookmark; both stay null
	 * until a bookmark view is attached for that page.
	 */
	BookMarkView leftBookmark = null, rightBookmark = null;
	LinearLayout leftBookmarkLayout, rightBookmarkLayout;
	private boolean loaded = false;
	/**
	 * Overlay of the page touched last; uiHandler redraws it on every timer tick and
	 * updatePenMarkers uses it to choose which list to replace.
	 */
	public View currentOverlay;
	/**
	 * Web view under the overlay touched last; isPointOnPage and buildHighlight read its size, so
	 * it must be set by a touch before those are called.
	 */
	private View currentActiveView;
	/**
	 * Folio id stamped on new strokes and used for database lookups; shared by both overlays and
	 * overwritten by touches and by the pen loading methods.
	 */
	private String currentFolioId = "";
	private WebViewCallback listener;
	/**
	 * Last fit scale found by getScale or attachBookmarkView; it keeps its old value, 0 at first,
	 * whenever the first web view has not been measured yet.
	 */
	float computedScale = 0.0f;
	/**
	 * Bounds of firstWebView inside its parent, copied on every layout change; both overlays clip
	 * their drawing to this rectangle.
	 */
	private int clipLeft,clipTop,clipRight,clipBottom;
	public FirstPageOverlayView firstPenOverlay;
	public SecondPageOverlayView secondPenOverlay;
	private HighlightNoteLayout firstPagePlaceholder;
	private HighlightNoteLayout secondPagePlaceholder;
	private int pageOffset = 0;
	/**
	 * Written only by setScale(float); getScale() computes its value from view and page sizes and
	 * does not read this field.
	 */
	private float zoomFactor = 1.5f;
	/**
	 * Phase of the dashed selection border, stepped 0, 4, 8, 12 by uiHandler and passed negated to
	 * DashPathEffect, so each step shifts the dashes by four pixels.
	 */
	private float dashPhase = 0.0f;
	/**
	 * Defaults only; setSize and setColor replace them from the global pen settings on every
	 * ACTION_DOWN before a stroke is created.
	 */
	private int penSize = 24;
	private String penColor = "010002";
	/**
	 * Stroke being drawn or the last one finished; both overlays read and replace it, and the load
	 * methods clear its points or drop it.
	 */
	private PentoolVO currentPen;
	private int selectedColor = Color.RED;
	/**
	 * firstPens and secondPens are the lists the first and second overlay draw; tempPens is the
	 * working list the second overlay rebuilds in onDraw and then assigns to secondPens.
	 */
	private ArrayList<PentoolVO> tempPens,firstPens,secondPens;
	/**
	 * Working list of the first overlay, rebuilt in its onDraw and then assigned to firstPens.
	 */
	private ArrayList<PentoolVO> firstOverlayPens;
	/**
	 * Page viewport size read from the last page HTML by loadPageHtml; static, so every instance
	 * shares the size of the page loaded most recently, and it stays -1 until a viewport match is
	 * found.
	 */
	private static float baseWidth = -1f;
	private static float baseHeight = -1f;
	/**
	 * Page of the overlay touched last; a new stroke takes its page id from here on ACTION_DOWN
	 * and onDraw stores the drawn list back into it.
	 */
	private PageInfo currentPage = new PageInfo();
	private PageInfo nextpage = new PageInfo();
	/**
	 * Index into the spread list or the single page list of the first PageCollection, chosen by
	 * displayPages according to device and orientation.
	 */
	private int pageIndex;
	private boolean initialized = false;
	private LayoutInflater inflater;
	/**
	 * Static, so it always holds the id of the first web view of the instance constructed last.
	 */
	private static int firstWebViewId;
	/**
	 * Filled and returned by buildHighlight; it is the object handed out by the active web view's
	 * getHighlightObj, not a new one.
	 */
	private HighlightVO highlight;
	private long bookId;
	private long userId;
	/**
	 * Used as the web view tag in initViews; that runs from the constructor before setPagePosition
	 * can be called, so the tags set there are 0 and 1.
	 */
	private int pagePosition;
	private String pendingFolioId = null;
	private String pendingUrl = null;
	private int pageState = 0;
	/**
	 * Result of the last isPointOnPage call made by buildHighlight; it is only recomputed when the
	 * point lies more than half an icon from the left and top edges, otherwise the earlier value
	 * is used.
	 */
	private boolean insideCorner;

	/**
	 * Returns the id stored by the most recently constructed instance, not one tied to a
	 * particular view.
	 */
	public static int getFirstWebViewId() {
		return firstWebViewId;
	}

	public void setOrientation(PageDirection pageDirection) {
		this.orientation = pageDirection;
	}

	// Cycles the dash phase of the selection border and redraws the active overlay.
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Steps 0 to 4 to 8 to 12 and back to 0; any other phase is left unchanged. The
			// handler is created without a looper argument, so it runs on the thread that
			// constructed the view.
			if (dashPhase == 0)
				dashPhase = 4f;
			else if (dashPhase == 4f)
				dashPhase = 8f;
			else if (dashPhase == 8f)
				dashPhase = 12f;
			else if (dashPhase == 12f)
				dashPhase = 0f;
			if(currentOverlay != null)
				currentOverlay.invalidate();
		}
	};

	/**
	 * Runs every 100 ms on the timer thread and only posts a message, so the phase change and
	 * invalidate happen on uiHandler's thread rather than on the timer thread.
	 */
	class PenPollTask extends TimerTask {
		@Override
		public void run() {
			// Once delete mode is off the timer is cancelled and both fields are cleared so the
			// next startPollTimer call can create a new one.
			if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
				pollTimer.cancel();
				pollTimer.purge();
				pollTimer = null;
				pollTask = null;
			}
			// Sent on the final tick too, so the overlay redraws once more; with delete mode off
			// onDraw skips the border and it disappears.
			uiHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * listener receives the web view callbacks that this class forwards; initViews runs before the
	 * constructor returns.
	 */
	public DualPageView(Context context, WebViewCallback listener) {
		super(context);
		this.context = context;
		this.listener = listener; 
		initViews();
	}

	/**
	 * Initializes the views required for holding to the pages.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		// Phones in landscape get their own layout; every other case uses the fixed layout with
		// two page frames.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Utils.isDeviceTypeMobile(context)) {
			rootView = inflater.inflate(R.layout.landscape_webview, this);
		}else{
			rootView = inflater.inflate(R.layout.fixedlay_webview, this);
		}
		
		firstWebView = (FixedEpubWebView) rootView
				.findViewById(R.id.firstEpubWebView);
		secondWebView = (FixedEpubWebView) rootView
				.findViewById(R.id.secondEpubWebView);
		
		progressBar = (ProgressBar) rootView.findViewById(R.id.mpageprogress);
		// Tints the spinner grey by multiplying its drawable with the color resource.
		progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.grey),
    	        android.graphics.PorterDuff.Mode.MULTIPLY);

		// Keeps the first web view's bounds current for the clip rectangle both overlays apply in
		// onDraw; until the first layout pass all four values are 0.
		firstWebView
				.addOnLayoutChangeListener(new OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						clipLeft = left;
						clipTop = top;
						clipRight = right;
						clipBottom = bottom;
					}
				});


		// The fields passed here are still null, so each add method creates its view; the pen
		// overlay is added to each frame before the note layer, so the note layer is drawn above
		// it.
		secondPageFrame = (FrameLayout) rootView.findViewById(R.id.secondPage);
		addSecondOverlay("",secondPenOverlay);
				
		firstPageFrame = (FrameLayout) rootView.findViewById(R.id.firstpage);
		addFirstOverlay("",firstPenOverlay);
		addFirstPlaceholderView(firstPagePlaceholder);
		addSecondPlaceholderView(secondPagePlaceholder);

		// The first frame stays hidden until displayPages makes it visible.
		firstPageFrame.setVisibility(INVISIBLE);

		progressBar.setVisibility(INVISIBLE);
		firstWebView.setListener(this);

		// A small spinner is placed inside the second web view in every configuration; its top and
		// left margins are half the device width.
		RelativeLayout newrel = new RelativeLayout(context);
		ProgressBar mprogressBar  = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		mprogressBar.setIndeterminate(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (com.rentalio.commons.utils.Utils.getDeviceWidth(context)) / 2;
		params.leftMargin = (com.rentalio.commons.utils.Utils.getDeviceWidth(context)) / 2;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mprogressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.grey),
    	        android.graphics.PorterDuff.Mode.MULTIPLY);
		newrel.setGravity(Gravity.CENTER);
		newrel.addView(mprogressBar, params);
		secondWebView.setmProgressBar(mprogressBar);
		secondWebView.addView(newrel, params);
		
		// Three cases follow: tablet landscape keeps both pages with a spinner in each, phone
		// landscape hides the second page but keeps its space with INVISIBLE, and anything else
		// removes it with GONE.
		if(!Utils.isDeviceTypeMobile(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			RelativeLayout newrel_1 = new RelativeLayout(context);
			ProgressBar mprogressBar_1  = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);
			mprogressBar_1.setIndeterminate(true);
			mprogressBar_1.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams paramsnew = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsnew.topMargin = (com.rentalio.commons.utils.Utils.getDeviceWidth(context)) / 2;
			paramsnew.leftMargin = (com.rentalio.commons.utils.Utils.getDeviceWidth(context)) / 2;
			paramsnew.addRule(RelativeLayout.CENTER_IN_PARENT);
			mprogressBar_1.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.grey),
	    	        android.graphics.PorterDuff.Mode.MULTIPLY);
			newrel_1.setGravity(Gravity.CENTER);
			newrel_1.addView(mprogressBar_1, paramsnew);
			firstWebView.setmProgressBar(mprogressBar_1);
			firstWebView.addView(newrel_1, paramsnew);
			progressBar.setVisibility(View.INVISIBLE);
			mprogressBar.setVisibility(View.VISIBLE);
			secondPageFrame.setVisibility(View.INVISIBLE);
		}
		
		else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Utils.isDeviceTypeMobile(context)){

			RelativeLayout newrel_1 = new RelativeLayout(context);
			ProgressBar mprogressBar_1  = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);

			mprogressBar_1.setIndeterminate(true);
			mprogressBar_1.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams paramsnew = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Margins here mix both sizes; with a device height of 800 and width of 1280 the top
			// margin is 800 and the left margin 400 + 320 = 720.
			paramsnew.topMargin = (com.rentalio.commons.utils.Utils.getDeviceHeight(context));
			paramsnew.leftMargin = (com.rentalio.commons.utils.Utils.getDeviceHeight(context)) / 2+
					(com.rentalio.commons.utils.Utils.getDeviceWidth(context)) / 4 ;
			paramsnew.addRule(RelativeLayout.CENTER_IN_PARENT);
			mprogressBar_1.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.grey),
	    	        android.graphics.PorterDuff.Mode.MULTIPLY);
			newrel_1.setGravity(Gravity.CENTER);
			newrel_1.addView(mprogressBar_1, paramsnew);
			firstWebView.setmProgressBar(mprogressBar_1);
			firstWebView.addView(newrel_1, paramsnew);
			mprogressBar_1.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			secondPageFrame.setVisibility(View.INVISIBLE);
			mprogressBar.setVisibility(View.GONE);
			secondWebView.setVisibility(View.INVISIBLE);

		}else{
			RelativeLayout newrel_1 = new RelativeLayout(context);
			ProgressBar mprogressBar_1  = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);

			mprogressBar_1.setIndeterminate(true);
			mprogressBar_1.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams paramsnew = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Same spinner placement as the phone landscape case; only the visibility of the
			// second page differs.
			paramsnew.topMargin = (com.rentalio.commons.utils.Utils.getDeviceHeight(context));
			paramsnew.leftMargin = (com.rentalio.commons.utils.Utils.getDeviceHeight(context)) / 2+
					(com.rentalio.commons.utils.Utils.getDeviceWidth(context)) / 4 ;
			paramsnew.addRule(RelativeLayout.CENTER_IN_PARENT);
			mprogressBar_1.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.grey),
	    	        android.graphics.PorterDuff.Mode.MULTIPLY);
			newrel_1.setGravity(Gravity.CENTER);
			newrel_1.addView(mprogressBar_1, paramsnew);
			firstWebView.setmProgressBar(mprogressBar_1);
			firstWebView.addView(newrel_1, paramsnew);
			mprogressBar_1.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			secondPageFrame.setVisibility(View.GONE);
			mprogressBar.setVisibility(View.GONE);
			secondWebView.setVisibility(View.GONE);
		}
		

		// Both web views report back to this view, which forwards the events to listener.
		secondWebView.setListener(this);

		firstWebViewId = firstWebView.getId();
		leftBookmarkLayout = (LinearLayout) rootView
				.findViewById(R.id.leftbookmarklayout);
		rightBookmarkLayout = (LinearLayout) rootView
				.findViewById(R.id.rightbookmarklayout);
		// Ids used by every database lookup of pen markers until setUserAndBookIds replaces them.
		bookId = ReaderSession.getInstance().getBookInfo().getBookID();
		userId = KitabooSDKModel.getInstance().getUserID();
		// initialize the page tags with positions.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !Utils.isDeviceTypeMobile(context)){
		    // Each web view is tagged with its page position; the second page exists only on a
		    // tablet in landscape, so only then is it tagged.
		    firstWebView.setTag(pagePosition);
	        secondWebView.setTag(pagePosition + 1);
		}else{
			firstWebView.setTag(pagePosition);
		}
	}

	//-------------------------------------------------------------------------------------
	/* Add highlightNoteLayout to the First Page Frame */
	//-------------------------------------------------------------------------------------

	public void addFirstPlaceholderView(HighlightNoteLayout firstPagePlaceholder) {		
		// Creates the layer only when the argument is null; passing an existing layout adds
		// nothing and keeps the current field.
		if (firstPagePlaceholder == null) {
			this.firstPagePlaceholder = new HighlightNoteLayout(context);
			firstPageFrame.addView(this.firstPagePlaceholder);
		} 
	}

	//-------------------------------------------------------------------------------------
	/* Add highlightNoteLayout to the Second Page Frame */
	//-------------------------------------------------------------------------------------

	public void addSecondPlaceholderView(HighlightNoteLayout secondPagePlaceholder) {
		// Same rule as the first page: a non-null argument leaves the frame unchanged.
		if (secondPagePlaceholder == null) {
			this.secondPagePlaceholder = new HighlightNoteLayout(context);
			secondPageFrame.addView(this.secondPagePlaceholder);
		} 
	}

	//-------------------------------------------------------------------------------------
	/* Add Bookmark View */
	//-------------------------------------------------------------------------------------

	public void attachBookmarkView(View mBookMarkView, String folioId,
			DualPageView currentDualPageView) {
		// The scale is computed from the passed view's first web view; if it has no size yet
		// computedScale keeps its previous value, 0 before any measurement.
		if(currentDualPageView.getmFirstEpubPageView().getHeight() > 0 &&
				currentDualPageView.getmFirstEpubPageView().getWidth() > 0){
			computedScale = Math.min(currentDualPageView.getmFirstEpubPageView().getWidth()/baseWidth, 
					currentDualPageView.getmFirstEpubPageView().getHeight()/baseHeight);
		}
		// Publishes the scale and the web view's top offset through the shared reader manager,
		// where refreshPageOverlays later reads the scale.
		FixedReaderManager.getInstance().setScale(computedScale);
		FixedReaderManager.getInstance().setTopOffset(
				currentDualPageView.getmFirstEpubPageView().getTop());
		// The bookmark goes to the side whose page has this folio id, and each side accepts only
		// one view; later calls for a filled side change nothing. The fields set belong to the
		// passed view, not necessarily to this one.
		if (currentDualPageView.getmFirstEpubPageView().getCurrentpageVO() != null
				&& currentDualPageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID()
					.equals(folioId)) {
			if (currentDualPageView.leftBookmark == null) {
				// The host may hand the same button on from page to page.
				if (mBookMarkView.getParent() != null)
					((ViewGroup) mBookMarkView.getParent()).removeView(mBookMarkView);
				currentDualPageView.leftBookmarkLayout
						.addView(mBookMarkView);
				currentDualPageView.leftBookmark = (BookMarkView) mBookMarkView;
			}
		} else if (currentDualPageView.getmSecondEpubPageView()
				.getCurrentpageVO() != null
				&& currentDualPageView.getmSecondEpubPageView()
					.getCurrentpageVO().getFolioID().equals(folioId)
				&& currentDualPageView.rightBookmark == null) {
			if (mBookMarkView.getParent() != null)
				((ViewGroup) mBookMarkView.getParent()).removeView(mBookMarkView);
			currentDualPageView.rightBookmarkLayout
					.addView(mBookMarkView);
			currentDualPageView.rightBookmark = (BookMarkView) mBookMarkView;
		}

	}

	//-------------------------------------------------------------------------------------
	/* Renders all highlights on to the WebView showing the given folio */
	//-------------------------------------------------------------------------------------
	
	public void applyFolioContent(String folioId, String folioContent,
			FixedEpubWebView second_page, FixedEpubWebView dual_page_view_bg) {
		
		// The page is matched against folioContent, while folioId is what is passed to
		// renderAllHighlight; the first web view whose page matches is rendered and the other is
		// left alone.
		if(second_page != null && second_page.getCurrentpageVO() != null
				&& second_page.getCurrentpageVO().getFolioID().equals(folioContent)){
			second_page.renderAllHighlight(folioId, second_page.getEngine());
		}else if(dual_page_view_bg != null && dual_page_view_bg.getCurrentpageVO() != null
				&& dual_page_view_bg.getCurrentpageVO().getFolioID().equals(folioContent)){
			dual_page_view_bg.renderAllHighlight(folioId, dual_page_view_bg.getEngine());
		}
	}
	
	//-------------------------------------------------------------------------------------
	/*   Bookmarks updation */
	//-------------------------------------------------------------------------------------

	public void updateBookmark(BookMarkVO bookMarkDisplayVO, DualPageView mCurrentDualPageView) {
		
		// Page ids come from the passed view, while leftBookmark and rightBookmark are this
		// instance's fields, so nothing changes unless those were filled by attachBookmarkView
		// earlier.
		if (mCurrentDualPageView.getmFirstEpubPageView().getCurrentpageVO() != null && leftBookmark != null
				&& mCurrentDualPageView.getmFirstEpubPageView().getCurrentpageVO().getFolioID().equals(bookMarkDisplayVO.getFolioID())) {
			leftBookmark.setData(bookMarkDisplayVO);
			leftBookmark.setVisibility(View.VISIBLE);
		} else if (mCurrentDualPageView.getmSecondEpubPageView()
				.getCurrentpageVO() != null && rightBookmark != null
				&& mCurrentDualPageView.getmSecondEpubPageView().getCurrentpageVO().getFolioID().equals(bookMarkDisplayVO.getFolioID())) {
			rightBookmark.setData(bookMarkDisplayVO);
			rightBookmark.setVisibility(View.VISIBLE);
		}
	}
	
	//-------------------------------------------------------------------------------------
	/*  Set PageData */
	//-------------------------------------------------------------------------------------
	

	public void setPageData(PageCollection pageCollection, int currentLocalIndex,
			PageInfo[] mPageInfoArray) {
		// Each call appends; displayPages reads element 0, so the collection from the first call
		// is the one shown, while pageIndex and pageInfos are replaced on every call.
		pageList.add(pageCollection);
		this.pageIndex = currentLocalIndex;
		this.pageInfos = mPageInfoArray;
	}
	
	//-------------------------------------------------------------------------------------
	/*  Display Page Data */
	//-------------------------------------------------------------------------------------
	
	public void displayPages(DualPageView dualPageView) {
	    // Same three cases as initViews; the lists and page infos come from this instance while
	    // the web views come from the passed view.
	    if(!Utils.isDeviceTypeMobile(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	try {
	    	
		    	firstPageFrame.setVisibility(View.VISIBLE);
		    	secondPageFrame.setVisibility(View.VISIBLE);
				
				// WRAP_CONTENT width lets the two pages sit side by side, each filling the height.
				FrameLayout.LayoutParams firstPwLp = (FrameLayout.LayoutParams) dualPageView.firstWebView.getLayoutParams();
				firstPwLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				firstPwLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				dualPageView.firstWebView.setLayoutParams(firstPwLp);
				
				FrameLayout.LayoutParams scondPwLp = (FrameLayout.LayoutParams) dualPageView.secondWebView.getLayoutParams();
				scondPwLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				scondPwLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				dualPageView.secondWebView.setLayoutParams(scondPwLp);
				
				// Settings must be applied before any HTML is loaded.
				configureWebViews(dualPageView);

				dualPageView.firstWebView.setVisibility(VISIBLE);
				dualPageView.secondWebView.setVisibility(VISIBLE);

				// Each half is loaded only when its path is non-null; its page info is set first
				// so callbacks from the load see the right page. Any exception is printed and the
				// remaining loads are skipped.
				if(pageList.get(0).getSpreadPages().get(pageIndex).getFirstPath() != null){
					dualPageView.firstWebView.setCurrentPageVO(pageInfos[0]);
					dualPageView.firstWebView.loadHtmlWithBase(loadPageHtml(context, pageList.get(0).getSpreadPages().get(pageIndex).getFirstPath(), firstWebView));
					
					Log.d("webview configuration",""+dualPageView.firstWebView.getOriginalUrl());
				}

				if(pageList.get(0).getSpreadPages().get(pageIndex).getSecondPath() != null){
					dualPageView.secondWebView.setCurrentPageVO(pageInfos[1]);
					dualPageView.secondWebView.loadHtmlWithBase(loadPageHtml(context, pageList.get(0).getSpreadPages().get(pageIndex).getSecondPath(), secondWebView));
					Log.d("webview configuration",""+dualPageView.secondWebView.getUrl());
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}else if(Utils.isDeviceTypeMobile(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			
			try {
			    
				firstPageFrame.setVisibility(View.VISIBLE);
				secondPageFrame.setVisibility(View.INVISIBLE);
				
				FrameLayout.LayoutParams firstPwLp = (FrameLayout.LayoutParams) dualPageView.firstWebView.getLayoutParams();
				firstPwLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				firstPwLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				dualPageView.firstWebView.setLayoutParams(firstPwLp);
				
				dualPageView.secondPageFrame.setVisibility(View.INVISIBLE);
				dualPageView.secondWebView.setVisibility(View.INVISIBLE);
				
				configureWebViews(dualPageView);

				// Phones in landscape show one page taken from the single page list; the second
				// frame and web view stay INVISIBLE.
				if(pageList.get(0).getSinglePages().get(pageIndex).getPath() != null){
					dualPageView.firstWebView.setCurrentPageVO(pageInfos[0]);
					dualPageView.firstWebView.loadHtmlWithBase(loadPageHtml(context, pageList.get(0).getSinglePages().get(pageIndex).getPath(), firstWebView));
				}
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		else {
			// Portrait shows one page and removes the second frame from layout with GONE.
			try {
				
				firstPageFrame.setVisibility(View.VISIBLE);
				secondPageFrame.setVisibility(View.GONE);
				FrameLayout.LayoutParams firstPwLp = (FrameLayout.LayoutParams) dualPageView.firstWebView.getLayoutParams();
				firstPwLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				firstPwLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				dualPageView.firstWebView.setLayoutParams(firstPwLp);
				
				dualPageView.secondPageFrame.setVisibility(View.GONE);
				dualPageView.secondWebView.setVisibility(View.GONE);
				configureWebViews(dualPageView);

				if(pageList.get(0).getSinglePages().get(pageIndex).getPath() != null){
					dualPageView.firstWebView.setCurrentPageVO(pageInfos[0]);
					dualPageView.firstWebView.loadHtmlWithBase(loadPageHtml(context, pageList.get(0).getSinglePages().get(pageIndex).getPath(), firstWebView));
				}
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	//-------------------------------------------------------------------------------------
	/*  Add First Overlay*/
	//-------------------------------------------------------------------------------------

	public void addFirstOverlay(String folioId, View v) {

		// Creates the overlay only when v is null; the overlay constructor keeps only the context,
		// so folioId has no effect on it.
		if (v == null) {
			firstPenOverlay = new FirstPageOverlayView(context,folioId);
			firstPageFrame.addView(firstPenOverlay);
		} 
	}
	
	//-------------------------------------------------------------------------------------
	/*   Add Second Overlay */
	//-------------------------------------------------------------------------------------

	public void addSecondOverlay(String folioId, View v) {

		// Same rule as the first overlay; a non-null v leaves the frame unchanged.
		if (v == null) {
			secondPenOverlay = new SecondPageOverlayView(context,folioId);
			secondPageFrame.addView(secondPenOverlay);
		} 
	}
	
	
	/**
	 * Returns the active web view's highlight object, positioned and scaled by buildHighlight.
	 */
	public HighlightVO getHighlightAt(Point clip) {
		return buildHighlight(clip);
	}

	public boolean isPointOnPage(Point clip) {
		// The point counts as on the page when it is still inside the active view after being
		// shifted right and down by one note icon; the icon size is scaled from the base DPI to
		// the screen DPI.
		int pointx = clip.x;
		int pointy = clip.y;
		int extX = 0;
		int extY = 0;

		float xDpi = 1.0f*(context.getResources().getDisplayMetrics().densityDpi);
		float iconSize = context.getResources().getInteger(R.integer.note_highlight_ic_size);
		float baseDPI = 1.0f*PlayerUIConstants.BASE_DPI;
		// For an icon size of 30, a density of 320 and a base of 160 the extension is 60 pixels;
		// in a 600 by 800 view the point (550, 100) moves to (610, 160), which is outside, so the
		// result is false.
		extX = (int) ((iconSize*xDpi)/baseDPI);

		float yDpi = 1.0f*(context.getResources().getDisplayMetrics().densityDpi);
		float iconSizeY = context.getResources().getInteger(R.integer.note_highlight_ic_size);
		float baseDPIY = 1.0f*PlayerUIConstants.BASE_DPI;
		extY = (int) ((iconSizeY*yDpi)/baseDPIY);

		// Rect.contains includes the left and top edges but not the right and bottom ones.
		Rect page = new Rect(0,0, currentActiveView.getWidth(), currentActiveView.getHeight());
		if (page.contains(pointx + extX, pointy + extY))
			return true;
		return false;
	}



	/**
	 * Places a new note icon near the touch point and moves it half an icon inward when the point
	 * lies near an edge or corner, so the icon stays inside the active view.
	 */
	public HighlightVO buildHighlight(Point clip) {
		int xOffset = 0;
		int yOffset = 0;
		int extX = 0;
		int extY = 0;

		float xDpi = 1.0f*(context.getResources().getDisplayMetrics().densityDpi);
		float iconSize = context.getResources().getInteger(R.integer.note_highlight_ic_size);
		float baseDPI = 1.0f*PlayerUIConstants.BASE_DPI;
		extX = (int) ((iconSize*xDpi)/baseDPI);

		float yDpi = 1.0f*(context.getResources().getDisplayMetrics().densityDpi);
		float iconSizeY = context.getResources().getInteger(R.integer.note_highlight_ic_size);
		float baseDPIY = 1.0f*PlayerUIConstants.BASE_DPI;
		extY = (int) ((iconSizeY*yDpi)/baseDPIY);

		// With an extension of 60, a point must be past 30 on both axes before the on-page test is
		// redone; otherwise the insideCorner value from the previous call decides the first
		// branch.
		if(clip.x > (extX/2) && clip.y > (extY/2)){
			insideCorner = isPointOnPage(clip);

		}

		// The active view is cast to FixedEpubWebView, which holds because only the two web views
		// are ever stored in currentActiveView.
		highlight = ((FixedEpubWebView) currentActiveView).getHighlightObj();
		if (insideCorner) {

			highlight.setX(clip.x);
			highlight.setY(clip.y);
		} else if (clip.x < extX && clip.y < extY) {
			xOffset = (extX / 2);
			yOffset = (extY/2);
			highlight.setX(clip.x + xOffset);
			highlight.setY(clip.y + yOffset);
		} else if (clip.x > currentActiveView.getWidth() - extX && clip.y < extY) {
			xOffset = (extX / 2);
			yOffset = (extY /2);
			highlight.setX(clip.x - xOffset);
			highlight.setY(clip.y + yOffset);
		} else if((clip.x > currentActiveView.getWidth() - extX && clip.y > currentActiveView.getHeight() - extY  )){
			xOffset = (extX / 2);
			yOffset = (extY /2);
			highlight.setX(clip.x - xOffset);
			highlight.setY(clip.y - yOffset);
		}else if((clip.x < extX && clip.y > currentActiveView.getHeight() - extY )){
			xOffset = (extX / 2);
			yOffset = (extY /2);
			highlight.setX(clip.x +xOffset);
			highlight.setY(clip.y - yOffset);
		}else if(clip.x < extX && clip.y > extY && clip.y < currentActiveView.getHeight() - extY ){
			xOffset = (extX / 2);
			yOffset = (extY /2);
			highlight.setX(clip.x +xOffset);
			highlight.setY(clip.y);
		}else if(clip.x > extX && clip.y < extY && clip.x < currentActiveView.getWidth() - extX){
			yOffset = (extY /2);
			highlight.setX(clip.x);
			highlight.setY(clip.y+yOffset);
		}else if(clip.x > currentActiveView.getWidth() - extX && clip.y > extY && clip.y < currentActiveView.getHeight() - extY){
			xOffset = (extX / 2);
			highlight.setX(clip.x - xOffset);
			highlight.setY(clip.y);
		}else if((clip.x > extX && clip.y > currentActiveView.getHeight() - extY && clip.x < currentActiveView.getWidth() - extX    )){
			yOffset = (extY /2);
			highlight.setX(clip.x);
			highlight.setY(clip.y - yOffset);
		}

		highlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
		highlight.setMode("N");
		highlight.setActionTakenStatus("Y");
		
		// Dividing by the scale stores the position in page units, as pen points are; with a scale
		// of 0.5 the point (50, 60) is saved as (100, 120).
		highlight.setX(highlight.getX() / getScale());
		highlight.setY(highlight.getY() / getScale());
		
		highlight.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());
	    // The color comes from a string resource without the leading '#', so the sign is added
	    // here.
	    highlight.setColor("#" + context.getResources().getString(R.string.highlight_color_1));

		return highlight;
	}

	/**
	 * Same test as isPointOnPage, so currentActiveView must already be set.
	 */
	public boolean isPointValid(Point clip) {
		return isPointOnPage(clip);
	}

	public void refreshPageOverlays(DualPageView dualPageview, String folioIden) {
		// Relies on the inflated layout: child 0 must be a LinearLayout whose child 0 is the frame
		// holding the first page layers.
		LinearLayout pageViews = (LinearLayout) dualPageview.getChildAt(0);
		FrameLayout overlayFrame = (FrameLayout) pageViews.getChildAt(0);
		for (int i = 0; i < overlayFrame.getChildCount(); i++) {
			// Only note layers in that frame are refreshed; each receives the scale published by
			// attachBookmarkView and reloads the notes of the given folio.
			if (overlayFrame.getChildAt(i) instanceof HighlightNoteLayout) {
				HighlightNoteLayout hnLayout = (HighlightNoteLayout) overlayFrame.getChildAt(i);
				if (hnLayout != null) {
					hnLayout.setScale(FixedReaderManager.getInstance()
							.getScale());
					hnLayout.loadNoteHighlights(folioIden, false);
				}
			}

		}

	}

	/**
	 * Sends the current stroke to the global pen draw listeners; nothing is sent when no stroke
	 * exists, and any exception is printed.
	 */
	public synchronized void broadcastPenDraw(){
		try{
			if(currentPen != null)
				GlobalDataManager.getInstance().broadcastPenDrawListner(currentPen);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	//-------------------------------------------------------------------------------------
	/*   Applying Configurations on to the Web View */
	//-------------------------------------------------------------------------------------

	private void configureWebViews(DualPageView dualPageView) {
		// JavaScript is enabled for the scripts injected into each page, file access lets the file
		// base URL resolve, and LOAD_NO_CACHE makes every load read the files again.
		if(dualPageView.firstWebView != null){
			dualPageView.firstWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			dualPageView.firstWebView.getSettings().setDomStorageEnabled(true);
			dualPageView.firstWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			dualPageView.firstWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			dualPageView.firstWebView.getSettings().setJavaScriptEnabled(true);
			dualPageView.firstWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			dualPageView.firstWebView.getSettings().setAllowFileAccess(true);
			dualPageView.firstWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			dualPageView.firstWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			dualPageView.firstWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
			dualPageView.firstWebView.getSettings().setSupportMultipleWindows(true);
			dualPageView.firstWebView.getSettings().setLoadsImagesAutomatically(true);
			dualPageView.firstWebView.setHapticFeedbackEnabled(false);
			// Wide viewport with overview mode fits the page's declared viewport to the view; zoom
			// works through gestures while the zoom buttons stay hidden.
			dualPageView.firstWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			dualPageView.firstWebView.getSettings().setLoadWithOverviewMode(true);
			dualPageView.firstWebView.getSettings().setUseWideViewPort(true);
			dualPageView.firstWebView.getSettings().setBuiltInZoomControls(true);
			dualPageView.firstWebView.getSettings().setDisplayZoomControls(false);
			dualPageView.firstWebView.getSettings().setSupportZoom(true);
			dualPageView.firstWebView.setScrollContainer(false);
			dualPageView.firstWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			{ 
				// This setting is static for the whole process, so it follows the app's debuggable
				// flag for every web view, not only this one.
				WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			}
		}
		
		// The second web view gets the same settings as the first one.
		if(dualPageView.secondWebView != null){
			dualPageView.secondWebView.getSettings().setLoadsImagesAutomatically(true);
			dualPageView.secondWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			dualPageView.secondWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			dualPageView.secondWebView.getSettings().setLoadWithOverviewMode(true);
			dualPageView.secondWebView.getSettings().setUseWideViewPort(true);
			dualPageView.secondWebView.getSettings().setBuiltInZoomControls(true);
			dualPageView.secondWebView.getSettings().setDisplayZoomControls(false);
			dualPageView.secondWebView.getSettings().setSupportZoom(true);
			dualPageView.secondWebView.getSettings().setJavaScriptEnabled(true);
			dualPageView.secondWebView.getSettings().setDomStorageEnabled(true);
			dualPageView.secondWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			dualPageView.secondWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			dualPageView.secondWebView.setScrollContainer(false);
			dualPageView.secondWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			dualPageView.secondWebView.getSettings().setAllowFileAccess(true);
			dualPageView.secondWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			dualPageView.secondWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			dualPageView.secondWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
			dualPageView.secondWebView.getSettings().setSupportMultipleWindows(true);
			dualPageView.secondWebView.setHapticFeedbackEnabled(false);
			dualPageView.secondWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			{ 
				WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			}
		}
		
	}

	//-------------------------------------------------------------------------------------
	/*   Builds the page HTML with the engine styles and scripts injected into the head */
	//-------------------------------------------------------------------------------------
	
	private static String loadPageHtml(Context context, String pagePath, FixedEpubWebView webView) {
		
		// Reads the page, records its viewport size, injects styles and scripts before the head
		// tag and returns the markup followed by a base path marker.
		File currentpage= new File(pagePath);
		// The part of the parent folder before "/contents"; for a page at
		// /books/a/contents/p1.xhtml this is /books/a.
		File unzipFile = new File(currentpage.getParent().split("/contents")[0]);

		String BASE_PATH = ReaderSession.getInstance().getBasePath();

		String strNew = "";
		String cssStyle = "";
		String engineScript = "";
		String scrpt_highlights = "";
		String scrpt_positions = "";
			
		try {
			strNew = readStringFromFile(new FileInputStream(currentpage));
			// Pen points are kept in page units: the page's viewport gives its size.
			Matcher viewport = Pattern.compile("width\\s*=\\s*(\\d+)\\s*,\\s*height\\s*=\\s*(\\d+)").matcher(strNew);
			if (viewport.find()) {
				baseWidth = Float.parseFloat(viewport.group(1));
				baseHeight = Float.parseFloat(viewport.group(2));
			}
			// A missing asset yields an empty string, so the matching tag is injected empty
			// instead of failing the load.
			cssStyle = "<style>" + appendTextTOString(context, "EpubFixedStyle.css") + "</style>";
			engineScript = "<script>" + appendTextTOString(context, "engineInterface.js") + "</script>";
			scrpt_highlights = "<script>" + appendTextTOString(context, "kitabooHighlight.js") + "</script>";
			scrpt_positions = "<script>" + appendTextTOString(context, "postions.js") + "</script>";
			// The font style and bridge script are read here but not injected into the page
			String fontstyle = "<style type=\"text/css\">" + "@font-face { font-family: kitabooread; src: url("
	        + appendTextTOString(context, "kitabooread_new_design.ttf") +
	        "); } h1 {font-family: kitabooread}</style>";
			String bridgeScript = "<script>" + appendTextTOString(context, "Bridge.js") + "</script>";
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The base tag makes relative links in the page resolve against the book's base path as
		// file URLs.
		String baseTag = "<base href= 'file://"+BASE_PATH+"/'></base>";
		// The injected block goes in front of every "<head>" in the markup, so it ends up just
		// before the head tag, and the head tag is re-added after it.
		String strNewnewstream = "\n" + baseTag + "\n" + cssStyle + "\n" + scrpt_highlights + "\n"
				+ scrpt_positions + "\n" + engineScript + "\n\n<head>";
		strNew = strNew.replace("<head>", strNewnewstream);

		// From the first "<head>" up to "</head>"; if the page could not be read or has no head,
		// indexOf gives -1 and substring throws, which reaches the try in displayPages.
		String headTag = strNew.substring(strNew.indexOf("<head>"),
				strNew.indexOf("</head>"));

		String newHeadTag = appendFontStyle(headTag);

		// Adding BASE_Path
		return strNew.replace(headTag, newHeadTag) + "BASE_PATH" + BASE_PATH;
	}

	//-------------------------------------------------------------------------------------
	/* Reads an asset of the Engine folder; returns an empty string on failure */
	//-------------------------------------------------------------------------------------
	
	private static String appendTextTOString(Context context, String filename){
		// Reads a file from the Engine asset folder in one read sized by available() and decodes
		// it with the platform default charset; any failure gives an empty string.
		try {
			InputStream nFactorial = context.getAssets().open("Engine/"+filename);
			byte[] buffer = new byte[nFactorial.available()];
			nFactorial.read(buffer);
			nFactorial.close();
			return new String(buffer);
     	} catch (Exception e) {
			return "";
		}
	} 

	//-------------------------------------------------------------------------------------
	/* Reads the whole stream line by line */
	//-------------------------------------------------------------------------------------
	
	private static String readStringFromFile(InputStream inputStream) throws Exception {
		// Every line is followed by "\n", so line endings become "\n" and the result always ends
		// with one; closing the reader also closes the stream, and read errors reach the caller.
		String readLine;
		BufferedReader bwHTML = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder buf = new StringBuilder();
		while ((readLine = bwHTML.readLine()) != null) {
			buf.append(readLine);
	        buf.append("\n");
		}
		bwHTML.close();
		return buf.toString();
	}
	
	//-------------------------------------------------------------------------------------
	/*   Appends the font-face style to the head tag */
	//-------------------------------------------------------------------------------------
	
	private static String appendFontStyle(String tag) {

		// The font is referenced by its asset URL and applied to h1 headings only.
		tag += "<style type=\"text/css\">" + "@font-face { font-family: kitabooread; src: url("
        + "file:///android_asset/Engine/kitabooread_new_design.ttf" +
        "); } h1 {font-family: kitabooread}</style>";

		return tag;
	}
	
	/**
	 * Position used when tagging the web views.
	 */
	public int getPagePosition() {
		return pagePosition;
	}

	public void setPagePosition(int pagePosition) {
		this.pagePosition = pagePosition;
	}
	
	
	// ----------------------------------------------------------------------------
	// Fixed Layout Listener Methods
	// ----------------------------------------------------------------------------
	
	@Override
	public void onHighlightSelected(HighlightVO highlightAnnotation) {
		// Unlike the other forwards, this one and onSelectionRect call listener without a null
		// check, so a listener must be given to the constructor.
		listener.onHighlightSelected(highlightAnnotation);
	}

	//-------------------------------------------------------------------------------------
	/* SelectionRect */
	//-------------------------------------------------------------------------------------
	
	@Override
	public void onSelectionRect(String text, float left, float top,
			float right, float bottom, float minX, float maxX) {
		
		listener.onSelectionRect(text, left, top, right, bottom, minX, maxX);
	}

	@Override
	public void highlightDrawCompleted(HighlightVO highlight) {
		if(listener != null)
			listener.highlightDrawCompleted(highlight);
	}

	@Override
	public void onPageRendered(IPage currentpageID, WebView webView) {
		if(listener != null)
			listener.onPageRendered(currentpageID, webView);
	}
	
	
	@Override
	public void onPageChanged(IPage currentpageID,WebView currentView){
		if(listener != null)
			listener.onPageChanged(currentpageID, currentView);
	}

	@Override
	public void onHighlightMoved(HighlightVO highlightAnnotation, float x,
			float y, float tOffset, float currrentScale) {
		if(listener != null)
			listener.onHighlightMoved(highlightAnnotation, x, y, tOffset, currrentScale);
	}

	@Override
	public void onLoaded() {
		if(listener != null)
			listener.onLoaded();
	}
	
	public void clearCaches(){
		// clearCache(true) also deletes files on disk, and the web view cache is shared by the
		// whole app, so this clears it for every web view.
		firstWebView.clearCache(true);
		secondWebView.clearCache(true);
	}


	/**
	 * Transparent view over the second page frame that draws the pen strokes of secondPens and
	 * turns touches into strokes or delete selections. Its context field is separate from the
	 * outer one; the folioId argument is ignored.
	 */
	public class SecondPageOverlayView extends View {
		Context context;

		public SecondPageOverlayView(Context context,String folioId) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}


		@Override
		protected synchronized void onDraw(Canvas canvas) {
			// Before drawing, the list is rebuilt from state shared with the other overlay; the
			// canvas is also locked, on top of the synchronized method.
			synchronized (canvas) {
				if(currentPage != null){
					// In pen mode, unless clear-all was pressed, the list is rebuilt from the
					// database for currentFolioId plus the current stroke on every draw; after an
					// orientation change with no stroke the existing list is kept and currentPen,
					// null here, is appended.
					if(GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE && !SDKManager.getInstance().isClearAllClicked()){
					   if(GlobalDataManager.getInstance().isOrientationchanged() && currentPen == null){
		        				  if(tempPens != null){
		        					  tempPens.add(currentPen);
		        					  secondPens = tempPens;
		    							currentPage.setPentools(secondPens);
		        				  }
		        		  }
		        		  else{
		   				tempPens = new ArrayList<>();
							tempPens.addAll(DatabaseManager.getInstance(
									context).getAllPenMarkersByPage(userId,
									currentFolioId, bookId));
							tempPens.add(currentPen);
							secondPens = tempPens;
							currentPage.setPentools(secondPens);
		        		  }
					}else{
						// Outside pen mode the current stroke is merged into the working list
						// once, and the list is stored back on the current page.
						if(currentPen != null && currentPage != null ){
							if(tempPens != null){
								if(!tempPens.contains(currentPen))
									tempPens.add(currentPen);
							}
							else{
								tempPens = new ArrayList<PentoolVO>();
								tempPens.add(currentPen);
							}
							secondPens = tempPens;
							currentPage.setPentools(secondPens);
						}
							
					}
				}
				// Drawing is clipped to the first web view's bounds, the same rectangle the first
				// overlay uses.
				canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
				ArrayList<PentoolVO> pentoolpaths = new ArrayList<PentoolVO>();
				pentoolpaths = secondPens;
				if (canvas != null && pentoolpaths != null) {
					if (pentoolpaths.size() > 0) {
						float scale = getScale();
						for (int i = 0; i < pentoolpaths.size(); i++) {
							PentoolVO penPath = pentoolpaths.get(i);
							if(penPath != null){
								// Pens in mode "D" and null entries are skipped; every other pen
								// is drawn.
								if (!"D".equals(penPath.getMode())) {


									ArrayList<Point> penPoints = new ArrayList<>();
									// Points are shifted down by the web view's top in page units
									// so that after scaling they land under the page; with a top
									// of 40 and a scale of 0.5, 80 is added and becomes 40 pixels
									// on screen.
									for (int k = 0; k < penPath.getPointarray().size(); k++) {
										Point newPoint = new Point();
										newPoint.set(penPath.getPointarray().get(k).x,
												(int) (penPath.getPointarray().get(k).y + (firstWebView.getTop() / scale)));
										penPoints.add(newPoint);
									}
									Path path = penPath.arrayToPath(penPoints);

									 Path transformed = new Path(); //need another path
									 Matrix mMatrix = new Matrix();

									 // Scaling turns stored page units back into view pixels; the
									 // stroke width is applied unscaled.
									 mMatrix.setScale(scale,scale);
									 transformed.addPath(path, mMatrix);

									// Bounds are measured after scaling, in view pixels, because
									// the selection border is drawn around them.
									RectF bounds = new RectF();
									transformed.computeBounds(bounds, true);
									Paint mPaint = new Paint();
									mPaint.setStyle(Paint.Style.STROKE);
									mPaint.setStrokeJoin(Paint.Join.ROUND);
									mPaint.setStrokeCap(Paint.Cap.ROUND);
									mPaint.setAntiAlias(true);
									mPaint.setDither(true);
									mPaint.setStrokeWidth(penPath.getThickness());
									try{
										// Colors are stored with or without '#'; a value that
										// cannot be parsed falls back to the default pen color
										// string.
										if(penPath.getColor().contains("#")){
											mPaint.setColor(Color.parseColor(penPath.getColor()));
										}else
											mPaint.setColor(Color.parseColor("#"+penPath.getColor()));
									}catch(Exception ex){
										mPaint.setColor(Color.parseColor("#"+"010002"));
									}


									canvas.drawPath(transformed, mPaint);

									// Only in delete mode: each selected pen gets a dashed border
									// padded by 13 pixels when the medium pen size is above 12, 8
									// when above 3, else 3; for a size of 10 the padding is 8.
									if(GlobalDataManager.getInstance().isInPenDeleteMode() && GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0)
										for(PentoolVO vo : GlobalDataManager.getInstance().getSelectedPenPathVos()){
											if(vo.equals(penPath)){
												mPaint.setColor(selectedColor);
												mPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.pentool_selected_border_stroke_width));
												mPaint.setStyle(Paint.Style.STROKE);
												mPaint.setPathEffect(new DashPathEffect(new float[] { context.getResources().getDimension(R.dimen.pentool_selected_border_size), context.getResources().getDimension(R.dimen.pentool_selected_border_size), context.getResources().getDimension(R.dimen.pentool_selected_border_size), context.getResources().getDimension(R.dimen.pentool_selected_border_size) }, -dashPhase));
												RectF rectF = new RectF();
												int adjust = 3;
												if(GlobalDataManager.getInstance().getMediumPenSize() > 12)
													adjust = 13;
												else if(GlobalDataManager.getInstance().getMediumPenSize() > 3)
													adjust = 8;
												rectF.bottom = bounds.bottom + adjust;
												rectF.left = bounds.left - adjust;
												rectF.right = bounds.right + adjust;
												rectF.top = bounds.top - adjust;
												canvas.drawRect(rectF, mPaint);
												// Drawing a border starts the timer, which keeps
												// redrawing with a moving dash phase until delete
												// mode ends.
												startPollTimer();
											}
										}
								}
							}
						}
					}
				}
			}

		}

		/**
		 * At most one timer runs; it first fires at once and then 100 ms after each run.
		 */
		private void startPollTimer() {
			if (pollTimer == null) {
				pollTask = new PenPollTask();
				pollTimer = new Timer();
				pollTimer.schedule(pollTask, 0, 100);
			}
		}

		/**
		 * Depth-first search for the first leaf view, not a ViewGroup, whose on-screen visible
		 * rectangle contains the raw point; children are tried in index order, so an earlier child
		 * wins over a later one.
		 */
		private View findViewAt(View viewGroup, int x, int y) {
			if (viewGroup instanceof ViewGroup) {
				ViewGroup viewGroup2 = (ViewGroup) viewGroup;
				for (int i = 0; i < viewGroup2.getChildCount(); i++) {
					View child = viewGroup2.getChildAt(i);
					View viewFound = findViewAt(child, x, y);
					if (viewFound != null) {
						return viewFound;
					}
				}
				return null;
			} else {
				Rect outRect = new Rect();
				viewGroup.getGlobalVisibleRect(outRect);
				if (outRect.contains(x, y)) {
					return viewGroup;
				} else {
					return null;
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// Marks the second page as touched and passes the raw event to the global data manager
			// before any mode handling.
			GlobalDataManager.getInstance().setFirstWebview(false);
			GlobalDataManager.getInstance().setCurrentTouchedPoint(event);

			if(findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY()) != null) {
				if(findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY()) instanceof FirstPageOverlayView) {
					touchedFirstOverlay = (FirstPageOverlayView) findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY());
				}
			}
			
			// Any touch on this overlay makes the second page active and stores its page info in
			// the session, which buildHighlight and new strokes rely on.
			currentActiveView = secondWebView;
			currentPage = pageInfos[1];
			ReaderSession.getInstance().setCurrentPageInfo(currentPage);

			// In sticky note mode the tap is passed on as a point relative to the first web view's
			// top, with the sign of y dropped.
			if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.STICKYNOTE) {
				int lRelativeTop = (firstWebView.getTop());
				int clickY = Math.round(event.getY() - lRelativeTop);
				clickY = Math.abs(clickY);
				float clickX = event.getX();
				GlobalDataManager.getInstance().closeStickyNoteOverLay(clickX, clickY);
			}
			// In pen mode a stroke with points on another folio ends the previous page's drawing:
			// a new pen starts on ACTION_DOWN, the stroke is broadcast on ACTION_UP and the event
			// stops here. Every path returns false, leaving the event unconsumed.
			if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE) {

				if (currentPen != null && currentPen.getPointarray() != null && currentPen.getPointarray().size() > 0) {
					if (currentPen.getFolioID() != null && pageInfos[1].getFolioID() != null) {
						if (currentPen.getFolioID().equals(pageInfos[1].getFolioID())) {
							handlePenTouch(event);
						} else {
							if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
								switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
											currentPen = new PentoolVO();
											handlePenTouch(event);
										}

										break;
									case MotionEvent.ACTION_MOVE:
										break;
									case MotionEvent.ACTION_UP:
										if (!GlobalDataManager.getInstance().isInPenDeleteMode())
											broadcastPenDraw();
										break;
								}
								return false;
							}

						}
					}
					// In delete mode the stroke is tagged with this page's folio before the touch
					// is handled, so selections are checked against this page.
					if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
						currentPen.setFolioID(pageInfos[1].getFolioID());
						handlePenTouch(event);
					}

					if (currentPen.getFolioID() == null
							&& GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE) {
						handlePenTouch(event);
					}

				} else {
					// With no stroke in progress, or one without points, the event goes straight
					// to handlePenTouch.
					handlePenTouch(event);
				}

			}
			return false;
		}

		private synchronized void handlePenTouch(MotionEvent event) {
			// Touching an overlay selects its page: the folio id is pushed to that page's web
			// view, the overlay becomes current and its drawn list is reset to empty.
			if(findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY()) != null) {
				if(findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY()) instanceof SecondPageOverlayView){
					touchedOverlay = (SecondPageOverlayView) findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY());

					if(touchedOverlay != null){
						if(touchedOverlay.equals(firstPenOverlay)){
							currentFolioId = pageInfos[0].getFolioID();
							firstWebView.setCurrentFolioId(currentFolioId);
							currentOverlay = firstPenOverlay;
							firstPens = new ArrayList<>();

						}else if(touchedOverlay.equals(secondPenOverlay)){
							currentFolioId = pageInfos[1].getFolioID();
							secondWebView.setCurrentFolioId(currentFolioId);
							currentOverlay = secondPenOverlay;
							secondPens = new ArrayList<>();
						}
					}
				}
			}
			Point newPoint = new Point();

			ArrayList<PentoolVO> newPen = new ArrayList<PentoolVO>();
			// In delete mode the page's stored pens are read from the database on every event,
			// using the current folio id.
			if(GlobalDataManager.getInstance().isInPenDeleteMode()){
				newPen = DatabaseManager.getInstance(context).getAllPenMarkersByPage(userId, currentFolioId,bookId);
			}

			switch (event.getAction()) {


				case MotionEvent.ACTION_DOWN:

					// Color and size are read from the global settings at the start of each
					// stroke.
					setColor(GlobalDataManager.getInstance().getPenColor());
					setSize(GlobalDataManager.getInstance().getPenSize());
					if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {

						currentPen = new PentoolVO();
						if(GlobalDataManager.getInstance().isReviewMode())
							currentPen.setIsSubmitted(true);
						else
							currentPen.setIsSubmitted(false);
						currentPen.setCreatedbyME(true);
						// Points are saved in page units: for x = 300, y = 250, a web view top of
						// 50 and a scale of 0.5 the point is (600, 400).
						float scale = getScale();
						int lRelativeTop = (firstWebView.getTop());
						int clickY = Math.round(event.getY() - lRelativeTop);
						clickY = Math.abs(clickY);
						newPoint.set((int) ((event.getX()) / scale), Math.round((clickY) / scale));
						currentPen.setMode("N");
						currentPen.addPointsToPointArray(newPoint);
						currentPen.setColor(penColor);
						currentPen.setThickness(penSize);
						// The page id set here is replaced by the folio id on ACTION_UP once the
						// stroke has enough points.
						currentPen.setPageId(""+currentPage.getPageID());
						currentPen.setFolioID(currentFolioId);

						if (!GlobalDataManager.getInstance().isReviewMode())
							if (currentPen.getPenColl() != null)
								currentPen.getPenColl().add(currentPen);

					} else {

						// In review mode a tap toggles the selection of the first stored pen whose
						// bounds hold the point, and only when the current stroke's folio matches;
						// the break leaves the loop, so one pen at most changes.
						for(int i = 0;i< newPen.size();i++){
							PentoolVO penPoint = newPen.get(i);
							if(GlobalDataManager.getInstance().isReviewMode()){
								if(currentPen != null && currentPen.getFolioID() != null && currentPen.getFolioID().equals(currentFolioId)){
									Path path = penPoint.arrayToPath(penPoint.getPointarray());
									RectF bounds = new RectF();
									PointF calculatedTouchPoint = new PointF();
									calculatedTouchPoint.x = (event.getX() / getScale());
									calculatedTouchPoint.y = (Math.abs(Math.round(event.getY() - firstWebView.getTop())) / getScale());
									Point point = new Point();
									point.x = (int)calculatedTouchPoint.x;
									point.y = (int)calculatedTouchPoint.y;
									path.computeBounds(bounds, true);
									if(bounds.contains(point.x, point.y)){
										if(!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(penPoint))
											GlobalDataManager.getInstance().getSelectedPenPathVos().add(penPoint);
										else{
											GlobalDataManager.getInstance().getSelectedPenPathVos().remove(penPoint);
										}
										break;
									}
								}
							}

							else if(penPoint.isCreatedbyME()){
								Path path = penPoint.arrayToPath(penPoint.getPointarray());
								RectF bounds = new RectF();
								float scale1 = getScale();
								int top1 = (firstWebView.getTop());
								int clickY1 = Math.round(event.getY() - top1);
								clickY1 = Math.abs(clickY1);
								newPoint.set((int) ((event.getX()) / scale1), Math.round((clickY1) / scale1));
								currentPen = new PentoolVO();
								currentPen.addPointsToPointArray(newPoint);
								path.computeBounds(bounds, true);
								if(bounds.contains(newPoint.x, newPoint.y)){
									boolean classAssociated = GlobalDataManager.getInstance().isClassAssociated();
									// A submitted pen in a class shows an error dialog instead of
									// being selected; otherwise the pen is added to the selection,
									// and when the resource flag is set the selection is also
									// broadcast at once.
									if(penPoint.isSubmitted()){
										if(classAssociated)
											DialogUtils2.showDialog(new View(context), 0, context, "", context.getString(R.string.submitted_pentool_error),null);
										else{
											GlobalDataManager.getInstance().getSelectedPenPathVos().add(penPoint);
										}
									}else{
										if(context.getResources().getBoolean(R.bool.pentool_delete_automatically)){
											GlobalDataManager.getInstance().getSelectedPenPathVos().add(penPoint);
											GlobalDataManager.getInstance().broadcastPenSelectedListner(penPoint);
										}else{
											GlobalDataManager.getInstance().getSelectedPenPathVos().add(penPoint);
										}
									}

									break;
								}
							}
						}
					}

					break;

				case MotionEvent.ACTION_MOVE:

					// Each move adds a point in page units; the overlay redraws once the stroke
					// has more than two points.
					if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {

						newPoint = new Point();
						float scale = getScale();
						int lRelativeTop = (firstWebView.getTop());
						int clickY = Math.round(event.getY() - lRelativeTop);
						clickY = Math.abs(clickY);
						newPoint.set((int) ((event.getX()) / scale), Math.round((clickY) / scale));
						if (currentPen != null) {
							currentPen.addPointsToPointArray(newPoint);
							if (currentPen.getPointarray().size() > 2)
								invalidate();
						}

					}
					break;

				case MotionEvent.ACTION_UP:

					if (currentPen != null) {
						if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
							currentPen.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());
							// A stroke needs at least four points to be saved; shorter ones are
							// only logged and stay as currentPen.
							if (currentPen.getPointarray().size() >= 4) {

								if (currentFolioId != null && !currentFolioId.isEmpty()) {
									currentPen.setPageId("" + currentFolioId);
									currentPen.setFolioID(currentFolioId);
								} else {
									currentPen.setPageId("" + pageInfos[1].getFolioID());
									currentPen.setFolioID(pageInfos[1].getFolioID());
								}
								Path path = currentPen.arrayToPath(currentPen.getPointarray());
								RectF bounds = new RectF();
								path.computeBounds(bounds, true);
								// Area is the bounds width times height in page units; bounds from
								// 0 to 40 wide and 10 to 30 high give 800.
								currentPen.setPentoolPathArea(bounds.width() * bounds.height());
								// The finished stroke is broadcast before the redraw, so listeners
								// receive it with its folio and area set.
								broadcastPenDraw();
								invalidate();
							} else {
								Log.d("savePenData less than 2", "" + currentPen.getPointarray().size());
							}
						}
					}

					break;

				default:
					break;
			}
		}
	}




	/**
	 * Transparent view over the first page frame; it works like the second page overlay but draws
	 * firstPens, uses pageInfos[0] and reports the first page to the global data manager.
	 */
	public class FirstPageOverlayView extends View {
		Context context;

		public FirstPageOverlayView(Context context,String folioId) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}


		@Override
		protected synchronized void onDraw(Canvas canvas) {
			// The first overlay keeps its own working list, firstOverlayPens, and rebuilds it the
			// same way on every draw in pen mode.
			synchronized (canvas) {
				if(currentPage != null){
					if(GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE && !SDKManager.getInstance().isClearAllClicked()){
					   // Unlike the second overlay, this one clears the orientation-changed flag
					   // after reusing its list, so the database is read again on the next draw.
					   if(GlobalDataManager.getInstance().isOrientationchanged() && currentPen == null){
		        				  if(firstOverlayPens != null){
		        					  firstOverlayPens.add(currentPen);
		        					  firstPens = firstOverlayPens;
		    							currentPage.setPentools(firstPens);
		    							GlobalDataManager.getInstance().setOrientationchanged(false);
		        				  }
		        		  }
		        		  else{
		   				firstOverlayPens = new ArrayList<>();
							firstOverlayPens.addAll(DatabaseManager.getInstance(
									context).getAllPenMarkersByPage(userId,
									currentFolioId, bookId));
							firstOverlayPens.add(currentPen);
							firstPens = firstOverlayPens;
							currentPage.setPentools(firstPens);
		        		  }
					}else{
						if(currentPen != null && currentPage != null ){
							if(firstOverlayPens != null){
								if(!firstOverlayPens.contains(currentPen))
									firstOverlayPens.add(currentPen);
							}
							else{
								firstOverlayPens = new ArrayList<PentoolVO>();
								firstOverlayPens.add(currentPen);
							}
							firstPens = firstOverlayPens;
							currentPage.setPentools(firstPens);
						}
							
					}
				}

				// Drawing is clipped to the first web view's layout bounds.
				canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
				ArrayList<PentoolVO> pentoolpaths = new ArrayList<PentoolVO>();
				pentoolpaths = firstPens;
				if (canvas != null && pentoolpaths != null) {
					if (pentoolpaths.size() > 0) {
						float scale = getScale();

						for (int i = 0; i < pentoolpaths.size(); i++) {
							// Entries with a null mode are skipped here as well as null entries
							// and pens in mode "D".
							if (pentoolpaths.get(i) != null && pentoolpaths.get(i).getMode() != null) {
								PentoolVO penPath = pentoolpaths.get(i);
								if(penPath != null){
									if (!"D".equals(penPath.getMode())) {


										ArrayList<Point> penPoints = new ArrayList<>();
										for (int k = 0; k < penPath.getPointarray().size(); k++) {
											Point newPoint = new Point();
											newPoint.set(penPath.getPointarray().get(k).x,
													(int) (penPath.getPointarray().get(k).y  + (firstWebView.getTop()/scale)));
											penPoints.add(newPoint);
										}
										Path path = penPath.arrayToPath(penPoints);

										 Path transformed = new Path(); //need another path
										 Matrix mMatrix = new Matrix();

										 mMatrix.setScale(scale,scale); 
										 transformed.addPath(path, mMatrix);

										RectF bounds = new RectF();
										transformed.computeBounds(bounds, true);
										Paint mPaint = new Paint();
										mPaint.setStyle(Paint.Style.STROKE);
										mPaint.setStrokeJoin(Paint.Join.ROUND);
										mPaint.setStrokeCap(Paint.Cap.ROUND);
										mPaint.setAntiAlias(true);
										mPaint.setDither(true);
										mPaint.setStrokeWidth(penPath.getThickness());
										try{
											if(penPath.getColor().contains("#")){
												mPaint.setColor(Color.parseColor(penPath.getColor()));
											}else
												mPaint.setColor(Color.parseColor("#"+penPath.getColor()));
										}catch(Exception ex){
											mPaint.setColor(Color.parseColor("#"+"010002"));
										}

										canvas.drawPath(transformed, mPaint);

										// The selected pen border uses the same padding rule as
										// the second overlay and starts the same shared timer.
										if(GlobalDataManager.getInstance().isInPenDeleteMode() && GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0)
											for(PentoolVO vo : GlobalDataManager.getInstance().getSelectedPenPathVos()){
												if(vo.equals(penPath)){
													mPaint.setColor(selectedColor);
													mPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.pentool_selected_border_stroke_width));
													mPaint.setStyle(Paint.Style.STROKE);

													mPaint.setPathEffect(new DashPathEffect(new float[] { context.getResources().getDimension(R.dimen.pentool_selected_border_size), context.getResources().getDimension(R.dimen.pentool_selected_border_size), context.getResources().getDimension(R.dimen.pentool_selected_border_size), context.getResources().getDimension(R.dimen.pentool_selected_border_size) }, -dashPhase));
													RectF rectF = new RectF();
													int adjust = 3;
													if(GlobalDataManager.getInstance().getMediumPenSize() > 12)
														adjust = 13;
													else if(GlobalDataManager.getInstance().getMediumPenSize() > 3)
														adjust = 8;
													rectF.bottom = bounds.bottom + adjust;
													rectF.left = bounds.left - adjust;
													rectF.right = bounds.right + adjust;
													rectF.top = bounds.top - adjust;
													canvas.drawRect(rectF, mPaint);
													startPollTimer();
												}
											}
									}
								}
							}
						}
					}
				}
			}

		}

		/**
		 * Shares pollTimer with the second overlay, so only one timer runs for both.
		 */
		private void startPollTimer() {
			if (pollTimer == null) {
				pollTask = new PenPollTask();
				pollTimer = new Timer();
				pollTimer.schedule(pollTask, 0, 100);
			}
		}

		/**
		 * Same search as the second overlay: the first leaf whose visible screen rectangle holds
		 * the raw point.
		 */
		private View findViewAt(View viewGroup, int x, int y) {
			if (viewGroup instanceof ViewGroup) {
				ViewGroup viewGroup2 = (ViewGroup) viewGroup;
				for (int i = 0; i < viewGroup2.getChildCount(); i++) {
					View child = viewGroup2.getChildAt(i);
					View viewFound = findViewAt(child, x, y);
					if (viewFound != null) {
						return viewFound;
					}
				}
				return null;
			} else {
				Rect outRect = new Rect();
				viewGroup.getGlobalVisibleRect(outRect);
				if (outRect.contains(x, y)) {
					return viewGroup;
				} else {
					return null;
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// Marks the first page as touched before any mode handling.
			GlobalDataManager.getInstance().setFirstWebview(true);
			GlobalDataManager.getInstance().setCurrentTouchedPoint(event);

			if(findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY()) != null) {
				if(findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY()) instanceof FirstPageOverlayView) {
					touchedFirstOverlay = (FirstPageOverlayView) findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY());
				}
			}
			
			// Any touch here makes the first page active and stores its page info in the session.
			currentActiveView = firstWebView;
			currentPage = pageInfos[0];
			ReaderSession.getInstance().setCurrentPageInfo(currentPage);

			if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.STICKYNOTE) {
				int lRelativeTop = (firstWebView.getTop());
				int clickY = Math.round(event.getY() - lRelativeTop);
				clickY = Math.abs(clickY);
				float clickX = event.getX();
				GlobalDataManager.getInstance().closeStickyNoteOverLay(clickX, clickY);
			}
			if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE) {

				// Same dispatch as the second overlay, with an extra check that pageInfos has been
				// set.
				if (currentPen != null && currentPen.getPointarray() != null && currentPen.getPointarray().size() > 0
						&& pageInfos != null) {
					if (currentPen.getFolioID() != null && pageInfos[0].getFolioID() != null) {
						if (currentPen.getFolioID().equals(pageInfos[0].getFolioID())) {

							handlePenTouch(event);

						} else {
							if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
								switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
											currentPen = new PentoolVO();
											handlePenTouch(event);
										}

										break;
									case MotionEvent.ACTION_MOVE:
										break;
									case MotionEvent.ACTION_UP:
										if (!GlobalDataManager.getInstance().isInPenDeleteMode())
											broadcastPenDraw();
										break;
								}
								return false;
							}

						}
					}
					// In delete mode the stroke is tagged with the first page's folio before the
					// touch is handled.
					if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
						currentPen.setFolioID(pageInfos[0].getFolioID());
						handlePenTouch(event);
					}

					if (currentPen.getFolioID() == null
							&& GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE) {
						handlePenTouch(event);
					}
				} else {
					handlePenTouch(event);
				}

			}
			return false;
		}

		private synchronized void handlePenTouch(MotionEvent event) {
			// Only a FirstPageOverlayView under the finger changes the current folio, overlay and
			// reset list.
			if(findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY()) != null) {
				if(findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY()) instanceof FirstPageOverlayView){
					touchedOverlay = (FirstPageOverlayView) findViewAt(getRootView(), (int) event.getRawX(), (int)event.getRawY());

					if(touchedOverlay != null){
						if(touchedOverlay.equals(firstPenOverlay)){
							currentFolioId = pageInfos[0].getFolioID();
							firstWebView.setCurrentFolioId(currentFolioId);
							currentOverlay = firstPenOverlay;
							firstPens = new ArrayList<>();

						}else if(touchedOverlay.equals(secondPenOverlay)){
							currentFolioId = pageInfos[1].getFolioID();
							secondWebView.setCurrentFolioId(currentFolioId);
							currentOverlay = secondPenOverlay;
							secondPens = new ArrayList<>();
						}
					}
				}
			}
			Point newPoint = new Point();

			ArrayList<PentoolVO> newPen = new ArrayList<PentoolVO>();
			// Stored pens for the current folio are loaded on every event in delete mode.
			if(GlobalDataManager.getInstance().isInPenDeleteMode()){
				newPen = DatabaseManager.getInstance(context).getAllPenMarkersByPage(userId, currentFolioId,bookId);
			}

			switch (event.getAction()) {


				case MotionEvent.ACTION_DOWN:

					setColor(GlobalDataManager.getInstance().getPenColor());
					setSize(GlobalDataManager.getInstance().getPenSize());
					if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {

						currentPen = new PentoolVO();
						if(GlobalDataManager.getInstance().isReviewMode())
							currentPen.setIsSubmitted(true);
						else
							currentPen.setIsSubmitted(false);
						currentPen.setCreatedbyME(true);
						float scale = getScale();
						int lRelativeTop = (firstWebView.getTop());
						int clickY = Math.round(event.getY() - lRelativeTop);
						clickY = Math.abs(clickY);
						// Points use the first web view's top and the fit scale, the same page
						// units the second overlay stores.
						newPoint.set((int) ((event.getX()) / scale), Math.round((clickY) / scale));
						currentPen.setMode("N");
						currentPen.addPointsToPointArray(newPoint);
						currentPen.setColor(penColor);
						currentPen.setThickness(penSize);
						currentPen.setPageId(""+currentPage.getPageID());
						currentPen.setFolioID(currentFolioId);

						if (!GlobalDataManager.getInstance().isReviewMode())
							if (currentPen.getPenColl() != null)
								currentPen.getPenColl().add(currentPen);

					} else {

						// Same selection rules as the second overlay: toggling in review mode, and
						// own pens only otherwise.
						for(int i = 0;i< newPen.size();i++){
							PentoolVO penPoint = newPen.get(i);
							if(GlobalDataManager.getInstance().isReviewMode()){
								if(currentPen != null && currentPen.getFolioID() != null && currentPen.getFolioID().equals(currentFolioId)){
									Path path = penPoint.arrayToPath(penPoint.getPointarray());
									RectF bounds = new RectF();
									PointF calculatedTouchPoint = new PointF();
									calculatedTouchPoint.x = (event.getX() / getScale());
									calculatedTouchPoint.y = (Math.abs(Math.round(event.getY() - firstWebView.getTop())) / getScale());
									Point point = new Point();
									point.x = (int)calculatedTouchPoint.x;
									point.y = (int)calculatedTouchPoint.y;
									path.computeBounds(bounds, true);
									if(bounds.contains(point.x, point.y)){
										if(!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(penPoint))
											GlobalDataManager.getInstance().getSelectedPenPathVos().add(penPoint);
										else{
											GlobalDataManager.getInstance().getSelectedPenPathVos().remove(penPoint);
										}
										break;
									}
								}
							}

							else if(penPoint.isCreatedbyME()){
								Path path = penPoint.arrayToPath(penPoint.getPointarray());
								RectF bounds = new RectF();
								float scale1 = getScale();
								int top1 = (firstWebView.getTop());
								int clickY1 = Math.round(event.getY() - top1);
								clickY1 = Math.abs(clickY1);
								newPoint.set((int) ((event.getX()) / scale1), Math.round((clickY1) / scale1));
								currentPen = new PentoolVO();
								currentPen.addPointsToPointArray(newPoint);
								path.computeBounds(bounds, true);
								if(bounds.contains(newPoint.x, newPoint.y)){
									boolean classAssociated = GlobalDataManager.getInstance().isClassAssociated();
									if(penPoint.isSubmitted()){
										if(classAssociated)
											DialogUtils2.showDialog(new View(context), 0, context, "", context.getString(R.string.submitted_pentool_error),null);
										else{
											GlobalDataManager.getInstance().getSelectedPenPathVos().add(penPoint);
										}
									}else{
										if(context.getResources().getBoolean(R.bool.pentool_delete_automatically)){
											GlobalDataManager.getInstance().getSelectedPenPathVos().add(penPoint);
											GlobalDataManager.getInstance().broadcastPenSelectedListner(penPoint);
										}else{
											GlobalDataManager.getInstance().getSelectedPenPathVos().add(penPoint);
										}
									}

									break;
								}
								
							}
						}
					}

					break;

				case MotionEvent.ACTION_MOVE:

					if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {

						newPoint = new Point();
						float scale = getScale();
						int lRelativeTop = (firstWebView.getTop());
						int clickY = Math.round(event.getY() - lRelativeTop);
						clickY = Math.abs(clickY);
						// Moves add points in page units and redraw once more than two points
						// exist.
						newPoint.set((int) ((event.getX()) / scale), Math.round((clickY) / scale));
						if (currentPen != null) {
							currentPen.addPointsToPointArray(newPoint);
							if (currentPen.getPointarray().size() > 2)
								invalidate();
						}

					}
					break;

				case MotionEvent.ACTION_UP:

					if (currentPen != null) {
						if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
							currentPen.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());
							// Strokes with fewer than four points are not saved; a saved stroke
							// falls back to the first page's folio when currentFolioId is empty.
							if (currentPen.getPointarray().size() >= 4) {

								if (currentFolioId != null && !currentFolioId.isEmpty()) {
									currentPen.setPageId("" + currentFolioId);
									currentPen.setFolioID(currentFolioId);
								} else {
									currentPen.setPageId("" + pageInfos[0].getFolioID());
									currentPen.setFolioID(pageInfos[0].getFolioID());
								}
								Path path = currentPen.arrayToPath(currentPen.getPointarray());
								RectF bounds = new RectF();
								path.computeBounds(bounds, true);
								currentPen.setPentoolPathArea(bounds.width() * bounds.height());
								broadcastPenDraw();
								invalidate();
							} else {
								Log.d("savePenData less than 2", "" + currentPen.getPointarray().size());
							}
						}
					}

					break;

				default:
					break;
			}
		}
	}

	/**
	 * Fit scale of the page in the first web view: the smaller of width over page width and height
	 * over page height. For a 1000 by 1600 view and a 768 by 1024 page that is min(1.302, 1.5625)
	 * = 1.302.
	 */
	private float getScale() {
		float scale =1.0f;
		if(firstWebView.getHeight() > 0 && firstWebView.getWidth() > 0){
			scale = Math.min(firstWebView.getWidth()/baseWidth, firstWebView.getHeight()/baseHeight);
			computedScale = scale;
		}
		else{
			scale = 1.0f;
		}
		return scale;
	}

	public BookMarkView getLeftBookmark() {
		return leftBookmark;
	}

	public BookMarkView getRightBookmark() {
		return rightBookmark;
	}
	
	public FixedEpubWebView getmSecondEpubPageView() {
		return secondWebView;
	}
	
	public FixedEpubWebView getmFirstEpubPageView() {
		return firstWebView;
	}
	
	/**
	 * Changes zoomFactor only; getScale() is not affected.
	 */
	public void setScale(float val) {
		zoomFactor = val;
	}
	
	/**
	 * Called by both overlays on ACTION_DOWN with the global pen size.
	 */
	public void setSize(int size) {
		penSize = size;
	}
	
	public void setColor(String value) {
		penColor = value;
	}
		
	public View getCurrentActiveView() {
		return currentActiveView;
	}

	/**
	 * Page spinner from the layout; initViews hides it in every case.
	 */
	private ProgressBar progressBar;

	//-------------------------------------------------------------------------------------
	/**
	 *  Applies the pen markers to the overlay of the matching page
	 */
	//-------------------------------------------------------------------------------------

	public synchronized void setPentool(PenToolData penToolData) {
		// Stored pens are swapped in here, so points of the stroke in progress are dropped first.
		if(currentPen != null)
			currentPen.getPointarray().clear();
		// Two pages are possible only on a tablet in landscape, read from the session's
		// orientation; the side is chosen by whether the first page of the given view shows the
		// given folio.
		if(!Utils.isDeviceTypeMobile(context) && ReaderSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
			// The page view's first web view must already have a page set, since its folio id is
			// compared without a null check.
			if (penToolData.getPageView().getmFirstEpubPageView()
					.getCurrentpageVO().getFolioID()
					.equals(penToolData.getFolioId())) {

				// A non-empty list replaces the first page's list and currentFolioId takes the
				// folio of its first pen; a null or empty list clears the first page's list
				// instead.
				if(penToolData.getPenTools() != null && penToolData.getPenTools().size() > 0){
					if(penToolData.getPenTools() != null && penToolData.getPenTools().size() > 0){
						if(currentPen != null)
							currentPen.getPointarray().clear();
						firstPens = new ArrayList<>();
						firstPens = penToolData.getPenTools();

						if(penToolData.getPenTools().size() > 0)
							currentFolioId = penToolData.getPenTools().get(0).getFolioID();
						else
							currentFolioId = penToolData.getFolioId();
						// The list is stored in this instance's fields, while the overlay redrawn
						// is the one of the page view carried by penToolData.
						if(penToolData.getPageView().firstPenOverlay != null)
							penToolData.getPageView().firstPenOverlay.invalidate();
					}
				}
				else{
					if(currentPen != null)
						currentPen.getPointarray().clear();
					if(firstPens != null)
						firstPens.clear();
					currentFolioId = penToolData.getFolioId();
					if(penToolData.getPageView().firstPenOverlay != null)
						penToolData.getPageView().firstPenOverlay.invalidate();
				}
			}
			else {
				// Any other folio goes to the second page, with the same replace or clear rule.
				if(penToolData.getPenTools() != null && penToolData.getPenTools().size() > 0){
					if(penToolData.getPenTools() != null && penToolData.getPenTools().size() > 0){
						if(currentPen != null)
							currentPen.getPointarray().clear();
						secondPens = new ArrayList<>();
						secondPens = penToolData.getPenTools();

						if(penToolData.getPenTools().size() > 0)
							currentFolioId = penToolData.getPenTools().get(0).getFolioID();
						else
							currentFolioId = penToolData.getFolioId();
						if(penToolData.getPageView().secondPenOverlay != null)
							penToolData.getPageView().secondPenOverlay.invalidate();
					}
				}
				else{
					if(currentPen != null)
						currentPen.getPointarray().clear();
					if(secondPens != null)
						secondPens.clear();
					currentFolioId = penToolData.getFolioId();
					if(penToolData.getPageView().secondPenOverlay != null)
						penToolData.getPageView().secondPenOverlay.invalidate();
				}
				// Pages are marked as loaded only on the second page and single page paths.
				GlobalDataManager.getInstance().setPagesLoading(false);
			}
		}else{
			// With one page visible, everything goes to the first page overlay.
			applyPenToolData(penToolData);
			GlobalDataManager.getInstance().setPagesLoading(false);
		}
	}


	/**
	 * Replaces the ids read in initViews; later database lookups use these.
	 */
	public void setUserAndBookIds(long userID, long bookID) {
		this.userId = userID;
		this.bookId = bookID;
	}

	//-------------------------------------------------------------------------------------
	/**
	 *  Applies the pen markers to the first page overlay
	 */
	//-------------------------------------------------------------------------------------

	public synchronized void applyPenToolData(PenToolData penToolData) {
		// A non-empty list becomes firstPens and sets currentFolioId from its first pen; a null or
		// empty one clears firstPens and takes the folio id from penToolData. The page view's
		// first overlay, created in initViews, is redrawn either way.
		if(penToolData.getPenTools() != null && penToolData.getPenTools().size() > 0){
			if(currentPen != null)
				currentPen.getPointarray().clear();
			firstPens = new ArrayList<>();
			firstPens = penToolData.getPenTools();
			if(penToolData.getPenTools().size() > 0)
				currentFolioId = penToolData.getPenTools().get(0).getFolioID();
			else
				currentFolioId = penToolData.getFolioId();
			if(penToolData.getPageView() != null)
				penToolData.getPageView().firstPenOverlay.invalidate();
		}
		else{
			if(currentPen != null)
				currentPen.getPointarray().clear();
			if(firstPens != null)
				firstPens.clear();
			currentFolioId = penToolData.getFolioId();
			if(penToolData.getPageView() != null)
				penToolData.getPageView().firstPenOverlay.invalidate();
		}
	}

	//-------------------------------------------------------------------------------------
	/**
	 * Replaces the pen markers of the currently active overlay
	 */
	//-------------------------------------------------------------------------------------

	public synchronized void updatePenMarkers(final ArrayList<PentoolVO> penMarkers) {
		// Runs 10 ms later on uiHandler's thread and replaces the list of whichever overlay was
		// touched last; a null or empty list, or no touched overlay, changes nothing.
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if(penMarkers != null && penMarkers.size() > 0 && currentOverlay != null){							
					if(currentOverlay.equals(firstPenOverlay)){
						if(firstPens != null)
							firstPens = new ArrayList<>();
						firstPens = penMarkers;
						if(currentOverlay != null)
							currentOverlay.invalidate();
					}
					else if(currentOverlay.equals(secondPenOverlay)){
						if(secondPens != null)
							secondPens = new ArrayList<>();
						secondPens = penMarkers;
						if(currentOverlay != null)
							currentOverlay.invalidate();
					}

				}

			}
		}, 10);
	}

	//-------------------------------------------------------------------------------------
	/**
	 * Refresh PenMarker
	 */
	//-------------------------------------------------------------------------------------
	
	public synchronized void refreshPenMarkers(final ArrayList<PentoolVO> penMarkers, final  String folioId) {
		// currentFolioId changes at once, while the list is applied 100 ms later on uiHandler's
		// thread.
		currentFolioId = folioId;
		uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if(penMarkers != null){
					// The side is picked first by the folio id each web view got from a touch,
					// then by the folio of its current page; the first match wins, and
					// firstWebView.getCurrentFolioId() must be non-null when this runs.
					if(firstWebView.getCurrentFolioId().equals(folioId)){
						if(firstPens != null)
							firstPens = new ArrayList<>();
						firstPens = penMarkers;
						// Applying a list ends a clear-all and drops the current stroke, so only
						// the given pens are drawn; an empty list clears the page, while a null
						// list changes nothing.
						if(SDKManager.getInstance().isClearAllClicked())
							SDKManager.getInstance().setClearAllClicked(false);
						if(currentPen != null)
							currentPen = null;
						firstPenOverlay.invalidate();
					}
						
					else if(secondWebView.getCurrentFolioId().equals(folioId)){
						if(secondPens != null)
							secondPens = new ArrayList<>();
						secondPens = penMarkers;
						if(SDKManager.getInstance().isClearAllClicked())
							SDKManager.getInstance().setClearAllClicked(false);
						if(currentPen != null)
							currentPen = null;
						secondPenOverlay.invalidate();
					}
					else if(firstWebView.getCurrentpageVO() != null
							&& firstWebView.getCurrentpageVO().getFolioID().equals(folioId)){
						if(firstPens != null)
							firstPens = new ArrayList<>();
						firstPens = penMarkers;
						if(SDKManager.getInstance().isClearAllClicked())
							SDKManager.getInstance().setClearAllClicked(false);
						if(currentPen != null)
							currentPen = null;
						firstPenOverlay.invalidate();
					}

					else if(secondWebView.getCurrentpageVO() != null
							&& secondWebView.getCurrentpageVO().getFolioID().equals(folioId)){
						if(secondPens != null)
							secondPens = new ArrayList<>();
						secondPens = penMarkers;
						if(SDKManager.getInstance().isClearAllClicked())
							SDKManager.getInstance().setClearAllClicked(false);
						if(currentPen != null)
							currentPen = null;
						secondPenOverlay.invalidate();
					}
					
				}
			}
		}, 100);
	}

	//-------------------------------------------------------------------------------------
	/**
	 *  Loading PenMarkers Values
	 */
	//-------------------------------------------------------------------------------------
	
	public synchronized void loadPenMarkers(String folioId) {
		// Runs the loader task on the pen marker executor and blocks the calling thread on get()
		// until it finishes.
		ArrayList<PentoolVO> markers = null;
		try {
			markers = (ArrayList<PentoolVO>) new PenMarkerLoadTask(context,
					bookId, folioId, KitabooSDKModel.getInstance()
							.getUserID()).executeOnExecutor(
					ExecutorHolder.penMarkerExecutor, folioId).get();
			// Results are applied only once firstPens exists, and updatePenMarkers then sends them
			// to the overlay touched last; after an interrupt or a failed task markers stay null
			// and nothing is applied.
			if (firstPens != null) {
				updatePenMarkers(markers);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
	//-------------------------------------------------------------------------------------
	/**
	 *  Loading PenMarkers Values From Db
	 */
	//-------------------------------------------------------------------------------------
	
	public synchronized void loadPenMarkersFromDb(String currentpageid) {
		// Reads the page's pens from the database on the calling thread, treating the given id as
		// the folio id, then hands them to refreshPenMarkers, which applies them 100 ms later.
		ArrayList<PentoolVO> penMarkers = DatabaseManager.getInstance(context)
				.getAllPenMarkersByPage(KitabooSDKModel.getInstance().getUserID(), currentpageid, bookId);
		if (penMarkers != null) {
			refreshPenMarkers(penMarkers, currentpageid);
		}

	}

}
