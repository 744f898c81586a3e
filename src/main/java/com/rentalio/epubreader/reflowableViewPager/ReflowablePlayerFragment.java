/*
 * Hosts a reflowable EPUB reader in which a pager shows one chapter (spine item) per page, while a
 * hidden WebView measures each chapter's rendered height so a scroll seek bar can map pixel
 * positions across the whole book. Setup runs in order: a BookRequest event reaches initBookInfo,
 * which starts BookOpenTask; its onReady loads the table of contents, restores or starts height
 * measurement, starts BookLoadTask to build the page list, and installs the adapter and page
 * listener. Commands from the shared event bus arrive on the main thread in handleEvent, which
 * changes direction, font, theme, search, bookmark and navigation state. The pager, adapter, seek
 * bar and bookmark view are static fields, so every instance of the fragment shares them.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.logger.Logger;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.ReaderActions;
import com.rentalio.commons.renderClient.bus.EventBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.IPageScrollSeekbarListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.pagescrollseekbar.PageScrollSeekbar;
import com.rentalio.epubreader.BackgroundWorker.BookContentManager;
import com.rentalio.epubreader.BookOpenTask;
import com.rentalio.epubreader.JsEngine;
import com.rentalio.epubreader.JsExecutorFactory;
import com.rentalio.epubreader.JsFunctionCall;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.HighlightData;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerViewpager.Direction;
import com.rentalio.epubreader.toc.TocManager;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ReflowablePlayerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, IPageScrollSeekbarListner, BookOpenTask.BookReadyListener, PageListener {
    // Shared seek bar navigation state
    public static boolean navigateFlag = false;
    /**
     * Pixel offset inside the target chapter chosen by a seek, computed in seekToPosition;
     * navigateToChapter sets it to -1 once the current page has scrolled to it.
     */
    public static float seekBarOffset = -1;
    /**
     * Either "webViewScroll" (set by onWebPageScroll) or "seekBarScroll" (set by seekToPosition);
     * updateChapterProgress adds seekBarOffset to the chapter start only for the second value.
     */
    public static String scrollSource = "";

    // Core Views
    private static ReflowablePlayerViewpager readerPager;
    /**
     * Replaced by a new adapter whenever the direction, configuration or opened TOC chapter
     * changes; every handler reaches page fragments through getItem on this adapter.
     */
    private static ReflowablePagerAdapter pagerAdapter;
    /** The pager's page listener, also told of a chapter the rebuilt pager opens without a page change. */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set only by addBookMarkView while it is still null, so only the first bookmark view is ever
     * added; onDestroy clears it so a later instance can add one again.
     */
    private static BookMarkView bookMarkView;
    /**
     * The first child of the container sent with a SeekbarSliderHolder event; its max is the total
     * book height in pixels and its progress an absolute pixel position in the book.
     */
    private static AppCompatSeekBar pageScrollSeekBar;
    /**
     * Destroyed and set to null in onDestroyView, which is why the load and measurement callbacks
     * check it for null before use.
     */
    private WebView dummyWebView; // dummy web view for calculating chapter height
    /**
     * Runs JavaScript calls on the measuring WebView; ReaderWebViewClient uses it to apply the
     * saved font size before a chapter is measured.
     */
    private JsEngine webViewHelper;
    private LinearLayout seekBarContainer;
    /**
     * Receives the chapter title and page number text while the seek bar is dragged (see
     * notifySeekBarProgress).
     */
    private ISliderChangeListner sliderChangeListener;
    /**
     * Set to the selected pager position; compared with 0 and with the last index of chapterPages
     * to detect the first and last chapter.
     */
    private int currentChapterIndex;
    /**
     * Spine hrefs in reading order, built by BookLoadTask; indexOf plus one gives the page number
     * shown while seeking.
     */
    private ArrayList<String> spineIds;
    /**
     * Captured in onViewCreated; onReady starts on its chapter ID when that is zero or more and
     * the server fetch was flagged as successful.
     */
    private FetchBookLastVisitedFolioResponce lastVisitedPage;
    /**
     * Holds the event bus subscription made in onCreate; onDestroy clears it so no events reach a
     * destroyed fragment.
     */
    private CompositeDisposable disposables;


    // Data & management
    private EventBus eventBus;
    private Context context;
    /**
     * Horizontal by default, but initBookInfo replaces it with the saved preference, which
     * defaults to vertical; it is applied to the pager before each adapter rebuild.
     */
    private Direction direction = Direction.HORIZONTAL;
    /**
     * Lets only the first BookRequest open the book in initBookInfo; onDestroy resets it.
     */
    private boolean firstAttach = true;
    /**
     * BookLoadTask appends one array of HighlightData, one entry per spine item, and the list is
     * stored on the session's book.
     */
    private ArrayList<HighlightData[]> pageCollections;
    private BookVO bookInfo;
    private TableOfContent tableOfContent;
    private OnPlayerEventsListener playerEventsListener;
    private TocManager bookDataLoader;
    /**
     * One PageInfo per spine item, indexed by pager position; BookLoadTask creates it empty and
     * fills it on the main thread in onPostExecute.
     */
    private ArrayList<PageInfo> chapterPages;
    private ArrayList<HighlightData> pageViewers;
    /**
     * The page at the pager position; both onPageScrolled and onPageSelected update it, and it is
     * null when the position has no loaded page.
     */
    private PageInfo currentPage;
    /**
     * onPageSelected compares the old value with the new position before overwriting it, which
     * decides whether the seek bar treats the move as upward or downward.
     */
    private int currentPageIndex;

    // State
    private int currentSpineIndex = 0;
    /**
     * Running sum of measured chapter heights, which becomes the seek bar maximum; for example
     * heights 800 and 1200 give ranges 0–800 and 800–2000 and a total of 2000.
     */
    private float totalScrollHeight = 0;
    /**
     * Maps spine href to its pixel range; a LinkedHashMap keeps spine order, and the seek code
     * relies on that order because it walks entries from the first chapter and stops at the first
     * match.
     */
    private LinkedHashMap<String, PageRange> chapterHeights = null;
    /**
     * Spine href to TOC title, built by BookLoadTask and used for the title shown while seeking.
     */
    private Map<String, String> chapterTitles = null;
    private TextView progressText = null;  // reference of seekbar text to show percentage
    private boolean isPageScrollReady = false;  // true once the heights of all chapters are known
    // Views
    private LinearLayout bookmarkLayout;
    private LinearLayout pageScrollLayout;
    private ReaderActions.PageLoadParams tocEvent;  // on toc click, holds event details

    // Bookmarks
    private ArrayList<BookMarkVO> bookMarks;

    /*
     * ReflowablePlayerFragment to load a pagerAdapter and handle swipes or scrolls
     */

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to implement OnPlayerEventsListener; any other host fails
        // here with a ClassCastException.
        super.onAttach(context);
        this.context = context;
        setPlayerEventsListener((OnPlayerEventsListener) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is made before the view exists and lasts until onDestroy clears the
        // disposables.
        disposables = new CompositeDisposable();
        eventBus = EventBus.getInstance();
        subscribeToEvents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reflow_player_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the host is told the reader is attached, and the last visited
        // page is captured here for onReady to pick the start item.
        initViews(view);
        playerEventsListener.onReaderAttached();
        lastVisitedPage = GlobalDataManager.getInstance().getLastVisitedPageVO();
    }

    public void setPlayerEventsListener(OnPlayerEventsListener listener) {
        playerEventsListener = listener;
    }

    @SuppressLint("JavascriptInterface")
    private void initViews(View view) {
        readerPager = (ReflowablePlayerViewpager) view.findViewById(R.id.directional_pager);
        bookmarkLayout = (LinearLayout) view.findViewById(R.id.bookmarkviewlayout);
        pageScrollLayout = (LinearLayout) view.findViewById(R.id.ll_page_scroll_seekbar);
        dummyWebView = (WebView) view.findViewById(R.id.dummy_web_view);
        dummyWebView.getSettings().setDomStorageEnabled(true);
        dummyWebView.setWebChromeClient(new WebChromeClient());
        dummyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The name "AndroidFunction" must match the javascript: URL built in
        // ReaderWebViewClient.onPageFinished for platforms older than KitKat.
        dummyWebView.addJavascriptInterface(new PageHeightBridge(), "AndroidFunction");
        dummyWebView.addJavascriptInterface(this, "ReflowablePlayerView");
        dummyWebView.setWebViewClient(new ReaderWebViewClient());
        dummyWebView.getSettings().setJavaScriptEnabled(true);
        // JsExecutorFactory wraps the measuring WebView; ReaderWebViewClient calls execute on it
        // to set the font size.
        webViewHelper = JsExecutorFactory.create(dummyWebView);
        // The bookmark area is shown only when the SDK enables bookmarks.
        if (SDKManager.getInstance().isBookmarkEnable()) {
            bookmarkLayout.setVisibility(View.VISIBLE);
        } else {
            bookmarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the pager of the most recently created view, or null before any view has been
     * created.
     */
    public static ReflowablePlayerViewpager getReaderPager() {
        return readerPager;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the measuring WebView with the view; setting the field to null makes the later
        // load and height callbacks skip their work.
        if (dummyWebView != null) {
            dummyWebView.removeAllViews();
            dummyWebView.destroy();
        }
        dummyWebView = null;
    }

    @Override
    public void onDestroy() {
        // The measurement state and the WebView are reset here only when the page scroll feature
        // is on and the WebView is still present.
        if (SDKManager.getInstance().isPageScrollFeatureOn() && dummyWebView != null) {
            chapterHeights = null;
            chapterTitles = null;
            currentSpineIndex = 0;
            dummyWebView.removeAllViews();
            dummyWebView.destroy();
        }
        // Releases the WebView of the page fragment at the current pager position.
        if (pagerAdapter != null && readerPager != null) {
            ReflowablePageFragment currentPage = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
            if (currentPage != null) {
                currentPage.releaseWebView();
            }
        }
        // Reset so the next BookRequest opens the book again.
        firstAttach = true;
        disposables.clear();
        SDKManager.getInstance().setCustomHighlightView(null);
        SDKManager.getInstance().setmIsReaderModeChanged(false);
        // Clears the shared reader session and SDK flags so a reopened reader does not inherit
        // this book's state.
        ReaderSession.getInstance().reset();
        // Cleared so the next instance's addBookMarkView adds its own view.
        bookMarkView = null;
        if (bookmarkLayout != null) {
            bookmarkLayout.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the adapter in the current direction and returns to currentPageIndex, because
        // the pages must be laid out again for the new configuration.
        super.onConfigurationChanged(newConfig);
        // onReady reads this flag to keep currentPageIndex instead of item 0 while elastic search
        // is active.
        GlobalDataManager.getInstance().setStartOrientation(true);
        SDKManager.getInstance().setOnTobitemclick(false);
        SDKManager.getInstance().setmIsReaderModeChanged(false);
        readerPager.setDirection(direction);
        // When the TOC is not loaded yet, the existing adapter, which may be null, is set again.
        if (tableOfContent != null) {
            pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookInfo.getBookID(), this);
        }
        readerPager.setAdapter(pagerAdapter);
        readerPager.setCurrentItem(currentPageIndex);
    }

    /**
     * BookOpenTask calls this when the book is open. It loads the TOC, restores the cached chapter
     * heights, builds the page list in the background, wires the pager and picks the start page.
     * Any exception ends the setup at that point with only a stack trace.
     */
    @Override
    public void onReady() {
        try {
            bookInfo = new BookVO();
            tableOfContent = new TableOfContent();
            pageCollections = new ArrayList<>();
            bookInfo = ReaderSession.getInstance().getBookVO();
            // The screen size, orientation and open time are stored in the shared reader session
            // before the TOC is loaded.
            ReaderSession.getInstance().setScreenWidth(getResources().getDisplayMetrics().widthPixels);
            ReaderSession.getInstance().setScreenHeight(getResources().getDisplayMetrics().heightPixels);
            ReaderSession.getInstance().setDeviceOrientation(com.rentalio.epubreader.Utility.Utils.getDeviceOrientation(getActivity()));
            ReaderSession.getInstance().setOpenDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;

            // The display height and width are passed to BookContentManager through setPageCount
            // and setPageIndex.
            BookContentManager.getInstance().setPageCount(height);
            BookContentManager.getInstance().setPageIndex(width);
            // The book path is set from the book type's string before the type is overwritten with
            // EPUB, so it receives the earlier type.
            BookContentManager.getInstance().setBookPath(bookInfo.getBookType().toString());
            bookInfo.setBookType(BOOK_TYPE.EPUB);
            // loadToc must run before restoreChapterHeights and the adapter, which both read the
            // spine list.
            tableOfContent = BookContentManager.getInstance().loadToc(bookInfo, context);
            SharedPreferences sharedPreferences = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
            // A base URL saved per book under its ID plus "baseUrl" replaces the SDK's base URL;
            // it is set before measurement starts because loadChapter builds paths from it.
            if (sharedPreferences.contains(bookInfo.getBookID() + "baseUrl")) {
                String baseUrl = sharedPreferences.getString(bookInfo.getBookID() + "baseUrl", "");
                SDKManager.getInstance().setBaseUrlReflowableEpub(baseUrl);
            }

            // Either reuses cached chapter heights for the current font size or starts measuring
            // from the first chapter.
            restoreChapterHeights();
            SDKManager.getInstance().setReflowableTOC(tableOfContent);
            // The task builds the pages in the background and adds them to chapterPages when done.
            // The constructor creates the lists on this thread, so the listeners below may see them
            // empty but never null.
            new BookLoadTask().execute();
            // The direction must be set on the pager before the listener and adapter are
            // installed.
            readerPager.setDirection(direction);
            if (Build.VERSION.SDK_INT >= 23) {
                readerPager.setOnScrollChangeListener((view, i, i1, i2, i3) -> {
                });
            }
            // The listener is also kept in pageChangeListener so openChapter can call
            // onPageSelected itself.
            readerPager.setOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // Track the page being scrolled to and sync its engine
                    if (chapterPages != null && chapterPages.size() > 0) {
                        if (chapterPages.size() > position) {
                            currentPage = chapterPages.get(position);
                            ReaderSession.getInstance().setCurrentPage(currentPage);
                            currentPageIndex = position;
                            // Each scroll callback syncs the engine of the page being scrolled to.
                            ReflowablePageFragment currentPageEngine = (ReflowablePageFragment) pagerAdapter.getItem(position);
                            if (currentPageEngine != null) {
                                currentPageEngine.syncEngine();
                            }
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Update the page index and seek bar, notify the listener and refresh the current page
                    currentPage = position < chapterPages.size() ? chapterPages.get(position) : null;
                    currentChapterIndex = position;
                    if (currentPage != null) {
                        // The direction comes from the old index: moving from item 3 to 4 gives
                        // "move_downword", from 4 to 3 "move_upward".
                        if (currentPageIndex < position) {
                            updateChapterProgress(currentPage.getChapterName(), "move_downword");
                        } else {
                            updateChapterProgress(currentPage.getChapterName(), "move_upward");
                        }
                    }
                    ReaderSession.getInstance().setCurrentPage(currentPage);
                    currentPageIndex = position;
                    if (null != playerEventsListener) {
                        IPage[] iPageList = new IPage[1];
                        iPageList[0] = ReaderSession.getInstance().getCurrentPage();
                        playerEventsListener.onPageChanged(position, iPageList);
                        String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
                        String lastTheme = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", key, "Day");
                        // The saved day or night theme is applied to the current page only when
                        // the SDK's reader mode changed flag is true.
                        if (SDKManager.getInstance() != null && SDKManager.getInstance().getmIsReaderModeChanged() != null && SDKManager.getInstance().getCurrentReaderMode() != null) {
                            if (SDKManager.getInstance().getmIsReaderModeChanged()) {
                                ReflowablePageFragment currentEngine = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
                                if (currentEngine != null)
                                    currentEngine.setReaderMode(lastTheme);
                            }
                        }
                        // Schedules a CFI refresh on the newly selected page with false as its
                        // argument.
                        ReflowablePageFragment currentPageEngine = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
                        if (currentPageEngine != null)
                            currentPageEngine.scheduleCfiRefresh(false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // State 0 is ViewPager.SCROLL_STATE_IDLE; once the swipe settles, the previous
                    // page is scrolled to its end.
                    if (state == 0) {
                        int currentItem = readerPager.getCurrentItem();
                        ReflowablePageFragment previous = ((ReflowablePageFragment) pagerAdapter.getItem(currentItem - 1));
                        ReflowablePageFragment next = (ReflowablePageFragment) pagerAdapter.getItem(currentItem + 1);
                        if (previous != null) {
                            previous.scrollToLast();
                        }
                    }
                }
            });

            // The saved base URL is read again just before the adapter is built from it.
            SharedPreferences shared = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
            if (shared.contains(bookInfo.getBookID() + "baseUrl")) {
                String baseUrl = shared.getString(bookInfo.getBookID() + "baseUrl", "");
                SDKManager.getInstance().setBaseUrlReflowableEpub(baseUrl);
            }
            // The adapter gets the spine list, base URL, book ID and this fragment as its
            // PageListener.
            pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookInfo.getBookID(), this);
            readerPager.setAdapter(pagerAdapter);
            // The local last session is a JSON string whose "chapter_id" field holds the chapter
            // index as text.
            String lastSessionDetails = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_last_page_reflowable", "");
            // The server's last visited chapter wins over the local session; for example a server
            // chapter of 5 opens item 5 even if the local session says 2, and with neither the
            // index keeps its earlier value.
            if (lastVisitedPage != null && lastVisitedPage.getmChapterid() >= 0 && SDKManager.getInstance().isBookLastVisitedSuccess()) {
                currentPageIndex = lastVisitedPage.getmChapterid();
            } else if (!lastSessionDetails.isEmpty()) {
                JSONObject lastPageDetailsRefJosnObt = new JSONObject(lastSessionDetails);
                int lastPageDetailsRef = Integer.parseInt(lastPageDetailsRefJosnObt.getString("chapter_id"));
                currentPageIndex = lastPageDetailsRef;
            }
            // With elastic search active, the saved index is kept only after a configuration
            // change; otherwise search mode opens item 0.
            if (GlobalDataManager.getInstance().isElasticSearchActive() && GlobalDataManager.getInstance().isStartOrientation()) {
                readerPager.setCurrentItem(currentPageIndex);
            } else if (GlobalDataManager.getInstance().isElasticSearchActive()) {
                readerPager.setCurrentItem(0);
            } else {
                readerPager.setCurrentItem(currentPageIndex);// for non search mode
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Cached heights are keyed by book ID plus font size name, because chapter heights change with
     * the font size.
     */
    private void restoreChapterHeights() {
        if (SDKManager.getInstance().isPageScrollFeatureOn()) {
            isPageScrollReady = false;
            if (pageScrollLayout != null)
                pageScrollLayout.setVisibility(View.GONE);
            String currentFontSize = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size", "textSizeOne");
            // The map comes back from shared preferences under the "fontPrefs" file.
            LinkedHashMap map = Utils.getMapObjFromSP(getContext(), "fontPrefs", bookInfo.getBookID() + currentFontSize);
            // The cache counts as complete only if the last spine has a range; for example a last
            // range of 9000 to 12000 sets the total to 12000 and marks page scroll ready.
            if (map != null && map.size() > 0 && tableOfContent != null) {
                chapterHeights = map;
                // An incomplete cache, where the last spine has no range, falls back to measuring
                // every chapter again.
                PageRange range = chapterHeights.get(tableOfContent.getSpines().get(tableOfContent.getSpines().size() - 1));
                if (range != null) {
                    totalScrollHeight = range.getEnd();
                    isPageScrollReady = true;
                    if (currentPage != null)
                        updateSeekBar();
                } else {
                    loadFirstChapter();
                }
            } else {
                loadFirstChapter();
            }
        }
    }

    /**
     * Starts a full measurement pass at spine 0; the seek bar layout is made visible here.
     */
    private void loadFirstChapter() {
        isPageScrollReady = false;
        if (pageScrollLayout != null)
            pageScrollLayout.setVisibility(View.VISIBLE);
        if (SDKManager.getInstance().isPageScrollFeatureOn()) {
            // The total is reset before the first load so measured heights accumulate from zero.
            ReflowablePlayerFragment.this.totalScrollHeight = 0;
            currentSpineIndex = 0;
            loadChapter(tableOfContent.getSpines().get(currentSpineIndex));
        }
    }

    /**
     * Starts loading one chapter into the measuring WebView; nothing happens when the fragment has
     * no context.
     */
    private void loadChapter( final String spine) {
        if (context != null) {
            try {
                String PATH = SDKManager.getInstance().getBaseUrlReflowableEpub() + spine;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment is passed to ChapterLoadTask with the book's ISBN.
                        ChapterLoadTask chapLoadTask = new ChapterLoadTask(context,ReflowablePlayerFragment.this,SDKManager.getInstance().getCurrentBookISBN());
                        // SERIAL_EXECUTOR runs chapter loads one at a time in submission order.
                        chapLoadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, spine);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * JavaScript bridge for the pre-KitKat path: onPageFinished calls resize through a javascript:
     * URL, and the second argument is taken as the chapter height.
     */
    public class PageHeightBridge {
        @JavascriptInterface
        public void resize(final double value, float height, String s, final int bodycontentHeight) {
            // The log line is guarded because the index may already be past the last spine.
            if (currentSpineIndex < tableOfContent.getSpines().size()) {
                System.out.println("resize current chap : " + tableOfContent.getSpines().get(currentSpineIndex) + " webViewContentHeight " + height);
            }
            // Bridge methods run off the main thread, so the map update is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (chapterHeights == null) {
                        chapterHeights = new LinkedHashMap<>();
                    }
                    // The chapter's range starts at the old total and ends at the new one, the
                    // same rule as recordPageHeight.
                    PageRange range = new PageRange();
                    range.setStart(totalScrollHeight);
                    totalScrollHeight += height;  // accumulate on resize
                    range.setEnd(totalScrollHeight);
                    chapterHeights.put(tableOfContent.getSpines().get(currentSpineIndex), range);
                    recordChapterHeight(totalScrollHeight, tableOfContent);
                }
            });
        }
    }


    /**
     * Called after each chapter is measured: it advances to the next spine, or when all spines are
     * done, finishes the pass.
     */
    private void recordChapterHeight(final float height, final TableOfContent toc) {
        currentSpineIndex++;
        // With spines left, the WebView cache is cleared and the next spine is loaded; for heights
        // 500, 700 and 300 the pass ends after the third with a total of 1500.
        if (currentSpineIndex < toc.getSpines().size()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dummyWebView != null) {
                        dummyWebView.clearCache(true);
                        loadChapter(toc.getSpines().get(currentSpineIndex));
                    }
                }
            });
        } else {
            // When the seek bar exists, the finished map is saved under the current font size key
            // and the seek bar is updated.
            if (pageScrollSeekBar != null) {
                String currentFontSize = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size", "textSizeOne");
                Utils.insertMapObjToSP(getContext(), "fontPrefs", bookInfo.getBookID() + currentFontSize, chapterHeights);
                updateSeekBar();
            } else {
                // Without a seek bar the heights are only marked ready, so setupSeekBar applies
                // them once the bar arrives.
                isPageScrollReady = true;
            }
        }
    }

    /**
     * Applies the measured total to the seek bar and moves it to the current chapter.
     */
    private void updateSeekBar() {
        // The seek bar layout is shown only in vertical mode.
        if (direction.equals(Direction.VERTICAL))
            pageScrollLayout.setVisibility(View.VISIBLE);
        if (pageScrollSeekBar != null) {
            // The total is cut to an int, so 1500.5 gives a maximum of 1500.
            pageScrollSeekBar.setMax((int) totalScrollHeight);
        }
        if (currentPage != null) updateChapterProgress(currentPage.getChapterName(), "");
    }

    /**
     * Receives a loaded chapter and puts it into the measuring WebView; an empty string loads
     * nothing.
     */
    @Override
    public void onPageLoaded(@NotNull String  baseUrl, String body) {
        if (!baseUrl.isEmpty() && dummyWebView != null) {
            dummyWebView.loadDataWithBaseURL("file://" + baseUrl.split("BASE_PATH")[1], baseUrl.split("BASE_PATH")[0], "text/html", "UTF-8", null);
        }
    }


    /**
     * Installs the seek bar sent by the host: the container's first child must be the bar and its
     * second child the percentage text.
     */
    private void setupSeekBar(View seekbar) {
        // The bar is installed only when none is set yet or the layout has no children.
        if (pageScrollSeekBar == null || pageScrollLayout.getChildCount() == 0) {
            seekBarContainer = (LinearLayout) seekbar;
            if (seekBarContainer.getChildCount() >= 1) {
                progressText = (TextView) seekBarContainer.getChildAt(1);

                progressText.setText("0%");
            }
            if (seekBarContainer.getChildAt(0) instanceof AppCompatSeekBar) {
                AppCompatSeekBar pageSeekBar = (AppCompatSeekBar) seekBarContainer.getChildAt(0);
                pageScrollLayout.addView(seekbar);
                // The bar starts hidden; the direction check below and updateSeekBar decide when
                // it shows.
                pageScrollLayout.setVisibility(View.GONE);
                pageScrollSeekBar = pageSeekBar;
                pageScrollSeekBar.setOnSeekBarChangeListener(this);
                // Until heights are known the max stays 0, so the bar cannot seek.
                if (isPageScrollReady) {
                    updateSeekBar();
                } else {
                    pageScrollSeekBar.setMax(0);
                }
                if (totalScrollHeight != 0) {
                    if (currentPage != null)
                        updateChapterProgress(currentPage.getChapterName(), "");
                }
            }
        }
        // On each call vertical mode shows the layout only once the max is nonzero, and horizontal
        // mode always hides it.
        if (direction.equals(Direction.VERTICAL)) {
            if (pageScrollSeekBar.getMax() != 0 && pageScrollSeekBar.getMax() != 0)
                pageScrollLayout.setVisibility(View.VISIBLE);
        } else if (direction.equals(Direction.HORIZONTAL)) {
            pageScrollLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a scroll offset reported by a page to an absolute seek bar position and percentage; -1
     * or a null path is ignored.
     */
    @Override
    public void onWebPageScroll(float scrollYPosition, String html) {
        if (html != null && scrollYPosition != -1) {
            scrollSource = "webViewScroll";
            // The file name with any "tmp_" prefix removed is matched against the current chapter
            // name.
            String currentPageHtml = (new File(html)).getName().toString().replace("tmp_", "");
            // The update runs only when the scrolled file matches the current chapter and the seek
            // bar and height map exist.
            if (((html != null && currentPage != null) && (html.contains(currentPage.getChapterName()) || currentPage.getChapterName().contains(currentPageHtml))) && (chapterHeights != null && chapterHeights.size() >= 0 && currentPage != null && pageScrollSeekBar != null)) {
                PageRange range = chapterHeights.get(currentPage.getChapterName());
                if (range == null) {
                    return;
                }
                float currentChapterHeight = range.getEnd() - range.getStart();
                // A first or last chapter shorter than one page is skipped, because
                // updateChapterProgress already pins it to its start or end.
                if ((currentChapterIndex == 0 && currentChapterHeight < ReflowablePageFragment.pageHeight) || (currentChapterIndex == chapterPages.size() - 1 && currentChapterHeight < ReflowablePageFragment.pageHeight)) {
                    return;
                }
                // For example a range of 2000 to 3500 and a scroll of 600 gives position 2600,
                // which is 26% of a 10000 total.
                float position = range.getStart() + scrollYPosition;
                // In the last chapter, reaching the total or scrolling to within one pixel of the
                // chapter's end snaps the position to the total, so the bar reads 100%.
                if (currentChapterIndex == chapterPages.size() - 1 && (position >= totalScrollHeight || currentChapterHeight <= scrollYPosition + 1)) {
                    position = totalScrollHeight;
                }
                if (range.getStart() <= position && position <= range.getEnd()) {
                    // The position is applied only while it lies inside the chapter's range.
                    int progress = (int) (100 * position / totalScrollHeight);
                    if (progressText != null && progress <= 100)
                        progressText.setText(String.valueOf(progress) + "%");
                    pageScrollSeekBar.setProgress((int) position);
                    if (pageScrollSeekBar instanceof PageScrollSeekbar) {
                        ((PageScrollSeekbar) pageScrollSeekBar).updateThumb();
                    }
                }
            }
        }
    }


    /**
     * WebViewClient of the measuring WebView: it applies the saved font size, then measures the
     * page height when loading finishes.
     */
    private class ReaderWebViewClient extends WebViewClient {
        /**
         * The font size preference is read and stored in the SDK as each page starts loading.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            String currentFontSize = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size", "textSizeOne");
            SDKManager.getInstance().setCurrentFontSize(currentFontSize);
            // The JavaScript call runs 1000 ms after the page starts, on the thread that created
            // the Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webViewHelper.execute(JsFunctionCall.buildCall("setFontSize", currentFontSize));
                }
            }, 1000);
        }

        /**
         * Empty URLs are blocked; any other URL is loaded again in the same view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.isEmpty())
                return true;
            view.loadUrl(url);
            return false;
        }

        /**
         * Measures the loaded chapter and hands the height on to be recorded.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            final int height = displayMetrics.heightPixels;

            // From KitKat on the height is read with evaluateJavascript; older versions go through
            // the PageHeightBridge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript("document.body.scrollHeight", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        handleHeight((String) value);
                    }

                    public void handleHeight(String value) {
                        // The callback gets the result as text, and "null" is returned when the
                        // expression has no value, so only a real number is recorded.
                        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("null"))
                            recordPageHeight(Float.parseFloat(value));
                    }
                });
            } else {
                // The first argument is the display height; PageHeightBridge.resize takes the
                // second as the chapter height.
                view.loadUrl("javascript:AndroidFunction.resize(" + height + "," + "document.body.scrollHeight" + "," + "document.body.getClientHeight" + "," + "document.body.scrollHeight/window.innerHeight)");
            }
        }

        /**
         * Records the chapter at currentSpineIndex and continues the pass through
         * recordChapterHeight.
         */
        void recordPageHeight(float height) {
            if (chapterHeights == null) {
                chapterHeights = new LinkedHashMap<>();
            }
            // With a total of 800 and a height of 1200 the chapter gets the range 800 to 2000 and
            // the total becomes 2000.
            PageRange range = new PageRange();
            range.setStart(totalScrollHeight);
            totalScrollHeight += height;
            range.setEnd(totalScrollHeight);
            chapterHeights.put(tableOfContent.getSpines().get(currentSpineIndex), range);
            recordChapterHeight(totalScrollHeight, tableOfContent);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * Moves the seek bar to a point inside the given chapter's range; the direction parameter is
     * the string from onPageSelected, not the Direction field.
     */
    private void updateChapterProgress(String currentChapterName, String direction) {
        if (SDKManager.getInstance().isPageScrollFeatureOn() && pageScrollSeekBar != null && chapterHeights != null) {
            PageRange currentRange = null;
            if (!currentChapterName.isEmpty() && chapterHeights.get(currentChapterName) != null)
                currentRange = chapterHeights.get(currentChapterName);
            // Chapters without a measured range leave the bar unchanged.
            if (currentRange != null) {
                // map the position within the chapter onto the seek bar
                float currentChapterHeight = currentRange.getEnd() - currentRange.getStart();
                float progress = 0;
                // After a seek the bar goes to the chapter start plus the offset, for example 800
                // plus 300 gives 1100; short first chapters use the start, short last chapters the
                // end, upward moves with navigateFlag set the end, and all others the start.
                if (scrollSource.equalsIgnoreCase("seekBarScroll")) {
                    progress = seekBarOffset + currentRange.getStart();
                } else if ((currentChapterIndex == 0 && currentChapterHeight < ReflowablePageFragment.pageHeight)) {
                    progress = currentRange.getStart();
                } else if (currentChapterIndex == chapterPages.size() - 1 && currentChapterHeight < ReflowablePageFragment.pageHeight) {
                    progress = currentRange.getEnd();
                } else if (direction.equalsIgnoreCase("move_upward") && navigateFlag) {
                    progress = currentRange.getEnd();
                } else {
                    progress = currentRange.getStart();
                }
                // The computed point is applied only while it lies inside the range.
                if (currentRange.getStart() <= progress && progress <= currentRange.getEnd()) {
                    float totalHeight = totalScrollHeight;
                    pageScrollSeekBar.setProgress((int) progress);
                    if (pageScrollSeekBar instanceof PageScrollSeekbar) {
                        ((PageScrollSeekbar) pageScrollSeekBar).updateThumb();
                    }
                }
            }
        }
    }

    /**
     * Updates the percentage text on every change and, depending on the SDK's seek bar touch
     * motion value, seeks or reports the chapter under the thumb.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Nothing is done while the container is hidden.
        if (seekBarContainer.getVisibility() == View.GONE)
            return;
        // With touch motion value 2 the progress is reduced by one before use.
        if (SDKManager.getInstance().getSeekbarTouchMotion() == 2) {
            progress = --progress;
        }
        if (progressText != null && totalScrollHeight > 0) {
            // For example progress 1100 of a 2000 total gives 55%.
            int percentage = (int) (progress * 100 / totalScrollHeight);
            // With touch motion value 2, 98% or more is shown as 100%.
            if (SDKManager.getInstance().getSeekbarTouchMotion() == 2 && percentage >= 98) {
                percentage = 100;
            }
            if (percentage <= 100)
                progressText.setText(String.valueOf(percentage) + "%");
        }
        // Value 3 skips navigation, so calls that only move the bar, such as setProgress from
        // updateChapterProgress, change just the text.
        if (SDKManager.getInstance().getSeekbarTouchMotion() != 3) {
            if (progress >= 0 && progress <= (int) totalScrollHeight) {
                // Value 1 seeks to the chapter and offset under the progress; value 2 only reports
                // the first chapter whose range ends at or after the progress.
                if (SDKManager.getInstance().getSeekbarTouchMotion() == 1 && chapterHeights != null && chapterHeights.size() > 0 && totalScrollHeight != 0) {
                    SDKManager.getInstance().setSeekbarTouchMotion(3);
                    seekToPosition(progress);
                } else if (SDKManager.getInstance().getSeekbarTouchMotion() == 2 && chapterHeights != null && chapterHeights.size() > 0 && totalScrollHeight != 0) {
                    // Entries are walked in spine order, so the first range ending at or after the
                    // progress names the chapter; a null range stops the walk.
                    for (Map.Entry<String, PageRange> entry : chapterHeights.entrySet()) {
                        PageRange rangeval = entry.getValue();
                        if (rangeval != null) {
                            if (progress <= rangeval.getEnd()) {
                                String chapterNameMoving = entry.getKey();
                                notifySeekBarProgress(chapterNameMoving);
                                break;
                            }
                        } else {
                            return;
                        }
                    }
                }
                // After any handling in range the value is set to 3, so later calls skip
                // navigation until it is set again.
                SDKManager.getInstance().setSeekbarTouchMotion(3);
            }
        }
    }

    /**
     * Convert seekbar progress (pixels) to the corresponding chapter and offset using chapterHeights ranges.
     */
    private void seekToPosition(int position) {
        // The first range containing the position wins, so a boundary pixel such as 800 belongs to
        // the earlier chapter ending at 800.
        String currentChapterName = null;
        seekBarOffset = 0;
        // A null range ends the search without reporting a chapter.
        for (Map.Entry<String, PageRange> entry : chapterHeights.entrySet()) {
            PageRange rangeval = entry.getValue();
            if (rangeval != null) {
                if (rangeval.getStart() <= position && position <= rangeval.getEnd()) {
                    currentChapterName = entry.getKey();
                    seekBarOffset = position - rangeval.getStart();
                    navigateFlag = false;
                    scrollSource = "seekBarScroll";
                    navigateToChapter(currentChapterName, null, seekBarOffset);
                    break;
                }
            } else {
                return;
            }
        }
        // The chapter under the thumb is reported even when navigation ran.
        notifySeekBarProgress(currentChapterName);
    }

    /**
     * Sends the chapter title and "Page No" text to the slider listener; nothing is sent until
     * BookLoadTask has built chapterTitles.
     */
    private void notifySeekBarProgress(String currentChapterName) {
        String chapterPageNum = "";
        String chapterTitle = "";
        if (chapterTitles != null) {
            // The page number is the spine position plus one, so the third spine shows "Page No :
            // 3"; without spineIds it is 0.
            int pageNum = spineIds != null ? spineIds.indexOf(currentChapterName) + 1 : 0;
            String title = chapterTitles.get(currentChapterName);
            // Without a TOC title the spine href is used; either way ".xhtml" is removed.
            if (title == null || title.isEmpty()) {
                title = currentChapterName.replace(".xhtml", "");
            } else {
                title = title.replace(".xhtml", "");
            }
            chapterTitle = title;
            chapterPageNum = "Page No : " + pageNum;
            if (sliderChangeListener != null) {
                sliderChangeListener.pageScrollSeekBarProgresChanged(chapterTitle, chapterPageNum, SDKManager.getInstance().getSeekbarTouchMotion());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void subscribeToEvents() {
        // observeOn the main thread lets handleEvent touch views and the pager directly.
        disposables.add(eventBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribeWith(createEventObserver()));
    }

    /**
     * Every event goes to handleEvent; onComplete and onError do nothing.
     */
    public DisposableObserver<Object> createEventObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object action) {
                handleEvent(action);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }

    /**
     * Maps the font size index 0 to 4 to the names textSizeOne to textSizeFive; any other value
     * keeps textSizeOne.
     */
    private void applyFontSize(int fontSize) {
        String currentFontSize = "textSizeOne";
        switch (fontSize) {
            case 0:
                currentFontSize = "textSizeOne";
                break;
            case 1:
                currentFontSize = "textSizeTwo";
                break;
            case 2:
                currentFontSize = "textSizeThree";
                break;
            case 3:
                currentFontSize = "textSizeFour";
                break;
            case 4:
                currentFontSize = "textSizeFive";
                break;
        }
        // The chosen size is saved per user and book so later sessions and the measuring WebView
        // read it.
        String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_font_size";
        Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", key, currentFontSize);
        SDKManager.getInstance().setCurrentFontSize(currentFontSize);
        // Heights are looked up again under the new font size key, so cached ones are reused and
        // otherwise all chapters are measured again.
        this.restoreChapterHeights();
        readerPager.setDirection(direction);
        // The current page gets the font, restores its bookmark position and refreshes its CFI
        // with true.
        ReflowablePageFragment currentEngine = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
        if (currentEngine != null) {
            currentEngine.setFontSize(currentEngine.getEngine(), currentFontSize);
            currentEngine.restoreBookmarkPosition(currentEngine.getEngine());
            currentEngine.scheduleCfiRefresh(true);
        }
        // Every page the adapter returns then gets the new font as well.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ReflowablePageFragment otherFrag = (ReflowablePageFragment) pagerAdapter.getItem(i);
            if (otherFrag != null) {
                otherFrag.setFontSize(otherFrag.getEngine(), currentFontSize);
            }
        }
    }

    /**
     * Dispatches one event bus action by its type; the branches are tested in order and an
     * unmatched action is ignored.
     */
    private void handleEvent(Object action) {
        if (action instanceof ReaderActions.BookRequest) {
            ReaderActions.BookRequest bookRequest = (ReaderActions.BookRequest) action;
            if (bookRequest.getBook() != null)
                this.initBookInfo(bookRequest.getBook());
        } else if (action instanceof ReaderActions.VisibleFlag) {
            // Switching the scroll mode saves the choice and rebuilds the adapter at the same
            // index, because pages are laid out differently for each direction.
            SDKManager.getInstance().setSetttingPanelClicked(true);
            String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
            if (((ReaderActions.VisibleFlag) action).isOn()) {
                if (SDKManager.getInstance().isPageScrollFeatureOn() && pageScrollSeekBar.getMax() != 0)
                    pageScrollLayout.setVisibility(View.VISIBLE);
                direction = Direction.VERTICAL;
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", key, "VERTICAL");
                SDKManager.getInstance().setReflowableEpubDirection("VERTICAL");
            } else {
                if (SDKManager.getInstance().isPageScrollFeatureOn())
                    pageScrollLayout.setVisibility(View.GONE);
                direction = Direction.HORIZONTAL;
                com.rentalio.epubreader.Utility.Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", key, "HORIZONTAL");
                SDKManager.getInstance().setReflowableEpubDirection("HORIZONTAL");
            }
            readerPager.setDirection(direction);
            pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookInfo.getBookID(), this);
            readerPager.setAdapter(pagerAdapter);
            readerPager.setCurrentItem(currentPageIndex);
        } else if (action instanceof ReaderActions.HighlightActionHolder) {
            // A highlight view is stored only when the SDK has none yet.
            if (SDKManager.getInstance().getHighlightView() == null) {
                SDKManager.getInstance().setCustomHighlightView(((ReaderActions.HighlightActionHolder) action).getHighlightActionView());
            }
        } else if (action instanceof ReaderActions.PageIndexHolder) {
            // A page index event is treated as a font size index, the same as a font size event.
            this.applyFontSize(((ReaderActions.PageIndexHolder) action).getPageIndex());
        } else if (action instanceof ReaderActions.FontSizeHolder) {
            this.applyFontSize(((ReaderActions.FontSizeHolder) action).getFontSize());
        } else if (action instanceof ReaderActions.HighlightSelection) {
            // The highlight's chapter title is mapped to its spine href; when none matches, its
            // folio ID is parsed as the pager index.
            ReaderActions.HighlightSelection highlightSelection = (ReaderActions.HighlightSelection) action;
            String highlightedText = highlightSelection.getHighlight().getStartWordId() + "_" + highlightSelection.getHighlight().getEndWordId();
            String chapterName = getSpineForChapterName(highlightSelection.getHighlight().getChapterName());
            int pageIndex;
            if (chapterName.isEmpty()) {
                pageIndex = Integer.parseInt(highlightSelection.getHighlight().getFolioID());
            } else {
                pageIndex = getSpineIndexOf(chapterName);
            }
            if (pageIndex != readerPager.getCurrentItem()) {
                ReaderSession.getInstance().setHighlightFolioId(highlightSelection.getHighlight().getFolioID());
                ReaderSession.getInstance().setHighlightWordIds(highlightedText);
                readerPager.setCurrentItem(pageIndex);
            }
        } else if (action instanceof ReaderActions.SearchRequest) {
            // The result index plus one is stored, and only non-elastic searches store the search
            // text and input.
            ReaderActions.SearchRequest searchRequest = null;
            try {
                searchRequest = (ReaderActions.SearchRequest) action;
                GlobalDataManager.getInstance().setElasticSearchActive((searchRequest.isFromElasticSearch()));
                if (searchRequest.getSearchItem() != null) {
                    GlobalDataManager.getInstance().setCurrentElasticSearchPositionReflow(searchRequest.getSearchItem().getSearchIndex() + 1);
                    if (!searchRequest.getSearchText().isEmpty()) {
                        if (!searchRequest.isFromElasticSearch()) {
                            GlobalDataManager.getInstance().setSearchText(searchRequest.getSearchText());
                            GlobalDataManager.getInstance().setSearchInput(searchRequest.getSearchItem().get_pageTextData());
                        }
                        int pageIndex = getSpineIndexOf(searchRequest.getSearchItem().getChapterName());
                        if (pageIndex != readerPager.getCurrentItem()) {
                            readerPager.setCurrentItem(pageIndex);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (action instanceof ReaderActions.FolioIdHolder) {
            // A chapter's folio ID is its index (BookLoadTask), e.g. from the Pages panel.
            readerPager.setCurrentItem(Integer.parseInt(((ReaderActions.FolioIdHolder) action).getFolioId()));
        } else if (action instanceof ReaderActions.PageLoadParams) {
            // A TOC click reopens the chapter at its anchor through openChapter.
            tocEvent = (ReaderActions.PageLoadParams) action;
            openChapter(tocEvent.getBaseUrl(), tocEvent.getAnchor());
        } else if (action instanceof ReaderActions.ColorFlag) {
            // Night mode or day is saved, set in the SDK and applied at once to the current page.
            String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
            String mode;
            if (((ReaderActions.ColorFlag) action).isOn()) {
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", key, "nightMode");
                mode = "nightMode";
            } else {
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", key, "Day");
                mode = "Day";
            }
            SDKManager.getInstance().setCurrentReaderMode(mode);
            readerPager.setDirection(direction);
            ReflowablePageFragment currentPage = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
            if (currentPage != null)
                currentPage.setReaderMode(mode);
        } else if (action instanceof ReaderActions.BookmarkRequest) {
            // Only the first bookmark view is added (see addBookMarkView).
            ReaderActions.BookmarkRequest bookmarkRequest = (ReaderActions.BookmarkRequest) action;
            addBookMarkView(bookmarkRequest.getBookmarkView(), bookmarkRequest.getFolioId());
        } else if (action instanceof ReaderActions.SeekbarSliderHolder) {
            // The slider listener is stored before setupSeekBar so seek callbacks can reach it.
            ReaderActions.SeekbarSliderHolder holder = (ReaderActions.SeekbarSliderHolder) action;
            sliderChangeListener = holder.getSliderListener();
            setupSeekBar(holder.getPageScrollSeekbar());
        } else if (action instanceof ReaderActions.BookmarkList) {
            ReaderActions.BookmarkList list = (ReaderActions.BookmarkList) action;
            setBookMarks(list.getBookmarks());
        } else if (action instanceof ReaderActions.BookmarkSelection) {
            // The bookmark's folio ID is compared with the current item as text; for another page
            // the bookmark goes into the session before the pager moves, and the jump is told
            // whether the page is already showing.
            ReaderActions.BookmarkSelection selection = (ReaderActions.BookmarkSelection) action;
            if (!selection.getBookmark().getFolioID().equalsIgnoreCase(String.valueOf(getReaderPager().getCurrentItem()))) {
                ReaderSession.getInstance().setSelectedBookmark(selection.getBookmark());
                try {
                    readerPager.setCurrentItem(Integer.parseInt(selection.getBookmark().getFolioID()));
                    ReflowablePageFragment flingPageView = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
                    if (flingPageView != null)
                        flingPageView.jumpToBookmark(selection, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ReflowablePageFragment flingPageView = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
                if (flingPageView != null)
                    flingPageView.jumpToBookmark(selection, true);
            }
        } else if (action instanceof ReaderActions.AlignValueHolder) {
            // The alignment is saved, then applied to the current page and to every page the
            // adapter returns.
            ReaderActions.AlignValueHolder alignHolder = (ReaderActions.AlignValueHolder) action;
            String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_text_alignment_mode";
            Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", key, alignHolder.getAlignValue());
            ReflowablePageFragment currentPage = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
            currentPage.setAlignment(currentPage.getEngine(), alignHolder.getAlignValue());
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                ReflowablePageFragment otherFrag = (ReflowablePageFragment) pagerAdapter.getItem(i);
                if (otherFrag != null) {
                    otherFrag.setAlignment(otherFrag.getEngine(), alignHolder.getAlignValue());
                }
            }
        } else if (action instanceof ReaderActions.ColorFlagTwo) {
            // Same as the night mode branch but switches between sepia and day.
            String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_day_night_mode";
            String mode;
            if (((ReaderActions.ColorFlagTwo) action).isOn()) {
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", key, "Sepia");
                mode = "Sepia";
            } else {
                Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", key, "Day");
                mode = "Day";
            }
            SDKManager.getInstance().setCurrentReaderMode(mode);
            readerPager.setDirection(direction);
            ReflowablePageFragment currentPage = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
            if (currentPage != null)
                currentPage.setReaderMode(mode);
        } else if (action instanceof ReaderActions.PrintState) {
            // Steps to the next search hit; past the last hit on this page it moves to the next
            // page with hits.
            try {
                ReflowablePageFragment currentPage = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
                if (currentPage.getSearchPosition() + 1 > currentPage.getSearchCount()) {
                    int nextPage = readerPager.getCurrentItem() + 1;
                    if (nextPage < readerPager.getAdapter().getCount()) {
                        // The loop stops before the last page, so the last page is chosen even
                        // without hits; for example with 6 pages, from item 2 with no hits on
                        // items 3 and 4, it lands on item 5.
                        while (nextPage < pagerAdapter.getCount() - 1 && ((ReflowablePageFragment) pagerAdapter.getItem(nextPage)).getSearchCount() == 0) {
                            nextPage = nextPage + 1;
                        }
                        readerPager.setCurrentItem(nextPage);
                    }
                } else {
                    currentPage.nextSearchResult();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (action instanceof ReaderActions.ShareState) {
            // Steps to the previous hit; at the first hit it moves back to the nearest earlier
            // page with hits, stopping at item 0.
            try {
                ReflowablePageFragment currentPage = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
                if (currentPage.getSearchPosition() - 1 == 0) {
                    int nextPage = readerPager.getCurrentItem() - 1;
                    if (nextPage >= 0) {
                        ReflowablePageFragment nextPageObj = (ReflowablePageFragment) pagerAdapter.getItem(nextPage);
                        if (nextPageObj != null)
                            while (nextPage > 0 && ((ReflowablePageFragment) pagerAdapter.getItem(nextPage)).getSearchCount() == 0) {

                                nextPage = nextPage - 1;
                            }
                        nextPageObj = (ReflowablePageFragment) pagerAdapter.getItem(nextPage);
                        if (nextPageObj != null) {
                            // That page is scrolled to its end and its position set to its hit
                            // count, so it resumes at its last hit.
                            nextPageObj.scrollToLast();
                            readerPager.setCurrentItem(nextPage);
                            nextPageObj.setSearchPosition(nextPageObj.getSearchCount());
                        }
                    }
                } else {

                    currentPage.previousSearchResult();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (action instanceof ReaderActions.SaveState) {
            // Clears the elastic search state of every fragment the adapter holds.
            for (Fragment fragment : pagerAdapter.getFragments()) {
                if (fragment != null)
                    ((ReflowablePageFragment) fragment).clearElasticSearch();
            }
        } else if (action instanceof ReaderActions.PositionHolder) {
            // Passes the restored search position to the current page.
            int oldSearchPosition = ((ReaderActions.PositionHolder) action).getPosition();
             ((ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem())).updateSearchPosition(oldSearchPosition);
        } else if (action instanceof ReaderActions.EnabledFlag) {
            // Only the elastic search flag is changed.
            GlobalDataManager.getInstance().setElasticSearchActive(((ReaderActions.EnabledFlag) action).isEnabled());
        }
    }

    /**
     * Stores the list as given.
     */
    private void setBookMarks(ArrayList<BookMarkVO> bookmarks) {
        this.bookMarks = bookmarks;
    }

    /**
     * While the static view is set, later views are not added.
     */
    private void addBookMarkView(View bookmarkView, String mFolioID) {
        if (bookMarkView == null) {
            bookmarkLayout.addView(bookmarkView);
            bookMarkView = (BookMarkView) bookmarkView;
        }
    }

    /**
     * Moves to a chapter for a seek; findSpineIndex falls back to 0 when the name matches no
     * spine.
     */
    public void navigateToChapter(String chapterName, String anchor, float skipPixels) {
        int spineIndex = findSpineIndex(chapterName);
        // For another chapter the pager moves, and onPageSelected places the bar using
        // seekBarOffset because scrollSource is "seekBarScroll".
        if (spineIndex != readerPager.getCurrentItem()) {
            readerPager.setDirection(direction);
            if (pagerAdapter == null) {
                pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookInfo.getBookID(), this);
                readerPager.setAdapter(pagerAdapter);
            }
            readerPager.setCurrentItem(spineIndex);
        } else {
            // In the current chapter the page scrolls to the offset itself, and the offset is
            // reset to -1.
            updateChapterProgress(chapterName, "");
            ReflowablePageFragment currentPage = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
            if (currentPage != null) {
                currentPage.scrollToOffset(skipPixels, this.totalScrollHeight);
                seekBarOffset = -1;
            }
        }
    }

    /**
     * Opens a TOC chapter by rebuilding the adapter, so the target page loads fresh with the
     * anchor stored in the session.
     */
    public void openChapter(String chapterName, String anchor) {
        int spineIndex = getSpineIndexOf(chapterName);
        // An empty anchor leaves the session's anchor unchanged.
        if (!anchor.isEmpty())
            ReaderSession.getInstance().setTocAnchor(anchor);
        GlobalDataManager.getInstance().setClickedFromTOCItem(true);
        readerPager.setDirection(direction);
        pagerAdapter = new ReflowablePagerAdapter(getFragmentManager(), tableOfContent.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), bookInfo.getBookID(), this);
        readerPager.setAdapter(pagerAdapter);
        // The rebuilt pager is at item 0, so opening that chapter fires no onPageSelected.
        boolean selects = readerPager.getCurrentItem() != spineIndex;
        readerPager.setCurrentItem(spineIndex);
        if (!selects)
            pageChangeListener.onPageSelected(spineIndex);

        // The TOC click flag is cleared after 3500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                GlobalDataManager.getInstance().setClickedFromTOCItem(false);
            }
        }, 3500);
        // The bookmark panel of the page now at the current item is refreshed.
        if (pagerAdapter != null && readerPager != null) {
            ReflowablePageFragment fragment = (ReflowablePageFragment) pagerAdapter.getItem(readerPager.getCurrentItem());
            if (fragment != null) {
                fragment.refreshBookmarkPanel();
            }
        }
    }

    /**
     * Returns the href of the first TOC chapter whose title equals the name ignoring case,
     * skipping titles that are empty once newlines are removed; "" when none matches.
     */
    private String getSpineForChapterName(String chapterName) {
        if (tableOfContent != null && tableOfContent.getChapterList() != null) {
            for (TableOfContent.Chapter chapter : tableOfContent.getChapterList()) {
                // Only chapters with a title that is not empty after newline removal take part.
                if (!chapter.getTitle().replace("\n", "").isEmpty()) {
                    if (chapter.getTitle().equalsIgnoreCase(chapterName)) {
                        return chapter.getUrl();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the first spine index equal to the name ignoring case, or 0 when none matches or the
     * chapter list is empty.
     */
    private int findSpineIndex(String chapterName) {
        if (tableOfContent != null && tableOfContent.getChapterList() != null) {
            for (int i = 0; i < tableOfContent.getChapterList().size(); i++) {
                for (int j = 0; j < tableOfContent.getSpines().size(); j++) {
                    if (tableOfContent.getChapterList().get(i).getUrl().equalsIgnoreCase(tableOfContent.getSpines().get(j)) && tableOfContent.getSpines().get(j).equalsIgnoreCase(chapterName)) {
                        return j;
                    } else if (tableOfContent.getSpines().get(j).equalsIgnoreCase(chapterName)) {
                        return j;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Unlike findSpineIndex, only a spine that is also the URL of a TOC chapter can match; any
     * other name gives 0.
     */
    private int getSpineIndexOf(String url) {
        if (tableOfContent != null && tableOfContent.getChapterList() != null) {
            for (int i = 0; i < tableOfContent.getChapterList().size(); i++) {
                for (int j = 0; j < tableOfContent.getSpines().size(); j++) {
                    if (tableOfContent.getChapterList().get(i).getUrl().equalsIgnoreCase(tableOfContent.getSpines().get(j)) && tableOfContent.getSpines().get(j).equalsIgnoreCase(url)) {
                        return j;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns the title of the first TOC chapter whose URL equals the href ignoring case, or "".
     */
    private String getChapterTitle(String url) {
        if (tableOfContent != null && tableOfContent.getChapterList() != null) {
            for (TableOfContent.Chapter chapter : tableOfContent.getChapterList()) {
                if (chapter.getUrl().equalsIgnoreCase(url)) {
                    return chapter.getTitle();
                }
            }
        }
        return "";
    }

    /**
     * Opens the book on the first BookRequest: the encryption, ID and ISBN are stored before
     * BookOpenTask starts, and the saved scroll direction is read.
     */
    private void initBookInfo(ClientBookInfoInterface bInfo) {
        if (firstAttach) {
            ReaderSession.getInstance().getBookVO().setEncrypt(bInfo.isEncrypt());
            ReaderSession.getInstance().getBookVO().setEpubEncryptionType(bInfo.encryptType());
            SDKManager.getInstance().setEpubEncryptionType(bInfo.encryptType());
            SDKManager.getInstance().getGetLocalBookData().setBookID(bInfo.getBookID());
            // The ISBN is the key of a "V2" book's files (BookOpenTask, ChapterLoadTask).
            SDKManager.getInstance().getGetLocalBookData().setBookISBN(bInfo.getBookISBN());
            new BookOpenTask(context, ReflowablePlayerFragment.this, bInfo.getBookID(), bInfo.getBookPath(), bInfo.isEncrypt()).execute();
            firstAttach = false;
            String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID() + "_scroll_mode_H_V";
            // The saved direction defaults to vertical; only "HORIZONTAL" selects horizontal.
            String currentDirection = com.rentalio.epubreader.Utility.Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", key, "VERTICAL");
            if (currentDirection.equalsIgnoreCase("HORIZONTAL"))
                direction = Direction.HORIZONTAL;
            else {
                direction = Direction.VERTICAL;
            }
            SDKManager.getInstance().setReflowableEpubDirection(direction.toString());
        }
    }

    public static BookMarkView getBookMarkView() {
        return bookMarkView;
    }

    /**
     * Forwards the CFI list to the host when a listener is set.
     */
    public void notifyCfidReceived(ArrayList<String> list) {
        if (playerEventsListener != null) {
            playerEventsListener.onCfidReceived(list);
        }
    }

    /**
     * Forwards the first CFI on the current page to the host when a listener is set.
     */
    public void notifyFirstCfiOnCurrentPage(String cfi) {
        if (playerEventsListener != null) {
            playerEventsListener.getFirstCFIOnCurrentPage(cfi);
        }
    }

    /**
     * Builds one PageInfo per spine item in the background and publishes them on the main thread.
     */
    private class BookLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Pages are collected here off the main thread and added to chapterPages only in
         * onPostExecute, so the pager listeners never see a half-built list.
         */
        private final ArrayList<PageInfo> loadedPages = new ArrayList<>();
        public BookLoadTask() {
            chapterPages = new ArrayList<>();
            pageViewers = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception is only logged; onPostExecute still adds whatever pages were
            // collected.
            try {
                bookDataLoader = new TocManager(getActivity());
                spineIds = new ArrayList<>();
                chapterTitles = new LinkedHashMap();
                bookDataLoader.load(bookInfo);
                for (int i = 0; i < tableOfContent.getSpines().size(); i++) {
                    PageInfo pageInfo = new PageInfo();
                    // Chapter ID, page ID and folio ID all equal the spine index, which is why
                    // folio IDs elsewhere are parsed as pager positions.
                    pageInfo.setChapterID(i);
                    pageInfo.setChapterTitle(getChapterTitle(tableOfContent.getSpines().get(i)));
                    pageInfo.setPageID(i);
                    pageInfo.setFolioID("" + i);
                    pageInfo.setChapterName(tableOfContent.getSpines().get(i));
                    pageInfo.setDateTime(Utils.getDateTime());
                    // Each page's bookmark is looked up in the database by user, folio ID and book
                    // ID.
                    pageInfo.setBookmark(DatabaseManager.getInstance(getActivity()).getBookMarkOnPage(ReaderSession.getInstance().getUserVO().getUserID(), "" + i, ReaderSession.getInstance().getBookVO().getBookID()));
                    loadedPages.add(pageInfo);
                    spineIds.add(tableOfContent.getSpines().get(i));
                    HighlightData highlightData = new HighlightData();
                    highlightData.setIndex(i);
                    highlightData.setId(i);
                    pageViewers.add(highlightData);
                    // Titles are keyed by spine href for the seek bar labels.
                    chapterTitles.put(tableOfContent.getSpines().get(i), pageInfo.getChaptertittle());
                }
                // All highlight entries form one array, appended as one element.
                HighlightData[] highlightDataArrays = new HighlightData[pageViewers.size()];
                highlightDataArrays = pageViewers.toArray(highlightDataArrays);
                pageCollections.add(highlightDataArrays);
                ReaderSession.getInstance().setPageList(chapterPages);
                ReaderSession.getInstance().getBookVO().setPageViewerPageColl(pageCollections);
                ReaderSession.getInstance().setCurrentCfi("");
                bookInfo.setAllPageColl(chapterPages);
                ReaderSession.getInstance().setBookVO(bookInfo);
                Logger.getInstance().debug("KitabooSDK",getResources().getString(R.string.openbook_msg_tag) +  getResources().getString(R.string.epub_loaded_msg));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the pager listeners see the full list at once.
            chapterPages.addAll(loadedPages);
            // The current page is set from the pager's item when that index has a page.
            int item = readerPager.getCurrentItem();
            if (item < chapterPages.size()) {
                currentPage = chapterPages.get(item);
                ReaderSession.getInstance().setCurrentPage(currentPage);
            }
            onBookPrepared(aVoid);
        }

        /**
         * Called after the pages are in place; it tells the host the book is loaded and which
         * chapter is open.
         */
        protected void onBookPrepared(Void aVoid) {
            if (playerEventsListener != null) {
                playerEventsListener.onBookLoaded( bookInfo);
                // onPageSelected fires only on a later turn, so the chapter the book opens on is reported here.
                playerEventsListener.onPageChanged(currentPageIndex, new IPage[]{currentPage});
            }
            // Heights cached in an earlier session were restored before there was a chapter to show.
            if (isPageScrollReady && pageScrollSeekBar != null)
                updateSeekBar();
        }
    }
}
