/*
 * Shows one spine item (chapter) of a reflowable EPUB in a WebView and connects it to the page
 * scripts running inside that WebView. The fragment lifecycle drives the setup. onAttach reads the
 * layout flags, and onCreate reads the arguments and subscribes to the reader event bus.
 * onViewCreated builds the WebView and the JsEngine, then starts a ChapterLoadTask whose HTML
 * arrives in onPageLoaded. When the page finishes loading, webViewClient restores the reading
 * position, applies reader mode, search, anchors and highlights, and asks the script for bookmark
 * and CFI data. Calls into the script go through engine.execute(JsFunctionCall.buildCall(...)).
 * The script calls back through the @JavascriptInterface methods, which mostly repost to the main
 * looper. Shared state lives in the ReaderSession, SDKManager and GlobalDataManager singletons and
 * in static members of ReflowablePlayerFragment.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logger.Logger;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.ReaderActions;
import com.rentalio.commons.renderClient.bus.ReaderEventBus;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.ImagePopup;
import com.rentalio.epubreader.JsEngine;
import com.rentalio.epubreader.JsExecutorFactory;
import com.rentalio.epubreader.JsFunctionCall;
import com.rentalio.epubreader.LinkWebViewPlayerepub;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.BackgroundWorker.BookContentManager;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.HighlightPenView;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.interfaces.AudioVideoStopCallback;
import com.rentalio.epubreader.interfaces.BookmarkUpdateCallback;
import com.rentalio.epubreader.views.BookmarkViewUpdater;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Timer;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each listener interface is implemented here so the fragment itself can be passed as the callback
 * target. The WebView receives it as its page event listener in bindEpubPageListener.
 * HighlightLoadTask and BookmarkLoadTask also receive it, and their results come back to
 * onHighlightsLoaded and onBookmarksLoaded.
 */
public class ReflowablePageFragment extends Fragment implements DialogInterface.OnDismissListener, AudioVideoStopCallback, HighlightListener, PageTapListener, BookmarkListener, PageListener {

    public final String TAG = ReflowablePageFragment.class.getSimpleName();
    /**
     * Replaced whole by BookmarkList and BookmarkListHolder bus events. The anchor and
     * bookmark-panel code reads the SDKManager per-folio bookmark map instead of this list.
     */
    private ArrayList<BookMarkVO> bookmarks;
    private String alignment;
    /**
     * Set only through the one-argument constructor. A fragment recreated by the framework through
     * the no-argument constructor keeps it null, so every use below checks for null first.
     */
    private ReflowablePlayerFragment pagerHost;
    /**
     * Pager index of this chapter, read from the arguments. It is compared with
     * getReaderPager().getCurrentItem() to decide whether this fragment is the visible page. It is
     * also the folio key passed to HighlightLoadTask.
     */
    private int pagePosition;
    private String bookTitle;
    private String spineItem;
    private ProgressBar loadingProgressBar;
    private ReflowableWebViewPager viewPager;
    /**
     * Request code used by startActivityForResult when an external http or https link is opened.
     */
    private int activityResultCode = 1003;
    private Typeface typeface;
    private TextView productLogo;
    /**
     * Assigned in onPageFinished to the WebView that reported completion, and then used to hide
     * that view's progress bar and logo.
     */
    private ReflowableWebView currentWebView;
    private ImagePopup imageLayout;
    private Dialog imageDialog;

    private CompositeDisposable disposables;
    private ReaderEventBus eventBus;
    private Timer timer = new Timer();

    private OnPlayerEventsListener playerEventsListener;

    /**
     * Static, so it is shared by every page fragment. It is written by setDocDetails from the page
     * script and added to scroll positions past the quarter-document threshold before they are
     * reported to the host.
     */
    public static int scrollOffset;
    /**
     * Height of the visible page in page-script (CSS) pixels, the unit of the measured chapter
     * heights.
     */
    public static int pageHeight;
    private ReflowableWebView webView;
    /**
     * True when SDKManager's reflowable direction string equals "HORIZONTAL", ignoring case. It is
     * passed to almost every script call that positions the page.
     */
    private boolean isHorizontal;

    /**
     * Executes script calls in webView. Every use checks it for null because many calls run from
     * delayed handlers that may fire before initViews or after the view is torn down.
     */
    private JsEngine engine;
    /**
     * Remembers the engine of the page that last restored its position. OnScrollStopCallback falls
     * back to the current engine when it is still null.
     */
    private JsEngine lastEngine;

    private long bookId;

    /**
     * The highlight currently being created, edited or annotated. Message 403 and clearHighlight
     * reset it to null once their script call is sent. clearSelection keeps it while
     * editingHighlight is true.
     */
    private HighlightVO currentHighlight = null;

    private PopupWindow mpopup;

    /**
     * Word ids of the staged highlight range, where -1 means no range. They are filled from the
     * script's selection callbacks or from an existing highlight, and are consumed by the 400 and
     * 403 messages.
     */
    private int startWordId = -1, endWordId = -1;

    private Context context;

    /**
     * Divisor for the popup coordinates when the pen popup is already showing. No method here
     * changes it from 1.
     */
    private float zoomScale = 1;
    private BookVO bookVO;
    /**
     * Text copied from the highlight view in onHighlightSelected and placed into new highlights by
     * createHighlightFromSelection.
     */
    private String searchText = "";
    /**
     * searchQuery, searchPageText, searchRange and elasticSearchPosition together hold the last
     * elastic search request. nextSearchResult, previousSearchResult, updateSearchPosition and
     * highlightElasticSearch can then re-send highlightSearchResult with only a new position.
     */
    private String searchQuery = "";
    private String searchPageText="";
    private String searchRange="";
    private int elasticSearchPosition=1;

    /**
     * Set on a configuration change. onDestroy then hides a visible bookmark view and clears the
     * flag.
     */
    private boolean configChanged;

    private boolean isMobile,isPortrait;
    private RelativeLayout parentLayout;
    private int orientation;
    private boolean editingHighlight = false;
    private View rootView;
    private String selectionJson;
    private boolean highlightImportant = false;
    private String noteData = "";
    private Bundle savedInstanceState,savedViewState;
    private TableOfContent tableOfContent = new TableOfContent();
    private String[] linkParts;
    private int popupX, popupY;
    HighlightPenView popupView;
    private FetchBookLastVisitedFolioResponce lastVisitedPage;
    /**
     * Gate for reporting scroll positions to the host. disableScrollTemporarily clears it for one
     * second around programmatic scrolls, so those jumps are not reported back as user scrolls.
     */
    private boolean scrollEnabled=true;
    /**
     * True only when the direction is horizontal, the device is not mobile and the orientation at
     * attach time is not portrait, for example a tablet in landscape. It is passed to the CFI jump
     * calls.
     */
    private boolean isHorizontalPaged=false;
    private boolean hasSearchResults;
    private int searchCount;
    /**
     * Set while a CFI position request is outstanding and cleared when onCFIBookMarkPageData
     * arrives. While it is set, OnScrollStopCallback does not ask the script for visible CFIs.
     */
    private boolean cfiPending=false;
    /**
     * A quarter of documentHeight, recomputed on every scroll before the scroll position is read.
     */
    private int scrollThreshold;

    /**
     * The arguments bundle carries position, title, book id and spine item, so onCreate can read
     * them back. pagerHost cannot go into the bundle and is held only by the constructor.
     */
    public static ReflowablePageFragment newInstance(int position, String bookTitle, String spineItem, long bookId, ReflowablePlayerFragment pagerHost) {
        ReflowablePageFragment pageFragment = new ReflowablePageFragment(pagerHost);
        Bundle args = new Bundle();
        args.putInt("POSITION", position);
        args.putString("BOOK_TITLE", bookTitle);
        args.putLong("bookId", bookId);
        args.putSerializable("spine_item", spineItem);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    /**
     * Used by the framework when it recreates the fragment. In that case the arguments are
     * restored, but pagerHost stays null.
     */
    public ReflowablePageFragment() {
    }

    public ReflowablePageFragment(ReflowablePlayerFragment pagerHost) {
        this.pagerHost = pagerHost;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept as received. The view setup in onViewCreated does not read it.
        savedViewState = savedInstanceState;
        rootView = inflater.inflate(R.layout.reflowable_page_fragment, container, false);
        return rootView;
    }

    /**
     * Expects "start_end", for example "12_40", which is rewritten to {"start":12,"end":40}. Input
     * without an underscore throws ArrayIndexOutOfBoundsException when index 1 is read. The
     * jumpToPage call is delayed by 1000 ms and checks engine only when it runs, so a page that is
     * still loading gets time to lay out.
     */
    public void jumpToWordRange(String range){
        String start = range.split("_")[0];
        String end = range.split("_")[1];
        String jsonRange = "{\"start\":" + start + ",\"" + "end\":" + end + "}";
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(engine!=null) {
                    engine.execute(JsFunctionCall.buildCall("jumpToPage", jsonRange, isHorizontal));
                }
            }
        }, 1000);
    }

    /**
     * Loads every highlight stored for the folio and keeps those whose start and end word ids
     * equal the parsed numbers. Non-numeric start or end throws NumberFormatException. If nothing
     * matches, the result is an empty list.
     */
    private ArrayList<HighlightVO> findHighlights(String start, String end, String pageID) {
        ArrayList<HighlightVO> allHighlight = SDKManager.getInstance().getAllHighlightVO(pageID);
        ArrayList<HighlightVO> highlightsOfSelectedRange = new ArrayList<>();
        for (HighlightVO highLigthObj : allHighlight) {
            if (highLigthObj.getStartWordId() == Integer.parseInt(start) && highLigthObj.getEndWordId() == Integer.parseInt(end)) {
                highlightsOfSelectedRange.add(highLigthObj);
            }
        }
        return highlightsOfSelectedRange;
    }

    /**
     * Called by the page script on a WebView thread, so the work is posted to the main looper.
     * Only highlights created by the current user open the popup. x and y are passed as the left
     * and right arguments of showHighlightPopup, with top and bottom set to 0.
     */
    @JavascriptInterface
    public void highlightTaped(final String text, final String start, final String end, final int x, final int y) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The lookup repeats for each branch. With two or more matches the entry at index
                // 1 is used, with one match index 0, and with none currentHighlight becomes null.
                int size = findHighlights(start, end, ReaderSession.getInstance().getCurrentPage().getFolioID()).size();

                if (size > 0) {
                    if (size > 1) {
                        currentHighlight = findHighlights(start, end, ReaderSession.getInstance().getCurrentPage().getFolioID()).get(1);
                    } else {
                        currentHighlight = findHighlights(start, end, ReaderSession.getInstance().getCurrentPage().getFolioID()).get(0);
                    }
                } else {
                    currentHighlight = null;
                }

                if(currentHighlight!=null) {
                    // Compares the creator's user id with the logged-in user id from the SDK
                    // model. Highlights owned by someone else are ignored here.
                    if (currentHighlight.getCreatedByUserVO().getUserID() == (KitabooSDKModel.getInstance().getUserID())) {
                        playerEventsListener.onHighlightTaped(currentHighlight);

                        if(SDKManager.getInstance().getHighlightView()!=null) {
                            SDKManager.getInstance().getHighlightView().setHighlightObj(currentHighlight);
                            showHighlightPopup(0, 0, x, y);
                        }
                    }
                }
            }
        });
    }

    /**
     * Exposed to the page script as well as used from Java, so both sides read the same direction
     * value.
     */
    @JavascriptInterface
    public String getDirection(){
        return SDKManager.getInstance().getReflowableEpubDirection();
    }

    /**
     * Passes the direction string rather than the isHorizontal flag, unlike most positioning
     * calls.
     */
    public void scrollToLast(){
        if(engine!=null) {
            engine.execute(JsFunctionCall.buildCall("scrollToLast", getDirection()));
        }
    }

    /**
     * Posts syncEngine to the main looper, so calls from any thread are handled on the UI thread.
     */
    @Override
    public void refreshPage() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                syncEngine();
            }
        });
    }

    /**
     * The order here matters. JavaScript and the interfaces are registered before any page loads,
     * the engine is created and stored before loadBookData is posted, and the progress bar is
     * shown until onPageFinished or setHorizontalPageCount hides it.
     */
    private void initViews(View rootView) {

        webView = rootView.findViewById(R.id.folioWebView);
        productLogo = rootView.findViewById(R.id.product_logo_reflow);

        webView.setParentFragment(this);
        viewPager = rootView.findViewById(R.id.webViewPager);

        viewPager.setOffscreenPageLimit(0);

        webView.initialize();
        parentLayout = rootView.findViewById(R.id.parent_layout);
        loadingProgressBar = rootView.findViewById(R.id.progressBar_reflowable);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.setHorizontalScrollBarEnabled(false);
        // Registers the fragment and the view pager under the names "ReflowablePageFragment" and
        // "ReflowableViewPager". The page script reaches the @JavascriptInterface methods through
        // these names.
        webView.addJavascriptInterface(this, "ReflowablePageFragment");
        webView.addJavascriptInterface(viewPager, "ReflowableViewPager");

        viewPager.setAudioVideoStopCallback(this);
        webView.setAudioVideoStopCallback(this);

        // Stored in the density field, which selectionRect and the pageHeight calculation in
        // onPageFinished use to convert between device pixels and page pixels.
        final float scale = getResources().getDisplayMetrics().density;
        density = scale;

        // Remote WebView debugging is enabled only when the application's FLAG_DEBUGGABLE bit is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Runs on every WebView scroll. When the scroll feature is on and scrolling is not
        // suppressed, it reads scrollTop and reports it to the host. Example: documentHeight 4000
        // gives a threshold of 1000. A scrollTop of 1200 with scrollOffset 50 is reported as 1250,
        // while 800 is reported unchanged. Before setDocDetails runs, documentHeight is 0, so raw
        // values are reported.
        webView.setScrollListener(new ReflowableWebView.ScrollListener() {
            @Override
            public void onScroll(int scrollY) {

                if(SDKManager.getInstance().isPageScrollFeatureOn() && pagerHost!=null) {
                    if(scrollEnabled) {
                        ReflowablePlayerFragment.navigateFlag = true;
                        scrollThreshold = documentHeight / 4;
                        webView.evaluateJavascript("document.scrollingElement.scrollTop", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                handleResult(value);
                            }

                            public void handleResult(String value) {

                                // evaluateJavascript returns the text "null" when the expression
                                // yields nothing, so that string is filtered out along with null
                                // and empty values.
                                if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("null")) {

                                    if (scrollThreshold != 0 && Float.parseFloat(value) > scrollThreshold) {

                                        float temp = Float.parseFloat(value) + scrollOffset;
                                        pagerHost.onWebPageScroll(temp, webView.getLoadedFileName());
                                    } else {
                                        pagerHost.onWebPageScroll(Float.parseFloat(value), webView.getLoadedFileName());
                                    }
                                }
                            }
                        });
                    }
                }
                // Runs on every scroll, whatever the scroll-feature and suppression flags, so the
                // bookmark panel is rebuilt from the current page after each scroll.
                syncEngine();
                refreshBookmarkPanel();
            }
        });
        productLogo.setAllCaps(false);
        productLogo.setText("\u00D8");
        productLogo.setTypeface(typeface);
        productLogo.setTextColor(context.getResources().getColor(R.color.kitaboo_main_color));

        webView.setWebViewClient(webViewClient);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // The same engine is stored on the WebView and in this fragment. Later code reads it
        // either way, through getEngine() on the view or through the field.
        engine = JsExecutorFactory.create(webView);
        webView.setEngine(engine);
        setEngine(engine);

        bookVO = ReaderSession.getInstance().getBook();
        // The table of contents is kept so onPageFinished can decide, by matching index, whether
        // this chapter is a cover or title page.
        tableOfContent = BookContentManager.getInstance().loadToc(bookVO, context);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        loadingProgressBar.getIndeterminateDrawable().setColorFilter(
                context.getResources().getColor(R.color.grey), PorterDuff.Mode.MULTIPLY);

        loadingProgressBar.setVisibility(View.VISIBLE);
        webView.setProgressBar(loadingProgressBar);
        webView.setProductLogo(productLogo);

        // Loading is posted instead of called directly, so the chapter task starts after view
        // creation has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadBookData();
            }
        });
    }

    public JsEngine getEngine(){
        return engine;
    }

    public void setEngine(JsEngine engine){
        this.engine = engine;
    }

    /**
     * SERIAL_EXECUTOR runs chapter loads from all fragments one at a time, in submission order.
     * The task receives this fragment as its callback target, and the spine item names the chapter
     * to load.
     */
    void loadBookData() {
        new ChapterLoadTask(context, this, SDKManager.getInstance().getCurrentBookISBN()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, spineItem);
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called from a looper
     * thread. Each call schedules its own re-enable. If a second call comes 500 ms after the
     * first, scrolling is reported again 1000 ms after the first call.
     */
    public void disableScrollTemporarily() {
        scrollEnabled = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollEnabled = true;
            }
        }, 1000);
    }

    /**
     * Scroll reporting is suppressed first, so the scroll caused by scrollTo is not sent back to
     * the host as a new position. scrollTop is in page pixels.
     */
    public void scrollToOffset(float scrollTop, float scrollCount) {
        if(webView!=null) {
            disableScrollTemporarily();
            webView.evaluateJavascript("document.scrollingElement.scrollTo(0," + scrollTop + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    handleResult(value);
                }

                public void handleResult(String result) {
                }
            });
        }
    }

    private void loadTypeface(Context context) {
        typeface = Typefaces.get(context, "kitabooread_new_design.ttf");
    }

    /**
     * The page script calls this in answer to getDocumentDetails, which onPageFinished issues when
     * the scroll feature is on. The height feeds the scroll threshold and the offset goes into the
     * static scrollOffset.
     */
    @JavascriptInterface
    public void setDocDetails(int documentHeight, int docuemntWidth, final int offset) {

        this.documentHeight = documentHeight;
        this.scrollOffset = offset;
    }

    /**
     * The attaching context must implement OnPlayerEventsListener, or the cast throws
     * ClassCastException. Orientation, device type and direction are captured once here. Later
     * layout checks use isPortrait from attach time, while orientation is updated in
     * onConfigurationChanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        setPlayerEventsListener((OnPlayerEventsListener) context);
        this.orientation = context.getResources().getConfiguration().orientation;
        this.isPortrait=(orientation== Configuration.ORIENTATION_PORTRAIT);
        this.isMobile=SDKManager.getInstance().ismobile();
        isHorizontal=SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL");

        if(!isHorizontal || isPortrait || isMobile){
            isHorizontalPaged=false;
        }else {
            isHorizontalPaged=true;
        }
    }

    public void setPlayerEventsListener(OnPlayerEventsListener playerEventsListener) {
        this.playerEventsListener = playerEventsListener;
    }

    /**
     * onAttach has already set context, which loadTypeface needs. getArguments() is non-null only
     * for instances built through newInstance or restored by the framework.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        eventBus = ReaderEventBus.getInstance();
        subscribeToBus();
        pagePosition = getArguments().getInt("POSITION");
        bookTitle = getArguments().getString("BOOK_TITLE");
        spineItem = (String) getArguments().getSerializable("spine_item");
        bookId = getArguments().getLong("bookId");
        SDKManager.getInstance().setSetttingPanelClicked(false);
        loadTypeface(context);
    }

    /**
     * observeOn(mainThread) makes handleBusEvent run on the UI thread, whichever thread posted the
     * event. The subscription is held in disposables so it can be cleared with the view.
     */
    private void subscribeToBus() {
        disposables.add(eventBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createBusObserver()));
    }

    /**
     * onError and onComplete do nothing. After an error RxJava ends the subscription, and it comes
     * back only when onViewCreated finds disposables empty.
     */
    @SuppressWarnings("CheckResult")
    public DisposableObserver<Object> createBusObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(@NonNull Object event) {
                handleBusEvent(event);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }
        };
    }

    /**
     * onDestroyView clears disposables, so a recreated view subscribes again here. The size check
     * prevents a second subscription on the first creation, when onCreate has already subscribed.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (disposables.size() == 0) {
            subscribeToBus();
        }
        initViews(view);
        initPopupWindow();
        bindEpubPageListener();
    }

    /**
     * Tells the script to drop its text selection. The staged highlight survives while a note edit
     * is in progress, because editingHighlight is true then.
     */
    public void clearSelection(){

        if (engine==null){
            return;
        }

        engine.execute(JsFunctionCall.buildCall("clearSelection"));
        if(!editingHighlight){
            currentHighlight = null;
        }
    }

    /**
     * For a stored highlight with word ids, it copies the ids and note and sends 403 to restyle
     * that range. Otherwise the passed highlight becomes current and 408 asks the script for the
     * selection range. The script answers through selectionRange, which sends 400 to add the
     * highlight. editingHighlight is reset, so a later clearSelection drops the staged highlight.
     */
    private void startHighlightEdit(HighlightVO highlightVO) {

        editingHighlight = false;

        if (currentHighlight != null && (currentHighlight.getStartWordId() != -1
                || currentHighlight.getEndWordId() != -1)) {

            startWordId = currentHighlight.getStartWordId();
            endWordId = currentHighlight.getEndWordId();
            noteData = currentHighlight.getNoteData();

            currentHighlight.setTextColor(highlightVO.getTextColor());
            currentHighlight.setColor(highlightVO.getColor());
            messageHandler.sendEmptyMessage(403);
        } else {
            currentHighlight = highlightVO;
            currentHighlight.setTextColor(highlightVO.getTextColor());
            currentHighlight.setColor((highlightVO.getColor()));
            SDKManager.getInstance().getHighlightView().setHighlightObj(currentHighlight);
            messageHandler.sendEmptyMessage(408);
        }

        if(currentHighlight!=null) {
            popupView.setOnEditMode(true);
        }
    }

    /**
     * Copies the highlight view's search text before editing starts. createHighlightFromSelection
     * later uses it as the default highlighted text.
     */
    @SuppressWarnings("CheckResult")
    private void onHighlightSelected(HighlightVO currentHighLight) {
        if(SDKManager.getInstance().getHighlightView()!=null) {
            searchText = SDKManager.getInstance().getHighlightView().getSearchText();
        }
        startHighlightEdit(currentHighLight);
    }

    public void dismissHighlightView(){
        if (SDKManager.getInstance().getHighlightView()!=null)
            SDKManager.getInstance().getHighlightView().dismiss();
    }

    /**
     * Builds "start_end" from the highlight's word ids, for example ids 5 and 18 give "5_18", and
     * asks the script to remove that range. The staged state is then reset. The highlight view is
     * dismissed even when null was passed.
     */
    @SuppressWarnings("CheckResult")
    private void clearHighlight(HighlightVO currentHighLight) {

        currentHighlight = currentHighLight;

        if (currentHighlight != null) {

            startWordId = currentHighlight.getStartWordId();
            endWordId = currentHighlight.getEndWordId();

            String range = "" + startWordId + "_" + endWordId;

            if(engine!=null) {
                engine.execute(JsFunctionCall.buildCall("clearHighlight", range));
            }
            currentHighlight = null;
            startWordId = -1;
            endWordId = -1;
        }
        dismissHighlightView();
    }

    /**
     * Persists the mode under "<userId>_<bookId>_day_night_mode" in setting_panel_pref.
     * onPageFinished reads the same key with default "Day" for later page loads.
     */
    public void setReaderMode(String value){
        String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
        Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", key, value);
        SDKManager.getInstance().setCurrentReaderMode(value);
        applyReaderMode(value);
    }

    /**
     * The script call is posted to the main looper. The highlight popup is dismissed first, on the
     * calling thread.
     */
    public void applyReaderMode(String value){

        dismissHighlightView();
        final String mode = value;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    engine.execute(JsFunctionCall.buildCall("changeMode", mode));
                }
            }
        });
    }

    private void bindEpubPageListener() {
        webView.setEpubPageEventListener(this);
    }

    /**
     * editingHighlight is set to true, so clearSelection keeps currentHighlight while the note
     * flow runs. A highlight with word ids goes directly to 403. Otherwise 407 asks the script for
     * the range, and the answer arrives in selectionRangeForNote, which triggers 400 through
     * sendSelectionRange.
     */
    @SuppressWarnings("CheckResult")
    private void showNoteForHighlight(HighlightVO highlightVO) {

        editingHighlight = true;

        try {
            currentHighlight = highlightVO;

            if (currentHighlight != null && (currentHighlight.getStartWordId() != -1
                    || currentHighlight.getEndWordId() != -1)) {

                startWordId = currentHighlight.getStartWordId();
                endWordId = currentHighlight.getEndWordId();
                highlightImportant = highlightVO.isImportant();
                noteData = currentHighlight.getNoteData();

                if(SDKManager.getInstance().getHighlightView()!=null) {
                    SDKManager.getInstance().getHighlightView().setHighlightObj(currentHighlight);
                }
                messageHandler.sendEmptyMessage(403);
            } else {
                currentHighlight = highlightVO;
                highlightImportant = highlightVO.isImportant();
                noteData = currentHighlight.getNoteData();
                currentHighlight.setHighlightedText(currentHighlight.getHighlightedText());

                if(SDKManager.getInstance().getHighlightView()!=null) {
                    SDKManager.getInstance().getHighlightView().setHighlightObj(currentHighlight);
                }

                messageHandler.sendEmptyMessage(407);
            }

            currentHighlight.setFirstHighlightNote(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentHighlight.setFirstHighlightNote(true);
    }

    /**
     * Returns early when value or the fragment's own engine is null. The call itself goes through
     * the engine argument, and the value is remembered in alignment.
     */
    public void setAlignment(JsEngine engine, String value) {

        if (value == null || this.engine == null) {
            return;
        }

        alignment = value;

        if(engine!=null) {
            engine.execute(JsFunctionCall.buildCall("setAlignment", value));

        }
    }

    /**
     * The call goes through the fragment's engine field. If that engine is null, nothing is sent.
     */
    public void setFontSize(JsEngine engine, String value) {

        if(this.engine!=null) {
            this.engine.execute(JsFunctionCall.buildCall("setFontSize", value));

        }
    }

    private void clearSearch() {
        if(engine!=null) {
            engine.execute(JsFunctionCall.buildCall("clearSearch"));
        }
    }

    public void restoreBookmarkPosition(final JsEngine engine) {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                cfiPending=true;
                if (ReflowablePageFragment.this.engine != null) {
                    ReflowablePageFragment.this.engine.execute(JsFunctionCall.buildCall("currentPositionForBookMark", isHorizontal));
                    ReflowablePageFragment.this.engine.execute(JsFunctionCall.buildCall("stringRet", isHorizontal));
                }
            }
        }, 500);

    }

    /**
     * Uses the query stored globally by handleBusEvent just before this call, not a query carried
     * by the item.
     */
    @SuppressWarnings("CheckResult")
    public void onSearchItemSelected(SearchItemVO item) {
        doSearch(item.getTocTitle(), item.get_pageTextData(), GlobalDataManager.getInstance().getSearchText());
    }

    /**
     * clearSearch is sent synchronously, and the new doSearch call is posted afterwards. The
     * script therefore receives the clear before the new search.
     */
    private void doSearch(String chapterTitle, final String searchItem, final String query) {

        clearSearch();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (engine != null) {
                    engine.execute(JsFunctionCall.buildCall("doSearch", searchItem, query, isHorizontal));
                }
            }
        });
    }

    /**
     * Records the match count reported by the script so getSearchCount can return it.
     */
    @JavascriptInterface
    public void searchCount(int count) {
        searchCount = count;
    }

    /**
     * Runs on the main thread through the bus observer. Plain search acts only in the fragment
     * whose position is the visible pager item, and only for non-empty text. Elastic search
     * converts the zero-based result index into the one-based position, so index 0 becomes
     * position 1. Exceptions from either search path are caught and printed.
     */
    private void handleBusEvent(Object event) {

        if (event instanceof ReaderActions.EnabledFlag) {
            GlobalDataManager.getInstance().setElasticSearchActive(((ReaderActions.EnabledFlag) event).isEnabled());
        } else if (event instanceof ReaderActions.SearchRequest) {

            try {
                ReaderActions.SearchRequest item = (ReaderActions.SearchRequest) event;

                if (!item.isElastic()) {
                    if (!item.getSearchText().isEmpty() && pagePosition == ReflowablePlayerFragment.getReaderPager().getCurrentItem()) {
                        GlobalDataManager.getInstance().setSearchText(item.getSearchText());
                        onSearchItemSelected(item.getSearchItem());
                    }

                } else {
                    searchQuery = item.getSearchText();
                    updateSearchPosition(item.getSearchItem().getSearchIndex() + 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event instanceof ReaderActions.ChapterNameHolder) {
            // The value carried by ChapterNameHolder is passed to setReaderMode as the mode
            // string.
            setReaderMode(((ReaderActions.ChapterNameHolder) event).getValue());
        } else if (event instanceof ReaderActions.HighlightColors) {
            onHighlightSelected(((ReaderActions.HighlightColors) event).getHighlight());
        } else if (event instanceof ReaderActions.HighlightHolder) {
            clearHighlight(((ReaderActions.HighlightHolder) event).getHighlight());
        } else if (event instanceof ReaderActions.SizeHolder) {
            // No action for this event.
        } else if (event instanceof ReaderActions.HighlightTarget) {
            showNoteForHighlight(((ReaderActions.HighlightTarget) event).getHighlight());
        } else if (event instanceof ReaderActions.HighlightSelection) {
            ReaderActions.HighlightSelection highlightObj = (ReaderActions.HighlightSelection) event;
            String range = "" + highlightObj.getHighlight().getStartWordId() + "_" + highlightObj.getHighlight().getEndWordId();

            // The highlight's folio id is compared, ignoring case, with the visible pager index as
            // text. For example, folio "3" matches only when item 3 is showing.
            if (((ReaderActions.HighlightSelection) event).getHighlight().getFolioID().equalsIgnoreCase(String.valueOf(ReflowablePlayerFragment.getReaderPager().getCurrentItem()))) {
                jumpToWordRange(range);
            }
        } else if (event instanceof ReaderActions.FontNameHolder) {
            if (engine != null) {
                engine.execute(JsFunctionCall.buildCall("setFontFamily", ((ReaderActions.FontNameHolder) event).getFontName()));
            }
        } else if (event instanceof ReaderActions.BookmarkSelection) {
            // No action for this event.
        }else if (event instanceof ReaderActions.BookmarkRequest) {
            // No action for this event.
        }
        else if (event instanceof ReaderActions.BookmarkList) {
            setBookmarks(((ReaderActions.BookmarkList) event).getBookmarks());
        } else if (event instanceof ReaderActions.BookmarkListHolder) {
            updateBookmarks(((ReaderActions.BookmarkListHolder) event).getBookmarks());
        } else if (event instanceof ReaderActions.SearchHighlightParams) {

            // The query, page text, range and position are stored so later next, previous and
            // restore calls can re-issue the highlight. An empty query switches the global elastic
            // flag and hasSearchResults off, and a non-empty query switches them on.
            ReaderActions.SearchHighlightParams item = (ReaderActions.SearchHighlightParams) event;

            searchQuery = item.getSearchQuery();
            if (!searchQuery.isEmpty()) {
                hasSearchResults = true;
                GlobalDataManager.getInstance().setElasticSearchActive(true);
            } else {
                GlobalDataManager.getInstance().setElasticSearchActive(false);
                hasSearchResults = false;
            }
            searchPageText = item.getPageText();
            searchRange = item.getRange();
            elasticSearchPosition = item.getPosition();

            if (engine != null) {
                engine.execute(JsFunctionCall.buildCall("highlightSearchResult", searchQuery, item.getPageText(), item.getRange(), item.getPosition()));
            }
        }
        
    }

    /**
     * Moves the one-based position forward by one and publishes it globally.
     * highlightElasticSearch on a reloaded page then resumes at the same match.
     */
    public void nextSearchResult(){
        elasticSearchPosition+=1;
        GlobalDataManager.getInstance().setCurrentElasticSearchPositionReflow(elasticSearchPosition);
        if(engine!=null) {
            engine.execute(JsFunctionCall.buildCall("highlightSearchResult", searchQuery, searchPageText, searchRange, elasticSearchPosition));
        }
    }

    public int getSearchCount(){
       return searchCount;
    }

    public int getSearchPosition(){
        return elasticSearchPosition;
    }

    /**
     * Mirror of nextSearchResult, moving one match back and publishing the new position.
     */
    public void previousSearchResult(){
        elasticSearchPosition-=1;
        GlobalDataManager.getInstance().setCurrentElasticSearchPositionReflow(elasticSearchPosition);
        if(engine!=null) {
            engine.execute(JsFunctionCall.buildCall("highlightSearchResult", searchQuery, searchPageText, searchRange, elasticSearchPosition));
        }
    }

    /**
     * Adds orientation-dependent word offsets before jumping: 260 and 270 in portrait, 160 and 165
     * otherwise. For example, a bookmark {"start":"100","end":"140"} becomes
     * {"start":360,"end":410} in portrait. The jump is delayed by 1000 ms, like jumpToWordRange.
     */
    private void jumpToJsonRange(String searchItem) {

        int extraStart = 0, extraEnd = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            extraStart = 260;
            extraEnd = 270;
        } else {
            extraStart = 160;
            extraEnd = 165;
        }

        String startIdentifier = "";
        String endIdentifier = "";

        try {
            startIdentifier = String.valueOf(Integer.parseInt(new JSONObject(searchItem).getString("start")) + extraStart);
            endIdentifier = String.valueOf(Integer.parseInt(new JSONObject(searchItem).getString("end")) + extraEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonRange = "{\"start\":" + startIdentifier + ",\"" + "end\":" + endIdentifier + "}";

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    engine.execute(JsFunctionCall.buildCall("jumpToPage", jsonRange, isHorizontal));
                }
            }
        }, 1000);
    }

    /**
     * Document height reported by setDocDetails. It is 0 until the script reports it, and it is
     * divided by four for the scroll threshold.
     */
    private int documentHeight;

    // 400: add highlight, 403: edit highlight, 407/408: request the selection range, 409: show the pen popup.
    Handler messageHandler = new Handler() {
        // The messages are empty, so every case reads the fields staged before sendEmptyMessage:
        // selectionJson for 400, and word ids, note, importance and currentHighlight for 403. The
        // handler is created with the looper of the thread that constructs the fragment.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 400:
                    if(engine!=null) {
                        engine.execute(JsFunctionCall.buildCall("addHighlight", selectionJson));
                    }
                    break;
                case 403:
                    // noteData is never null here, because it starts as "" and each use sets or
                    // resets it. currentHighlight must be non-null, since its colour is read.
                    // isHorizontal is recomputed locally from the SDK direction, in the same way
                    // as the field.
                    String range = startWordId + "_" + endWordId;
                    boolean isNoteAvvailable;
                    isNoteAvvailable = !noteData.isEmpty();
                    boolean isImportant = highlightImportant;
                    boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
                    boolean isMobile = SDKManager.getInstance().ismobile();
                    boolean isHorizontal = SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL");
                    if (engine != null) {
                        engine.execute(JsFunctionCall.buildCall("editHighlight", range, isNoteAvvailable,
                                currentHighlight.getColor(), isHorizontal, isMobile, portrait));
                    }
                    // Everything staged for the edit is cleared after the call is queued, so one
                    // staged range is used by exactly one 403 message.
                    currentHighlight = null;
                    startWordId = -1;
                    endWordId = -1;
                    noteData = "";
                    highlightImportant = false;
                    break;

                case 407:
                    if(engine!=null) {
                        engine.execute(JsFunctionCall.buildCall("getSelectionRangeForNote"));
                    }
                    break;

                case 408:
                    if(engine!=null) {
                        engine.execute(JsFunctionCall.buildCall("getSelectionRange"));
                    }
                    break;

                case 409:
                    try {
                        // An existing highlight gets updateOptions(true,false) and a fresh
                        // selection gets (true,true). The popup is shown at popupX and popupY the
                        // first time and moved there afterwards.
                        popupView.setOnEditMode(false);
                        if(currentHighlight!=null){
                            popupView.updateOptions(true,false);
                        }
                        else {
                            popupView.updateOptions(true,true);
                        }
                        if (!mpopup.isShowing()) {
                            mpopup.showAtLocation(parentLayout, Gravity.NO_GRAVITY, popupX, popupY);
                            popupView.setPenUISelection(currentHighlight != null ? currentHighlight.isImportant():false);
                        } else {
                            mpopup.update(popupX/(int)zoomScale, popupY/(int)zoomScale, -1, -1);
                            popupView.setPenUISelection(currentHighlight != null ? currentHighlight.isImportant():false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * The page data argument is not read. The bookmark view is filled with the current page's
     * folio, range, CFI and chapter, and shown through setDataDummy with false.
     */
    @Override
    public void onBookmarksLoaded(@NotNull String bookmarkPageData) {

        if (ReflowablePlayerFragment.getBookMarkView() != null ) {
            BookMarkVO bookMarkVO = new BookMarkVO();
            bookMarkVO.setFolioID(ReaderSession.getInstance().getCurrentPage().getFolioID());
            bookMarkVO.setBookMarkPath(ReaderSession.getInstance().getCurrentPage().getPageRange());
            bookMarkVO.setCFIBookMarkPath(ReaderSession.getInstance().getCurrentPage().getCFIBookMarkPath());
            bookMarkVO.setChaptername(ReaderSession.getInstance().getCurrentPage().getChaptertittle());
            bookMarkVO.setChapterID(ReaderSession.getInstance().getCurrentPage().getChapterID());

            ReflowablePlayerFragment.getBookMarkView().setDataDummy(bookMarkVO, false);
            ReflowablePlayerFragment.getBookMarkView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like updateBookmarks, but also queues a BookmarkLoadTask. The task's result returns to
     * onBookmarksLoaded.
     */
    private void setBookmarks(ArrayList<BookMarkVO> bookmarks) {
        this.bookmarks = bookmarks;
        addBookmarkAnchors();
        new BookmarkLoadTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void updateBookmarks(ArrayList<BookMarkVO> bookmarks) {
        this.bookmarks = bookmarks;
        addBookmarkAnchors();
    }

    /**
     * The new orientation is recorded for popup placement and for 403 edits. configChanged makes
     * onDestroy hide the bookmark view, and the highlights for the visible pager item are reloaded
     * through onHighlightsLoaded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.getInstance().setOnTobitemclick(false);
        orientation = newConfig.orientation;
        configChanged = true;
        refreshBookmarkPanel();
        new HighlightLoadTask(false, context, this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, String.valueOf(ReflowablePlayerFragment.getReaderPager().getCurrentItem()));
    }

    /**
     * Tries three sources in order. The server's last-visited CFI is used if that fetch succeeded
     * and gave a non-empty identifier. Next is the saved positionIdentifier. Last is the saved
     * word range, used only when chapter_id equals this page's position. In every case the
     * server-success flag is then cleared, so the server position is applied at most once.
     */
    private void restoreLastVisited(final String lastPageJson, final String lastPageKey, JsEngine pageEngine) {
       lastVisitedPage = GlobalDataManager.getInstance().getLastVisitedPageVO();
       try {

           JSONObject object = new JSONObject(lastPageJson);

           if(lastVisitedPage!=null && !lastVisitedPage.getmPositionIdentifier().isEmpty() && SDKManager.getInstance().isBookLastVisitedSuccess()){
               new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       if(engine!=null){
                           engine.execute(JsFunctionCall.buildCall("jumpToBookmarkWithCFI",lastVisitedPage.getmPositionIdentifier(),isHorizontal,isHorizontalPaged, isMobile,isPortrait));
                       }
                   }
               },200);
           }
           else if( object.has("positionIdentifier") && !object.get("positionIdentifier").toString().isEmpty()){
               new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       if(engine!=null){
                           try {
                               engine.execute(JsFunctionCall.buildCall("jumpToBookmarkWithCFI",object.get("positionIdentifier").toString(),isHorizontal,isHorizontalPaged, isMobile,isPortrait));
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                   }
               },200);
           }
           else if(String.valueOf(pagePosition).equalsIgnoreCase(new JSONObject(lastPageJson).getString("chapter_id"))) {
               // Example: chapter_id 2 with page {"start":10,"end":50} on page 2 yields
               // {"start":10,"end":70}, because 20 is added to the end word. The saved key is then
               // emptied, so the word range is restored only once.
               String jsonRange = "{\"start\":" + new JSONObject(new JSONObject(lastPageJson).getString("page")).getString("start") + ",\"" + "end\":" + (Integer.parseInt(new JSONObject(new JSONObject(lastPageJson).getString("page")).getString("end")) + 20) + "}";

               if (engine != null) {
                   engine.execute(JsFunctionCall.buildCall("jumpToPage", jsonRange, isHorizontal));
               }
               Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", lastPageKey, "");
           }
           SDKManager.getInstance().setBookLastVisitedSuccess(false);

       } catch (JSONException e) {
           e.printStackTrace();
       }
    }

    /**
     * Restores the position stored globally, for example after a page reload, and re-sends the
     * stored query.
     */
    private void highlightElasticSearch() {
        elasticSearchPosition = GlobalDataManager.getInstance().getCurrentElasticSearchPositionReflow();
        if (engine != null) {
            engine.execute(JsFunctionCall.buildCall("highlightSearchResult", searchQuery, searchPageText, searchRange, elasticSearchPosition));
        }
    }

    /**
     * Anchors are added only for bookmarks with a word range and no CFI, taken from the SDK map
     * for the current folio. CFI bookmarks are checked later through isCFIAvailableAtCurrentRange.
     */
    private void addBookmarkAnchors() {
        if (SDKManager.getInstance().getmListOfBookMarkByFolio().get(ReaderSession.getInstance().getCurrentPage().getFolioID()) != null) {
            for (BookMarkVO bookMarkVO : SDKManager.getInstance().getmListOfBookMarkByFolio().get(ReaderSession.getInstance().getCurrentPage().getFolioID())) {
                if (!bookMarkVO.getBookmarkPath().isEmpty() && bookMarkVO.getCFIBookMarkPath().isEmpty() && engine != null) {
                    engine.execute(JsFunctionCall.buildCall("addBookMarkAnchor", "" + bookMarkVO.getBookmarkPath()));
                }
            }
        }
    }

    /**
     * If this page received a non-empty elastic query, the global flag is set back to true before
     * the position is saved.
     */
    @Override
    public void onStop() {
        if (hasSearchResults) {
            GlobalDataManager.getInstance().setElasticSearchActive(true);
        }
        saveLastVisitedPage();
        super.onStop();
    }

    /**
     * Called by the script from a WebView thread. View changes must happen on the UI thread, so
     * they are posted to the main looper.
     */
    @JavascriptInterface
    public void setHorizontalPageCount(final int pageCount) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.setHorizontalPageCount(pageCount);
                loadingProgressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                productLogo.setVisibility(View.GONE);
            }
        });
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            ((ReflowableWebView) view).getProgressBar().setVisibility(View.INVISIBLE);
            view.setVisibility(View.VISIBLE);
            view.requestLayout();

            if (playerEventsListener != null && ReaderSession.getInstance().getPages() != null) {
                playerEventsListener.onPageLoadingStart(ReaderSession.getInstance().getPages().get(pagePosition));
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.isEmpty()) {
                return true;
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            currentWebView = (ReflowableWebView) view;
            // Converts device pixels to page pixels. For example, a view 1600 px high at density
            // 2.0 gives 800.
            pageHeight = (int) (view.getHeight() / density);

            if (playerEventsListener != null && ReaderSession.getInstance().getPages() != null) {
                playerEventsListener.onPageFinished(ReaderSession.getInstance().getPages().get(ReflowablePlayerFragment.getReaderPager().getCurrentItem()));
            }
            view.requestLayout();
            view.setVisibility(View.VISIBLE);
            currentWebView.getProgressBar().setVisibility(View.GONE);
            currentWebView.getProducLogo().setVisibility(View.GONE);

            final String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "day_night_mode";

            final String dayNightMode = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", key, "Day");

            final String fontKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "font_size";
            Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", fontKey, "textSizeOne");

            // ReflowablePlayerFragment.seekBarOffset is a one-shot request. It is applied with
            // reporting suppressed and then reset to -1, so later loads do not scroll again.
            if(SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (ReflowablePlayerFragment.seekBarOffset != -1 && webView != null) {
                    disableScrollTemporarily();
                    webView.evaluateJavascript("document.scrollingElement.scrollTo(0," + ReflowablePlayerFragment.seekBarOffset + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            handleResult(value);
                        }

                        public void handleResult(String result) {
                        }
                    });
                    ReflowablePlayerFragment.seekBarOffset = -1;
                }
            }

            // A chapter counts as a cover when the TOC entry at the same index has a URL
            // containing cover.xhtml, cover.html or title.html. The size check avoids reading past
            // the end of the chapter list.
            final boolean isFirstPage = (pagePosition == 0);
            boolean isCoverPage = false;

            if (tableOfContent.getChapterList().size() > pagePosition && ((tableOfContent.getChapterList().get(pagePosition).getUrl().contains("cover.xhtml"))
                || (tableOfContent.getChapterList().get(pagePosition).getUrl().contains("cover.html")) || (tableOfContent.getChapterList().get(pagePosition).getUrl().contains("title.html")))) {
                isCoverPage = true;
            }

            if (ReaderSession.getInstance().getCurrentPage() != null) {

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);
            }
            if (playerEventsListener != null) {
                playerEventsListener.onPageLoadingCompleted(ReaderSession.getInstance().getPages().get(pagePosition));
            }
            // Horizontal layout is initialised with the attach-time portrait and mobile flags and
            // the first-page and cover flags.
            if(isHorizontal) {
                if (((ReflowableWebView) view).getEngine()!=null) {
                    engine.execute(JsFunctionCall.buildCall("initHorizontalDirection", isPortrait, isMobile, isFirstPage, isCoverPage));
                }
            }
            // Same key format that lastVisitedPageData writes, so the stored JSON can be read back
            // here.
            final String key1 = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "last_page_reflowable";

            // Position restoring runs only when this fragment's spine item is the visible page and
            // navigation did not come from a TOC item.
            if (ReflowablePlayerFragment.getReaderPager().getAdapter() != null && ReaderSession.getInstance().getPages().get(ReflowablePlayerFragment.getReaderPager().getCurrentItem()).getChapterName().equalsIgnoreCase(spineItem) && GlobalDataManager.getInstance().isClickedFromTOCItem() == false) {

                lastEngine = ((ReflowableWebView) view).getEngine();
                String lastPageJson = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", key1, "");
                try {
                    // Reader mode is applied after 100 ms, and the SDK flag is then set to true.
                    // Later page loads skip this until that flag is cleared elsewhere.
                    if(!SDKManager.getInstance().getmIsReaderModeChanged()) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SDKManager.getInstance().setmIsReaderModeChanged(true);
                                engine.execute(JsFunctionCall.buildCall("changeMode", dayNightMode));
                            }
                        }, 100);
                    }

                    // A saved position takes priority unless a top-item click is flagged. During
                    // active elastic search at start orientation, the position is restored and the
                    // search re-highlighted after 500 ms. During other active search, only the
                    // search is re-highlighted. Otherwise the position is restored after 500 ms.
                    if (!lastPageJson.isEmpty() && !SDKManager.getInstance().isOnTobitemclick()) {

                        if (GlobalDataManager.getInstance().isElasticSearchActive() && GlobalDataManager.getInstance().isStartOrientation()) {
                            restoreLastVisited(lastPageJson, key1, ((ReflowableWebView) view).getEngine());
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    highlightElasticSearch();
                                    GlobalDataManager.getInstance().setStartOrientation(false);
                                }
                            }, 500);
                        } else if (GlobalDataManager.getInstance().isElasticSearchActive()) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    highlightElasticSearch();
                                }
                            }, 500);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    restoreLastVisited(lastPageJson, key1, ((ReflowableWebView) view).getEngine());
                                }
                            }, 500);
                        }
                    } else {
                        // Without a saved position, a selected bookmark is used. A CFI bookmark
                        // jumps after 1500 ms, and only if this chapter is still visible then. A
                        // word-range bookmark jumps immediately (with offsets in horizontal mode)
                        // and the selection is cleared at once.
                        if (ReaderSession.getInstance().getSelectedBookmark() != null) {

                            if(ReaderSession.getInstance().getSelectedBookmark().getCFIBookMarkPath()!=null && !ReaderSession.getInstance().getSelectedBookmark().getCFIBookMarkPath().isEmpty()){
                                SDKManager.getInstance().setOnTobitemclick(false);

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ReaderSession.getInstance().getPages().get(ReflowablePlayerFragment.getReaderPager().getCurrentItem()).getChapterName().equalsIgnoreCase(spineItem) && engine != null) {
                                            engine.execute(JsFunctionCall.buildCall("jumpToBookmarkWithCFI", ReaderSession.getInstance().getSelectedBookmark().getCFIBookMarkPath(), isHorizontal, isHorizontalPaged, isMobile, isPortrait));
                                        }
                                    }
                                }, 1500);

                            }else {

                                if(isHorizontal){
                                    jumpToJsonRange(ReaderSession.getInstance().getSelectedBookmark().getBookmarkPath());
                                }
                                else {

                                    if (engine != null) {
                                        engine.execute(JsFunctionCall.buildCall("jumptobookmark", ReaderSession.getInstance().getSelectedBookmark().getBookmarkPath()));
                                    }
                                }
                                ReaderSession.getInstance().setSelectedBookmark(null);
                                SDKManager.getInstance().setOnTobitemclick(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After 500 ms, asks the script for the bookmark position and range string. Those
                // answers feed the bookmark panel and the saved position.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (engine != null) {
                            engine.execute(JsFunctionCall.buildCall("currentPositionForBookMark", isHorizontal));
                            engine.execute(JsFunctionCall.buildCall("stringRet", isHorizontal));
                        }
                    }
                }, 500);
            } else {
                SDKManager.getInstance().setOnTobitemclick(false);
            }

            // Unlike the block above, this runs whatever the TOC flag, so the visible page always
            // refreshes its bookmark data.
            if (ReflowablePlayerFragment.getReaderPager().getAdapter() != null && ReaderSession.getInstance().getPages().get(ReflowablePlayerFragment.getReaderPager().getCurrentItem()).getChapterName().equalsIgnoreCase(spineItem)) {

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (engine != null) {
                            engine.execute(JsFunctionCall.buildCall("currentPositionForBookMark", isHorizontal));
                            engine.execute(JsFunctionCall.buildCall("stringRet", isHorizontal));
                        }
                    }
                }, 500);
            }

            // An anonymous listener renders the loaded highlights. The folio key is this page's
            // position, not the visible pager item.
            new HighlightLoadTask(false, context, new HighlightListener() {
                @Override
                public void onHighlightsLoaded(@NotNull String highlightJson, boolean shared) {
                    renderAllHighlights(highlightJson, shared);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, String.valueOf(pagePosition));

            // A word range left by another page is applied only when its folio matches the visible
            // item, and it is cleared so it is used once.
            if (!ReaderSession.getInstance().getPendingWordRange().isEmpty() && ReaderSession.getInstance().getPendingWordRangeFolio().equalsIgnoreCase(String.valueOf(ReflowablePlayerFragment.getReaderPager().getCurrentItem()))) {
                jumpToWordRange(ReaderSession.getInstance().getPendingWordRange());
                ReaderSession.getInstance().setPendingWordRange("");
            }

            // A pending anchor is set by onLinkClick or jumpToLinkTarget when a link targets
            // another chapter. It is consumed here once that chapter loads.
            if (!ReaderSession.getInstance().getPendingAnchor().isEmpty()) {
                jumpToTOCAnchor(ReaderSession.getInstance().getPendingAnchor());
                ReaderSession.getInstance().setPendingAnchor("");
            }

            // Cover pages are aligned with value "2". Portrait tablets also get image size and
            // width updates, and vertical mobile layouts get the image update only.
            if (isCoverPage) {
                applyAlignment("2");
                if (isPortrait && !isMobile) {
                    if (engine != null) {
                        engine.execute(JsFunctionCall.buildCall("updateimages"));
                        engine.execute(JsFunctionCall.buildCall("updateimageWidth"));
                    }
                } else if (!isHorizontal && isMobile && engine != null) {
                    engine.execute(JsFunctionCall.buildCall("updateimages"));
                }
            }
            // A search queued in GlobalDataManager is run after 1000 ms and then cleared, so it
            // runs once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!GlobalDataManager.getInstance().getSearchText().isEmpty()) {
                        doSearch("", GlobalDataManager.getInstance().getSearchInput(), GlobalDataManager.getInstance().getSearchText());
                        GlobalDataManager.getInstance().setSearchText("");
                        GlobalDataManager.getInstance().setSearchInput("");
                    }
                }
            }, 1000);

            // When elastic search is inactive, any leftover result highlights are cleared and the
            // position resets to 1.
            if (!GlobalDataManager.getInstance().isElasticSearchActive()) {
                clearElasticSearch();
            }

            // After 3000 ms, an active elastic search is re-highlighted at the globally stored
            // position.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (GlobalDataManager.getInstance().isElasticSearchActive()) {
                        elasticSearchPosition = GlobalDataManager.getInstance().getCurrentElasticSearchPositionReflow();
                        updateSearchPosition(elasticSearchPosition);
                    }
                }
            }, 3000);

            // The loaded page file is temporary and is removed once rendered.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    File file = new File(url.replaceAll("file:///", ""));
                    if (file.exists())
                        file.delete();
                }
            }, 3500);

            // Asks the script for document details. The answer arrives in setDocDetails and sets
            // the height and offset used by scroll reporting.
            if(SDKManager.getInstance().isPageScrollFeatureOn()) {
                if (engine != null) {
                    engine.execute(JsFunctionCall.buildCall("getDocumentDetails"));
                }
            }
        }
        // For encrypted books, every valid URL is served by ResourceInterceptor. Unencrypted books
        // use the default handling. Returning null for other URLs lets the WebView load them
        // itself.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            Log.v("Image", url);
            if (URLUtil.isValidUrl(url)) {

                if (ReaderSession.getInstance().getBook().isEncrypt()) {
                    return ResourceInterceptor.Companion.loadResource(url, getContext());

                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }
            return null;
        }

        // The request-based overload used on newer API levels. It applies the same rule as the
        // string overload, so both paths behave alike.
        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            Log.v("Image", request.getUrl().toString());
            if (URLUtil.isValidUrl(request.getUrl().toString())) {

                if (ReaderSession.getInstance().getBook().isEncrypt()) {
                    return ResourceInterceptor.Companion.loadResource(request.getUrl().toString(), getContext());

                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
            return null;
        }
    };

    /**
     * Resets the position to the first match and clears the global flag, as well as the script's
     * result highlights.
     */
    public void clearElasticSearch(){
        GlobalDataManager.getInstance().setElasticSearchActive(false);
        elasticSearchPosition = 1;

        if(engine!=null) {
            engine.execute(JsFunctionCall.buildCall("clearAllElasticSearchResult"));
        }
    }

    /**
     * Stores the one-based position and re-highlights with the stored query, page text and range.
     */
    public void updateSearchPosition(int position) {

        elasticSearchPosition = position;

        if(engine!=null) {
            engine.execute(JsFunctionCall.buildCall("highlightSearchResult", searchQuery, searchPageText, searchRange, elasticSearchPosition));
        }
    }

    public void setSearchPosition(int position){
        elasticSearchPosition = position;

        if(engine!=null) {
            engine.execute(JsFunctionCall.buildCall("highlightSearchResult", searchQuery, searchPageText, searchRange, elasticSearchPosition));
        }
    }

    /**
     * Delayed by 1000 ms so the target chapter can finish layout before the anchor is scrolled to.
     */
    private void jumpToTOCAnchor(final  String anchor){

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(engine!=null){
                    engine.execute(JsFunctionCall.buildCall("jumpToTOCAnchor",anchor,isHorizontal));
                }
            }
        },1000);
    }

    /**
     * Cache files are cleared before the view is destroyed.
     */
    public void releaseWebView(){
        if(webView!=null){
            webView.clearCache(true);
            webView.destroy();

        }
    }

    /**
     * The script's answer to message 408. The JSON start and end are stored as word ids, copied
     * onto currentHighlight (which must be non-null), and the raw JSON is sent back with 400 to
     * add the highlight. Malformed JSON is printed, and no highlight is added.
     */
    @JavascriptInterface
    public void selectionRange(final String selectedRange) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                selectionJson = selectedRange;
                try {
                    JSONObject object = new JSONObject(selectedRange);
                    startWordId = Integer.parseInt(object.getString("start"));
                    endWordId = Integer.parseInt(object.getString("end"));
                    currentHighlight.setStartWordId(startWordId);
                    currentHighlight.setEndWordId(endWordId);
                    messageHandler.sendEmptyMessage(400);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called by the script after drawing. The trimmed text goes to the popup and the highlight,
     * and 403 then sends the staged edit.
     */
    @JavascriptInterface
    public void textHighlighted(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentHighlight != null) {
                    if (popupView != null) {
                        popupView.setHighlightedText(text.trim());
                    }
                    currentHighlight.setHighlightedText(text.trim());
                    messageHandler.sendEmptyMessage(403);
                }
            }
        });
    }

    /**
     * Page and folio ids both come from the current page's chapter id. Mode "N", unsynced status
     * and action status "Y" are set, and searchText fills the text until the caller replaces it.
     */
    private HighlightVO createHighlightFromSelection() {
        HighlightVO vo = new HighlightVO();
        vo.setPageID(ReaderSession.getInstance().getCurrentPage().getChapterID());
        vo.setChapterId(ReaderSession.getInstance().getCurrentPage().getChapterID());
        vo.setChapterName(ReaderSession.getInstance().getCurrentPage().getChaptertittle());
        vo.setDateTime(Utils.getDateTime());
        vo.setFolioID("" + ReaderSession.getInstance().getCurrentPage().getChapterID());
        vo.setMode("N");
        vo.setSyncStatus(false);
        vo.setCreatedByUserVO(ReaderSession.getInstance().getUser());
        vo.setCommentVos(new ArrayList<>());
        vo.setActionTakenStatus("Y");
        vo.setSharedDataChanged(false);
        vo.setHighlightedText(searchText);
        return vo;
    }

    /**
     * Places the highlight popup on the UI thread, so context must be an Activity. The vertical
     * position falls into bands of a quarter, third or half of screen height, compared against a
     * density-scaled coordinate. Example: screen 2000 px high, density 2, top 0, right 300. Then
     * 600 is at least 500 but below 666, so popupY = 300 + 666 = 966.
     */
    private void showHighlightPopup(final float top, final float bottom, final float left, final float right) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                int screenWidth = displaymetrics.widthPixels;
                int screenHeight = displaymetrics.heightPixels;

                Rect rect = new Rect();
                rect.left = (int) (left * getResources().getDisplayMetrics().density);
                rect.top = (int) (right * getResources().getDisplayMetrics().density);

                if (top < right) {

                    if (right * getResources().getDisplayMetrics().density < (screenHeight / 4)) {
                        if(isHorizontal && !isMobile && !isPortrait) {
                            popupY =(int) (right+screenHeight/3);
                        }
                        else {
                            popupY = (int) (right + (screenHeight / 4) + top);
                        }
                    } else if (right * getResources().getDisplayMetrics().density < (screenHeight / 3)) {

                        popupY = (int) (right + (screenHeight / 3));
                    } else if (right * getResources().getDisplayMetrics().density < (screenHeight / 2)) {
                        popupY = (int) (right + (screenHeight / 2));
                    } else {
                        popupY = (int) ((right * getResources().getDisplayMetrics().density) - top);
                    }
                } else {

                    if (top * getResources().getDisplayMetrics().density < (screenHeight / 4)) {
                        if (top < right) {
                            popupY = (int) (top + (screenHeight / 4));
                        }
                    } else if (right * getResources().getDisplayMetrics().density < (screenHeight / 3)) {
                        popupY = (int) (top + (screenHeight / 3));
                    } else if (top * getResources().getDisplayMetrics().density < (screenHeight / 2)) {
                        popupY = (int) (top + (screenHeight / 2));
                    } else {
                        popupY = (int) ((right * getResources().getDisplayMetrics().density) - top);
                    }
                }

                // Both branches use the same rule. A left edge in the left half of the screen
                // places the popup a quarter-width right of left. Otherwise it sits at mid-screen.
                // Example: left 100 at density 2 on a 1200 px screen gives 200 < 600, so popupX =
                // 100 + 300 = 400.
                if(isHorizontal && !isMobile && isPortrait) {
                    if (rect.left < (screenWidth / 2)) {
                        popupX = (int) (left+ (screenWidth / 4));
                    } else {
                        popupX = (screenWidth / 2);
                    }
                }
                else{

                    if (rect.left < (screenWidth / 2)) {
                        popupX = (int) (left+ (screenWidth / 4));
                    } else {
                        popupX = (screenWidth / 2);
                    }

                }
                if(SDKManager.getInstance().getHighlightView()!=null) {
                    SDKManager.getInstance().getHighlightView().showPopup(parentLayout, popupX, popupY, (int)top, (int)bottom);
                }
            }
        });
    }

    /**
     * Called by the script and by saveLastVisitedPage. After a TOC click the stored position is
     * emptied. Otherwise {"chapter_id":<item>,"page":<range>,"positionIdentifier":<cfi>} is saved
     * for restoreLastVisited.
     */
    @JavascriptInterface
    public void lastVisitedPageData(final String range,final String cfi) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String lastPageKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_" + "last_page_reflowable";
                if (GlobalDataManager.getInstance().isClickedFromTOCItem()) {
                    Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", lastPageKey, "");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("chapter_id", ReflowablePlayerFragment.getReaderPager().getCurrentItem());
                        jsonObject.put("page", range);
                        jsonObject.put("positionIdentifier", cfi);
                        Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", lastPageKey, jsonObject.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Screen density stored by initViews. It is 0 until then.
     */
    private float density = 0;

    /**
     * Runs only when highlighting is enabled. A new highlight is staged from the selection and the
     * listener gets the unscaled rectangle. height, width, left and top fill the top, bottom, left
     * and right slots of showHighlightPopup.
     */
    @JavascriptInterface
    public void selectionRect(final String text, final float left, final float top, final float right, final float bottom,final float width,final float height) {
        Rect rect = new Rect();
        rect.left = (int) (left * density);
        rect.top = (int) (top * density);
        rect.right = (int) (right * density);
        rect.bottom = (int) (bottom * density);

        if(SDKManager.getInstance().isHighlightEnable())
        {
            Logger.getInstance().info("KitabooSDK", "selectionRect : " + left + " " + top + " " + right + " " + bottom);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (playerEventsListener != null) {
                        currentHighlight = createHighlightFromSelection();
                        currentHighlight.setHighlightedText(text);

                        Rect tempRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                        if(SDKManager.getInstance().getHighlightView()!=null) {
                            SDKManager.getInstance().getHighlightView().setHighlightObj(currentHighlight);
                        }
                        playerEventsListener.onPageTextSelected(tempRect, text);
                        showHighlightPopup(height,width,left,top);
                    }
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * The position is saved and the bus subscription dropped with the view. onViewCreated
     * subscribes again if a new view is created.
     */
    @Override
    public void onDestroyView() {
        saveLastVisitedPage();
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Saves the range and CFI most recently reported through currentRangeAndCFIstring.
     */
    private void saveLastVisitedPage() {
        lastVisitedPageData(SDKManager.getInstance().getCurrentPageRange(),SDKManager.getInstance().getCurrentPageCFI());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedInstanceState = outState;
    }

    /**
     * Takes the highlight back from the highlight view when one exists, so the listener receives
     * the object that view edited.
     */
    @JavascriptInterface
    public void highlightDrawCompleted() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if(SDKManager.getInstance().getHighlightView()!=null) {
                    currentHighlight = SDKManager.getInstance().getHighlightView().getHighlightObj();
                }
                if (playerEventsListener != null) {
                    playerEventsListener.onHighlightDrawComplete(currentHighlight);
                }
            }
        });
    }

    /**
     * Word ids are written as strings, for example ids 7 and 19 give {"start":"7","end":"19"}. The
     * result is then sent with 400 as an add-highlight call.
     */
    public void sendSelectionRange() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start", "" + startWordId);
            jsonObject.put("end", "" + endWordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectionJson = jsonObject.toString();
        messageHandler.sendEmptyMessage(400);
    }

    /**
     * Uses the same lookup as highlightTaped, preferring the entry at index 1 when several match.
     * Unlike highlightTaped, there is no owner check before the note is opened.
     */
    @JavascriptInterface
    public void noteTaped(final String start, final String end) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<HighlightVO> highlightList = findHighlights(start, end, ReaderSession.getInstance().getCurrentPage().getFolioID());
                if (highlightList.size() > 0) {
                    currentHighlight = highlightList.get(0);

                    if (highlightList.size() > 1) {
                        currentHighlight = highlightList.get(1);
                    }
                    playerEventsListener.onNoteClick(currentHighlight);
                }
            }
        });
    }

    /**
     * The script's answer to message 407. The selected range and text are staged on
     * currentHighlight, and sendSelectionRange turns them into an add-highlight call.
     */
    @JavascriptInterface
    public void selectionRangeForNote(final String selectedRange, final String selectedText) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                selectionJson = selectedRange;
                try {
                    JSONObject object = new JSONObject(selectedRange);
                    startWordId = Integer.parseInt(object.getString("start"));
                    endWordId = Integer.parseInt(object.getString("end"));
                    currentHighlight.setStartWordId(startWordId);
                    currentHighlight.setEndWordId(endWordId);
                    currentHighlight.setHighlightedText(selectedText);
                    sendSelectionRange();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The highlight task gets true and runs on THREAD_POOL_EXECUTOR rather than the serial
     * executor, so it does not wait behind queued chapter loads. The position is saved again
     * before the WebView is destroyed.
     */
    @Override
    public void onDestroy() {
        new HighlightLoadTask(true, getContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(pagePosition));
        saveLastVisitedPage();
        disposables.clear();
        if(webView != null){
            webView.destroy();
        }
        if(configChanged && ReflowablePlayerFragment.getBookMarkView()!=null && ReflowablePlayerFragment.getBookMarkView().getVisibility() == View.VISIBLE){
            ReflowablePlayerFragment.getBookMarkView().setVisibility(View.GONE);
            configChanged = false;
        }
        SDKManager.getInstance().setOnScrollCalled(false);
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Needs getActivity(), so it runs after the view exists. The transparent background together
     * with outside-touchable lets a tap outside dismiss the popup, and every dismiss clears the
     * script selection.
     */
    public void initPopupWindow() {
        popupView = new HighlightPenView(getActivity());
        // Creating a pop up window
        mpopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mpopup.setOutsideTouchable(true);
        mpopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearSelection();
            }
        });
    }

    /**
     * Returns before storing anything when alignment is null or no engine exists.
     */
    public void applyAlignment(String alignment) {
        if (alignment == null || engine == null) {
            return;
        }

        this.alignment = alignment;
        if (engine!=null){
            engine.execute(JsFunctionCall.buildCall("setAlignment", alignment));
        }
    }

    @Override
    public void onPageLoaded(@NotNull String pageData, String fileName) {

        if(!pageData.isEmpty()) {
            if (fileName != null && !fileName.isEmpty())
                webView.setLoadedFileName(fileName);
            if (webView != null) {
                webView.loadDataWithBaseURL("file://" + pageData.split("BASE_PATH")[1], pageData.split("BASE_PATH")[0], "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * Forwards a page tap to the host listener if one is set.
     */
    @Override
    public void onPageTap() {

        if(playerEventsListener!=null) {
            playerEventsListener.onTapofBookRenderer();
        }
    }

    @Override
    public void onHighlightsLoaded(@NotNull String highlightJsonArray, boolean shared) {
        renderAllHighlights(highlightJsonArray, shared);
    }

    /**
     * Empty JSON does nothing. When shared is true, all highlights are cleared instead of
     * rendered. Otherwise the array is rendered with the layout flags.
     */
    private void renderAllHighlights(@NotNull String highlightJsonArray, boolean shared) {

        if (webView != null) {
            if (!highlightJsonArray.isEmpty()) {
                if(shared){
                    if(engine!=null) {
                        engine.execute(JsFunctionCall.buildCall("clearAllHighlight"));
                    }
                }else {
                    if(engine!=null) {
                        engine.execute(JsFunctionCall.buildCall("renderAllHighlight", highlightJsonArray, isHorizontal, isMobile, isPortrait));
                    }
                }
            }
        }
    }

    /**
     * Checks in order. External http or https links open in a browser activity, and other external
     * schemes are ignored. Internal links ending in "html" open LinkWebViewPlayerepub. Links with
     * '#' jump to an anchor. Image links open a full-screen dialog.
     */
    @JavascriptInterface
    public void onLinkClick(boolean isExternal, final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (isExternal) {
                    if (url.startsWith("http:") || url.startsWith("https:"))
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivityForResult(intent, activityResultCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                } else if (url.endsWith("html")) {
                    Intent intent = new Intent(context, LinkWebViewPlayerepub.class);
                    Bundle extras = new Bundle();
                    extras.putBoolean("isOriantationLocked", false);
                    extras.putString("path", url);
                    intent.putExtras(extras);
                    startActivity(intent);
                } else if (url.contains("#")) {
                    // Example: "x_intro.html#sec2" splits into "x_intro.html" and "sec2", and the
                    // chapter test uses "intro.html", the part after the first underscore. A match
                    // in the current chapter jumps directly. Otherwise every matching page sets
                    // the anchor and the pager, so the last match wins. Any exception falls back
                    // to jumpToLinkTarget.
                    linkParts = url.split("#");
                    try {
                        if (linkParts[0].contains("html")) {
                            if (ReaderSession.getInstance().getCurrentPage().getChapterName().toLowerCase().contains(linkParts[0].split("_")[1].toLowerCase())) {
                                jumpToTOCAnchor(linkParts[1]);
                            } else {
                                for (int i = 0; i < ReaderSession.getInstance().getPages().size(); i++) {
                                    if (ReaderSession.getInstance().getPages().get(i).getChapterName().toLowerCase().contains(linkParts[0].split("_")[1].toLowerCase())) {
                                        ReaderSession.getInstance().setPendingAnchor(linkParts[1]);
                                        ReflowablePlayerFragment.getReaderPager().setCurrentItem(i);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        jumpToLinkTarget(linkParts);
                    }
                } else if (url.contains(".png") || url.contains(".jpg") || url.contains(".gif") || url.contains(".bmp")) {

                    url.split("///");
                    // The image path is built by appending the raw link URL to the book's base
                    // path. The dialog opens only when that file exists.
                    File imageFile = new File(BookContentManager.getInstance().getFileTracker().getBasePath() + url);

                    if (imageFile.exists()) {
                        // The dialog is created once and reused, while a new ImagePopup view is
                        // built for each image.
                        if (imageDialog == null) {
                            imageDialog = new Dialog(context);
                        }
                        imageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                WindowManager.LayoutParams.MATCH_PARENT);
                        imageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        imageLayout = new ImagePopup(context, imageFile.getAbsolutePath(),
                                R.layout.imagelayoutepub, imageDialog, "");
                        imageDialog.setContentView(imageLayout.getLayout());
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(imageDialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        imageDialog.show();
                        imageDialog.getWindow()
                                .setAttributes(lp);
                        imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Matches the last path segment exactly, ignoring case. For example,
     * "Text/chapter3.xhtml#fig1" compares "chapter3.xhtml". Links containing "tmp_" are skipped.
     * The same pending-anchor and pager rule applies as in onLinkClick.
     */
    private void jumpToLinkTarget(String[] linkParts) {

        try {
            if (!(linkParts[0].contains("tmp_"))){

                String chapterName = linkParts[0].split("/")[linkParts[0].split("/").length - 1];

                if (ReaderSession.getInstance().getCurrentPage().getChapterName().toLowerCase().equalsIgnoreCase(chapterName.toLowerCase())) {
                    jumpToTOCAnchor(linkParts[1]);
                } else {
                    for (int i = 0; i < ReaderSession.getInstance().getPages().size(); i++) {
                        if (ReaderSession.getInstance().getPages().get(i).getChapterName().toLowerCase().equalsIgnoreCase(
                                chapterName.toLowerCase())) {
                            ReaderSession.getInstance().setPendingAnchor(linkParts[1]);
                            ReflowablePlayerFragment.getReaderPager().setCurrentItem(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same synchronisation is run when the fragment pauses.
        syncEngine();
    }

    // Currently a no-op.
    public void syncEngine() {
    }

    /**
     * Called from the script thread. For true, each bookmark in the current folio with the given
     * local id is shown as bookmarked on the UI thread. For false, the panel falls back to the
     * current page.
     */
    @JavascriptInterface
    public void isBookMarkInScroll(boolean status, final long bookmarkId) {

        if (status) {

            for (final BookMarkVO bookMarkVO : SDKManager.getInstance().getmListOfBookMarkByFolio().get(ReaderSession.getInstance().getCurrentPage().getFolioID())) {
                if (bookmarkId == bookMarkVO.getLocalID()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ReflowablePlayerFragment.getBookMarkView() != null) {
                                ReflowablePlayerFragment.getBookMarkView().setData(bookMarkVO, true);
                                ReflowablePlayerFragment.getBookMarkView().setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        } else {
            showCurrentBookmark();
        }
    }

    /**
     * After 500 ms, requests visible CFIs and the bookmark position, and stamps the request time.
     * This is skipped while a CFI request is pending, so an outstanding answer is not overlapped
     * by a new request.
     */
    @JavascriptInterface
    public void OnScrollStopCallback() {

        if(lastEngine==null){
            lastEngine = engine;
        }

        if(!cfiPending) {

            try {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (engine != null) {
                            engine.execute(JsFunctionCall.buildCall("getCurrentVisibleCFIs"));
                            engine.execute(JsFunctionCall.buildCall("currentPositionForBookMark", isHorizontal));
                            engine.execute(JsFunctionCall.buildCall("stringRet",isHorizontal));
                            SDKManager.getInstance().setOpenTimeStampOfCFID(Utils.getDateTime());
                        }
                    }
                }, 500);
            }catch (Exception e){}
        }
    }

    /**
     * Posted through the WebView to reach the UI thread. The range is stored on the current page,
     * and the script is then asked whether any bookmark lies in it.
     */
    @JavascriptInterface
    public void onBookMarkPageData(final String pageData) {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (ReaderSession.getInstance().getCurrentPage() != null) {
                        ReaderSession.getInstance().getCurrentPage().setPageRange(pageData);
                    }
                    if(engine!=null) {
                        engine.execute(JsFunctionCall.buildCall("isBookmarkAvailableAtCurrentRange", pageData));
                    }
                    BookmarkViewUpdater.setCallback(new BookmarkUpdateCallback() {
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cfiPending is cleared at once on the script thread, so scroll-stop requests can resume. The
     * CFI and range are stored on the page and in SDKManager. Non-empty CFI bookmarks of the folio
     * are sent for a visibility check. With none, the panel shows the current page.
     */
    @JavascriptInterface
    public void onCFIBookMarkPageData(final String CFIPosition, final String pageRange) {
        try {

            cfiPending=false;

            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (ReaderSession.getInstance().getCurrentPage() != null) {
                        ReaderSession.getInstance().getCurrentPage().setCFIBookMarkPath(CFIPosition);
                        ReaderSession.getInstance().getCurrentPage().setPageRange(pageRange);
                        SDKManager.getInstance().setCFIBookMarkPath(CFIPosition);
                    }
                    JSONArray array = new JSONArray();
                    if(ReaderSession.getInstance().getCurrentPage() !=null && SDKManager.getInstance().getmListOfBookMarkByFolio().get(ReaderSession.getInstance().getCurrentPage().getFolioID()) !=null &&
                            SDKManager.getInstance().getmListOfBookMarkByFolio().get(ReaderSession.getInstance().getCurrentPage().getFolioID()).size()>0) {

                        for (BookMarkVO bookMarkVO : SDKManager.getInstance().getmListOfBookMarkByFolio().get(ReaderSession.getInstance().getCurrentPage().getFolioID())) {
                            if (!bookMarkVO.getCFIBookMarkPath().isEmpty()) {
                                array.put(bookMarkVO.getCFIBookMarkPath());
                            }
                        }
                        if (array.length() > 0) {
                            try {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (engine != null) {
                                            engine.execute(JsFunctionCall.buildCall("isCFIAvailableAtCurrentRange", array, isHorizontal, isHorizontalPaged, isMobile, isPortrait));
                                        }
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            showCurrentBookmark();
                        }
                    }else {
                        showCurrentBookmark();
                    }
                    BookmarkViewUpdater.setCallback(new BookmarkUpdateCallback() {
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares start and end, ignoring case, of each stored word-range bookmark with bookmarkData.
     * Each match is shown as bookmarked. A bookmark whose path is not valid JSON is printed and
     * skipped. If nothing matches, the current page is shown.
     */
    @JavascriptInterface
    public void drawBookmarkAtCurrentPosition(boolean status, final String bookmarkData) {

        boolean isBookmarkDisplaye = false;
        if (status) {

            if(ReaderSession.getInstance()!=null && SDKManager.getInstance().getmListOfBookMarkByFolio()!=null && ReaderSession.getInstance().getCurrentPage()!=null && ReaderSession.getInstance().getCurrentPage().getFolioID() !=null &&
                    SDKManager.getInstance().getmListOfBookMarkByFolio().get(ReaderSession.getInstance().getCurrentPage().getFolioID()) !=null) {

                for (final BookMarkVO bookMarkVO : Objects.requireNonNull(SDKManager.getInstance().getmListOfBookMarkByFolio().get(ReaderSession.getInstance().getCurrentPage().getFolioID()))) {
                    try {
                        if (new JSONObject(bookMarkVO.getBookmarkPath()).has("start") && new JSONObject(bookMarkVO.getBookmarkPath()).has("end") &&
                                new JSONObject(bookMarkVO.getBookmarkPath()).getString("start").equalsIgnoreCase(new JSONObject(bookmarkData).getString("start")) &&
                                new JSONObject(bookMarkVO.getBookmarkPath()).getString("end").equalsIgnoreCase(new JSONObject(bookmarkData).getString("end"))) {
                            isBookmarkDisplaye = true;
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ReflowablePlayerFragment.getBookMarkView() != null) {
                                            ReflowablePlayerFragment.getBookMarkView().setData(bookMarkVO, true);
                                            ReflowablePlayerFragment.getBookMarkView().setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isBookmarkDisplaye){
                showCurrentBookmark();
            }

        } else {
            showCurrentBookmark();
        }
    }

    /**
     * Builds a bookmark object from the current page's folio, range, CFI and chapter. It is passed
     * with false, in contrast to the true passed for a stored bookmark.
     */
    public void showCurrentBookmark(){
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ReflowablePlayerFragment.getBookMarkView() != null) {
                        BookMarkVO vo = new BookMarkVO();
                        vo.setFolioID(ReaderSession.getInstance().getCurrentPage().getFolioID());
                        vo.setBookMarkPath(ReaderSession.getInstance().getCurrentPage().getPageRange());
                        vo.setCFIBookMarkPath(ReaderSession.getInstance().getCurrentPage().getCFIBookMarkPath());
                        vo.setChaptername(ReaderSession.getInstance().getCurrentPage().getChaptertittle());
                        vo.setChapterID(ReaderSession.getInstance().getCurrentPage().getChapterID());
                        ReflowablePlayerFragment.getBookMarkView().setData(vo, false);
                        ReflowablePlayerFragment.getBookMarkView().setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Shows only the first stored CFI bookmark equal to cfiPosition, ignoring case, and stops
     * there. When status is true but nothing matches, the panel is left unchanged.
     */
    @JavascriptInterface
    public void drawCFIBookmarkAtCurrentPosition(boolean status, final String cfiPosition) {

        if (status) {

            if(ReaderSession.getInstance()!=null && SDKManager.getInstance().getmListOfBookMarkByFolio()!=null && ReaderSession.getInstance().getCurrentPage()!=null && ReaderSession.getInstance().getCurrentPage().getFolioID() !=null &&
                    SDKManager.getInstance().getmListOfBookMarkByFolio().get(ReaderSession.getInstance().getCurrentPage().getFolioID()) !=null) {

                for (final BookMarkVO bookMarkVO : SDKManager.getInstance().getmListOfBookMarkByFolio().get(ReaderSession.getInstance().getCurrentPage().getFolioID())) {
                    try {
                        if (!bookMarkVO.getCFIBookMarkPath().isEmpty() &&
                                bookMarkVO.getCFIBookMarkPath().equalsIgnoreCase(cfiPosition)) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ReflowablePlayerFragment.getBookMarkView() != null) {
                                            ReflowablePlayerFragment.getBookMarkView().setData(bookMarkVO, true);
                                            ReflowablePlayerFragment.getBookMarkView().setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            showCurrentBookmark();
        }
    }

    public void refreshBookmarkPanel(){
        showCurrentBookmark();
    }

    /**
     * Splits a comma-separated list. For example, "a,b,c" reports "c" as the first CFI and then
     * the whole list. An empty string still yields one empty entry.
     */
    @JavascriptInterface
    public void getVisibleCfidForPage(String cfids) {

        ArrayList<String> list = new ArrayList<String>(Arrays.asList(cfids.split(",")));
        if(list.size()>0 && pagerHost != null) {
            pagerHost.notifyFirstCfiOnCurrentPage(list.get(list.size()-1));
            pagerHost.notifyCfidReceived(list);
        }
    }

    /**
     * Both distraction getters return 0 to the script.
     */
    @JavascriptInterface
    public int getTopDistraction() {
        return 0;
    }

    @JavascriptInterface
    public int getBottomDistraction() {
        return 0;
    }

    /**
     * Called by the script. The values are read back by saveLastVisitedPage when the position is
     * persisted.
     */
    @JavascriptInterface
    public void currentRangeAndCFIstring(String pageRange,String cfiString) {
       SDKManager.getInstance().setCurrentPageRange(pageRange);
       SDKManager.getInstance().setCurrentPageCFI(cfiString);
    }

    /**
     * Jumps only when the bookmark belongs to the visible folio and has a non-empty CFI.
     * Word-range bookmarks are not handled here.
     */
    public void jumpToBookmark(ReaderActions.BookmarkSelection event,boolean showOptionPanel){

        if (event.getBookmark().getFolioID().equalsIgnoreCase(String.valueOf(ReflowablePlayerFragment.getReaderPager().getCurrentItem()))
                && event.getBookmark().getCFIBookMarkPath() !=null && !event.getBookmark().getCFIBookMarkPath().isEmpty() && engine != null) {
            engine.execute(JsFunctionCall.buildCall("jumpToBookmarkWithCFI",event.getBookmark().getCFIBookMarkPath(),isHorizontal,isHorizontalPaged, isMobile,isPortrait));
        }
    }

    @JavascriptInterface
    public void OnPageJumpComplete(float pageScrollOffset) {

    }

    /**
     * After 1500 ms, cfiPending is set for a backward move and cleared otherwise. Visible CFIs are
     * then requested and the request time recorded.
     */
    public void scheduleCfiRefresh(boolean isprevious){

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isprevious){
                    cfiPending = true;
                }else{
                    cfiPending=false;
                }
                if (engine != null) {
                    engine.execute(JsFunctionCall.buildCall("getCurrentVisibleCFIs"));
                    SDKManager.getInstance().setOpenTimeStampOfCFID(Utils.getDateTime());
                }
            }
        }, 1500);
    }

    @JavascriptInterface
    public void heightToMoved(int height,int page) {

    }

    @Override
    public void onRenderReady() {

    }

}
