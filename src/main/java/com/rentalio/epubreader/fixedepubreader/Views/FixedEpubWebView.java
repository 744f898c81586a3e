/*
 * Shows one fixed-layout EPUB page in a WebView, serves media of encrypted books through its
 * request hook, and carries highlight, selection and search work between the page script and the
 * app. Script calls come in through a JsBridge registered under "ptr", with this view as its
 * callback, and calls to the script go out through the JsEngine from JsExecutorFactory, skipped
 * when the engine is null. Highlight requests first store word ids, note, importance and color in
 * fields, then post a code to messageHandler. The handler builds the script call on the handler's
 * thread and resets those fields. The page mode (single page, mode 2 with a first and second page,
 * or any other) decides which PageInfo a highlight or search belongs to.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.JsEngine;
import com.rentalio.epubreader.JsExecutorFactory;
import com.rentalio.epubreader.JsFunctionCall;
import com.rentalio.epubreader.Utility.MediaLoader;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.HighlightPenView;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.datamodel.UserGroup;
import com.rentalio.epubreader.fixedepubreader.Interfaces.JsBridge;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebViewCallback;
import com.rentalio.epubreader.fixedepubreader.readermanager.FixedReaderManager;
import com.rentalio.pulltorefresh.HighlightCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view is also the HighlightCallback that its own JsBridge reports to, so every script event
 * lands in the overrides below.
 */
public class FixedEpubWebView extends WebView implements HighlightCallback {
    private JsEngine engine;
    private ProgressBar progressBar;
    private Context context;
    private WebViewCallback listener;
    private JsBridge jsBridge;
    private PageInfo currentPage;
    private HighlightPenView penView;

    private PopupWindow popupWindow;
    private boolean loaded = false;
    /**
     * Popup position used only by code 409, which divides both by the integer part of zoomScale
     * before moving a showing popup.
     */
    private int popupX, popupY;
    /**
     * highlightName is written by code 403 as "start_end" and read by code 404 as the id to clear.
     * highlightJson holds the last raw JSON from onHighlightAdded, which codes 400 and 405 send
     * back to the script.
     */
    private String highlightName, highlightJson, lastSelectedText = "";

    private final String actionAdd = "add";
    private final String actionDeleted = "deleted";
    private final String actionShared = "shared";
    /**
     * Bound to the main looper, so onContentReady and onPagesLoaded post their work to the UI
     * thread from whatever thread the bridge calls them on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Text from the last onHighlightMoved, copied into a highlight that onHighlightEdit or
     * onHighlightCreate treats as new.
     */
    private String selectedText = "";
    private float zoomScale = 1.0f;
    private boolean scaleChanged = false;
    /**
     * A value of -1 means no word range. Code 403 and onHighlightRemove reset both ids to -1 once
     * they have used them.
     */
    private int startWordId = -1, endWordId = -1;
    /**
     * importantFlag and noteData are inputs to code 403, which resets them to false and "" after
     * building its script call.
     */
    private boolean importantFlag = false;
    private String noteData = "";
    /**
     * The highlight the current selection or edit works on. It may be null, and most bridge
     * callbacks dereference it without a check.
     */
    private HighlightVO currentHighlight = null;
    /**
     * Cancelled in onDetachedFromWindow. A cancelled Timer throws IllegalStateException on any
     * later schedule call.
     */
    private Timer timer = new Timer();

    private boolean editMode = false;
    /**
     * True until the first onScaleChanged. In portrait that first call measures content height at
     * scale 1.0; in landscape it records initialScale.
     */
    private boolean firstScale = true;

    /**
     * The landscape scale recorded on the first onScaleChanged. Later calls compare against it.
     */
    float initialScale = 0;
    /**
     * Set by onScaleChanged from the scale change in landscape, or from the scroll position in
     * portrait.
     */
    boolean zoomedIn = false;
    private String folioId = "";
    /**
     * Written only through setWebheight and setWebwidth. The same-named locals in onPageStarted
     * and onPageFinished don't change these fields.
     */
    private int webHeight = 0, webWidth = 0;


    public String getCurrentFolioId() {
        return folioId;
    }

    public void setCurrentFolioId(String currentFolioId) {
        this.folioId = currentFolioId;
    }

    public HighlightVO getCurrHighlightObj() {
        return currentHighlight;
    }


    public void setCurrentPageVO(PageInfo currentPage) {
        this.currentPage = currentPage;
    }

    public PageInfo getCurrentpageVO() {
        return currentPage;
    }


    /**
     * Sets the callback before registering the bridge, so the first script call already has a
     * target. Page script reaches the bridge as the global "ptr". The engine is created last, with
     * this view as its WebView.
     */
    private void initBridge() {
        jsBridge = new JsBridge();
        jsBridge.setCallback(this);
        addJavascriptInterface(jsBridge, "ptr");
        engine = JsExecutorFactory.create(this);
    }


    /**
     * Precondition: the listener is dereferenced without a null check in the single-tap handler,
     * in onPageStarted and onPageFinished, and in several highlight callbacks. Set it before
     * loading a page.
     */
    public void setListener(WebViewCallback listener) {
        this.listener = listener;
    }


    // Create a simple gesture detector to listen for single taps
    GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

        // Returning false means the detector does not report DOWN as handled, so onTouchEvent
        // passes it on to super.onTouchEvent and the WebView starts its own touch tracking.
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap notifies the listener and returns false, so the WebView still receives the tap
            // for links and selection.
            listener.onLoaded();
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        // Returning true marks a scroll as handled, so onTouchEvent does not pass that MOVE on to
        // super.onTouchEvent.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A pen stroke is left to the pager, which hands it to the page's pen overlay. Otherwise
        // MOVE events reach the gesture detector and the WebView only in single-page mode or page
        // mode 2. In other modes they are consumed here, so the page cannot be dragged. Every other
        // path returns true, so a parent view never gets the touch.
        if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
            return false;
        }
        if (FixedReaderManager.getInstance().isSinglePageMode() || ReaderSession.getInstance().getPageMode() == 2 || ev.getAction() != MotionEvent.ACTION_MOVE) {
            if (!gestureDetector.onTouchEvent(ev)) {
                super.onTouchEvent(ev);
            }

        } else {
            return true;
        }
        return true;
    }

    /**
     * The client reads the context given here for display metrics and device type. Its callbacks
     * cast their view to FixedEpubWebView, which holds because this private method is called only
     * from this class's constructors.
     */
    private void setupWebViewClient(final Context context) {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                // Landscape: the first call stores the scale. Later calls count as zoomed in only
                // when the scale grows by at least 0.11. For example, old 1.0 to new 1.2 gives
                // 1.09 >= 1.0, so zoomedIn is true; old 1.0 to new 1.05 gives 0.94 < 1.0, so it is
                // false. Both other branches set false.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (firstScale) {
                        initialScale = newScale;
                        firstScale = false;
                        zoomedIn = false;
                    } else {
                        if ((newScale - 0.11) >= oldScale) {
                            zoomedIn = true;
                        } else if (newScale <= initialScale) {
                            zoomedIn = false;
                        } else {
                            zoomedIn = false;
                        }
                    }
                    // setInitialScale takes a percentage, so this asks for 1% on the next load
                    // whenever the new scale is below 3.
                    if (newScale < 3.0f) {
                        view.setInitialScale(1);
                    }

                    super.onScaleChanged(view, oldScale, newScale);

                } else {
                    // Portrait: pageResiduals is a pixel margin, 1100 on one device model and 10
                    // on every other. The view counts as zoomed in while the bottom of the
                    // viewport sits more than that margin above the bottom of the scaled content.
                    String deviceModelName = android.os.Build.MODEL;
                    Log.e("deviceName", "deviceName value" + deviceModelName);
                    int pageResiduals;
                    if (deviceModelName.contains("Nexus 9")) {
                        pageResiduals = 1100;
                    } else {
                        pageResiduals = 10;
                    }
                    // Scaled content height in pixels. Example: contentHeight 1000 at scale 2.0
                    // gives 2000. With measured height 1200 and scrollY 0, 1200 < 1990, so
                    // zoomedIn is true; at scrollY 800, 2000 >= 1990, so it is false. The first
                    // call uses scale 1.0.
                    int currentScale = (int) Math.floor(view.getContentHeight() * (firstScale ? 1.0f : view.getScale()));
                    firstScale = false;
                    int allowedScrollHeight = view.getMeasuredHeight() + view.getScrollY();
                    if (allowedScrollHeight >= (currentScale - pageResiduals)) {
                        zoomedIn = false;
                    } else {
                        zoomedIn = true;
                    }
                    if (newScale < 3.0f) {
                        view.setInitialScale(1);
                    }
                    super.onScaleChanged(view, oldScale, newScale);
                }
                // Runs after both orientation branches and asks the script to fit the page to the
                // view's current size. Height comes before width in the arguments.
                Log.e("density", "density value" + context.getResources().getDisplayMetrics().density);
                ((FixedEpubWebView) view).getEngine().execute(JsFunctionCall.buildCall("scaleContentToContainerSize", view.getHeight(), view.getWidth()));


            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favpage) {
                // The listener gets the PageInfo stored through setCurrentPageVO, so set the page
                // before loading its URL. The global pages-loading flag is raised here.
                view.requestLayout();
                super.onPageStarted(view, url, favpage);

                listener.onPageChanged(((FixedEpubWebView) view).getCurrentpageVO(), view);
                view.setVisibility(View.VISIBLE);
                GlobalDataManager.getInstance().setPagesLoading(true);
                if (url.startsWith("file:///storage/")) {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    boolean isDualPage;

                    float density = context.getResources().getDisplayMetrics().density;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                            Utils.isDeviceTypeMobile(context))
                        isDualPage = true;
                    else
                        isDualPage = false;
                    int webHeight = 0, webWidth = 0;
                    if (!isDualPage) {
                        webHeight = displayMetrics.heightPixels;
                        webWidth = displayMetrics.widthPixels;
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                                !Utils.isDeviceTypeMobile(context)) {
                            webWidth = displayMetrics.widthPixels / 2;
                        }
                    } else {
                        webHeight = Math.round(displayMetrics.heightPixels / density);
                        webWidth = Math.round(displayMetrics.widthPixels / 2 / density);
                    }
                    FixedEpubWebView current = (FixedEpubWebView) view;
                    current.getEngine();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Precondition: setmProgressBar must have been called, since the bar is hidden
                // here without a null check. The listener then hears that the page has rendered.
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                boolean isDualPage;

                float density = context.getResources().getDisplayMetrics().density;
                ((FixedEpubWebView) view).getmProgressBar().setVisibility(GONE);
                view.setVisibility(VISIBLE);
                listener.onPageRendered(((FixedEpubWebView) view).getCurrentpageVO(), view);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        Utils.isDeviceTypeMobile(context))
                    isDualPage = true;
                else
                    isDualPage = false;
                // Same size rule as in onPageStarted, applied to every URL here. Example: portrait
                // 1080x2340 px keeps both values as pixels.
                int webHeight = 0, webWidth = 0;
                if (!isDualPage) {
                    webHeight = displayMetrics.heightPixels;
                    webWidth = displayMetrics.widthPixels;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                            !Utils.isDeviceTypeMobile(context)) {
                        webWidth = displayMetrics.widthPixels / 2;
                    }
                } else {
                    webHeight = Math.round(displayMetrics.heightPixels / density);
                    webWidth = Math.round(displayMetrics.widthPixels / 2 / density);
                }
                FixedEpubWebView current = (FixedEpubWebView) view;
                current.getEngine();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            // Runs off the UI thread for API 21 and up. A URL that URLUtil rejects gets null, and
            // so does an unmatched extension or a failure inside loadLocalResource. A null
            // response leaves the WebView to load the URL itself. Only books flagged as encrypted
            // are routed to loadLocalResource.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (URLUtil.isValidUrl(request.getUrl().toString())) {
                    if (ReaderSession.getInstance().getBookInfo().isEncrypt()) {
                        return loadLocalResource(request.getUrl().toString());
                    } else
                        return super.shouldInterceptRequest(view, request);
                } else {
                    return null;
                }
            }

            // Same rule as the overload above, for the URL-string form of the callback used before
            // API 21.
            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (URLUtil.isValidUrl(url)) {
                    if (ReaderSession.getInstance().getBookInfo().isEncrypt()) {
                        return loadLocalResource(url);
                    } else
                        return super.shouldInterceptRequest(view, url);
                } else {
                    return null;
                }
            }
        });
    }


    /**
     * Uses the engine passed in rather than the field and always sends true as the second script
     * argument. A null engine skips the call.
     */
    public void renderAllHighlight(String highlightString, JsEngine engine) {
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("renderAllHighlight", highlightString, true));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Both constructors store the context, install the client, then set up the bridge and engine.
     */
    public FixedEpubWebView(Context context) {
        super(context);
        this.context = context;
        setupWebViewClient(context);
        initBridge();
    }

    public FixedEpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupWebViewClient(context);
        initBridge();
    }

    /**
     * Despite its name, returns the platform navigation_bar_height dimension in pixels.
     * getIdentifier returns 0 when the resource is missing, and the result is then 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public WebResourceResponse loadLocalResource(String url) {
        if (url.toLowerCase(Locale.getDefault()).endsWith(".png") || url.toLowerCase(Locale.getDefault()).endsWith(".jpg") || url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") ||
                url.toLowerCase(Locale.getDefault()).endsWith(".bmp") || url.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
            try {
                URL url1 = new URL(url);
                File img = new File(url1.getFile());
                // With codes 4 and 5 the loader's result is cast to File; with codes 0 and 1 it is
                // cast to a String path. A result of another type throws ClassCastException, which
                // the catch turns into a null response.
                File file = (File) MediaLoader.loadByType(context, img.getAbsolutePath(), 4, img.getName());
                // Reads the whole image into memory before answering.
                ByteArrayInputStream b = new ByteArrayInputStream(FileUtils.readFileToByteArray(file));
                return new WebResourceResponse(getMimeType(url), "UTF-8", b);
            } catch (Exception e) {
                Log.e("e", "" + e);
            }
        } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp3") || url.toLowerCase(Locale.getDefault())
                .endsWith(".mpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".aac") ||
                url.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {
            try {
                File img = new File(new URL(url).getFile());
                String filepath = (String) MediaLoader.loadByType(context, img.getAbsolutePath(), 0, img.getName());
                // Audio is streamed from the file instead of being read into memory. The WebView
                // consumes the stream.
                FileInputStream is = new FileInputStream(new File(filepath));
                return new WebResourceResponse(getMimeType(url), "UTF-8", is);
            } catch (Exception e) {
                Log.e("e", "" + e);
            }
        } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4") || url.toLowerCase(Locale.getDefault())
                .endsWith(".wmv") || url.toLowerCase(Locale.getDefault()).endsWith(".webm") ||
                url.toLowerCase(Locale.getDefault()).endsWith(".avi") || url.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
            try {
                File img = new File(new URL(url).getFile());
                String filepath = (String) MediaLoader.loadByType(context, img.getAbsolutePath(), 1, img.getName());
                // Video, like images, is read fully into a byte array.
                ByteArrayInputStream b = new ByteArrayInputStream(FileUtils.readFileToByteArray(new File(filepath)));
                return new WebResourceResponse(getMimeType(url), "UTF-8", b);
            } catch (Exception e) {
                Log.e("e", "" + e);
            }
        } else if (url.toLowerCase(Locale.getDefault()).endsWith(".svg")) {
            try {
                URL url1 = new URL(url);
                File img = new File(url1.getFile());
                File file = (File) MediaLoader.loadByType(context, img.getAbsolutePath(), 5, img.getName());
                ByteArrayInputStream b = new ByteArrayInputStream(FileUtils.readFileToByteArray(file));
                // SVG gets a fixed MIME type rather than the one from getMimeType.
                return new WebResourceResponse("image/svg+xml", "UTF-8", b);
            } catch (Exception e) {
                Log.e("e", "" + e);
            }
        }
        return null;
    }

    /**
     * Example: ".../track.mp3" gives extension "mp3" and its mapped type. A URL with no known
     * extension leads to a null type.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type;
    }

    public void loadHtmlWithBase(String htmls) {
        String baseUrl = htmls.split("BASE_PATH")[0];
        String filePath = "file://" + htmls.split("BASE_PATH")[1];
        this.loadDataWithBaseURL(filePath,
                baseUrl, "text/html", "UTF-8", null);
    }

    /**
     * Ignores both arguments. Two seconds later on the UI thread, if a search is active, it clears
     * earlier results and runs the manager's search text again for the manager's search folio.
     */
    @Override
    public void onContentReady(int totalPages, int pageIndex) {
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FixedReaderManager.getInstance().isSearchActive()) {
                    sendClearSearch();
                    String value = FixedReaderManager.getInstance().getSearchText();
                    String folioId = FixedReaderManager.getInstance().getSearchFolioId();
                    sendSearch(value, folioId);
                }
            }
        }, 2000);
    }

    @Override
    public void onHighlightMoved(String text, String startIndex, String endIndex, int x, int y, int WebviewHeight, int finalX, int finalY, int lastLineLeft) {
        selectedText = text;
        lastSelectedText = text;
        PageInfo pageInfo;
        // In mode 2 the page is picked by ReaderSession.isFirstPageSelected, while getHighlightObj
        // picks by GlobalDataManager.isFirstWebview. A new highlight from here can take its ids
        // from a different page than the folio searched here.
        if (FixedReaderManager.getInstance().isSinglePageMode()) {
            pageInfo = ReaderSession.getInstance().getCurrentPage();
        } else if (ReaderSession.getInstance().getPageMode() == 2) {
            if (ReaderSession.getInstance().isFirstPageSelected()) {
                pageInfo = FixedReaderManager.getInstance().getPagePair().getFirstPage();
            } else {
                pageInfo = FixedReaderManager.getInstance().getPagePair().getSecondPage();
            }
        } else {
            pageInfo = ReaderSession.getInstance().getCurrentPage();
        }

        // With no match, currentHighlight keeps its previous value, or a new one is built when
        // there is none, since it is used just below.
        int matchCount = findHighlights(startIndex, endIndex, pageInfo.getFolioID()).size();
        if (matchCount > 0) {
            if (matchCount > 1) {
                currentHighlight = findHighlights(startIndex, endIndex, pageInfo.getFolioID()).get(0);
            } else {
                currentHighlight = findHighlights(startIndex, endIndex, pageInfo.getFolioID()).get(0);

            }

        }
        if (currentHighlight == null) {
            currentHighlight = getHighlightObj();
        }
        currentHighlight.setHighlightedText(selectedText);
        getDialog().setHighlightObj(currentHighlight);
        // finalY and lastLineLeft are not forwarded.
        listener.onHighlightMoved(currentHighlight, x, y, WebviewHeight, finalX);
    }

    @Override
    public void onHighlightSelected(String start, String end) {
        // folioIdNew stays "" only if no branch assigns it, and every branch below assigns it.
        String folioIdNew = "";
        if (FixedReaderManager.getInstance().isSinglePageMode()) {
            ReaderSession.getInstance().getCurrentPage().getChapterID();
            folioIdNew = ReaderSession.getInstance().getCurrentPage().getFolioID();
        } else if (ReaderSession.getInstance().getPageMode() == 2) {
            if (ReaderSession.getInstance().isFirstPageSelected()) {
                FixedReaderManager.getInstance().getPagePair().getFirstPage().getChapterID();
                folioIdNew = FixedReaderManager.getInstance().getPagePair().getFirstPage().getFolioID();
            } else {
                FixedReaderManager.getInstance().getPagePair().getSecondPage().getChapterID();
                folioIdNew = FixedReaderManager.getInstance().getPagePair().getSecondPage().getFolioID();
            }
        } else {
            ReaderSession.getInstance().getCurrentPage().getChapterID();
            folioIdNew = ReaderSession.getInstance().getCurrentPage().getFolioID();
        }
        // When several highlights share the range, the second one (index 1) is chosen. With no
        // match nothing happens: currentHighlight keeps its old value and the listener is not
        // called.
        ArrayList<HighlightVO> highlightVOs = findHighlights(start, end, folioIdNew);
        if (highlightVOs.size() > 0) {
            currentHighlight = highlightVOs.get(0);
            if (highlightVOs.size() > 1) {
                currentHighlight = highlightVOs.get(1);
            }
            listener.onHighlightSelected(currentHighlight);
        }

    }

    /**
     * Keeps the stored highlights of the folio whose start and end word ids both equal the parsed
     * arguments, in the order SDKManager returns them. The result is empty when none match. A
     * non-numeric start or end throws NumberFormatException on the first stored highlight.
     */
    private ArrayList<HighlightVO> findHighlights(String start, String end, String folioId) {
        ArrayList<HighlightVO> highlightVOS = new ArrayList<>();
        for (HighlightVO highlightVO : SDKManager.getInstance().getAllHighlightVO(folioId)) {
            if (highlightVO.getStartWordId() == Integer.parseInt(start) &&
                    highlightVO.getEndWordId() == Integer.parseInt(end))
                highlightVOS.add(highlightVO);
        }
        return highlightVOS;
    }

    @Override
    public void onSelectionRect(String text, float x, float y, float width, float height, float offsetx, float offsety) {
        float density = getResources().getDisplayMetrics().density;
        float density1 = getResources().getDisplayMetrics().density;

        // A new selection always starts a fresh highlight, dropping any earlier currentHighlight.
        currentHighlight = getHighlightObj();
        currentHighlight.setHighlightedText(text);
        getDialog().setHighlightObj(currentHighlight);
        listener.onSelectionRect(text, x, y, width, height, offsetx, offsety);

    }

    /**
     * Page id, chapter id and folio id are all taken from the page's chapter id, the folio as its
     * string form. Mode 2 picks the page by which WebView is marked first. Every new object gets
     * the current time, mode "N", unsynced status, an empty comment list and action status "Y".
     */
    public HighlightVO getHighlightObj() {
        HighlightVO voN = new HighlightVO();
        if (FixedReaderManager.getInstance().isSinglePageMode()) {
            voN.setPageID(ReaderSession.getInstance().getCurrentPage().getChapterID());
            voN.setChapterId(ReaderSession.getInstance().getCurrentPage().getChapterID());
            voN.setChapterName(ReaderSession.getInstance().getCurrentPage().getChaptertittle());
            voN.setFolioID("" + ReaderSession.getInstance().getCurrentPage().getChapterID());
        } else {
            if (ReaderSession.getInstance().getPageMode() == 2) {
                if (GlobalDataManager.getInstance().isFirstWebview()) {
                    voN.setPageID(FixedReaderManager.getInstance().getPagePair().getFirstPage().getChapterID());
                    voN.setChapterId(FixedReaderManager.getInstance().getPagePair().getFirstPage().getChapterID());
                    voN.setChapterName(FixedReaderManager.getInstance().getPagePair().getFirstPage().getChaptertittle());
                    voN.setFolioID("" + FixedReaderManager.getInstance().getPagePair().getFirstPage().getChapterID());
                } else {
                    voN.setPageID(FixedReaderManager.getInstance().getPagePair().getSecondPage().getChapterID());
                    voN.setChapterId(FixedReaderManager.getInstance().getPagePair().getSecondPage().getChapterID());
                    voN.setChapterName(FixedReaderManager.getInstance().getPagePair().getSecondPage().getChaptertittle());
                    voN.setFolioID("" + FixedReaderManager.getInstance().getPagePair().getSecondPage().getChapterID());
                }
            } else {
                voN.setPageID(ReaderSession.getInstance().getCurrentPage().getChapterID());
                voN.setChapterId(ReaderSession.getInstance().getCurrentPage().getChapterID());
                voN.setChapterName(ReaderSession.getInstance().getCurrentPage().getChaptertittle());
                voN.setFolioID("" + ReaderSession.getInstance().getCurrentPage().getChapterID());
            }

        }

        voN.setDateTime(Utils.getDateTime());
        voN.setMode("N");
        voN.setSyncStatus(false);
        voN.setCreatedByUserVO(ReaderSession.getInstance().getCurrentUser());
        voN.setCommentVos(new ArrayList<>());
        voN.setActionTakenStatus("Y");
        voN.setSharedDataChanged(false);
        return voN;
    }

    /**
     * The shared highlight popup from SDKManager. Callers use it without a null check.
     */
    private HighlightActionView getDialog() {
        return SDKManager.getInstance().getHighlightView();
    }


    public void onHighlightEdit(HighlightVO newHighlight) {
        try {
            // A highlight counts as existing when either word id is not -1. Start 12 with end -1
            // still takes this branch. Importance comes from the new object, while note and ids
            // come from the current one. Code 403 then restyles it in the page.
            if (currentHighlight != null && (currentHighlight.getStartWordId() != -1 || currentHighlight.getEndWordId() != -1)) {
                startWordId = (currentHighlight.getStartWordId());
                endWordId = (currentHighlight.getEndWordId());

                importantFlag = (newHighlight.isImportant());
                noteData = (currentHighlight.getNoteData());
                currentHighlight.setColor(newHighlight.getColor());
                messageHandler.sendEmptyMessage(403);

            } else {
                // A highlight with no word range takes the selected text and asks the script for
                // the selection range through code 408. Any exception is printed, not thrown.
                currentHighlight = newHighlight;
                currentHighlight.setColor(newHighlight.getColor());
                currentHighlight.setHighlightedText(selectedText);
                getDialog().setHighlightObj(currentHighlight);
                messageHandler.sendEmptyMessage(408);
            }


        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public void onHighlightCreate(HighlightVO currentHighlightVO) {

        try {
            // Assigned before the check, so a null argument becomes currentHighlight. The else
            // branch then throws, and the empty catch ends the call silently.
            currentHighlight = currentHighlightVO;
            if (currentHighlight != null && (currentHighlight.getStartWordId() != -1 || currentHighlight.getEndWordId() != -1)) {
                startWordId = (currentHighlight.getStartWordId());
                endWordId = (currentHighlight.getEndWordId());

                importantFlag = (currentHighlightVO.isImportant());
                noteData = (currentHighlight.getNoteData());
                currentHighlight.setColor(currentHighlightVO.getColor());
                // An existing highlight is restyled in place through code 403. A new one goes
                // through code 407, which asks the script for the note selection range.
                messageHandler.sendEmptyMessage(403);
            } else {
                currentHighlight = currentHighlightVO;
                importantFlag = currentHighlightVO.isImportant();
                noteData = currentHighlight.getNoteData();
                currentHighlight.setHighlightedText(selectedText);
                currentHighlight.setColor(currentHighlightVO.getColor());
                getDialog().setHighlightObj(currentHighlight);
                messageHandler.sendEmptyMessage(407);
            }

            // Both branches mark the highlight as carrying a first note.
            currentHighlight.setFirstHighlightNote(true);

        } catch (Exception e) {
        }
    }

    /**
     * Clears the script highlight named "start_end", e.g. "12_30", then forgets the highlight and
     * resets both ids to -1. Null is ignored.
     */
    public void onHighlightRemove(HighlightVO highlightVO) {
        currentHighlight = highlightVO;
        if (currentHighlight != null) {
            startWordId = (currentHighlight.getStartWordId());
            endWordId = (currentHighlight.getEndWordId());
            sendClearHighlight(startWordId + "_" + endWordId);
            currentHighlight = null;
            startWordId = -1;
            endWordId = -1;
        }
    }

    /**
     * Precondition: currentHighlight is non-null. An important highlight adds one line count, any
     * other adds one word count. If the first user group has visible page ids, it also adds one
     * mark count for an important highlight, else one note count.
     */
    private void setHighlightCreateCalulation(PageInfo currentPage) {
        if (currentHighlight.isImportant())
            currentPage.setLineCount(currentPage.getLineCount() + 1);
        else
            currentPage.setWordCount(currentPage.getWordCount() + 1);

        if (ReaderSession.getInstance().getUserGroups() != null && ReaderSession.getInstance().getUserGroups().size() > 0) {
            if (!ReaderSession.getInstance().getUserGroups().get(0).getVisiblePageIds().isEmpty()) {

                if (currentHighlight.isImportant()) {
                    currentPage.setMarkCount(currentPage.getMarkCount() + 1);
                } else {

                    currentPage.setNoteCount(currentPage.getNoteCount() + 1);
                }

            }
        }
    }

    @Override
    public void onHighlightAdded(String highlights) {
        // Expects JSON such as {"start":"12","end":"30"}. Only JSONException is caught. A
        // non-numeric id or a null currentHighlight throws out of this method. The raw JSON is
        // kept, because code 400 sends it back unchanged to the script's addHighlight.
        this.highlightJson = highlights;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(highlights);
            startWordId = (Integer.parseInt(jsonObject.getString("start")));
            endWordId = (Integer.parseInt(jsonObject.getString("end")));
            currentHighlight.setStartWordId(startWordId);
            currentHighlight.setEndWordId(endWordId);
            // The script call is made on messageHandler's thread rather than on the thread that
            // called this bridge method.
            messageHandler.sendEmptyMessage(400);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as onHighlightAdded, but it also stores the selected text passed by the script on the
     * highlight.
     */
    @Override
    public void onHighlightAddedWithText(String highlights, String selectedText) {
        this.highlightJson = highlights;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(highlights);
            startWordId = (Integer.parseInt(jsonObject.getString("start")));
            endWordId = (Integer.parseInt(jsonObject.getString("end")));
            currentHighlight.setStartWordId(startWordId);
            currentHighlight.setEndWordId(endWordId);
            currentHighlight.setHighlightedText(selectedText);
            messageHandler.sendEmptyMessage(400);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null currentHighlight. Surrounding whitespace is trimmed.
     */
    @Override
    public void onSelectedText(String text) {
        currentHighlight.setHighlightedText(text.trim());
    }

    /**
     * The content argument is ignored. The page count is requested from the script on the UI
     * thread.
     */
    @Override
    public void onPagesLoaded(String conentData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getPageCount();

            }
        });

    }

    /**
     * This and the empty overrides that follow exist only to satisfy HighlightCallback. Their
     * events are dropped.
     */
    @Override
    public void onScrollChanged(int l, int t) {

    }

    @Override
    public void onTouchStart() {

    }

    @Override
    public void onTouchEnd() {

    }

    @Override
    public void onNoteChanged(String note) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPageDisplayed() {

    }

    @Override
    public void onBookmarkChanged(String bookmark) {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    /**
     * Ignored while no highlight is current. The trimmed text goes to the pen view when one is
     * set. The fields are then refreshed from the highlight, and code 403 restyles it in the page.
     */
    @Override
    public void onHighlightTextUpdate(String updatedHighlightedText) {
        if (currentHighlight != null) {
            if (penView != null) {
                penView.setHighlightedText(updatedHighlightedText.trim());
            }
            currentHighlight.setHighlightedText(updatedHighlightedText.trim());
            startWordId = currentHighlight.getStartWordId();
            endWordId = currentHighlight.getEndWordId();
            noteData = currentHighlight.getNoteData();
            importantFlag = currentHighlight.isImportant();
            messageHandler.sendEmptyMessage(403);
        }
    }

    @Override
    public void onHighlightTextSet(String highlightText) {
        // Needs a non-null currentHighlight.
        currentHighlight.setHighlightedText(highlightText.trim());
    }

    /**
     * Forwards the event to the reader manager together with which WebView raised it.
     */
    @Override
    public void onReaderEvent(boolean isFirstWebview, String chapterState) {
        FixedReaderManager.getInstance().handleReaderEvent(isFirstWebview, chapterState);
    }

    @Override
    public void onHighlightDrawCompleted() {
        // The listener gets currentHighlight, which may be null.
        listener.highlightDrawCompleted(currentHighlight);
    }

    @Override
    public void onLinkClicked(String link) {

    }

    @Override
    public void onImageTapped(String args) {

    }

    @Override
    public void onAudioStateChanged(String state) {


    }

    @Override
    public void onVideoStateChanged(String state) {


    }

    @Override
    public void onFontChanged(String font) {
    }

    @Override
    public void onThemeChanged(String theme) {
    }

    @Override
    public void onProgressChanged(String progress) {


    }

    @Override
    public void onErrorShown(String error) {
    }

    @Override
    public void onJsMessage(String message) {
    }

    @Override
    public void onPageRangeChanged(String startIndex, int startPage, int endPage) {

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view. Callers post a message code and let this handler make the script call. Codes that
     * no case handles are ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case 400:
                    sendAddHighlight(highlightJson);

                    break;
                case 408:
                    getSelectionRange();
                    break;
                case 407:
                    getSelectionRangeForNote();
                    break;

                case 403:
                    // Example: ids 12 and 30, note "x", important gives name "12_30", hasNote
                    // true, impcolor "importantHighlight". The fields are reset right after, so
                    // the next 403 needs fresh values.
                    highlightName = startWordId + "_" + endWordId;
                    boolean hasNote = !noteData.isEmpty();
                    String impColor = importantFlag ? "importantHighlight" : "normalHighlight";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("textColor", currentHighlight.getTextColor());
                        jsonObject.put("backgroundColor", currentHighlight.getColor());
                        jsonObject.put("name", highlightName);
                        jsonObject.put("hasNote", hasNote);
                        jsonObject.put("impcolor", impColor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendEditHighlight(jsonObject, hasNote, impColor, true, true);
                    startWordId = -1;
                    endWordId = -1;
                    noteData = "";
                    importantFlag = false;
                    break;

                case 404:
                    // Clears by the name built in the last 403, or null if no 403 has run.
                    sendClearHighlight(highlightName);
                    break;

                case 405: {
                    sendGetHighlightedText(highlightJson);
                }
                break;
                case 412:
                    // The bundle must carry "HighlightString", or equalsIgnoreCase throws on null.
                    // An empty list "[]" skips drawing.
                    String highlightString = m.getData().getString("HighlightString");
                    if (!highlightString.equalsIgnoreCase("[]")) {
                        renderAllHighlight(highlightString, true, true);
                    }
                    break;
                case 409:
                    // editMode is cleared and the pen options depend on whether a highlight is
                    // current. With zoomScale 1.0 the popup moves to (popupX, popupY); -1 keeps
                    // its width and height. A null penView or popupWindow throws here, and the
                    // catch prints it.
                    try {
                        editMode = false;
                        penView.setOnEditMode(false);
                        if (currentHighlight != null) {
                            penView.setPenOptions(true, false);
                        } else {
                            penView.setPenOptions(true, true);
                        }
                        if (popupWindow.isShowing()) {
                            popupWindow.update(popupX / (int) zoomScale, popupY / (int) zoomScale, -1, -1);
                            penView.setPenUISelection(currentHighlight != null && currentHighlight.isImportant());
                        } else {
                            penView.setPenUISelection(currentHighlight != null && currentHighlight.isImportant());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;


            }
        }
    };

    /**
     * Asks the script for the current selection's range.
     */
    public void getSelectionRange() {
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("getSelectionRange"));
    }

    /**
     * Sends the style object, note flag, importance class and the two icon-removal flags in that
     * order.
     */
    public void sendEditHighlight(JSONObject highlightColor, boolean noteExists, String importantColor, boolean removenoteIcon, boolean removeimpIcon) {
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("editCustomHighlight", highlightColor, noteExists, importantColor, removenoteIcon, removeimpIcon));
    }

    /**
     * Passes the raw highlight JSON string as received from the script.
     */
    public void sendAddHighlight(String highlight) {
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("addHighlight", highlight));
    }

    public void sendGetHighlightedText(String highlightId) {
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("getHighlightedText", highlightId));
    }

    /**
     * Requested from onPagesLoaded.
     */
    public void getPageCount() {
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("getPageCount"));
    }

    /**
     * Only highlightList and highlightFlag reach the script; redrawFlag is not passed.
     */
    public void renderAllHighlight(String highlightList, boolean highlightFlag, boolean redrawFlag) {
        if (engine != null) {
            engine.execute(JsFunctionCall.buildCall("renderAllHighlight", highlightList, highlightFlag));
        }
    }

    /**
     * The id has the form "start_end", as built by onHighlightRemove and code 403.
     */
    public void sendClearHighlight(String highlightId) {
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("clearHighlight", highlightId));
    }

    /**
     * Used by code 407 for highlights that start as notes.
     */
    public void getSelectionRangeForNote() {
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("getSelectionRangeForNote"));
    }

    /**
     * The script gets the folio id first, then the text, then a fixed text and background color
     * pair.
     */
    public void sendSearch(String text, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("textColor", "#000000");
            jsonObject.put("backgroundColor", "#e2b1e2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("doSearch", id, text, jsonObject));
    }

    /**
     * The script receives idValues, two fixed color strings and totalWords. start is not passed.
     */
    public void sendHighlightSearchResult(String idValues, String start, int totalWords) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("textColor", "#000000");
            jsonObject.put("backgroundColor", "#e2b1e2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("highlightSearchResult", idValues, "#FFFF00", "#bba3d0", totalWords));
    }

    /**
     * Called before a search is re-run, so old matches don't stay drawn.
     */
    public void sendClearSearch() {
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("clearSearch"));
    }

    /**
     * Asks the script to clear every elastic search result it has drawn.
     */
    public void sendClearAllSearch() {
        if (engine != null)
            engine.execute(JsFunctionCall.buildCall("clearAllElasticSearchResult"));
    }

    // region handle native text selection handler
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Both overloads return a no-op ActionMode and never call the given callback, so the
        // system selection menu does not appear.
        return createActionMode();
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return createActionMode();
    }

    /**
     * Every setter does nothing and every getter returns null, including getMenu, so code reading
     * the menu gets null.
     */
    public ActionMode createActionMode() {
        return new ActionMode() {
            @Override
            public void setTitle(CharSequence title) {

            }

            @Override
            public void setTitle(int resId) {

            }

            @Override
            public void setSubtitle(CharSequence subtitle) {

            }

            @Override
            public void setSubtitle(int resId) {

            }

            @Override
            public void setCustomView(View view) {

            }

            @Override
            public void invalidate() {

            }

            @Override
            public void finish() {

            }

            @Override
            public Menu getMenu() {
                return null;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public CharSequence getSubtitle() {
                return null;
            }

            @Override
            public View getCustomView() {
                return null;
            }

            @Override
            public MenuInflater getMenuInflater() {
                return null;
            }
        };
    }
    //endregion

    public JsEngine getEngine() {
        // Set in initBridge during construction, so it is non-null once a constructor has
        // finished.
        return engine;
    }

    public ProgressBar getmProgressBar() {
        // Must be set before a page finishes loading, since onPageFinished hides it without a
        // check.
        return progressBar;
    }

    public void setmProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public int getWebheight() {
        return webHeight;
    }

    public void setWebheight(int webheight) {
        this.webHeight = webheight;
    }

    public int getWebwidth() {
        return webWidth;
    }

    public void setWebwidth(int webwidth) {
        this.webWidth = webwidth;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the shared Timer before detaching stops its background thread, and no later
        // task can be scheduled on it.
        timer.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Timer ticks from the bridge are ignored.
     */
    @Override
    public void onTimerTick(boolean timerState, long lastTimerHitTime) {

    }

}
