package com.rentalio.epubreader.fixedepubreader.Views;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentalio.bookreader.renderer.ExecutableTask;
import com.rentalio.bookreader.utils.ReaderExecutors;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logger.Logger;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.ReaderActions;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.EventBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.BackgroundWorker.HighlightJsonTask;
import com.rentalio.epubreader.BackgroundWorker.PenMarkerLoadTask;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.HighlightNoteLayout;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.fixedepubreader.Interfaces.BookLoadListener;
import com.rentalio.epubreader.fixedepubreader.Interfaces.ReaderMarker;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebViewCallback;
import com.rentalio.epubreader.fixedepubreader.adapter.PageAdapter;
import com.rentalio.epubreader.fixedepubreader.model.PageCollection;
import com.rentalio.epubreader.fixedepubreader.model.PagePair;
import com.rentalio.epubreader.fixedepubreader.loader.PageLoader;
import com.rentalio.epubreader.fixedepubreader.parser.TocParser;
import com.rentalio.epubreader.fixedepubreader.readermanager.FixedReaderManager;
import com.rentalio.epubreader.fixedepubreader.enums.PageDirection;
import com.rentalio.epubreader.interfaces.ReadyCallback;
import com.rentalio.renderer.utility.Utility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Several of the implemented listener methods have empty bodies. The ones with bodies mostly
 * forward highlight, note, pen and page-render events to playerListener. BookLoadListener's
 * methods are where the book is turned into pager content.
 */
public class FixedEpubFragment extends Fragment implements DialogInterface.OnDismissListener, View.OnClickListener,
        ViewTreeObserver.OnTouchModeChangeListener, HighlightManagerListener, PenMarkerEventListner,BookLoadListener,
        ReaderMarker, WebViewCallback {

    /**
     * Parsed from the book's toc.ncx in onBookLoaded and also pushed into ReaderSession and
     * bookVO.
     */
    private ArrayList<TableOfContentVO> tocList = new ArrayList<>();
    /**
     * Loads the book, builds the page collections and is released in onDestroy. openBook registers
     * this fragment as its load listener before loading starts.
     */
    private PageLoader pageLoader = new PageLoader();
    /**
     * The BookVO handed to onBookLoaded, stamped with bookId. The adapter is only installed when
     * it is non-null.
     */
    private BookVO currentBook;

    /**
     * The full page collection. Its single-page count is the total page number used by
     * updatePageIndicator.
     */
    private PageCollection pageLayout;

    /**
     * Bundle from which the loader derives both selectedPages and pageList1.
     */
    private PageBundle chapterData;

    /**
     * Static, so every instance of this fragment shares one pager reference. onDestroy clears it
     * only while it still equals this instance's own view pager, which leaves the pager of a newer
     * instance in place.
     */
    private static ViewPager pager;

    /**
     * Static like pager. A later setReadyCallback call replaces the previous callback.
     */
    private static ReadyCallback readyCallback;

    /**
     * Refetched from the adapter for the current item on each pen-mode touch and in pen delete
     * mode.
     */
    private DualPageView pageViews;

    /**
     * Set in onAttach and used for configuration and device-type checks in touch and popup code.
     */
    private Context context;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 2001;
    /**
     * Set once the storage permission dialog has been shown. onResume uses it to close the
     * activity when the permission is still missing and Android will no longer show the rationale.
     */
    private boolean permissionRequested = false;
    /**
     * Taken from the client book info in openBook before loading starts, so onBookLoaded can stamp
     * it onto the loaded book and pass it to the adapter.
     */
    private Long bookId;
    /**
     * Built in openBook and stored in ReaderSession, then filled with pages, search list and TOC
     * in onBookLoaded before it goes to playerListener.onBookLoaded.
     */
    private BookVO bookVO;
    /**
     * One PageInfo per single page in reading order. Pager positions on phones, chapter lookups
     * and bookmark chapter IDs all index into it.
     */
    private ArrayList<PageInfo> pageList1 = new ArrayList<>();

    // Stores the callback and fires it right away when the manager reports the pages ready
    public static void setReadyCallback(ReadyCallback callback) {
        // Being static, this can be called before any fragment instance has loaded a book. In that
        // case the callback waits until a later call finds the pages ready.
        readyCallback = callback;
        if (FixedReaderManager.getInstance().isPagesReady() && readyCallback != null)
            readyCallback.onReady();
    }

    private SharedPreferences preferences;
    private View rootView;
    private String lastChapterId = "";
    private String lastPageId = "", lastFolioId = "";
    /**
     * Loaded in initViewer from the configured font path, or from a bundled font file when that
     * path is null or empty.
     */
    private Typeface typeface;
    /**
     * Tracks the configured orientation. It is set in initViewer and onConfigurationChanged and
     * read by updatePageIndicator.
     */
    private PageDirection orientation;
    /**
     * Container passed to the highlight view's showPopup.
     */
    private RelativeLayout assetContainer;
    private ProgressBar progressBar;
    private AddFixedEpubStickyNoteCallback stickyNoteCallback;
    private int popupX, popupY;
    /**
     * Bound to the main looper, whatever thread creates the fragment.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset to -1 on every configuration change.
     */
    private int pendingPageIndex = -1;


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * schedules the delayed search highlighting and search sends.
     */
    private Handler handler = new Handler();
    /**
     * Written by onFling: true after a horizontal fling and false after a vertical one.
     */
    private boolean swipeForward = true;
    /**
     * Last touch-down point recorded by the gesture detector. Because the detector only receives
     * events in pen mode, these values change only while the pen is active. showPopupAt reads them
     * on tablets.
     */
    private float touchX = 0, touchY = 0;
    private EventBus eventBus;
    /**
     * Holds the bus subscription made in onCreate. onDestroy clears it.
     */
    private CompositeDisposable disposables;
    /**
     * True until a StartState event arrives. While it is true, onBookClosed also registers this
     * fragment with FixedReaderManager.
     */
    private boolean initialLoadPending = true;
    /**
     * Text of the last elastic search. highlightSearchOnPage sends it to the matching page.
     */
    private String searchText = "";
    private SearchTask searchTask;
    /**
     * The host activity, set in onAttach and nulled in onDestroy. Most forwarding methods check it
     * for null first. onCreateView relies on onAttach having already run.
     */
    private OnPlayerEventsListener playerListener;
    /**
     * Page pairs built from chapterData. On tablets in view mode 2, pager positions index this
     * list.
     */
    private ArrayList<PagePair> selectedPages = new ArrayList<>();
    /**
     * The pair at the current pager position in view mode 2. It is mirrored into
     * FixedReaderManager.
     */
    private PagePair selectedPage;
    /**
     * PageInfo taken from pageList1 at the pager's current item. It supplies the page ID reported
     * in onPageChanged.
     */
    private PageInfo currentPage;
    private PageAdapter pagerAdapter;
    /**
     * Kept so that loading a book again removes the old listener before adding a new one, instead
     * of stacking duplicate callbacks.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    // Remembers the touch-down point and consumes vertical flings while the pen is active
    GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
        // Returning false here lets the pager's own onTouchEvent still receive the down event, so
        // paging keeps working even though the touch listener returns this detector's result.
        @Override
        public boolean onDown(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();
            return false;
        }

        // Only reached in pen mode, so this returns true there. The touch listener then reports
        // the move as consumed, and the pager does not scroll under a pen stroke.
        @Override
        public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
            return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE;
        }

        // The larger axis of travel decides the case, and both the distance and the speed on that
        // axis must exceed 80. For example, a 120 px drag to the right at 300 px/s is horizontal:
        // swipeForward becomes true and false is returned, so the pager can page. Anything below
        // the thresholds returns false and leaves swipeForward unchanged.
        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            if (end != null && start != null) {
                float diffX = end.getX() - start.getX();
                float diffY = end.getY() - start.getY();
                // Left and right horizontal flings give the same result: swipeForward is true and
                // the event is not consumed.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 80.0F && Math.abs(velocityX) > 80.0F) {
                        if (diffX > 0.0F) {
                            swipeForward = true;
                            return false;
                        }
                        swipeForward = true;
                        return false;
                    }
                } else if (Math.abs(diffY) > 80.0F && Math.abs(velocityY) > 80.0F) {
                    if (diffY > 0.0F) {
                        swipeForward = false;
                        return true;
                    }
                    swipeForward = false;
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }
    });

    /**
     * The bus subscription begins before any view exists. This fragment also becomes
     * GlobalDataManager's highlight manager listener.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
        eventBus = EventBus.getInstance();
        subscribeToBus();
        GlobalDataManager.getInstance().setHighlightmanagerListener(this);
    }

    /**
     * The current user from the SDK model is registered with ReaderSession and GlobalDataManager
     * before the layout is inflated. The host is told that the reader is attached once the asset
     * container and progress bar are found.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UserVO userVO = new UserVO();
        userVO.setUserID(KitabooSDKModel.getInstance().getUserID());
        ReaderSession.getInstance().setUser(userVO);
        GlobalDataManager.getInstance().setUserVO(userVO);
        rootView = inflater.inflate(R.layout.epub_fixed_layout, container, false);
        int height = rootView.getLayoutParams().height;
        int width = rootView.getLayoutParams().width;
        assetContainer = (RelativeLayout) rootView.findViewById((R.id.assetlayout));
        progressBar = (ProgressBar) rootView.findViewById(R.id.pageprogress);
        // Not null-checked. The lifecycle runs onAttach, which sets the listener, before
        // onCreateView.
        playerListener.onReaderAttached();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host activity does not implement
        // OnPlayerEventsListener.
        setPlayerListener((OnPlayerEventsListener) context);
    }

    public void setPlayerListener(OnPlayerEventsListener listner) {
        this.playerListener = listner;
    }


    @Override
    public void onResume() {

        // Runs only after this fragment has asked for permission. When it is still denied and
        // Android will not show a rationale for WRITE_EXTERNAL_STORAGE again, which is the state
        // after the user picks "don't ask again", the user is told why and the activity is
        // finished.
        if (permissionRequested && !hasStoragePermission()
                && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.permission_never_ask_msg), Toast.LENGTH_LONG).show();
            getActivity().finish();
        }

        super.onResume();

    }

    @Override
    public void onPause() {

        Logger.getInstance().debug("KitabooSDK", getResources().
                getString(R.string.activity_paused_msg));
        super.onPause();
        clearPageState();
        super.onPause();
    }

    @Override
    public void onStop() {

        Logger.getInstance().debug("KitabooSDK", getResources().
                getString(R.string.activity_stopped_msg));
        super.onStop();
    }


    /**
     * Runs once PageLoader reports the book. The order of steps matters: the TOC and search data
     * are loaded first, then the page models, then the adapter. The pager position is read only
     * after the adapter is installed, and the listener is attached last. Any exception thrown
     * along the way, such as an empty page list, is reported through onBookLoadingFailed.
     */
    @Override
    public void onBookLoaded(BookVO book) {

        try {
            // The directory is read from ReaderSession, which openBook filled before loading.
            String bookPath = ReaderSession.getInstance().getBookDirectory();
            // A null book directory yields the name /toc.ncx.
            String tocPath = (bookPath != null ? bookPath : "") + "/toc.ncx";
            tocList = TocParser.parseTocFile(bookId, tocPath);
            // Unlike the TOC path, this concatenation does not guard against a null directory.
            pageLoader.loadSearchData(ReaderSession.getInstance().getBookDirectory() + "/search.json");
            // The database list for the session's book is replaced by the loaded book's list a few
            // steps below.
            bookVO.setSearchlist(DatabaseManager.getInstance(getActivity()).getAllSearchList(ReaderSession.getInstance().getBookVO().getBookID()));
            ReaderSession.getInstance().setTocData(tocList);
            bookVO.setTocdata(tocList);
            // The loaded book gets the ID recorded in openBook, because the adapter and pen tools
            // key their data by bookId.
            book.setBookID(bookId);
            this.currentBook = book;
            // Build page layout and chapter data
            pageLayout = pageLoader.buildPageCollection(currentBook);
            chapterData = pageLoader.createPageBundle();
            // Pairs for two-page display, taken from the same bundle as the single pages so both
            // lists cover the same pages.
            selectedPages = pageLoader.buildSelectedPages(chapterData);
            pageList1 = pageLoader.buildPageList(chapterData);

            // bookVO is completed with pages, search list and TOC before it reaches the host's
            // onBookLoaded.
            bookVO.setAllPageColl(pageList1);
            bookVO.setSearchlist(book.getSearchlist());
            bookVO.setTocdata(book.getTocdata());
            if (playerListener != null) {
                playerListener.onBookLoaded(bookVO);
            }
            // Screen size and orientation are stored now so the page views built by the adapter
            // can read them.
            ReaderSession.getInstance().setScreenWidth(getResources().getDisplayMetrics().widthPixels);
            ReaderSession.getInstance().setScreenHeight(getResources().getDisplayMetrics().heightPixels);
            ReaderSession.getInstance().setDeviceOrientation(Utils.getDeviceOrientation(getActivity()));

            // In view mode 2 the first pair becomes the current pair before the adapter exists.
            // With no pairs, get(0) throws and the catch reports the failure.
            if (ReaderSession.getInstance().getViewMode() == 2) {
                selectedPage = selectedPages.get(0);
                FixedReaderManager.getInstance().setCurrentPagePair(selectedPage);
            }

            if (currentBook != null) {
                // The adapter receives every collection and groups its pages before it is
                // attached, so the pager's first layout already uses the right grouping.
                pagerAdapter = new PageAdapter(getActivity());
                pagerAdapter.setListener(FixedEpubFragment.this);
                pagerAdapter.setData(pageLayout, selectedPages, pageList1, bookId);
                pagerAdapter.rebuildPageGroups();
                pager.setAdapter(pagerAdapter);
            }
            // The session index is taken from the pager after the adapter is set. On phones it is
            // also the index into pageList1.
            ReaderSession.getInstance().setCurrentPageIndex(pager.getCurrentItem());
            // An empty page list throws here, and the failure is reported through the catch below.
            currentPage = pageList1.get(pager.getCurrentItem());
            FixedReaderManager.getInstance().setPageInfos(pageList1);
            FixedReaderManager.getInstance().setPagePairs(selectedPages);
            ReaderSession.getInstance().setCurrentPageInfo(currentPage);
            currentPage = pageList1.get(pager.getCurrentItem());
            updatePageIndicator();
            // Loading a book a second time would otherwise leave the earlier listener firing as
            // well.
            if (pageChangeListener != null) {
                pager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                // ViewPager's scroll state, where 0 equals SCROLL_STATE_IDLE. onPageScrolled
                // reports only while the pager is neither dragging nor settling.
                int state = 0;

                @Override
                public void onPageScrollStateChanged(int i) {
                    state = i;
                    Log.d("ScrollStateChanged", i + "");

                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    Log.d("PageScrolled", i + "");
                    if (playerListener != null && state == 0) {

                        // Reports the last selected page's ID together with the adapter's pages at
                        // the scrolled position.
                        playerListener.onPageChanged(currentPage.getPageID(), pagerAdapter.getPages(i));
                    }
                }

                // A new selection resets the page state and the indicator, then updates the
                // session. On phones, or outside view mode 2, the position indexes pageList1. On
                // tablets in view mode 2 it indexes selectedPages, and the pair is mirrored into
                // FixedReaderManager.
                @Override
                public void onPageSelected(int position) {
                    clearPageState();
                    updatePageIndicator();
                    if (Utils.isDeviceTypeMobile(getActivity()) || ReaderSession.getInstance().getViewMode() != 2) {
                        currentPage = pageList1.get(position);
                        ReaderSession.getInstance().setCurrentPageInfo(currentPage);
                    } else {
                        selectedPage = selectedPages.get(position);
                        FixedReaderManager.getInstance().setCurrentPagePair(selectedPage);
                    }
                    ReaderSession.getInstance().setCurrentPageIndex(pager.getCurrentItem());

                    // currentPage is re-read from pageList1 at the pager's current item in both
                    // branches before it is reported.
                    currentPage = pageList1.get(pager.getCurrentItem());
                    hideProgressBar();
                    if (playerListener != null) {

                        playerListener.onPageChanged(currentPage.getPageID(), pagerAdapter.getPages(position));
                    }

                }
            };
            pager.addOnPageChangeListener(pageChangeListener);

            // Registers an empty callback. setReadyCallback invokes it immediately when the
            // manager reports the pages ready.
            setReadyCallback(new ReadyCallback() {
                @Override
                public void onReady() {

                }
            });
            // The reader always opens at index 0 after a load, whatever the pager showed before.
            goToPage(0);
        } catch (Exception e) {
            // The listener is used without a null check here, unlike in onBookFailed.
            playerListener.onBookLoadingFailed(e);
        }
    }

    /**
     * Called through BookLoadListener. It builds the viewer (pager, touch handling, orientation),
     * and if no StartState event has arrived yet it also registers with FixedReaderManager as a
     * load listener and hides the progress bar.
     */
    @Override
    public void onBookClosed() {

        initViewer();
        if (initialLoadPending) {
            FixedReaderManager.getInstance().registerLoadListener(this);
            hideProgressBar();
        }
    }

    @Override
    public void onBookFailed(Exception e) {
        if (playerListener != null) {

            playerListener.onBookLoadingFailed(e);
        }
    }

    /**
     * The saved page index is read before any state is reset. The adapter is then regrouped for
     * the new orientation, cached web views and page holders are dropped, and the saved index is
     * restored 100 ms later. Example: a tablet in view mode 2 with saved index 7 returns to pager
     * item 3. pagerAdapter must already exist, which means a book must have loaded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final int currentIndex = ReaderSession.getInstance().getSavedPageIndex();
        GlobalDataManager.getInstance().setOrientationChanged(true);
        // The second orientation flag on GlobalDataManager is raised only while the pen is active.
        if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
            GlobalDataManager.getInstance().setOrientationchanged(true);
        }
        pendingPageIndex = -1;
        // Any pending search is dropped because the pages are about to be rebuilt.
        clearSearchState();
        hideProgressBar();
        ReaderSession.getInstance().setScreenWidth(getResources().getDisplayMetrics().widthPixels);
        ReaderSession.getInstance().setScreenHeight(getResources().getDisplayMetrics().heightPixels);
        ReaderSession.getInstance().setDeviceOrientation(Utils.getDeviceOrientation(getActivity()));

        // Both the fragment's own orientation and the adapter's are switched, so
        // updatePageIndicator and the page grouping agree.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.orientation = PageDirection.PORTRAIT;
            pagerAdapter.setOrientation(PageDirection.PORTRAIT);
        } else {
            pagerAdapter.setOrientation(PageDirection.LANDSCAPE);
            this.orientation = PageDirection.LANDSCAPE;
        }

        ((PageAdapter) pager.getAdapter()).setData(pageLayout, selectedPages, pageList1, bookId);
        ((PageAdapter) pager.getAdapter()).rebuildPageGroups();
        ((PageAdapter) pager.getAdapter()).notifyDataSetChanged();
        updatePageIndicator();
        // Cached views were laid out for the old size. Clearing them means the adapter's rebuilt
        // pages are the ones used.
        GlobalDataManager.getInstance().getWebViews().clear();
        GlobalDataManager.getInstance().getPageHolder().clear();
        // Configuration callbacks run on the main thread, so this Handler posts to it. The jump
        // happens 100 ms after the adapter was notified rather than during the same pass.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!Utils.isDeviceTypeMobile(getActivity())) {
                    if (ReaderSession.getInstance().getViewMode() == 2) {
                        // goToPage converts the single-page index into a pair index here.
                        goToPage(currentIndex);
                    } else {
                        // Tablets outside view mode 2 show single pages, so the saved index is the
                        // pager item.
                        pager.setCurrentItem(currentIndex);
                    }
                } else {
                    pager.setCurrentItem(currentIndex);
                }
            }
        }, 100);
    }


    public void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Same effect as hideProgressBar. It is the one called when a page finishes rendering.
     */
    public void hideLoadingProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Init all views and other stuff
    private void initViewer() {
        // Requires onCreateView to have run, since the pager is looked up in rootView, and needs
        // an attached context for fonts and preferences.
        String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty())
            typeface = Typefaces.get(context, fontPath);
        else
            typeface = Typefaces.get(context, "kitabooread.ttf");
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        pager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // ViewPager raises any limit below 1 to 1, so one page on each side is still kept alive.
        pager.setOffscreenPageLimit(0);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

        // The host must be an AppCompatActivity or this cast throws. The home and up affordances
        // of its action bar are turned off.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (bar != null) {
            bar.setHomeButtonEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.orientation = PageDirection.PORTRAIT;
        } else {
            this.orientation = PageDirection.LANDSCAPE;
        }

        // In pen mode, shift the touch into the coordinates of the page under it and forward it to that page's overlay
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pen strokes go to the current page's overlay only while pen mode is on and
                // drawing has not been marked done. The event's x is rewritten into the
                // coordinates of the web view under the finger.
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE && !GlobalDataManager.getInstance().isDoneClicked()) {
                    pageViews = pagerAdapter.getPageView(pager.getCurrentItem());
                    // Tablet landscape shows two pages and splits the screen at half its width.
                    // Left half, example: width 1600 and a left web view 700 wide give x 500 −
                    // (800 − 700) = 400. Right half: x 1200 − 800 = 400 on the second overlay.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !Utils.isDeviceTypeMobile(context)) {
                        if (event.getX() <= com.rentalio.commons.utils.Utils.getDeviceWidth(context) / 2) {
                            final float scalex = com.rentalio.commons.utils.Utils.getDeviceWidth(context) / pageViews.firstWebView.getWidth();
                            final float scaley = com.rentalio.commons.utils.Utils.getDeviceHeight(context) / pageViews.firstWebView.getHeight();
                            float baseScale = Math.min(scalex, scaley);
                            event.setLocation(event.getX() - (((com.rentalio.commons.utils.Utils.getDeviceWidth(context) / 2) - pageViews.firstWebView.getWidth())), event.getY());
                            pageViews.firstPenOverlay.onTouchEvent(event);

                        } else {
                            final float scalex = com.rentalio.commons.utils.Utils.getDeviceWidth(context) / pageViews.secondWebView.getWidth();
                            final float scaley = com.rentalio.commons.utils.Utils.getDeviceHeight(context) / pageViews.secondWebView.getHeight();
                            float baseScale = Math.min(scalex, scaley);
                            event.setLocation(event.getX() - (com.rentalio.commons.utils.Utils.getDeviceWidth(context) / 2), event.getY());
                            pageViews.secondPenOverlay.onTouchEvent(event);
                        }
                    } else {
                        // Phones have one page in either orientation. The offset is the device
                        // width minus the web view width, for example 1080 − 1000 = 80, so x 540
                        // becomes 460.
                        if (Utils.isDeviceTypeMobile(context)) {

                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                event.setLocation((event.getX() - (com.rentalio.commons.utils.Utils.getDeviceWidth(context) - pageViews.firstWebView.getWidth())), event.getY());
                                pageViews.firstPenOverlay.onTouchEvent(event);
                            } else {
                                event.setLocation((event.getX() - (com.rentalio.commons.utils.Utils.getDeviceWidth(context) - pageViews.firstWebView.getWidth())), event.getY());
                                pageViews.firstPenOverlay.onTouchEvent(event);
                            }


                        } else {
                            // In tablet portrait the event is forwarded with its coordinates
                            // unchanged.
                            final float scalex = com.rentalio.commons.utils.Utils.getDeviceWidth(context) / pageViews.firstWebView.getWidth();
                            final float scaley = com.rentalio.commons.utils.Utils.getDeviceHeight(context) / pageViews.firstWebView.getHeight();
                            float baseScale = Math.min(scalex, scaley);
                            pageViews.firstPenOverlay.onTouchEvent(event);
                        }


                    }
                }
                // In pen delete mode the current page view is told the user and book IDs before
                // any deletion works on it.
                if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                    pageViews = pagerAdapter.getPageView(pager.getCurrentItem());
                    pageViews.setUserAndBookIds(KitabooSDKModel.getInstance().getUserID(), bookId);
                }
                // In ELASTIC mode every touch is consumed, so the pager cannot swipe. In pen mode
                // the gesture detector decides, and in any other mode the pager handles the touch
                // itself.
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.ELASTIC) {
                    return true;
                } else if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
                    return gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });

        // FixedReaderManager is told about phones here. It is not reset for tablets.
        if (Utils.isDeviceTypeMobile(getActivity()))
            FixedReaderManager.getInstance().setMobile(true);

    }


    /**
     * Needs a loaded book, since it reads pageLayout and, in tablet landscape,
     * FixedReaderManager's pairs. It builds the "page x of n" text from the pager position. In
     * landscape on tablets, position 3 of a pair with a right page gives pages 7 and 8, and a pair
     * without a right page gives page 7 only.
     */
    private void updatePageIndicator() {
        if (Utils.isDeviceTypeMobile(getActivity())) {
            String.format(getResources().getString(R.string.bottom_page_no_fixed),
                    pager.getCurrentItem() + 1, pageLayout.getSinglePages().size());
        } else {
            if (orientation == PageDirection.PORTRAIT) {
                String.format(getResources().getString(R.string.bottom_page_no_fixed),
                        pager.getCurrentItem() + 1, pageLayout.getSinglePages().size());
            } else {
                PagePair pair;
                // When the pager position is at or past the end of the pair list, it is halved
                // before use as a pair index. For example, 30 pairs with position 40 gives pair
                // 20.
                int index = pager.getCurrentItem() >= FixedReaderManager.getInstance().getPagePairs().size() ? pager.getCurrentItem() / 2 : pager.getCurrentItem();
                pair = FixedReaderManager.getInstance().getPagePairs().get(index);
                if (pair.getRightPage() == null) {
                    String.format(getResources().getString(R.string.bottom_page_no_fixed),
                            pager.getCurrentItem() * 2 + 1, pageLayout.getSinglePages().size());

                } else {
                    String.format(getResources().getString(R.string.bottom_page_no_fixed_landscape),
                            pager.getCurrentItem() * 2 + 1, pager.getCurrentItem() * 2 + 2,
                            pageLayout.getSinglePages().size());

                }
            }

        }
    }


    /**
     * Overrides Fragment.getView, so callers get the DualPageView whose page position equals the
     * current item, not the inflated root. The loop checks adapter positions 0 up to the pager's
     * child count and returns null when none matches.
     */
    @Override
    public View getView() {
        DualPageView view = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            DualPageView dualPageView = pagerAdapter.getPageView(i);
            pager.getAdapter().getItemPosition(i);
            if (pager.getCurrentItem() == dualPageView.getPagePosition()) {
                view = dualPageView;
            }
        }
        return view;
    }

    /**
     * On tablets in view mode 2, pager items are pairs, so a single-page index is halved. 0 and 1
     * both become 0, 7 becomes 3 and 8 becomes 4. Elsewhere the index is used as it is.
     */
    private void goToPage(int currentIndex) {
        if (!Utils.isDeviceTypeMobile(getContext()) && ReaderSession.getInstance().getViewMode() == 2) {
            if (currentIndex == 1) {
                currentIndex = 0;
            }
            pager.setCurrentItem(currentIndex == 0 || currentIndex == 1 ? currentIndex : (currentIndex / 2));
        } else {
            pager.setCurrentItem(currentIndex);
        }

    }

    // Event bus subscription
    private void subscribeToBus() {
        // observeOn moves every event to the main thread, because handleAction touches views.
        disposables.add(eventBus.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createBusObserver()));
    }

    /**
     * Every event goes to handleAction. An error is dropped silently, and under RxJava's contract
     * the subscription then receives nothing more.
     */
    public DisposableObserver<Object> createBusObserver() {
        return new DisposableObserver<Object>() {

            @Override
            public void onNext(Object event) {
                handleAction(event);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Dispatches on the event's runtime type. The first matching branch wins, and an event of any
     * other type is ignored. Most branches need a loaded book, because they use pager,
     * pagerAdapter or pageList1.
     */
    private void handleAction(Object action) {
        if (action instanceof ReaderActions.BookRequest) {
            ReaderActions.BookRequest bookRequest = (ReaderActions.BookRequest) action;
            // A request without a book is ignored.
            if (bookRequest.getBook() != null) {
                openBook(bookRequest.getBook());
            }
        } else if (action instanceof ReaderActions.StartState) {
            clearInitialLoad();

        } else if (action instanceof ReaderActions.SizeHolder) {
            ReaderActions.SizeHolder sizeHolder = (ReaderActions.SizeHolder) action;
            // The holder's value is used as the progress bar's tint color.
            setProgressColor(sizeHolder.getSize());

        } else if (action instanceof ReaderActions.HighlightActionHolder) {
            ReaderActions.HighlightActionHolder holder = (ReaderActions.HighlightActionHolder) action;
            // The custom highlight view is kept in SDKManager. onDestroy clears it.
            SDKManager.getInstance().setCustomHighlightView(holder.getHighlightActionView());

        } else if (action instanceof ReaderActions.HighlightColors) {
            ReaderActions.HighlightColors action1 = (ReaderActions.HighlightColors) action;
            refreshHighlight(action1.getHighlight());

        } else if (action instanceof ReaderActions.HighlightHolder) {
            handleHighlightChange(((ReaderActions.HighlightHolder) action).getHighlight());

        } else if (action instanceof ReaderActions.HighlightTarget) {
            ReaderActions.HighlightTarget selection = (ReaderActions.HighlightTarget) action;
            // An empty highlighted text marks a note without highlighted text. It reloads note
            // overlays instead of creating a highlight.
            if (selection.getHighlight().getHighlightedText().isEmpty())
                showNoteHighlight(selection.getHighlight());
            else
                updateHighlightAndPenTools(selection.getHighlight());

        } else if (action instanceof ReaderActions.BookmarkList) {
            ReaderActions.BookmarkList selection = (ReaderActions.BookmarkList) action;
            // Only the first bookmark in the list is shown, and an empty list throws.
            showBookmarkPage(selection.getBookmarks().get(0));

        } else if (action instanceof ReaderActions.PageLoadParams) {
            ReaderActions.PageLoadParams tocRequest = (ReaderActions.PageLoadParams) action;
            // A base URL that matches no chapter falls to index 0, so the reader goes to the first
            // page.
            if (tocRequest.getBaseUrl().toString().isEmpty() == false)

                goToPageOriented(findChapterIndex(tocRequest.getBaseUrl()), tocRequest.isMobile());

        } else if (action instanceof ReaderActions.SearchRequest) {
            final ReaderActions.SearchRequest searchRequest = (ReaderActions.SearchRequest) action;
            if (searchRequest.getSearchText().isEmpty() == false) {
                // A plain search runs against the current pages at once. An elastic search
                // switches to ELASTIC mode and, 100 ms later, runs a SearchTask that carries the
                // SDK's sequential index. When the result item names a chapter, that index is
                // replaced by the chapter's first page in pageList1.
                if (!searchRequest.isFromElasticSearch()) {
                    GlobalDataManager.getInstance().setSearchText(searchRequest.getSearchText());
                    showSearchResult(searchRequest.getSearchText(), searchRequest.getSearchItem());
                } else {
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.ELASTIC);
                    searchText = searchRequest.getSearchText();
                    new Handler()
                            .postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SearchParams params = new SearchParams(searchRequest.getSearchText(), searchRequest.getSearchItem(), searchRequest.isFromElasticSearch(), SDKManager.getInstance().getSearchSequentialIndexEpub(), searchRequest.isPrevButtonClicked(), searchRequest.isIndexHighlightRequired());
                                    if (searchRequest.isFromElasticSearch() && !params.getSearchItem().getChapterName().isEmpty()) {
                                        int _searchSequentialIndex = findChapterIndex(params.getSearchItem().getChapterName());
                                        params.setSequentialIndex(_searchSequentialIndex);
                                    }
                                    searchTask = new SearchTask();
                                    searchTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new SearchParams[]{params});
                                }
                            }, 100);
                }
            } else {
                // An empty search text ends searching. For elastic searches it also returns to
                // navigation mode and clears page highlights. The session query and
                // FixedReaderManager's pending search are reset in both cases.
                if (searchRequest.isFromElasticSearch()) {
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                    clearSearchHighlights();
                }
                ReaderSession.getInstance().setSearchQuery("");
                FixedReaderManager.getInstance().setSearchActive(false);
                FixedReaderManager.getInstance().setPendingSearchText("");
            }

        } else if (action instanceof ReaderActions.HighlightSelection) {
            ReaderActions.HighlightSelection selection = (ReaderActions.HighlightSelection) action;
            navigateToHighlight(selection.getHighlight());
        } else if (action instanceof ReaderActions.FolioIdHolder) {
            ReaderActions.FolioIdHolder chapter = (ReaderActions.FolioIdHolder) action;
            // The folio ID must be numeric, otherwise parseInt throws. On tablets in view mode 2
            // it is halved as in goToPage, for example 9 becomes 4.
            int folioID = Integer.parseInt(chapter.getFolioId());
            if (!Utils.isDeviceTypeMobile(getActivity()) && ReaderSession.getInstance().getViewMode() == 2) {
                if (folioID == 1) {
                    folioID = 0;
                }
                folioID = folioID == 0 || folioID == 1 ? folioID : (folioID / 2);
            }
            pager.setCurrentItem(folioID);
        } else if (action instanceof ReaderActions.AssetRequest) {
            ReaderActions.AssetRequest assetRequest = (ReaderActions.AssetRequest) action;
            // HighlightNote reloads the page's highlights and pen tools, RefreshCanvas reloads pen
            // markers for the folio, and PentoolUndoAndDelete reloads them from the database.
            // AddCanvas, like every other type, does nothing here.
            if (assetRequest.getAssetType().equals(AssetType.HighlightNote)) {
                handleAssetUpdate(assetRequest.getAssetType(), assetRequest.getFolioId());
            } else if (assetRequest.getAssetType().equals(AssetType.RefreshCanvas)) {
                DualPageView dualPageView = pagerAdapter.getPageView(pager.getCurrentItem());
                dualPageView.loadPenMarkers(assetRequest.getFolioId());
            } else if (!assetRequest.getAssetType().equals(AssetType.AddCanvas) && assetRequest.getAssetType().equals(AssetType.PentoolUndoAndDelete)) {
                DualPageView dualPageView = pagerAdapter.getPageView(pager.getCurrentItem());
                dualPageView.loadPenMarkersFromDb(assetRequest.getFolioId());
            }

        } else if (action instanceof ReaderActions.BookmarkSelection) {
            ReaderActions.BookmarkSelection bookmarkListRequest = (ReaderActions.BookmarkSelection) action;
            navigateToBookmark(bookmarkListRequest.getBookmark());

        } else if (action instanceof ReaderActions.BookmarkRequest) {
            ReaderActions.BookmarkRequest bookmarkRequest = (ReaderActions.BookmarkRequest) action;
            // The bookmark view is attached to the page view at the request's folio position.
            applyPenDrawing(bookmarkRequest.getBookmarkView(), bookmarkRequest.getFolioId());
        } else if (action instanceof ReaderActions.EnabledState) {
            ReaderActions.EnabledState holder = (ReaderActions.EnabledState) action;
            // Turning this state on enters highlight mode, and turning it off returns to
            // navigation.
            if (holder.isOn()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        } else if (action instanceof ReaderActions.ShowState) {
            pagerAdapter.getPageView(pager.getCurrentItem());
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Utils.isDeviceTypeMobile(context);
            }
            // Entering pen mode resets the done flag, which the pager's touch listener checks, and
            // registers this fragment for pen draw, undo and delete callbacks.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
            GlobalDataManager.getInstance().setDoneClicked(false);
            GlobalDataManager.getInstance().setPenMarkerEventListner(FixedEpubFragment.this);
        } else if (action instanceof ReaderActions.PenColorHolder) {
            ReaderActions.PenColorHolder holder = (ReaderActions.PenColorHolder) action;
            GlobalDataManager.getInstance().setPenColor(holder.getPenColor());
        } else if (action instanceof ReaderActions.PenSizeHolder) {
            ReaderActions.PenSizeHolder holder = (ReaderActions.PenSizeHolder) action;
            GlobalDataManager.getInstance().setPenSize(holder.getPenSize());
        } else if (action instanceof ReaderActions.ZoomResetState) {
            // Leaving zoom returns to navigation mode.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        } else if (action instanceof ReaderActions.ToggleFlagOne) {
            ReaderActions.ToggleFlagOne holder = (ReaderActions.ToggleFlagOne) action;
            if (holder.isOn()) {
                // On enters sticky-note mode, and off returns to navigation.
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        } else if (action instanceof ReaderActions.CloseState) {
            refreshPenTools();
        } else if (action instanceof ReaderActions.IdleState) {
            ReaderActions.IdleState hideState = (ReaderActions.IdleState) action;
            highlightSearchOnPage();
        } else if (action instanceof ReaderActions.SaveState) {
            clearSearchHighlights();
        }
    }

    /**
     * Enters ELASTIC mode, which also blocks pager swipes. The child count is taken now, but the
     * page lookup runs 100 ms later. Only the pager's first child is examined. Its first frame is
     * highlighted if its chapter equals the chapter of the SDK's current search item; otherwise
     * the second frame is tried. The index sent is the item's search index plus one.
     */
    private void highlightSearchOnPage() {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.ELASTIC);
        final int index = pager.getChildCount();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index > 0) {
                    ViewGroup view;

                    view = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
                    if (view.getChildCount() > 0) {

                        if (view.getChildAt(0) instanceof FrameLayout) {
                            FixedEpubWebView webview = (FixedEpubWebView) ((FrameLayout) view.getChildAt(0)).getChildAt(0);
                            if (webview != null) {
                                if (webview.getCurrentpageVO().chapterName.equals(SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {
                                    webview.sendHighlightSearchResult(searchText, "", SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex() + 1);
                                } else if (view.getChildAt(1) instanceof FrameLayout) {
                                    FixedEpubWebView webview2 = (FixedEpubWebView) ((FrameLayout) view.getChildAt(1)).getChildAt(0);
                                    if (webview2 != null) {
                                        if (webview2.getCurrentpageVO().chapterName.equals(SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {
                                            webview2.sendHighlightSearchResult(searchText, "", SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getSearchIndex() + 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, 100);


    }

    /**
     * The folio ID is used directly as the adapter position and must be numeric. Failures inside
     * attaching are printed and swallowed. synchronized locks on the fragment instance.
     */
    synchronized private void applyPenDrawing(View view, String folioID) {
        if (pager != null && pager.getCurrentItem() >= 0) {
            int position;

            position = Integer.parseInt(folioID);
            DualPageView dualPageView = pagerAdapter.getPageView(position);
            if (dualPageView != null) {
                try {
                    dualPageView.attachBookmarkView(view, folioID, dualPageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The bookmark's chapter ID indexes pageList1. The reader then goes to the first page that
     * carries the same chapter name. For example, if pages 4 and 5 share a chapter name, a
     * bookmark on page 5 opens page 4.
     */
    private void navigateToBookmark(BookMarkVO bookmark) {
        int index = bookmark.getChapterID();
        if (!pageList1.get(index).getChapterName().isEmpty()) {
            goToPageOriented(findChapterIndex(pageList1.get(index).getChapterName()), Utils.isDeviceTypeMobile(getActivity()));
        }
    }

    /**
     * Reloads one page's highlights and pen markers. Tablet landscape shows pairs, so the folio is
     * halved (7 becomes 3, and 0 and 1 both stay 0); otherwise the folio is the position. get()
     * blocks the calling thread, the main thread for bus events, until the highlight JSON task
     * finishes. Interrupted and failed tasks are printed, and other exceptions propagate.
     */
    synchronized private void handleAssetUpdate(AssetType type, String folioID) {
        if (pager != null && pager.getCurrentItem() >= 0) {
            int position;
            if (!Utils.isDeviceTypeMobile(getActivity()) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                position = Integer.parseInt(folioID);
                position = position == 0 ? position : (Integer.parseInt(folioID) / 2);
                DualPageView dualPageView = pagerAdapter.getPageView(position);
                if (dualPageView != null) {
                    try {
                        String json = (String) new HighlightJsonTask(getActivity()).executeOnExecutor(ReaderExecutors.EXECUTOR, new String[]{folioID}).get();
                        // The JSON is applied to both page views of the pair before the overlays
                        // are refreshed and the pen tools installed.
                        dualPageView.applyFolioContent(json, folioID, dualPageView.getmFirstEpubPageView(), dualPageView.getmSecondEpubPageView());
                        dualPageView.refreshPageOverlays(dualPageView, folioID);

                        ArrayList<PentoolVO> penTools = SDKManager.getInstance().getAllPenMarkerVO(folioID);
                        dualPageView.setPentool(new PenToolData(penTools, folioID, dualPageView));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                position = Integer.parseInt(folioID);
                DualPageView dualPageView = pagerAdapter.getPageView(position);
                if (dualPageView != null) {
                    try {
                        String json = (String) new HighlightJsonTask(getActivity()).executeOnExecutor(ReaderExecutors.EXECUTOR, new String[]{folioID}).get();
                        dualPageView.applyFolioContent(json, folioID, dualPageView.getmFirstEpubPageView(), dualPageView.getmSecondEpubPageView());
                        dualPageView.refreshPageOverlays(dualPageView, folioID);

                        ArrayList<PentoolVO> penTools = SDKManager.getInstance().getAllPenMarkerVO(folioID);
                        dualPageView.setPentool(new PenToolData(penTools, folioID, dualPageView));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Carries a folio's pen markers together with the page view they belong to, so
     * DualPageView.setPentool gets them as one value.
     */
    public class PenToolData {
        public ArrayList<PentoolVO> getPenTools() {
            return penTools;
        }

        public String getFolioId() {
            return folioId;
        }

        public DualPageView getPageView() {
            return pageView;
        }

        ArrayList<PentoolVO> penTools;
        String folioId = "";
        DualPageView pageView;

        public PenToolData(ArrayList<PentoolVO> penTools, String folioId, DualPageView pageView) {
            this.penTools = penTools;
            this.folioId = folioId;
            this.pageView = pageView;
        }
    }


    /**
     * The item's chapter name is passed in as showTextOnPage's folioID and its page text data as
     * pageIndex.
     */
    public void showSearchResult(final String requestText, SearchItemVO searchItem) {
        showTextOnPage(searchItem.getChapterName(), requestText, searchItem.get_pageTextData());
    }


    /**
     * The folio ID must be numeric. On tablets in view mode 2 it is halved as in goToPage. The
     * pager is moved only when it is not already there, which avoids an extra page-selection
     * callback.
     */
    private void navigateToHighlight(HighlightVO highlightAction) {
        String highlightedText = highlightAction.getStartWordId() + "_" + highlightAction.getEndWordId();
        int index = Integer.parseInt(highlightAction.getFolioID());
        if (!Utils.isDeviceTypeMobile(getActivity()) && ReaderSession.getInstance().getViewMode() == 2) {
            if (ReaderSession.getInstance().getViewMode() == 2) {
                if (index == 1) {
                    index = 0;
                }
                index = index == 0 || index == 1 ? index : (index / 2);
            }
        }
        if (pager.getCurrentItem() != index)
            pager.setCurrentItem(index);
    }


    /**
     * First clears the search marks in the focused page's first web view. It then finds the
     * chapter's first page, maps it to a pair index on tablets in view mode 2, and records the
     * search as pending in FixedReaderManager. The search is sent to the web view found before any
     * jump: after 500 ms when the page is already shown, and after 2000 ms when the pager has to
     * move. An empty chapter name does nothing beyond the clearing.
     */
    private void showTextOnPage(final String folioID, final String text, final String pageIndex) {
        FixedEpubWebView currentWebView = null;
        if (pager.getFocusedChild() != null) {
            ViewGroup view;
            view = (ViewGroup) ((ViewGroup) pager.getFocusedChild()).getChildAt(0);
            if (view.getChildCount() > 0) {
                if (view.getChildAt(0) instanceof FrameLayout) {
                    currentWebView = (FixedEpubWebView) ((FrameLayout) view.getChildAt(0)).getChildAt(0);
                }

            }
        }

        if (currentWebView != null) {
            currentWebView.sendClearSearch();
        }
        if (folioID.isEmpty() == false) {
            int index = findChapterIndex(folioID);

            if (folioID == null) {
                index = pager.getCurrentItem();
            }
            if (!Utils.isDeviceTypeMobile(getActivity()) && ReaderSession.getInstance().getViewMode() == 2) {

                if (index == 1) {
                    index = 0;
                }

                index = index == 0 || index == 1 ? index : (index / 2);
            }

            if (pager.getCurrentItem() == index) {

                FixedReaderManager.getInstance().setSearchActive(true);
                FixedReaderManager.getInstance().setPendingFolioId(pageIndex);
                FixedReaderManager.getInstance().setPendingSearchText(text);
                final FixedEpubWebView w = currentWebView;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (w != null) {
                            w.sendSearch(text, pageIndex);
                        }
                    }
                }, 500);
            } else {
                FixedReaderManager.getInstance().setSearchActive(true);
                FixedReaderManager.getInstance().setPendingFolioId(pageIndex);
                FixedReaderManager.getInstance().setPendingSearchText(text);
                pager.setCurrentItem(index);
                final FixedEpubWebView w = currentWebView;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (w != null) {
                            w.sendSearch(text, pageIndex);
                        }
                    }
                }, 2000);

            }
        }
    }

    /**
     * indexHighlightRequired comes from the request's isIndexHighlightRequired flag through
     * SearchParams. In portrait and on phones, only the first frame of the first pager child is
     * updated: it gets index when indexHighlightRequired is set and -1 otherwise. Tablet landscape
     * checks every frame. The frame whose chapter matches the current search item gets the search
     * index of the next sequential item, and the rest get -1.
     */
    synchronized private void highlightSearchInPages(final String chapterName, final String searchText, final String pageText, final int index, final boolean prevButtonClicked, final boolean indexHighlightRequired) {
        // The child count is captured before the delay. An empty chapter name posts nothing in any
        // orientation.
        final int childCount = pager.getChildCount();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (chapterName.isEmpty() == false)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (childCount > 0) {
                            ViewGroup view;
                            view = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
                            if (view != null && view.getChildCount() > 0) {
                                if (view.getChildAt(0) instanceof FrameLayout) {
                                    FixedEpubWebView webview = (FixedEpubWebView) ((FrameLayout) view.getChildAt(0)).getChildAt(0);
                                    if (webview != null) {
                                        if (indexHighlightRequired) {
                                            webview.sendHighlightSearchResult(searchText, pageText, index);
                                        } else {
                                            webview.sendHighlightSearchResult(searchText, pageText, -1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, 100);

        } else {
            if (!Utility.isDeviceTypeMobile(context)) {
                if (chapterName.isEmpty() == false)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (childCount > 0) {
                                ViewGroup view;
                                view = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
                                if (view.getChildCount() > 0) {
                                    for (int i = 0; i < view.getChildCount(); i++) {
                                        if (view.getChildAt(i) instanceof FrameLayout) {

                                            FixedEpubWebView webview = (FixedEpubWebView) ((FrameLayout) view.getChildAt(i)).getChildAt(0);
                                            if (webview != null) {
                                                if (webview.getCurrentpageVO().chapterName.equals(SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchIndexEpub()).getChapterName())) {
                                                    // Example: with the SDK's sequential index at 4, the
                                                    // frame receives the search index of item 5.
                                                    webview.sendHighlightSearchResult(searchText, pageText, SDKManager.getInstance().getSearchAllData().get(SDKManager.getInstance().getSearchSequentialIndexEpub() + 1).getSearchIndex());
                                                } else {
                                                    webview.sendHighlightSearchResult(searchText, pageText, -1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }, 100);
            } else {
                if (chapterName.isEmpty() == false)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (childCount > 0) {
                                ViewGroup view;
                                view = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
                                if (view != null && view.getChildCount() > 0) {
                                    if (view.getChildAt(0) instanceof FrameLayout) {
                                        FixedEpubWebView webview = (FixedEpubWebView) ((FrameLayout) view.getChildAt(0)).getChildAt(0);
                                        if (webview != null) {
                                            if (indexHighlightRequired) {
                                                webview.sendHighlightSearchResult(searchText, pageText, index);
                                            } else {
                                                webview.sendHighlightSearchResult(searchText, pageText, -1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }, 100);
            }
        }
    }

    /**
     * Clears FixedReaderManager's pending search flag, folio and text together, so none of them is
     * left behind by itself.
     */
    private void clearSearchState() {
        FixedReaderManager.getInstance().setSearchActive(false);
        FixedReaderManager.getInstance().setPendingFolioId("");
        FixedReaderManager.getInstance().setPendingSearchText("");
    }


    private void goToPageOriented(int index, Boolean isMobile) {
        // Uses the current configured orientation, not view mode. In tablet landscape, 0 and 1 map
        // to 0 and any other index is halved, for example 9 becomes 4. A null isMobile throws when
        // it is unboxed.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isMobile) {
            if (index != 0 && index != 1) {
                index = index / 2;
            } else {
                index = 0;
            }
        }
        pager.setCurrentItem(index);
    }


    /**
     * Applies a highlight edit to the matching frame of the focused page. In each LinearLayout
     * child, the first page's web view sits in its first FrameLayout and the second page's in the
     * child at index 2. The first page is checked first, and the second is used only when the
     * first has no page data or its folio differs.
     */
    private void refreshHighlight(HighlightVO highlightMenuAction) {

        if (pager.getFocusedChild() != null) {
            ViewGroup view;
            view = (ViewGroup) pager.getFocusedChild();
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout mainLay = ((LinearLayout) view.getChildAt(i));
                    FixedEpubWebView frame = (FixedEpubWebView) ((FrameLayout) mainLay.getChildAt(0)).getChildAt(0);
                    if (frame.getCurrentpageVO() != null) {
                        if (frame.getCurrentpageVO().getFolioID().equals(highlightMenuAction.getFolioID())) {
                            frame.onHighlightEdit(highlightMenuAction);
                        } else {
                            FrameLayout layout2 = ((FrameLayout) mainLay.getChildAt(2));
                            if (layout2 != null) {
                                FixedEpubWebView frame2 = (FixedEpubWebView) layout2.getChildAt(0);
                                if (frame2.getCurrentpageVO() != null) {
                                    if (frame2.getCurrentpageVO().getFolioID().equals(highlightMenuAction.getFolioID()))
                                        frame2.onHighlightEdit(highlightMenuAction);
                                }
                            }
                        }
                    } else {
                        FrameLayout layout2 = ((FrameLayout) mainLay.getChildAt(2));
                        if (layout2 != null) {
                            FixedEpubWebView frame2 = (FixedEpubWebView) layout2.getChildAt(0);
                            if (frame2.getCurrentpageVO() != null) {
                                if (frame2.getCurrentpageVO().getFolioID().equals(highlightMenuAction.getFolioID()))
                                    frame2.onHighlightEdit(highlightMenuAction);
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * A note without highlighted text reloads note overlays. Otherwise, when the first page has an
     * active highlight and a matching folio, the highlight is removed there. Any other case edits
     * the second page's highlight when its folio matches.
     */
    private void handleHighlightChange(HighlightVO highlightAction) {
        if (highlightAction.getHighlightedText().isEmpty() && !highlightAction.getNoteData().isEmpty()) {
            showNoteHighlight(highlightAction);
        } else {
            if (pager.getFocusedChild() != null) {
                ViewGroup view;
                view = (ViewGroup) pager.getFocusedChild();
                for (int i = 0; i < view.getChildCount(); i++) {
                    if (view.getChildAt(i) instanceof LinearLayout) {
                        LinearLayout mainLay = ((LinearLayout) view.getChildAt(i));
                        FixedEpubWebView frame = (FixedEpubWebView) ((FrameLayout) mainLay.getChildAt(0)).getChildAt(0);
                        if (frame.getCurrHighlightObj() != null) {
                            if (frame.getCurrentpageVO().getFolioID().equals(highlightAction.getFolioID())) {
                                frame.onHighlightRemove(highlightAction);
                            } else {
                                FrameLayout layout2 = ((FrameLayout) mainLay.getChildAt(2));
                                if (layout2 != null) {
                                    FixedEpubWebView frame2 = (FixedEpubWebView) layout2.getChildAt(0);
                                    if (frame2.getCurrentpageVO() != null) {
                                        if (frame2.getCurrentpageVO().getFolioID().equals(highlightAction.getFolioID()))
                                            frame2.onHighlightEdit(highlightAction);
                                    }
                                }
                            }
                        } else {
                            FrameLayout layout2 = ((FrameLayout) mainLay.getChildAt(2));
                            if (layout2 != null) {
                                FixedEpubWebView frame2 = (FixedEpubWebView) layout2.getChildAt(0);
                                if (frame2.getCurrentpageVO() != null) {
                                    if (frame2.getCurrentpageVO().getFolioID().equals(highlightAction.getFolioID()))
                                        frame2.onHighlightEdit(highlightAction);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * The bookmark's folio ID must be numeric and is used as the adapter position without halving.
     * Failures are printed and swallowed.
     */
    synchronized private void showBookmarkPage(BookMarkVO bookmark) {
        if (pager != null && pager.getCurrentItem() >= 0) {
            int position;
            position = Integer.parseInt(bookmark.getFolioID());
            DualPageView dualPageView = pagerAdapter.getPageView(position);
            if (dualPageView != null) {
                try {
                    dualPageView.updateBookmark(bookmark, dualPageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Only the left page frame of the current DualPageView is searched for note overlays. Each
     * overlay is rescaled to the current zoom before its notes are reloaded.
     */
    private void showNoteHighlight(HighlightVO highlightNoteAction) {
        // An empty folio ID does nothing.
        if (!highlightNoteAction.getFolioID().isEmpty()) {
            LinearLayout dualpageView = (LinearLayout) pagerAdapter.getPageView(pager.getCurrentItem()).getChildAt(0);
            FrameLayout leftPageLay = (FrameLayout) dualpageView.getChildAt(0);
            HighlightNoteLayout noteOverlay;
            for (int i = 0; i < leftPageLay.getChildCount(); i++) {
                if (leftPageLay.getChildAt(i) instanceof HighlightNoteLayout) {
                    noteOverlay = (HighlightNoteLayout) leftPageLay.getChildAt(i);
                    if (noteOverlay != null) {
                        noteOverlay.setScale(FixedReaderManager.getInstance().getZoomScale());
                        noteOverlay.loadNoteHighlights(highlightNoteAction.getFolioID(), false);
                    }
                }
            }
        }

    }

    private void clearPageState() {
    }

    /**
     * In view mode 2 the folios of the current pair are reloaded, each waiting on its own task.
     * An exception on one is printed and the next still runs. Otherwise the session's current page
     * is reloaded.
     */
    private void refreshPenTools() {
        if (ReaderSession.getInstance().getViewMode() == 2) {
            PagePair pair = FixedReaderManager.getInstance().getCurrentPagePair();
            // Holds one folio for a pair without a right page and two otherwise. A missing current
            // pair throws before the loop starts.
            String[] folios = pair.getRightPage() == null ? new String[]{pair.getLeftPage().getFolioID()} : new String[]{pair.getLeftPage().getFolioID(), pair.getRightPage().getFolioID()};

            for (int i = 0; i < folios.length; i++) {
                try {
                    // get() blocks until the marker task has finished, one folio at a time.
                    ArrayList<PentoolVO> list = (ArrayList) new PenMarkerLoadTask(getActivity(), bookId, folios[i], KitabooSDKModel.getInstance().getUserID()).executeOnExecutor(ReaderExecutors.EXECUTOR, new String[]{folios[i]}).get();
                    PenOverlayPage overlayPage = GlobalDataManager.getInstance().getPageViewCollectionFixedEpub().get(folios[i]);
                    overlayPage.applyPageMarkers(list, folios[i], overlayPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            loadPenTools(ReaderSession.getInstance().getCurrentPage().getFolioID());
        }


    }

    /**
     * Markers are applied only when the loaded list is non-empty (the task gives null for a page
     * with none), so an empty result leaves the overlay as it was. A page with no such overlay
     * registered (a DualPageView's overlays load their own marks) is left as it is too.
     */
    private void loadPenTools(String folioId) {

        // get() blocks the caller until the marker task returns.
        try {
            PenOverlayPage overlayPage = GlobalDataManager.getInstance().getPageViewCollectionFixedEpub().get(folioId);
            ArrayList<PentoolVO> list = (ArrayList) new PenMarkerLoadTask(getActivity(), bookId, folioId, KitabooSDKModel.getInstance().getUserID()).executeOnExecutor(ReaderExecutors.EXECUTOR, new String[]{folioId}).get();
            if (list != null && list.size() > 0 && overlayPage != null)
                overlayPage.applyPageMarkers(list, folioId, overlayPage);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same traversal as handleHighlightChange, but it creates the highlight on the matching page.
     * Pen markers are then reloaded for the visible page or pages.
     */
    private void updateHighlightAndPenTools(HighlightVO highlightAction) {

        if (pager.getFocusedChild() != null) {
            ViewGroup view;
            view = (ViewGroup) pager.getFocusedChild();
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout mainLay = ((LinearLayout) view.getChildAt(i));
                    FixedEpubWebView frame = (FixedEpubWebView) ((FrameLayout) mainLay.getChildAt(0)).getChildAt(0);
                    if (frame.getCurrHighlightObj() != null) {
                        if (frame.getCurrentpageVO().getFolioID().equals(highlightAction.getFolioID())) {
                            frame.onHighlightCreate(highlightAction);
                        } else {
                            FrameLayout layout2 = ((FrameLayout) mainLay.getChildAt(2));
                            if (layout2 != null) {
                                FixedEpubWebView frame2 = (FixedEpubWebView) layout2.getChildAt(0);
                                if (frame2.getCurrentpageVO() != null) {
                                    if (frame2.getCurrentpageVO().getFolioID().equals(highlightAction.getFolioID()))
                                        frame2.onHighlightCreate(highlightAction);
                                }
                            }
                        }
                    } else {
                        FrameLayout layout2 = ((FrameLayout) mainLay.getChildAt(2));
                        if (layout2 != null) {
                            FixedEpubWebView frame2 = (FixedEpubWebView) layout2.getChildAt(0);
                            if (frame2.getCurrentpageVO() != null) {
                                if (frame2.getCurrentpageVO().getFolioID().equals(highlightAction.getFolioID()))
                                    frame2.onHighlightCreate(highlightAction);
                            }
                        }
                    }
                }
            }
        }
        refreshPenTools();

    }

    /**
     * The value is applied as a MULTIPLY color filter on the indeterminate drawable. It needs the
     * progress bar from onCreateView.
     */
    private void setProgressColor(int size) {
        progressBar.getIndeterminateDrawable().setColorFilter(size, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * After a StartState event, onBookClosed no longer registers with FixedReaderManager.
     */
    private void clearInitialLoad() {
        initialLoadPending = false;
    }


    /**
     * Stores the book ID and encryption type in SDKManager and the session before anything else.
     * When Utils.checkForM() is true and read permission is missing, it asks for permission and
     * returns without loading. The book then stays closed until another BookRequest arrives.
     * Otherwise it sets bookId and a fresh BookVO and starts PageLoader with this fragment as
     * listener.
     */
    private void openBook(ClientBookInfoInterface book) {
        Logger.getInstance().info("KitabooSDK", "playBook :" + book.getBookPath() + " " + book.getBookISBN() + " " + book.getBookID());
        Logger.getInstance().info("KitabooSDK", "playBook :" + getResources().
                getString(R.string.book_open_msg));
        SDKManager.getInstance().getGetLocalBookData().setBookID(book.getBookID());
        ReaderSession.getInstance().getBookVO().setEpubEncryptionType(book.encryptType());
        SDKManager.getInstance().setEpubEncryptionType(book.encryptType());
        if (Utils.checkForM()) {
            if (!hasStoragePermission()) {
                requestStoragePermission();
                return;
            }
        }
        bookId = book.getBookID();
        bookVO = new BookVO();
        bookVO.setBookID(bookId);
        bookVO.setEncrypt(book.isEncrypt());
        ReaderSession.getInstance().setBookVO(bookVO);
        this.pageLoader.setLoadListener(this);
        this.pageLoader.loadBook(getActivity(), book.getBookPath());
        bookVO.seteBooktype(EBookType.FIXEDEPUB);
    }


    private boolean hasStoragePermission() {
        // Only READ_EXTERNAL_STORAGE is checked, even though both permissions are requested.
        return ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
            permissionRequested = true;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == this.permissionRequestCode
                && (grantResults.length <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(),
                    getResources().getString(R.string.permission_request),
                    getResources().getString(R.string.storage_permission_not_granted), null);

        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        pageLoader.release();
        IPage currentPage = getCurrentPage();
        if (playerListener != null) {
            playerListener.saveLastVisitedPage(currentPage);
        }
        playerListener = null;
        disposables.clear();
        GlobalDataManager.getInstance().destroy();
        ReaderSession.getInstance().clearSession();
        SDKManager.getInstance().setCustomHighlightView(null);
        if (SDKManager.getInstance().getSearchData() != null && SDKManager.getInstance().getSearchData().size() > 0) {
            SDKManager.getInstance().getSearchData().clear();
        }
        if (pager != null && rootView != null && rootView.findViewById(R.id.viewpager) == pager) {
            pager.setOnTouchListener(null);
            pager = null;
        }
        super.onDestroy();

    }

    private IPage getCurrentPage() {
        // On phones, or outside view mode 2, the session's current page is used. Otherwise the
        // left page of the current pair is used. The result is null when neither exists.
        IPage page = null;
        if (Utils.isDeviceTypeMobile(getActivity()) || ReaderSession.getInstance().
                getViewMode() != 2) {
            if (ReaderSession.getInstance().getCurrentPage() != null) {
                page = ReaderSession.getInstance().getCurrentPage();
            }
        } else {
            if (FixedReaderManager.getInstance().getCurrentPagePair() != null) {
                if (FixedReaderManager.getInstance().getCurrentPagePair().getLeftPage() != null) {
                    page = FixedReaderManager.getInstance().getCurrentPagePair().getLeftPage();
                }
            }

        }

        return page;
    }


    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
    }

    @Override
    public void onHighlightSelected(HighlightVO highlightPopup) {
        if (playerListener != null) {
            playerListener.onNoteClick(highlightPopup);
        }
        lastFolioId = highlightPopup.getFolioID();
    }

    @Override
    public void onSelectionRect(String pageText, float x, float y, float width, float height, float centerX, float centerY) {
        Rect rec = new Rect((int) x, (int) y, (int) width, (int) height);
        if (playerListener != null) {
            playerListener.onPageTextSelected(rec, pageText);
        }
        showPopupAt(rec.height(), rec.width(), x, y);
    }


    private void showPopupAt(final float height, final float width, final float x, final float y) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics display = getResources().getDisplayMetrics();
                int screenWidth = display.widthPixels;
                int screenHeight = display.heightPixels;

                if (screenHeight < (int) (height * (getResources().getDisplayMetrics().density))) {
                    popupX = (screenWidth / 2);
                    popupY = (screenHeight / 2);
                } else {
                    if (Utility.isDeviceTypeMobile(context)) {
                        popupX = (int) x;
                        popupY = (int) y;
                    } else {
                        popupX = (int) touchX;
                        popupY = (int) touchY;
                        if (ReaderSession.getInstance().getViewMode() == 2 && touchX > screenWidth / 2) {
                            popupX = (int) touchX;
                        }
                    }
                }
                SDKManager.getInstance().getHighlightView().showPopup(assetContainer, (int) GlobalDataManager.getInstance().getCurrentTouchedPoint().getX(), (int) GlobalDataManager.getInstance().getCurrentTouchedPoint().getY(), (int) height, (int) width);
            }
        });
    }


    @Override
    public void onPagetextSelected(Rect pageText, String x) {
    }

    @Override
    public void closeDictionary() {

    }

    @Override
    public void highlightDrawCompleted(HighlightVO id) {
        GlobalDataManager.getInstance().getCurrMode();
        if (playerListener != null) {
            playerListener.onHighlightDrawComplete(id);
        }
    }

    @Override
    public void onHighlightTaped(HighlightVO id) {

    }

    @Override
    public void onNoteTaped(HighlightVO note) {
        if (playerListener != null) {
            playerListener.onNoteClick(note);
            lastFolioId = note.getFolioID();
        }
    }

    @Override
    public void onNoteDragged(HighlightVO note) {
        if (stickyNoteCallback != null) {
            stickyNoteCallback.onStickyNoteDragged(note);
        }
    }

    @Override
    public void onPageRendered(IPage page, WebView view) {
        hideLoadingProgress();
        if (playerListener != null) {
            playerListener.onPageFinished(page);
        }
    }

    @Override
    public void onPageChanged(IPage page, WebView view) {
        if (playerListener != null) {
            playerListener.onPageLoadingStart(page);
        }
    }

    @Override
    public void onHighlightMoved(HighlightVO note, float x, float y, float width, float height) {
        if (playerListener != null && note.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {
            playerListener.onHighlightTaped(note);
            Rect rec = new Rect((int) x, (int) y, (int) width, (int) height);
            showPopupAt(rec.height(), rec.width(), x, y);
        }

    }

    @Override
    public void onLoaded() {
        if (playerListener != null) {
            playerListener.onTapofBookRenderer();
        }
    }

    private int findChapterIndex(String baseUrl) {
        // Returns the first page whose chapter name matches, ignoring case. When nothing matches
        // it returns 0, which cannot be told apart from a match on the first page.
        for (int i = 0; i < pageList1.size(); i++) {
            if (pageList1.get(i).getChapterName().equalsIgnoreCase(baseUrl)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onPenDrawCompleted(PentoolVO penTool) {
        if (playerListener != null) {
            playerListener.onPenDrawCompleted(penTool);
        }
    }

    @Override
    public void onPenSelectedForDeletion(PentoolVO selectedPenTool) {
        if (playerListener != null) {
            playerListener.onPenSelectedForDeletion(selectedPenTool);
        }
    }

    @Override
    public void onPenUndoCompleted(PentoolVO undoPenTool) {
        if (playerListener != null) {
            playerListener.onPenUndoCompleted(undoPenTool);
        }
    }

    @Override
    public void onStickynoteLongpress(View view) {
        if (playerListener != null) {
            playerListener.onStickynoteLongpress(view);
        }
    }

    @Override
    public void closeStickyNoteOverLay(float x, float y) {
        if (playerListener != null) {
            playerListener.closeStickyNoteOverLay(x, y);
        }
    }

    public HighlightVO findHighlightAt(Point pt) {
        // Null when the point is outside the current page view. Needs a loaded book for
        // pagerAdapter.
        DualPageView pageView = pagerAdapter.getPageView(pager.getCurrentItem());
        return pageView.isPointValid(pt) ? pageView.getHighlightAt(pt) : null;
    }

    /**
     * searchIndex holds the SDK sequential search index at creation time. prevButtonClicked and
     * indexHighlightRequired carry the request's flags of those names.
     */
    public class SearchParams {

        String searchText;
        SearchItemVO searchItem;
        /**
         * Filled from SDKManager's sequential search index at construction and used by
         * highlightSearchInPages as its index argument.
         */
        int searchIndex;
        /**
         * Set from findChapterIndex when the item names a chapter.
         */
        int sequentialIndex;
        boolean fromElasticSearch, prevButtonClicked = false, indexHighlightRequired = false;

        public SearchParams(String searchText, SearchItemVO searchItem, boolean fromElasticSearch, int searchIndex, boolean prevButtonClicked, boolean indexHighlightRequired) {
            this.searchText = searchText;
            this.searchItem = searchItem;
            this.fromElasticSearch = fromElasticSearch;
            this.searchIndex = searchIndex;
            this.prevButtonClicked = prevButtonClicked;
            this.indexHighlightRequired = indexHighlightRequired;
        }

        public String getSearchText() {
            return searchText;
        }

        public SearchItemVO getSearchItem() {
            return searchItem;
        }

        public int getSearchIndex() {
            return searchIndex;
        }

        public void setSequentialIndex(int _searchSequentialIndex) {
            sequentialIndex = _searchSequentialIndex;
        }

        public boolean isPrevButtonClicked() {
            return prevButtonClicked;
        }

        public boolean isIndexHighlightRequired() {
            return indexHighlightRequired;
        }
    }

    private class SearchTask extends ExecutableTask {
        /**
         * The task does no background work. It just passes the params through so that the
         * highlighting happens in onPostExecute on the main thread, after the thread pool has run
         * the task.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return unwrapParams((SearchParams[]) objects);
        }

        @Override
        protected void onPostExecute(Object objects) {
            applySearchResult((SearchParams) objects);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the first element, or null when that element is null.
         */
        protected SearchParams unwrapParams(SearchParams... result) {
            if (result[0] != null) {
                return result[0];
            }
            return result[0];
        }

        /**
         * Hands the chapter, text, page text, index and flags to highlightSearchInPages, which
         * posts its own 100 ms delayed update.
         */
        protected void applySearchResult(SearchParams params) {
            highlightSearchInPages(params.getSearchItem().getChapterName(), params.getSearchText(), params.getSearchItem().get_pageTextData(), params.getSearchIndex(), params.isPrevButtonClicked(), params.isIndexHighlightRequired());
            super.onPostExecute(params);
        }

        /**
         * Priority value handed to ExecutableTask for scheduling.
         */
        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Sends clear-all to every FrameLayout's web view in the first group of the pager's first
     * child. Nothing happens when the pager has no children.
     */
    public void clearSearchHighlights() {
        FixedEpubWebView view;
        if (pager.getChildCount() > 0) {
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof FrameLayout) {
                        view = (FixedEpubWebView) ((FrameLayout) viewGroup.getChildAt(i)).getChildAt(0);
                        if (view != null) {
                            view.sendClearAllSearch();
                        }
                    }
                }
            }
        }
    }


}
