/*
 * Shows a fixed-layout book in a pager of pages or two-page spreads, and drives it from actions on
 * a shared event bus. onCreate subscribes to the bus, onAttach takes the hosting Activity as
 * player, annotation, protractor and audio listener, and onCreateView and onViewCreated set up the
 * pager; a BookRequest action then opens the book. dispatchBusEvent runs on the main thread and
 * routes each action to helpers that find the current spread's PageViews and change highlights,
 * bookmarks, annotations, search marks or audio links. Mode, page position and search state are
 * shared through the GlobalDataManager and SDKManager singletons, and onDestroy saves the last
 * page and unsubscribes.
 */
package com.rentalio.bookreader;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentalio.bookreader.EquationEditor.AddEquationEditorCallback;
import com.rentalio.bookreader.adapter.BookPagerAdapter;
import com.rentalio.bookreader.cache.PageCacheManager;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.database.BookDatabase;
import com.rentalio.bookreader.listener.PageActionListener;
import com.rentalio.bookreader.listener.ReaderEventListener;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.protractor.PentoolEventListener;
import com.rentalio.bookreader.protractor.ProtractorBridge;
import com.rentalio.bookreader.protractor.ProtractorListener;
import com.rentalio.bookreader.protractor.ProtractorView;
import com.rentalio.bookreader.renderer.ExecutableTask;
import com.rentalio.bookreader.renderer.PageView;
import com.rentalio.bookreader.utils.DialogUtils2;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.bookreader.views.highlight.NoteButton;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logger.Logger;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.ReaderActions;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.renderClient.bus.RenderBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.TextAnnotationCallback;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.bookreader.views.highlight.HighlightController;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most callbacks from the interfaces below pass straight to playerListener, the host Activity; the
 * rest act on the pager's PageViews or on the two global singletons. Pages are reached in two
 * ways. bookPager.getPageView(position) gives the spread now on screen, whose first child is a
 * ViewGroup holding the PageViews. The adapter's getPages() gives every ZoomablePage the adapter
 * holds, and is used when a folio may not be the one on screen. Helpers match a PageView by exact
 * class and by folio ID or page ID.
 */
public class BookReaderFragment extends Fragment implements View.OnDragListener,AddEquationEditorCallback, ReaderEventListener, PageActionListener, ProtractorListener, PentoolEventListener, HighlightManagerListener, PenMarkerEventListner, TextAnnotationCallback {

    /**
     * Pager over the book's pages or two-page spreads. Its adapter is cast to BookPagerAdapter
     * wherever pages, indices or page mode are needed, so those paths work only with that adapter.
     */
    private  ControlledViewPager bookPager;
    /**
     * Root view inflated in onCreateView and returned as the fragment's view; onViewCreated looks
     * up the pager and dragParent inside it.
     */
    private View readerView;
    private View.DragShadowBuilder dragShadow;
    private int lastPage = -1;
    /**
     * Root folder of the opened book, set by openBook. The markup database path
     * (assets/xml-bin/xml.sqlite) and the web.xml path are built from it afresh on each use.
     */
    private String bookPath;
    private ClientBookInfoInterface bookInfo;
    /**
     * Word rectangles of the last search hit, written on the UI thread by performSearch's posted
     * runnable. While the list is non-empty, every onPageReady schedules the rectangles to be
     * drawn again, so a page built after the jump still gets them.
     */
    ArrayList<WordRectVO> searchHighlightRects;
    /**
     * The last search hit. Its page-number string is parsed to pick the PageView whose page ID
     * matches, and it stays null until the first search result is posted.
     */
    private SearchItemVO searchItem;
    /**
     * MPO links of the last folio read in loadPages; mpoLinks collects them across every page of
     * the shown spread and is handed to SDKManager.
     */
    private ArrayList<LinkVO> pageLinks;
    private ArrayList<LinkVO> mpoLinks;
    /**
     * Audio-sync links: allLinks holds every link of the book as last read from the database, and
     * audioLinks only the current folio's own. Both are rebuilt by playAudioForPage and
     * loadAudioPageList.
     */
    private ArrayList<LinkVO> allLinks;
    private ArrayList<LinkVO> audioLinks;
    /**
     * Overlay that receives annotation drops. It is made visible on a long press and hidden again
     * when the drop is handled.
     */
    LinearLayout dragParent;
    /**
     * Holds the bus subscription made in subscribeToBus; onDestroy unsubscribes and clears it.
     */
    private CompositeDisposable disposables;
    /**
     * Host Activity, set in onAttach and set to null in onDestroy. Some callbacks test it for
     * null, and the rest assume the fragment is still attached.
     */
    private OnPlayerEventsListener playerListener;
    /**
     * The annotation, protractor and audio listeners are the same host Context cast to three more
     * interfaces in onAttach.
     */
    private AddTextAnnotationEventListener annotationListener;
    private AddProtractorEventListener protractorListener;
    private AudioAutoPlayControlListener audioControlListener;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private final  int permissionRequestCode=2001;
    /**
     * Page to open at when it is nonzero. openBook reads it, so setStartPage must be called before
     * the book request arrives.
     */
    private int startPage;
    private ViewPager.SimpleOnPageChangeListener pageChangeListener;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * fragment. performSearch uses it to get from the search task's thread back to the UI.
     */
    private Handler uiHandler = new Handler();
    /**
     * Zoom scale handed to the pager once, in onViewCreated; a SizeHolder that arrives later
     * changes only this field.
     */
    private float zoomScale;
    private RenderBus renderBus;
    /**
     * Time at which the current spread was opened. loadPages replaces it with the current time and
     * stamps that value on every page it loads.
     */
    private String openTimeStamp = "1970-01-01 00:00:01";
    /**
     * Book-mode strings, compared ignoring case with SDKManager's book mode. They lock the
     * orientation and tell single-page landscape apart from the two-page spread.
     */
    private String landscapeMode="landscape_one_page";
    private String portraitMode="portrait";
    /**
     * Last page mode received in an ItemIndexHolder action. onConfigurationChanged treats 0 and 2
     * alike, and resets any other value to 0 after rotating to portrait.
     */
    private int pageMode=0;
    /**
     * Protractor bridge, web view and dialog. All three are rebuilt on each showProtractor call
     * and read later by onProtractorData, onDismiss and onConfigurationChanged.
     */
    public ProtractorBridge protractorTool;
    public ProtractorView protractorView;
    public Dialog protractorDialog;
    /**
     * Most recent search task. Each non-empty SearchRequest action starts a new one and leaves the
     * previous one as it is.
     */
    SearchTask searchTask;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bus subscription is made here, before any view exists, and lasts until onDestroy.
        // The page-change listener is created now so that onViewCreated can attach it.
        disposables = new CompositeDisposable();

        renderBus = RenderBus.getInstance();

        subscribeToBus();
        pageChangeListener = new PageChangeListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Context is cast to each of four listener interfaces in turn, so an Activity
        // that does not implement all four throws ClassCastException on attach. The fragment is
        // also registered globally for text-annotation callbacks.
        setPlayerListener((OnPlayerEventsListener) context);
        GlobalDataManager.getInstance().addTextAnnotationListener(this);
        annotationListener = (AddTextAnnotationEventListener) context;
        protractorListener=(AddProtractorEventListener) context;
        audioControlListener =(AudioAutoPlayControlListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the reader layout and tells the host the reader is attached. It then publishes
        // the current user and NAVIGATION mode, and registers this fragment as the global
        // highlight, pen-marker and protractor-update listener.
        readerView = inflater.inflate(R.layout.kitaboo_fixedlayout_view, container, false);
        playerListener.onReaderAttached();
        UserVO userVO = new UserVO();
        userVO.setUserID(KitabooSDKModel.getInstance().getUserID());
        GlobalDataManager.getInstance().setUserVO(userVO);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

        GlobalDataManager.getInstance().setHighlightmanagerListener(this);
        GlobalDataManager.getInstance().setPenMarkerEventListner(this);
        GlobalDataManager.getInstance().setProtractorUpdateDeleteListener(this);

        // The activity is locked to sensor landscape or sensor portrait when the book mode names
        // one. Any other mode leaves the requested orientation as it was.
        if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(portraitMode)){
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        return readerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookPager = (ControlledViewPager) view.findViewById(R.id.book_reader);
        // setZoomScale must run before this point for its value to reach the pager.
        bookPager.setZoomScale(zoomScale);
        dragParent = (LinearLayout) view.findViewById(R.id.drag_parent);
        // Only non-phone devices listen for drops on dragParent, so annotation drag and drop is
        // handled on tablets alone.
        if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())) {
            dragParent.setOnDragListener(this);
        }
        bookPager.setCallBackEvent(this);
        // Keeps one neighbouring page on each side built as well as the current one.
        bookPager.setOffscreenPageLimit(1);
        // Publishes the pager's starting position; later positions are published by
        // PageChangeListener on selection.
        GlobalDataManager.getInstance().setCurrentPagePosition(bookPager.getViewPagerCurrentItem());
        bookPager.addOnPageChangeListener(pageChangeListener);
        bookPager.setVisibility(View.VISIBLE);
        GlobalDataManager.getInstance().setEquationEditCall(this);
    }

    @Override
    public void closeDictionary() {
        playerListener.closeDictionaryView();
    }

    @Override

    public void highlightDrawCompleted(HighlightVO highlightVO) {
        // A null highlight, or a host already cleared by onDestroy, drops the event.
        if(playerListener!=null && highlightVO != null){
            playerListener.onHighlightDrawComplete(highlightVO);
        }
    }

    @Override
    public void onPagetextSelected(Rect rect, String selectedText) {
        playerListener.onPageTextSelected(rect,selectedText);
    }

    @Override
    public void onHighlightTaped(HighlightVO highlightVO) {
        // Only highlights created by the current user reach the host; taps on anyone else's
        // highlight are ignored.
        if(highlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {

            playerListener.onHighlightTaped(highlightVO);
        }
    }

    @Override
    public void onNoteTaped(HighlightVO note) {
        playerListener.onNoteClick(note);
    }

    @Override
    public void onStickynoteLongpress(View v) {
        playerListener.onStickynoteLongpress(v);
    }

    @Override
    public void closeStickyNoteOverLay(float xValue, float yValue) {
        playerListener.closeStickyNoteOverLay(xValue,yValue);
    }

    @Override
    public void onFirstAction() {
        // A first action clears any selection and reports a tap. A second action reports the tap
        // but keeps the selection, and a third only clears it.
        clearHighlightSelections();
        playerListener.onTapofBookRenderer();
    }

    @Override
    public void onSecondAction() {
        playerListener.onTapofBookRenderer();

    }

    @Override
    public void onThirdAction() {
        clearHighlightSelections();

    }

    @Override
    public void onPenDrawCompleted(PentoolVO pentoolVO) {

        playerListener.onPenDrawCompleted(pentoolVO);

    }

    @Override
    public void onPenUndoCompleted(PentoolVO pentoolVO) {
        playerListener.onPenUndoCompleted(pentoolVO);
    }

    @Override
    public void onPenSelectedForDeletion(PentoolVO pentoolVO) {
        playerListener.onPenSelectedForDeletion(pentoolVO);

    }


    /**
     * Loads each spread the pager lands on, by one of two routes chosen by scrollState, where 0 is
     * ViewPager's SCROLL_STATE_IDLE. During a drag or settle, onPageSelected loads the selected
     * position. While the pager is idle, onPageScrolled loads it, which covers page changes that
     * never leave the idle state. Both routes ask the adapter for the IPage array at that
     * position.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        IPage[] pagesOnPage;
        int scrollState=0;
        @Override
        public void onPageSelected(int position) {
            // The global position is published from the pager's current item on every selection,
            // whatever the scroll state.
            GlobalDataManager.getInstance().setCurrentPagePosition(bookPager.getCurrentItem());

            if(playerListener !=null) {

                if(scrollState != 0){
                    pagesOnPage = ((BookPagerAdapter) bookPager.getAdapter()).getPagesAt(position);
                    loadPages(position, pagesOnPage);
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState=state;
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            if(playerListener !=null) {

                if(scrollState == 0){
                    pagesOnPage = ((BookPagerAdapter) bookPager.getAdapter()).getPagesAt(position);
                    loadPages(position, pagesOnPage);

                }

            }
        }
    }

    /**
     * Prepares the IPage array of a newly shown spread and tells the host. For each page it reads
     * the markups from the book database (filtered by the teacher-exclusive flag, role and book
     * ID), calls resumeHelper on its PageView if it has no link collection yet, and gathers its
     * MPO links. The gathered links become SDKManager's current-page MPO list. Every page then
     * gets the same open time stamp before onPageChanged. A null array does nothing.
     */
    private void loadPages(int index, IPage[] pages) {

        if (pages != null) {
            // Both lists start empty on every call, so links from an earlier spread never carry
            // over.
            mpoLinks = new ArrayList<LinkVO>();
            pageLinks = new ArrayList<LinkVO>();
            String pathtosqlite = bookPath + "/assets/xml-bin/xml.sqlite";


            String enableFilePath =bookPath + "/assets/web.xml";
            // The teacher-exclusive flag is read from web.xml and stored on SDKManager; the same
            // file is read again for each page's markup query.
            SDKManager.getInstance().setTeacherExclusive(com.rentalio.commons.utils.Utils.getTeacherExclusiveSupported(enableFilePath));


            for (int i = 0; i < pages.length; i++) {
                // Without a Context (fragment detached) a page gets no markups and adds no MPO
                // links, yet it is still stamped and passed to the host.
                if (getContext() != null) {
                    pages[i].setMarkupsList(BookDatabase.getInstance(getContext(), pathtosqlite).getMarkups(pages[i].getFolioID(), com.rentalio.commons.utils.Utils.getTeacherExclusiveSupported(enableFilePath), SDKManager.getInstance().getRoleName(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));
                    // A page built while off screen got no markups then (its links were left
                    // null): they are put on it now.
                    if (((PDFPage) pages[i]).getLinkCollection() == null) {
                        refreshAssetsForFolio(null, pages[i].getFolioID());
                    }

                    // pageLinks holds only this folio's links, while mpoLinks accumulates them for
                    // every page of the spread.
                    pageLinks = BookDatabase.getInstance(getContext(), pathtosqlite).getMpoLinks(pages[i].getFolioID(), GlobalDataManager.getInstance().getLocalBookData().getBookID());
                    mpoLinks.addAll(pageLinks);
                }

            }

            SDKManager.getInstance().setCurrentPageMpoList(mpoLinks);

        // One time stamp covers the whole spread, so both pages of a two-page spread carry the
        // same open time.
        openTimeStamp = com.rentalio.epubreader.Utility.Utils.getDateTime();
        for (IPage pdfPage : pages) {
            ((PDFPage) pdfPage).setOpenTimeStamp(openTimeStamp);
        }

        playerListener.onPageChanged(index, pages);
        // The page position is recorded only for a spread whose second slot is filled; a single
        // page leaves the previous value in place.
        if (pages.length > 1) {
            if (pages[1] != null) {
                GlobalDataManager.getInstance().setPagePos(index);
            }

        }
        }

    }

    public void setPlayerListener(OnPlayerEventsListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * When the bus already reports a subscription, unsubscribe is called first with this
     * fragment's disposables. Every bus item is then observed on the Android main thread and
     * passed to dispatchBusEvent, so all the handlers below run on the UI thread.
     */
    private void subscribeToBus(){
        if (renderBus.hasSubscription()){
            renderBus.unsubscribe(disposables);
        }
        disposables.add(renderBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createBusObserver()));
    }

    /**
     * onNext forwards each item to dispatchBusEvent; onError and onComplete do nothing.
     */
    public DisposableObserver<Object> createBusObserver(){
        DisposableObserver<Object> observer = new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                dispatchBusEvent(o);
            }

            @Override
            public void onError(Throwable e) {
                // no-op by default.
            }

            @Override
            public void onComplete() {
                // no-op by default.
            }
        };

        return observer;
    }

    /**
     * Routes one bus item by its ReaderActions type, and only the first matching branch runs.
     * Branches change the global player mode, move the pager, or find PageViews to update. Types
     * with no branch, and types listed as needing nothing, are dropped.
     */
    private void dispatchBusEvent(Object o){
        if(o instanceof ReaderActions.IconButtonHolder){
            GlobalDataManager.getInstance().setEqEditorButton(((ReaderActions.IconButtonHolder) o).getIconButton());
        }else if (o instanceof ReaderActions.OpenProtractor){
            showProtractor();
        }else if (o instanceof ReaderActions.ProtractorModeToggle){
            // Switches between PROTRACTOR and NAVIGATION mode; most of the mode toggles below
            // follow the same on/off pattern.
            if (((ReaderActions.ProtractorModeToggle) o).isOn()){
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PROTRACTOR);
            }else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        }else if (o instanceof ReaderActions.SearchRequest){
            ReaderActions.SearchRequest searchRequest = (ReaderActions.SearchRequest) o;
            // An empty search text clears the search highlights. Otherwise a new SearchTask runs
            // on the global thread pool, and the database lookup in performSearch happens on that
            // thread.
            if (!searchRequest.getSearchText().isEmpty()) {
                // The elastic-search flag becomes the request's showSearchResults, and the
                // previous-button flag its jumpToPage. performSearch receives them back in that
                // order.
                SearchRequest request = new SearchRequest(searchRequest.getSearchText(), searchRequest.getSearchItem(), searchRequest.isFromElasticSearch(), searchRequest.isPrevButtonClicked());
                searchTask = new SearchTask();
                searchTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new SearchRequest[]{request});
            }else {
                clearSearchHighlights();

            }
        }else if (o instanceof ReaderActions.ZoomResetState || o instanceof ReaderActions.ResetState || o instanceof ReaderActions.DismissState) {
            // nothing to do for these actions
        }else if (o instanceof ReaderActions.HighlightActionHolder){
            SDKManager.getInstance().setCustomHighlightView(((ReaderActions.HighlightActionHolder) o).getHighlightActionView());
        }else if (o instanceof ReaderActions.BookmarkViewHolder){
            ReaderActions.BookmarkViewHolder holder = (ReaderActions.BookmarkViewHolder) o;
            // The bookmark view goes to every held PageView of that folio, not only to the current
            // spread.
            addViewToFolio(holder.getView(), holder.getFolioId());
            holder.getView().getLayoutParams();
        }else if (o instanceof ReaderActions.HighlightDrawHolder){
            drawHighlight(((ReaderActions.HighlightDrawHolder) o).getHighlight());
        }else if (o instanceof ReaderActions.PendingState){
            ReaderActions.PendingState pendingState = (ReaderActions.PendingState)o;
        }else if (o instanceof ReaderActions.FilterContextSelection || o instanceof ReaderActions.StopState || o instanceof ReaderActions.ClearState){
            // nothing to do for these actions
        }else if (o instanceof ReaderActions.BookRequest){
            ReaderActions.BookRequest bookRequest = (ReaderActions.BookRequest) o;
            // A request without a book is ignored.
            if (bookRequest.getBook() != null) {
                openBook(bookRequest.getBook());
            }
        }else if (o instanceof ReaderActions.HighlightHolder){
            updateHighlight(((ReaderActions.HighlightHolder) o).getHighlight());
        }else if (o instanceof ReaderActions.SyncState || o instanceof ReaderActions.RefreshState || o instanceof ReaderActions.CloseState){
            // nothing to do for these actions
        }else if (o instanceof ReaderActions.ViewHolder){
            addHighlightView(((ReaderActions.ViewHolder) o).getView());
        }else if (o instanceof ReaderActions.HighlightUpdateHolder){
            ReaderActions.HighlightUpdateHolder holder = (ReaderActions.HighlightUpdateHolder) o;
            // Both branches re-run resumeHelper on the matching PageView of the current spread;
            // whether the highlight has text only decides which helper is called.
            if (holder.getHighlight().getHighlightedText().isEmpty()) {
                redrawHighlightOnPage(holder.getHighlight());
            }else {
                refreshHighlightOnPage(holder.getHighlight());
            }
        }else if (o instanceof ReaderActions.BookmarkList){
            ArrayList<BookMarkVO> list = ((ReaderActions.BookmarkList) o).getBookmarks();
            // Only the first bookmark of the list is shown, and an empty list does nothing.
            if (list.size() > 0) {
                showBookmarkOnPages(list.get(0));
            }
        }else if (o instanceof ReaderActions.PageLoadParams){
            ReaderActions.PageLoadParams params = (ReaderActions.PageLoadParams) o;
            // A page-index request is used as the pager position directly; any other ID goes
            // through adjustPageIndex for the current orientation and device. Fling is turned back
            // on either way.
            if (params.isPageIndex()){
                bookPager.setCurrentItem(params.getPageId());
                GlobalDataManager.getInstance().setFlingEnabled(true);
            }else {
                gotoAdjustedPage(params.getPageId(), params.isMobile());
                GlobalDataManager.getInstance().setFlingEnabled(true);
            }
        }else if (o instanceof ReaderActions.HighlightSelection){
            gotoHighlightPage(((ReaderActions.HighlightSelection) o).getHighlight());
            GlobalDataManager.getInstance().setFlingEnabled(true);

        }else if (o instanceof ReaderActions.FolioIdHolder){
            ReaderActions.FolioIdHolder holder = (ReaderActions.FolioIdHolder) o;
            // The folio ID is turned into an adapter index and then adjusted in the same way as a
            // page ID.
            gotoAdjustedPage( ((BookPagerAdapter)bookPager.getAdapter()).getPageIndex(holder.getFolioId()),com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(getActivity()));
            GlobalDataManager.getInstance().setFlingEnabled(true);

        }else if (o instanceof ReaderActions.SizeHolder){
            // Only stores the scale; the pager took zoomScale in onViewCreated.
            setZoomScale(((ReaderActions.SizeHolder) o).getSize());
        }else if (o instanceof ReaderActions.AssetRequest){
            ReaderActions.AssetRequest req = (ReaderActions.AssetRequest) o;
            refreshAssetsForFolio(req.getAssetType(), req.getFolioId());
        }else if (o instanceof ReaderActions.AssetReviewRequest){
            ReaderActions.AssetReviewRequest req = (ReaderActions.AssetReviewRequest) o;
            refreshReviewAssets(req.getReviewAssetType(), req.getFolioId());
        }else if (o instanceof ReaderActions.SelectionPoint){
            ReaderActions.SelectionPoint p = (ReaderActions.SelectionPoint) o;
            // The action object receives the highlight under its point, or null. findHighlightAt
            // may move the point's x on a two-page spread.
            p.setHighlight(findHighlightAt(p.getPoint()));
        }else if (o instanceof ReaderActions.PenModeRequest){
            // Entering pen mode also registers this fragment again as the pen-marker listener.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);
        }else if (o instanceof ReaderActions.NavigationModeRequest){

            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

        }else if (o instanceof ReaderActions.PenColorHolder){
            ReaderActions.PenColorHolder holder = (ReaderActions.PenColorHolder) o;
            GlobalDataManager.getInstance().setPenColor(holder.getPenColor());
        }else if (o instanceof ReaderActions.PenSizeHolder){
            ReaderActions.PenSizeHolder holder = (ReaderActions.PenSizeHolder) o;
            GlobalDataManager.getInstance().setPenSize(holder.getPenSize());
        }else if (o instanceof ReaderActions.ToggleOn){
            // Only the on state is acted on; off leaves the mode unchanged.
            if (((ReaderActions.ToggleOn) o).isOn()){
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

            }
        }else if (o instanceof ReaderActions.ToggleFlagTwo){
            if (((ReaderActions.ToggleFlagTwo) o).isOn()){
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
            }else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        }else if (o instanceof ReaderActions.EnabledState){
            if (((ReaderActions.EnabledState) o).isOn()){
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
            }else {
                // Leaving highlight mode also dismisses any open text selection on the current
                // spread.
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                clearHighlightSelections();
            }
        }else if (o instanceof ReaderActions.TextAnnotationModeToggle) {
            if((((ReaderActions.TextAnnotationModeToggle) o).isOn())){
                // Annotation mode enables every annotation field on the current spread. Leaving it
                // disables them and resets the touched page to the first one.
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION);
                enableAnnotationEdits();
            }else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                disableAnnotationEdits();
                GlobalDataManager.getInstance().setCurrentTouchedPagePosition(0);
                }

        }else if (o instanceof ReaderActions.ItemIndexHolderThree){
            ReaderActions.ItemIndexHolderThree holder = (ReaderActions.ItemIndexHolderThree) o;
            bookPager.setCurrentItem(holder.getCurrentItem());
            GlobalDataManager.getInstance().setFlingEnabled(true);
        }else if (o instanceof ReaderActions.AnnotationHolder){
            ReaderActions.AnnotationHolder holder = (ReaderActions.AnnotationHolder) o;
            addAnnotationView(holder.getAnnotationView());
            // The host is told after the add, whether or not a PageView with the annotation's
            // folio was found.
            annotationListener.onAnnotationDrawCompleted(holder.getAnnotationView());

        }else if (o instanceof ReaderActions.AnnotationDoneHolder){
            ReaderActions.AnnotationDoneHolder holder = (ReaderActions.AnnotationDoneHolder) o;
            // The active annotation is cleared. Unless the done button ended it, the host is asked
            // to redraw annotations once the empty view is removed.
            removeAnnotationView(holder.getAnnotationView());
            SDKManager.getInstance().setActivatedAnnotationVO(null);
            if(!holder.isFromDoneButton()) {
                annotationListener.drawAnnotationAfterRemoveEmptyView();
            }

        }else if (o instanceof ReaderActions.ViewOnlyHolder){
            ReaderActions.ViewOnlyHolder holder = (ReaderActions.ViewOnlyHolder) o;
        }else if (o instanceof ReaderActions.FabRequest){
            ReaderActions.FabRequest request = (ReaderActions.FabRequest) o;
            // The floating button is placed only on the current spread's PageView for that folio.
            addViewToPage(request.getFab(),request.getFolioId());
        }else if (o instanceof ReaderActions.IdleState){
            ReaderActions.IdleState idleState = (ReaderActions.IdleState) o;
            // Each IdleState redraws the stored search rectangles on the current spread.
            refreshSearchHighlights();
        }else if (o instanceof ReaderActions.FolioIdHolderTwo){
            // Works out the next audio link for a folio; see playAudioForPage.
            playAudioForPage(((ReaderActions.FolioIdHolderTwo) o).getFolioId());
        }else if(o instanceof ReaderActions.FolioIdHolderThree){
            loadAudioPageList(((ReaderActions.FolioIdHolderThree) o).getFolioId());
        }else if(o instanceof ReaderActions.ItemIndexHolderTwo){

            // The coming page move is flagged as an audio-sync auto scroll before the pager moves.
            SDKManager.getInstance().setAutoScrollPageForAudioSync(true);

            ReaderActions.ItemIndexHolderTwo holderTwo = (ReaderActions.ItemIndexHolderTwo) o;

            bookPager.setCurrentItem(holderTwo.getCurrentItem());
            GlobalDataManager.getInstance().setFlingEnabled(true);
        }else if(o instanceof ReaderActions.ItemIndexHolder){
            ReaderActions.ItemIndexHolder holder  = (ReaderActions.ItemIndexHolder)o;
            // Switches between single-page and two-page layout. The adapter switches at once; 300
            // ms later the pager moves to the position that shows the same page in the new layout,
            // using currentPage as read before the switch.
            pageMode=holder.getCurrentItem();
            int currentPage =  GlobalDataManager.getInstance().getCurrentPagePosition();
            ((BookPagerAdapter)bookPager.getAdapter()).changePageMode(holder.getCurrentItem(),this.getActivity().getResources().getConfiguration().orientation);
            bookPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (holder.getCurrentItem()==2){

                        // Single-page index to spread index: even p gives p/2 and odd p gives p/2
                        // + 1, using integer division, so Math.round changes nothing. Page 4
                        // becomes spread 2, and page 5 becomes spread 3.
                        int value = (currentPage % 2 == 0) ? Math.round(currentPage / 2) : (Math.round(currentPage / 2) + 1);
                        bookPager.setCurrentItem(value);

                    }else {
                        // Back in single-page mode, read-aloud playback picks the page being read.
                        // Otherwise spread s becomes page 2s - 1, so spread 3 becomes page 5.
                        if (SDKManager.getInstance().isReadAloudPlaying()){

                            int pagePosition = SDKManager.getInstance().getPageIndexforAudioSync();
                            bookPager.setCurrentItem(pagePosition);

                        }else {
                            bookPager.setCurrentItem((currentPage * 2) - 1);


                        }

                    }

                }
            },300);
        }else if(o instanceof ReaderActions.ZoomHolder){
            ReaderActions.ZoomHolder zoomHolder = (ReaderActions.ZoomHolder) o;
            int zoomType = zoomHolder.getZoomType();
            int zoomLevel = zoomHolder.getZoomLevel();
            zoomCurrentPage(zoomType,zoomLevel);

        }


    }

    /**
     * Zooms the current spread around the screen centre. zoomType 1 zooms in and any other value
     * zooms out, each with a landscape or portrait variant chosen by orientation. Fling is
     * disabled and zoom-in-progress is set before the zoom.
     */
    private void zoomCurrentPage(int zoomType, int zoomLevel) {
        ViewGroup preview = (ViewGroup) bookPager.getPageView(bookPager.getCurrentItem());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {

                GlobalDataManager.getInstance().setFlingEnabled(false);
                GlobalDataManager.getInstance().setZoomInProgress(true);
                // Nothing is zoomed unless the spread's first child is exactly a PageView; only
                // its presence is checked, and the pager does the zooming.
                if (page.getChildAt(0).getClass() == PageView.class) {

                    PageView pageView = ((PageView) page.getChildAt(0));

                   if(zoomType == 1) {
                       // The focus is half the device width and height, e.g. (540, 960) on a 1080
                       // x 1920 display.
                       int xTofocus = com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2;
                       int yTofocus = com.rentalio.commons.utils.Utils.getDeviceHeight(getContext()) / 2;
                       if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                           bookPager.zoomInLandscape(xTofocus, yTofocus, zoomLevel);
                       } else {

                           bookPager.zoomInPortrait(xTofocus, yTofocus, zoomLevel);
                       }
                   }else {
                       int xTofocus = com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2;
                       int yTofocus = com.rentalio.commons.utils.Utils.getDeviceHeight(getContext()) / 2;

                       if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                           bookPager.zoomOutLandscape(xTofocus, yTofocus, zoomLevel);
                       } else {


                           bookPager.zoomOutPortrait(xTofocus, yTofocus, zoomLevel);

                       }

                   }

                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Works out where audio playback goes next for a folio. Every audio-sync link of the book is
     * sorted by folio ID with AlphanumComparator and numbered 0..n-1 in that order. The link after
     * the one whose ID matches the TOC-selected link becomes the next link sequence, and the
     * folio's own links go to audioLinks.
     */
    private void playAudioForPage(String folioId){
        audioLinks = new ArrayList<LinkVO>();
        String pathtosqlite = bookPath + "/assets/xml-bin/xml.sqlite";
        allLinks = BookDatabase.getInstance(getContext(), pathtosqlite).getAudioSyncLinks();

        if (allLinks != null && allLinks.size() > 0) {

            Collections.sort(allLinks, new AlphanumComparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return super.compare(((LinkVO) o1).getFolioID(), (((LinkVO) o2).getFolioID()));
                }
            });

            for (int i = 0; i < allLinks.size(); i++) {
                // Sequence numbers here are book-wide: each link's number is its place in the
                // sorted list.
                allLinks.get(i).setLinkSequence(i);
                // the link that just played (or was tapped) is followed by the next one
                if (allLinks.get(i).getLinkID() == SDKManager.getInstance().getTocSelectLinkId()) {
                    SDKManager.getInstance().setLinkSequence(i + 1);
                }
                if(allLinks.get(i).getFolioID().equalsIgnoreCase(folioId)){
                    audioLinks.add(allLinks.get(i));
                }

            }

        }

        // Worked case: sorted links A (folio p1, sequence 0), B (p2, 1) and C (p2, 2). Selecting B
        // sets the next sequence to 2, and p2's last link is 2, so playNextAudio runs. Selecting C
        // gives 3, so the host hears that the page's audio is done.
        SDKManager.getInstance().setCurrentPageAudioSyncList(audioLinks);
        // Playback continues while the next link is one of the page's audio links; past the
        // page's last one the host tells that its audio has finished (on a page without any,
        // that it has none).
        if(audioLinks != null && audioLinks.size() >0 && SDKManager.getInstance().getLinkSequence() <= audioLinks.get(audioLinks.size() - 1).getLinkSequence()){
            audioControlListener.playNextAudio();
        }else {
            audioControlListener.noAudiosFoundForThePage();
        }



    }

    /**
     * Prepares the audio list for a folio when read aloud starts on it. The links are not sorted,
     * and their sequence numbers are rewritten to count within the folio, replacing any book-wide
     * numbering that playAudioForPage gave the same objects. A folio without links is reported to
     * the host.
     */
    private void loadAudioPageList(String folioId){
         audioLinks = new ArrayList<LinkVO>();
        String pathtosqlite = bookPath + "/assets/xml-bin/xml.sqlite";
        allLinks = BookDatabase.getInstance(getContext(), pathtosqlite).getAudioSyncLinks();

        // the page's audio links are numbered in turn, and read aloud starts with the first
        for (LinkVO link : allLinks) {
            if (link.getFolioID().equalsIgnoreCase(folioId)) {
                link.setLinkSequence(audioLinks.size());
                audioLinks.add(link);
            }
        }
        SDKManager.getInstance().setLinkSequence(0);
        SDKManager.getInstance().setCurrentPageAudioSyncList(audioLinks);
        if (audioLinks.isEmpty()) {
            audioControlListener.noAudiosFoundForThePage();
        }


    }

    /**
     * Removes the annotation view from the assets group of each PageView on the current spread
     * whose folio matches the annotation's and which has a highlight manager.
     */
    private void removeAnnotationView(ScalableEditText annotationView) {
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    // getClass() == PageView.class matches the exact class only, so here and in
                    // the other page helpers, subclasses of PageView are passed over.
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        if (pageView.getData().getFolioID().equals(annotationView.getFolioID()) && (pageView.getAssetsViewGroup().getHighlightManager() != null)) {
                            pageView.getAssetsViewGroup().removeView(annotationView);
                        }
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    /**
     * Disables every ScalableEditText in the assets groups of the current spread's PageViews, so
     * annotations there cannot be edited outside annotation mode.
     */
    private void disableAnnotationEdits() {
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        for(int j = 0;j < pageView.getAssetsViewGroup().getChildCount();j++){
                            if(pageView.getAssetsViewGroup().getChildAt(j) instanceof ScalableEditText){
                                pageView.getAssetsViewGroup().getChildAt(j).setEnabled(false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Counterpart of disableAnnotationEdits: the same fields are enabled again.
     */
    private void enableAnnotationEdits() {
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        for(int j = 0;j < pageView.getAssetsViewGroup().getChildCount();j++){
                            if(pageView.getAssetsViewGroup().getChildAt(j) instanceof ScalableEditText){
                                pageView.getAssetsViewGroup().getChildAt(j).setEnabled(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Adds the annotation view to the matching PageView. On a two-page spread only the page with
     * the annotation's folio gets it, and no page does if that folio is not on screen.
     */
    private void addAnnotationView(ScalableEditText annotationView) {
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        if (pageView.getData().getFolioID().equals(annotationView.getFolioID()) && (pageView.getAssetsViewGroup().getHighlightManager() != null)) {
                            pageView.getAssetsViewGroup().addView(annotationView);
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Runs on the search task's background thread. A hit marked noSearchResult shows a
     * not-available message on the UI thread. Otherwise it maps the hit's display number to a
     * pager position and reads the word rectangles for the trimmed text on the hit's page from the
     * book database. It then sets SDKManager's position within the page's results and posts the
     * jump and highlight to the UI thread.
     */
    public void performSearch(String search, SearchItemVO item, boolean elastic, boolean prev, SearchRequest request){
        // For a real hit, get_pageNumber() must parse as an integer, or Integer.parseInt throws.
        if (!item.get_pageNumber().equals("noSearchResult")){
            final SearchItemVO resultItem = item;
            int index = adjustPageIndex(((BookPagerAdapter)bookPager.getAdapter()).getPageIndex(item.get_displayNumber()),com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(getActivity()));
            String pathtosqlite = bookPath + "/assets/xml-bin/xml.sqlite";
            final ArrayList<WordRectVO> rects = BookDatabase.getInstance(getContext(), pathtosqlite).getSearchWordRects(search.toString().trim(),Integer.parseInt(resultItem.get_pageNumber()));

            // For elastic search, the previous button starts the in-page position at the number of
            // rectangles and a forward search at the hit's own index. The rectangles replace the
            // shared current-page list and are stored on the request for
            // scheduleSearchResultHighlight. A non-elastic search sets the position to -1.
            if(elastic) {
                if(prev)
                    SDKManager.getInstance().setCurrentPositionOfPageSearchData(rects.size());
                else
                    SDKManager.getInstance().setCurrentPositionOfPageSearchData(resultItem.getSearchIndex());
                SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().clear();
                SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().addAll(rects);
                request.setPageId(Integer.parseInt(item.get_pageNumber()));
                request.setWordRects(rects);

            }
            else
                SDKManager.getInstance().setCurrentPositionOfPageSearchData(-1);

            int currentPageIndex = bookPager.getCurrentItem();
            // The result's page is brought on screen (on the UI thread) and its words highlighted.
            final int resultIndex = index;
            // The fields are written inside the posted runnable, so onPageReady and the highlight
            // helpers, which run on the UI thread, read them on the same thread that wrote them.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    searchItem = resultItem;
                    searchHighlightRects = rects;
                    bookPager.setCurrentItem(resultIndex);
                    scheduleSearchHighlight();
                }
            });
        }
        else {
            // This runs on the search task's thread; the message is shown on the UI thread.
            final Activity activity = getActivity();
            // Without an Activity (fragment detached) no message is shown.
            if (activity != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils2.showMessage(activity, activity.getResources().getString(R.string.resource_not_available), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                });
            }
        }
    }

    /**
     * Draws the stored search rectangles on the current spread straight away, with no delay.
     */
    public void refreshSearchHighlights(){

        applySearchHighlights();
    }

    /**
     * Moves the pager to adjustPageIndex(index) and returns that position.
     */
    private int gotoAdjustedPage(int index, Boolean isMobile){
        int page = adjustPageIndex(index,isMobile);
        bookPager.setCurrentItem(page);
        return page;
    }

    private void gotoHighlightPage(HighlightVO highlightVO){
        int index = adjustPageIndex(((BookPagerAdapter)bookPager.getAdapter()).getPageIndex(highlightVO.getFolioID()),com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(getActivity()));
        bookPager.setCurrentItem(index);
    }

    /**
     * Turns an adapter page index into a pager position for the current layout; isPhone is
     * unboxed, so it must not be null. Portrait gives index - 1 for any index but 0. Landscape on
     * a phone, or on a tablet in single-page landscape mode, gives index - 1, so index 0 gives -1.
     * A landscape tablet spread maps 0 and 1 to 0 and anything else to index / 2, so 4 and 5 both
     * give 2.
     */
    private int adjustPageIndex(int index, Boolean isPhone){
        int page = index;
        if (index != 0) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                page = page - 1;
            }

        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isPhone) {
            if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
                page = page - 1;
            } else {
                if (index == 0 || index == 1) {
                    page = 0;
                } else {
                    page = page / 2;
                }
            }

        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&isPhone ) {

            page = page - 1;
        }

        return page;
    }

    /**
     * Adds the floating button to the PageView of the current spread that shows that folio;
     * nothing is added when the folio is not on screen.
     */
    private void addViewToPage(CustomFloatingActionButton fab, String folioId){
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        if (pageView.getData().getFolioID().equals(folioId) && (pageView.getAssetsViewGroup().getHighlightManager() != null)) {
                            pageView.getAssetsViewGroup().addView(fab);
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Unlike the current-spread helpers, this walks every page the adapter holds, so a bookmark
     * view reaches its folio even on a neighbouring page that is off screen.
     */
    private void addViewToFolio(View view, String folioId){
        for (ZoomablePage preview :((BookPagerAdapter)bookPager.getAdapter()).getPages()){
            if (preview != null) {
                final ViewGroup page = (ViewGroup) preview.getChildAt(0);
                try {
                    for (int i = 0; i < page.getChildCount(); i++) {
                        if (page.getChildAt(i).getClass() == PageView.class) {
                            PageView pageView = (PageView) page.getChildAt(i);
                            if (pageView.getData().getFolioID().equals(folioId) ) {
                                pageView.addBookmarkView(view);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Makes the highlight the current one on the matching PageView's highlight manager; the folio
     * must be on the current spread.
     */
    private void drawHighlight(HighlightVO v){
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        if (pageView.getData().getFolioID().equals(v.getFolioID()) && (pageView.getAssetsViewGroup().getHighlightManager() != null)) {
                            pageView.getAssetsViewGroup().getHighlightManager().setCurrentHighlight(v);
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Same as drawHighlight, then calls resumeHelper on that PageView.
     */
    private void updateHighlight(HighlightVO v){
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        if (pageView.getData().getFolioID().equals(v.getFolioID()) && (pageView.getAssetsViewGroup().getHighlightManager() != null)) {
                            pageView.getAssetsViewGroup().getHighlightManager().setCurrentHighlight(v);
                            pageView.resumeHelper();
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Finds the highlight under a point on the current spread, choosing which child PageView to
     * ask. When the left page of a tablet spread is hit it shifts p, so callers see the shifted
     * point afterwards. Returns null when no page, manager or highlight matches, or when any step
     * throws.
     */
    public HighlightVO findHighlightAt(Point p){
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {

            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                int currentPageItem=0;

                // With sticky-note double-page moves on and two activated pages, the second child
                // is used, unless the second page's folio ID is empty; in that case the first
                // child is used.
                if(SDKManager.getInstance().isStickyNoteDoublePageMoveEnable()){
                    if (SDKManager.getInstance().getCurrentActivatedPageList().size() == 2) {
                        if (SDKManager.getInstance().getCurrentActivatedPageList().get(0).getFolioID().isEmpty()) {
                            currentPageItem = 0;
                        }
                        if (SDKManager.getInstance().getCurrentActivatedPageList().get(1).getFolioID().isEmpty()) {
                            currentPageItem = 0;
                        } else
                            currentPageItem = 1;
                    }
                }else {

                    if ((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                        if (!(SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode))) {
                            if (!com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(getContext())) {
                                // On a landscape tablet spread, taps at or left of the screen
                                // centre go to the left page, with x reduced by half the screen
                                // width minus that page's width. On a 2000-wide screen with an
                                // 800-wide left page, a tap at 900 gives x 700. Taps right of
                                // centre use the right page with p unchanged.
                                int xPoint = com.rentalio.commons.utils.Utils.getDeviceWidth(getActivity()) / 2;
                                if (SDKManager.getInstance().getmXpos() <= xPoint) {
                                    currentPageItem = 0;
                                    PageView view1 = (PageView) page.getChildAt(currentPageItem);
                                    p.set(p.x - (xPoint - view1.getAssetsViewGroup().getWidth()), p.y);
                                } else {
                                    currentPageItem = 1;
                                    p.set(p.x, p.y);
                                }

                            }
                        }


                    }
                }

                // Outside those cases currentPageItem stays 0. The chosen child must be exactly a
                // PageView with a highlight manager.
                if (page.getChildAt(currentPageItem).getClass() == PageView.class) {
                    PageView pageView = (PageView) page.getChildAt(currentPageItem);
                    if (pageView.getAssetsViewGroup().getHighlightManager() != null) {
                        if (pageView.getAssetsViewGroup().getHighlightManager().hasHighlightAt(p)){
                            return pageView.getAssetsViewGroup().getHighlightManager().getHighlightAt(p);
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

        return null;
    }

    /**
     * Re-runs resumeHelper on every held PageView that shows the folio, on screen or not.
     * loadPages calls it for pages built without links.
     */
    private void refreshAssetsForFolio(AssetType assetType, String folioId){
        for (ZoomablePage preview :((BookPagerAdapter)bookPager.getAdapter()).getPages()){
            if (preview != null) {
                final ViewGroup page = (ViewGroup) preview.getChildAt(0);
                try {
                    for (int i = 0; i < page.getChildCount(); i++) {
                        if (page.getChildAt(i).getClass() == PageView.class) {
                            PageView pageView = (PageView) page.getChildAt(i);
                            if (pageView.getData().getFolioID().equals(folioId) ) {
                                pageView.resumeHelper();
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Calls finishHelper on every held PageView that shows the folio, and prints the stack trace
     * of any failure.
     */
    private void refreshReviewAssets(AssetTypeForReview assetType, String folioId){
        for (ZoomablePage preview :((BookPagerAdapter)bookPager.getAdapter()).getPages()){
            if (preview != null) {
                final ViewGroup page = (ViewGroup) preview.getChildAt(0);
                try {
                    for (int i = 0; i < page.getChildCount(); i++) {
                        if (page.getChildAt(i).getClass() == PageView.class) {
                            PageView pageView = (PageView) page.getChildAt(i);
                            if (pageView.getData().getFolioID().equals(folioId) ) {
                                pageView.finishHelper();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Switches to HIGHLIGHT mode, then hands the view, which must be a NoteButton, to the
     * highlight manager of each PageView on the current spread; on a two-page spread both pages
     * get it.
     */
    private void addHighlightView(View view){
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        if (pageView.getAssetsViewGroup() != null && pageView.getAssetsViewGroup().getHighlightManager() != null) {
                            pageView.getAssetsViewGroup().getHighlightManager().addNoteButton((NoteButton) view);
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Re-runs resumeHelper on the current spread's PageView for the highlight's folio.
     */
    private void refreshHighlightOnPage(HighlightVO highlightVO){
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        if (pageView.getData().getFolioID().equals(highlightVO.getFolioID()) && (pageView.getAssetsViewGroup().getHighlightManager() != null)) {
                            pageView.resumeHelper();
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Same steps as refreshHighlightOnPage; dispatchBusEvent picks this one when the highlight has
     * no text.
     */
    private void redrawHighlightOnPage(HighlightVO highlightVO){
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        if (pageView.getData().getFolioID().equals(highlightVO.getFolioID())  && (pageView.getAssetsViewGroup().getHighlightManager() != null)) {
                            pageView.resumeHelper();
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

    }

    /**
     * Opens the protractor tool in a non-cancelable dialog sized to SDKManager's PDF page width
     * and height. Its ProtractorView loads the bundled protractor-tool page with JavaScript
     * enabled and protractorTool exposed to it as the android object, and the bridge reports back
     * to this fragment as its ProtractorListener. Once the page has loaded, its canvas size sets
     * the scale factors that parsePathPoints applies.
     */
    public  void showProtractor(){
        this.protractorTool=new ProtractorBridge();
        protractorDialog=new Dialog(getContext(), R.style.Theme_Dialog);
        protractorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        protractorDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        protractorDialog.setContentView(R.layout.protator_view);
        // The dialog window takes SDKManager's PDF page width and height as its size.
        protractorDialog.getWindow().setLayout(SDKManager.getInstance().getPdfPageWidth(),SDKManager.getInstance().getPdfPageHeight());
        protractorView = (ProtractorView) protractorDialog.findViewById(R.id.webview);
        protractorTool.setProtractorListener(this);
        // The web view cache is cleared, so the asset page is loaded afresh each time the tool
        // opens.
        protractorView.clearCache(true);
        protractorView.loadUrl("file:///android_asset/protractor-tool/index.html");
        protractorView.getSettings().setJavaScriptEnabled(true);
        protractorView.getSettings().setLoadWithOverviewMode(true);
        protractorView.getSettings().setUseWideViewPort(true);
        protractorView.setBackgroundColor(Color.TRANSPARENT);
        protractorView.addJavascriptInterface(protractorTool, "android");
        protractorDialog.setTitle(null);
        // Neither back nor an outside touch closes the dialog; it closes through onProtractorData,
        // onDismiss or a configuration change.
        protractorDialog.setCancelable(false);
        protractorDialog.setCanceledOnTouchOutside(false);
        protractorDialog.show();




        // The canvas belongs to the loaded page, so its size is queried from onPageFinished.
        protractorView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,String url) {
                super.onPageFinished(protractorView,url);
                final int webHeight = protractorView.getMeasuredHeight();
                final int webWidth = protractorView.getMeasuredWidth();

                // evaluateJavascript returns the canvas width as a JSON value, which is the string
                // null when the element is missing. Scale x is the page view's width divided by
                // it, e.g. 1200 / 600 = 2.0.
                protractorView.evaluateJavascript("javascript:document.getElementById('protractorCanvas').width", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        applyScaleX(value);

                    }

                    public void applyScaleX(String width) {
                        if(!width.equalsIgnoreCase("null")) {

                            GlobalDataManager.getInstance().setScalex(GlobalDataManager.getInstance().getView().getWidth() / Float.parseFloat(width));
                        }
                    }
                });
                // The height gives scale y in the same way. Both results arrive asynchronously, so
                // points parsed before they arrive use the earlier scales.
                protractorView.evaluateJavascript("javascript:document.getElementById('protractorCanvas').height", new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        applyScaleY(value);
                    }

                    public void applyScaleY(String height) {
                        if(!height.equalsIgnoreCase("null")) {

                            GlobalDataManager.getInstance().setScaley(GlobalDataManager.getInstance().getView().getHeight() / Float.parseFloat(height));
                        }

                    }
                });

            }
        });
        // Every key event that reaches the web view is consumed. Back with no web history also
        // switches the player to NAVIGATION mode, without closing the dialog.
        protractorView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction()==KeyEvent.ACTION_DOWN){
                    WebView webView = (WebView) v;

                    switch(keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                            if(webView.canGoBack() == false){
                                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                                return true;
                            }
                            break;
                    }

                }

                return true;
            }
        });
    }

    /**
     * Handles the protractor's finished shape. The unescaped data must be a JSON object with
     * PathPoints (an array of strokes, each an array of objects with x and y) and toolData. A new
     * PentoolVO in mode N gets the current folio, the first activated page's ID, the scaled points
     * and the raw tool data; then the dialog closes and the host receives it. If parsing fails,
     * the stack trace is printed and the dialog stays open.
     */
    @Override
    public void onProtractorData(String data) {
        try {
            String protractorDataString = Utils.unescapeString(data);
            PentoolVO pentoolVO=new PentoolVO();
            JSONObject SVGData=new JSONObject(protractorDataString);
            pentoolVO.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());
            pentoolVO.setMode("N");
            pentoolVO.setFolioID(SDKManager.getInstance().getCurrentFolioId());
            pentoolVO.setPointarray(parsePathPoints(new JSONArray(SVGData.getString("PathPoints").toString())));
            pentoolVO.setmPentool(false);
            pentoolVO.setPageId(String.valueOf(SDKManager.getInstance().getCurrentActivatedPageList().get(0).getPageID()));
            pentoolVO.setmToolData(SVGData.getString("toolData"));

            protractorDialog.dismiss();

            protractorListener.onProtractorDoneClicekd(pentoolVO);
        }catch (Exception e){
            e.printStackTrace();
        }




    }

    /**
     * Closes the dialog and tells the host on the UI thread, through the Context cast to Activity.
     */
    @Override
    public void onDismiss() {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                protractorDialog.dismiss();

                protractorListener.onProtractorCloseClicked();
            }
        });

    }


    /**
     * Protractor shapes updated elsewhere are passed to the host's protractor listener, and
     * deletions at onPentoolDeleted likewise.
     */
    @Override
    public void onPentoolUpdated(PentoolVO pentoolVO) {

        protractorListener.onProtractorUpdate(pentoolVO);

    }

    @Override
    public void onPentoolDeleted(PentoolVO pentoolVO) {
        protractorListener.onProtractorDelete(pentoolVO);

    }



    /**
     * Flattens every stroke into one point list. Each coordinate is multiplied by the scale factor
     * from showProtractor, divided by the source scale and truncated to int, so x 100 with scale x
     * 2.0 and source scale 1.5 gives 133. If an entry is malformed, parsing stops and the points
     * read so far are returned.
     */
    public ArrayList<Point> parsePathPoints(JSONArray pathPoints) {

        ArrayList<Point> pointArray = new ArrayList<Point>();
        try {
            for (int i = 0; i < pathPoints.length(); i++) {
                for (int j = 0 ;j < pathPoints.getJSONArray(i).length(); j++) {
                    Point point = new Point();
                    int x = (int)((pathPoints.getJSONArray(i).getJSONObject(j).getInt("x") * (GlobalDataManager.getInstance().getScalex()))/GlobalDataManager.getInstance().getSourceScale());
                    int y = (int)((pathPoints.getJSONArray(i).getJSONObject(j).getInt("y") * (GlobalDataManager.getInstance().getScaley()))/GlobalDataManager.getInstance().getSourceScale());
                    point.set(x,y);
                    pointArray.add(point);
                }
            }
        } catch (Exception e) {
        }
        return pointArray;
    }

    /**
     * Dismisses the text selection of every PageView on the current spread.
     */
    private void clearHighlightSelections(){
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i=0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        if (pageView.getAssetsViewGroup().getHighlightManager() != null ) {
                            pageView.getAssetsViewGroup().getHighlightManager().dismissSelection();
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Shows the bookmark on every held PageView with its folio, whether or not that page is on
     * screen.
     */
    private void showBookmarkOnPages(BookMarkVO bookmark){
        for (ZoomablePage preview :((BookPagerAdapter)bookPager.getAdapter()).getPages()){
            if (preview != null) {
                final ViewGroup page = (ViewGroup) preview.getChildAt(0);
                try {
                    for (int i = 0; i < page.getChildCount(); i++) {
                        if (page.getChildAt(i).getClass() == PageView.class) {
                            PageView pageView = (PageView) page.getChildAt(i);
                            if (pageView.getData().getFolioID().equals(bookmark.getFolioID()) ) {
                                pageView.showBookmark(bookmark);
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    public void setStartPage(int page){
        startPage = page;
    }


    /**
     * Reads MPO links from the book database, registers for page events and loads the pager.
     * onBookLoaded is called once the pager has the book; after a permission request that is when
     * the permission is granted. Exceptions go to onBookLoadingFailed.
     */
    private void openBook(ClientBookInfoInterface bookInfo) {
        try {
            this.bookInfo = bookInfo;
            this.bookPath = bookInfo.getBookPath();


            String pathtosqlite = bookPath + "/assets/xml-bin/xml.sqlite";

            // All MPO links are stored on SDKManager, together with the distinct folio IDs in the
            // order they first occur.
            final ArrayList<LinkVO> mpoLinkVOS = BookDatabase.getInstance(getContext(), pathtosqlite).getAllMpoLinks();
            ArrayList<String> bookMpoList = new ArrayList<String>();

            for (int i = 0; i < mpoLinkVOS.size(); i++) {
                if (!bookMpoList.contains(mpoLinkVOS.get(i).getFolioID())) {
                    bookMpoList.add(mpoLinkVOS.get(i).getFolioID());
                }
            }
            SDKManager.getInstance().setBookMpoList(mpoLinkVOS);

            SDKManager.getInstance().setBookMPOFolioList(bookMpoList);
            Logger.getInstance().info("KitabooSDK", "playBook :" + bookInfo.getBookPath() + " " + bookInfo.getBookISBN() + " " + bookInfo.getBookID());
            Logger.getInstance().info("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_msg));


            if (bookInfo != null) {


                registerBookListener(bookInfo);

                // From Android M on, a missing read permission stops here;
                // onRequestPermissionsResult then calls openBook again with the saved bookInfo.
                if (com.rentalio.commons.utils.Utils.checkForM() && !hasStoragePermission(getActivity())) {
                    requestStoragePermission();
                } else {
                    // A nonzero startPage opens the book at that page, otherwise at its start. The
                    // adapter then gets the current orientation before the host is told the book
                    // is loaded.
                    if (startPage != 0)
                        bookPager.loadBookAtPage(getActivity(), bookInfo.getBookPath(), bookInfo.getBookISBN(), bookInfo.getBookID(), startPage);
                    else
                        bookPager.loadBook(getActivity(), bookInfo.getBookPath(), bookInfo.getBookISBN(), bookInfo.getBookID());

                    ((BookPagerAdapter)bookPager.getAdapter()).setOrientation(this.getActivity().getResources().getConfiguration().orientation);
                    playerListener.onBookLoaded(GlobalDataManager.getInstance().getLocalBookData());
                }

            } else {
                Logger.getInstance().logError("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_error));
            }
        } catch (Exception e) {
            // A failure in any of these steps, database reads included, reaches the host as a
            // loading failure.
            playerListener.onBookLoadingFailed(e);
        }
    }

    private boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for read and write storage together under permissionRequestCode, and only when read
     * access is not already granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            requestPermissions(permissions, permissionRequestCode);
        }
    }


@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {

                // Only the first result, read storage, decides. A denial shows an alert and leaves
                // the book closed; a grant reopens the book.
                if (!(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    DialogUtils2.showAlert(new View(getActivity()), 1,getActivity(),getResources().getString(R.string.permission_request),getResources().getString(R.string.storage_permission_not_granted),null);

                } else {
                    openBook(bookInfo);
                }

        }

    }

    private void registerBookListener(ClientBookInfoInterface bookInfo) {
        // Makes this fragment the page cache manager's listener.
        PageCacheManager.getInstance().setListener(this);
    }

    /**
     * Handles a configuration change without recreating the fragment. The pager is told first,
     * then the protractor dialog and popups close. The mode returns to NAVIGATION unless pen,
     * sticky note or text annotation is active. After the adapter learns the new orientation,
     * phones just select the current item again; on tablets, 300 ms later, the captured position
     * is converted between page and spread indices.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        bookPager.onBeforeConfigurationChange();

        if (protractorDialog != null) {
            protractorDialog.dismiss();
        }
        SDKManager.getInstance().callOnConfigChanged();
        if (SDKManager.getInstance().getActiveProtractPopup1() != null)
            SDKManager.getInstance().getActiveProtractPopup1().dismiss();
        if (SDKManager.getInstance().getActiveProtractPopup2() != null)
            SDKManager.getInstance().getActiveProtractPopup2().dismiss();
        // Captured before any layout change, so it is a position in the old layout.
        final int actvePiagePositon = GlobalDataManager.getInstance().getCurrentPagePosition();
        SDKManager.getInstance().setConfigchanged(true);

        if(GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE && GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.STICKYNOTE &&  GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION)
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);

        super.onConfigurationChanged(newConfig);
        if (bookPager.getAdapter() != null) {
            ((BookPagerAdapter) bookPager.getAdapter()).setOrientation(newConfig.orientation);
        }

        // Phones keep the same pager position in both orientations.
        if (com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(getActivity())) {
            this.bookPager.setCurrentItem(bookPager.getCurrentItem());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.bookPager.setLayoutParams(lp);
        }else{

            bookPager.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        // Page index to spread index, as in the page-mode switch: page 7 gives
                        // spread 4, and page 6 gives spread 3.
                        int value = (actvePiagePositon % 2 == 0) ? Math.round(actvePiagePositon / 2) : (Math.round(actvePiagePositon / 2) + 1);
                        bookPager.setCurrentItem(value);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        bookPager.setLayoutParams(lp);

                    }else {
                        // Going to portrait, read aloud uses its sync page. Page modes 0 and 2
                        // turn spread s into page 2s - 1 (spread 4 becomes page 7). Any other mode
                        // keeps the position and resets the page mode to 0, both here and on
                        // SDKManager.
                        if (SDKManager.getInstance().isReadAloudPlaying()){
                            int pagePosition = SDKManager.getInstance().getPageIndexforAudioSync();
                            bookPager.setCurrentItem(pagePosition);
                        }else {
                            if (pageMode==0)
                                bookPager.setCurrentItem((actvePiagePositon * 2) - 1);
                            else if (pageMode==2)
                                bookPager.setCurrentItem((actvePiagePositon * 2) - 1);
                            else{
                                bookPager.setCurrentItem(actvePiagePositon);
                                pageMode = 0;
                                SDKManager.getInstance().setPageMode(pageMode);

                            }

                        }
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        bookPager.setLayoutParams(lp);

                    }

                }
            },300);




        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Only stores the value; onViewCreated is where the pager reads it.
     */
    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    /**
     * Before the pager is released, the spread at the current position decides the last visited
     * page: its second page when it has two, otherwise its first, and none when it is empty. After
     * release, the host saves that page, the adapter records its page ID, the bus subscription is
     * dropped and SDKManager's state is destroyed.
     */
    @Override
    public void onDestroy() {
        SDKManager.getInstance().setCustomHighlightView(null);
        IPage lastpage;
        // Without a pager or adapter (destroyed before the view or book existed), no last page is
        // saved.
        if (bookPager != null && (BookPagerAdapter) bookPager.getAdapter() != null){
            if (((BookPagerAdapter) bookPager.getAdapter()).getPagesAt(GlobalDataManager.getInstance().getCurrentPagePosition()) != null) {
                IPage[] pages= ((BookPagerAdapter) bookPager.getAdapter()).getPagesAt(GlobalDataManager.getInstance().getCurrentPagePosition());
                if(pages != null && pages.length!=0){
                    if (pages.length >1) {
                        lastpage = pages[1];
                    }else {
                        lastpage = pages[0];
                    }
                }else {
                    lastpage = null;
                }
            }else {
                lastpage = null;
            }


            ((BookPagerAdapter) bookPager.getAdapter()).releasePages();

            bookPager.release();

            bookPager.removeOnPageChangeListener(pageChangeListener);
        }else {
            lastpage = null;
        }

        if (lastpage != null) {
            playerListener.saveLastVisitedPage(lastpage);
            ((BookPagerAdapter) bookPager.getAdapter()).setLastVisitedPage(lastpage.getPageID());
        }
        // playerListener is cleared only after saveLastVisitedPage above has used it.
        pageChangeListener = null;
        renderBus.unsubscribe(disposables);
        playerListener = null;
        disposables.clear();
        SDKManager.getInstance().destroy();

        super.onDestroy();
    }

    /**
     * Called as each page finishes building. Its markups are read from the book database for the
     * current role and book, and the host is told. While search rectangles are stored, a highlight
     * pass is scheduled, so a hit page built after the jump still shows them. Without a Context
     * nothing happens.
     */
    @Override
    public void onPageReady(IPage page) {
        String pathtosqlite = bookPath + "/assets/xml-bin/xml.sqlite";
        String fileLocation = bookPath + "/assets/web.xml";
        SDKManager.getInstance().setTeacherExclusive(com.rentalio.commons.utils.Utils.getTeacherExclusiveSupported(fileLocation));


        if (getContext() != null) {
            page.setMarkupsList(BookDatabase.getInstance(getContext(), pathtosqlite).getMarkups(page.getFolioID(), com.rentalio.commons.utils.Utils.getTeacherExclusiveSupported(fileLocation), SDKManager.getInstance().getRoleName(),GlobalDataManager.getInstance().getLocalBookData().getBookID()));
            if(playerListener!=null){
                playerListener.onPageLoadingCompleted(page);
            }

            if (searchHighlightRects != null && searchHighlightRects.size() > 0) {
                scheduleSearchHighlight();
            }
        }
    }

    /**
     * One second after posting, draws the stored search rectangles on the current item's PageView
     * whose page ID equals the hit's page number; pages elsewhere are left alone.
     */
    private void scheduleSearchHighlight(){
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ViewGroup preview = (ViewGroup) bookPager.getPageView(bookPager.getCurrentItem());
                if (preview != null) {
                    final ViewGroup page = (ViewGroup) preview.getChildAt(0);
                    try {
                        for (int i = 0; i < page.getChildCount(); i++) {
                            if (page.getChildAt(i).getClass() == PageView.class) {
                                PageView pageView = (PageView) page.getChildAt(i);
                                // The hit's page number is a string and is parsed before being
                                // compared with the PageView's numeric page ID.
                                if(pageView.getData().getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
                                    pageView.setSearchHighlightRects(searchHighlightRects);
                                    if (pageView.getAssetsViewGroup().getHighlightManager() != null){
                                        pageView.getAssetsViewGroup().getHighlightManager().showSearchHighlights(Integer.parseInt(searchItem.get_pageNumber()));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            }
        },1000);
    }

    /**
     * Same delayed pass, but using the page ID and rectangles carried by the finished
     * SearchRequest; those are set only for elastic searches.
     */
    private void scheduleSearchResultHighlight(final SearchRequest request){
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ViewGroup preview = (ViewGroup) bookPager.getPageView(bookPager.getCurrentItem());
                if (preview != null) {
                    final ViewGroup page = (ViewGroup) preview.getChildAt(0);
                    try {
                        for (int i = 0; i < page.getChildCount(); i++) {
                            if (page.getChildAt(i).getClass() == PageView.class) {
                                PageView pageView = (PageView) page.getChildAt(i);
                                if(pageView.getData().getPageID() == request.getPageId()) {
                                    pageView.setSearchHighlightRects(request.getWordRects());
                                    if (pageView.getAssetsViewGroup().getHighlightManager() != null){
                                        pageView.getAssetsViewGroup().getHighlightManager().showSearchHighlights(request.getPageId());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            }
        },1000);
    }

    /**
     * Immediate version of scheduleSearchHighlight. Before the first search searchItem is null, so
     * the lookup throws inside the try and nothing is drawn.
     */
    private void applySearchHighlights(){
        ViewGroup preview = (ViewGroup) bookPager.getPageView(bookPager.getCurrentItem());
        if (preview != null) {
            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                for (int i = 0; i < page.getChildCount(); i++) {
                    if (page.getChildAt(i).getClass() == PageView.class) {
                        PageView pageView = (PageView) page.getChildAt(i);
                        if(pageView.getData().getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
                            pageView.setSearchHighlightRects(searchHighlightRects);
                            if (pageView.getAssetsViewGroup().getHighlightManager() != null){
                                pageView.getAssetsViewGroup().getHighlightManager().showSearchHighlights(Integer.parseInt(searchItem.get_pageNumber()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Posted to the UI handler, this clears the rectangles on the hit's PageView and calls
     * showSearchHighlights with -1 where a page number would go.
     */
    private void clearSearchHighlights(){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup preview = (ViewGroup) bookPager.getPageView(bookPager.getCurrentItem());
                if (preview != null) {
                    final ViewGroup page = (ViewGroup) preview.getChildAt(0);
                    try {
                        for (int i = 0; i < page.getChildCount(); i++) {
                            if (page.getChildAt(i).getClass() == PageView.class) {
                                PageView pageView = (PageView) page.getChildAt(i);
                                if(pageView.getData().getPageID() == Integer.parseInt(searchItem.get_pageNumber())) {
                                    pageView.clearSearchHighlights();
                                    if (pageView.getAssetsViewGroup().getHighlightManager() != null){
                                        pageView.getAssetsViewGroup().getHighlightManager().showSearchHighlights(-1);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    /**
     * Finds the annotation under a point on the current spread, and also passes the point to the
     * highlight manager's updateTouchPoint. Returns null when the chosen child is not exactly a
     * PageView, has no manager or no annotation there, or when a step throws.
     */
    public ScalableEditText findAnnotationAt(Point p){
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (preview != null) {

            final ViewGroup page = (ViewGroup) preview.getChildAt(0);
            try {
                int currentPageItem = 0;
                // in a two-page landscape spread the right-hand page is checked
                if ((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    if (!(com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
                        {
                            currentPageItem = 1;
                        }
                    }

                }
                // Every other layout checks the first page of the spread.
                if (page.getChildAt(currentPageItem).getClass() == PageView.class) {
                    PageView pageView = (PageView) page.getChildAt(currentPageItem);
                    if (pageView.getAssetsViewGroup().getHighlightManager() != null) {
                        pageView.getAssetsViewGroup().getHighlightManager().updateTouchPoint(p);
                        return pageView.getAssetsViewGroup().getHighlightManager().getAnnotationAt(p);
                    }
                }
            } catch (Exception e) {
            }

        }

        return null;
    }

    /**
     * dragParent becomes visible so it can receive the drop; onDrag hides it again afterwards.
     */
    @Override
    public void onAnnotationLongPressed(ScalableEditText scalableEditText) {
        dragParent.setVisibility(View.VISIBLE);
        startAnnotationDrag(scalableEditText);
    }
    /**
     * Starts a system drag of the annotation. The clip data carries its local ID as plain text,
     * the type onDrag accepts; the view itself is the local state, and the shadow is drawn from
     * it.
     */
    public void startAnnotationDrag(ScalableEditText scalableEditText) {

        try {
            ClipData.Item itemData = new ClipData.Item(""+scalableEditText.getLocalID());
            String[] clipDescription = new String[1];
            clipDescription[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
            ClipData dragData = new ClipData(""+scalableEditText.getLocalID(), clipDescription, itemData);
            dragShadow = new View.DragShadowBuilder(scalableEditText);
            // API 24 and later use startDragAndDrop; earlier versions use startDrag with the same
            // arguments.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                scalableEditText.startDragAndDrop(dragData, dragShadow, scalableEditText, 0);
            }
            else {
                scalableEditText.startDrag(dragData, dragShadow, scalableEditText, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles drags over dragParent. Only plain-text drags are accepted at the start, so other
     * drags get no further events here. A drop works out which page of a landscape tablet spread
     * it landed on and moves the active annotation there if its page changed; then dragParent is
     * hidden and the host is asked to redraw.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    return true;
                } else {
                    return false;
                }

            case DragEvent.ACTION_DRAG_ENTERED:
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                return true;
            case DragEvent.ACTION_DROP:
                // Gets the item containing the dragged data
                ClipData.Item item = event.getClipData().getItemAt(0);

                // Gets the text data from the item.
                String data = item.getText().toString();

                //Updating X1, Y1
                int xPos = (int)event.getX();
                int yPos = (int)event.getY();

                // The touched page resets to the first. On a landscape tablet spread with an
                // active annotation, a drop right of the screen centre selects the second page and
                // x becomes relative to it: on a 2000-wide screen, a drop at 1500 gives x 500.
                GlobalDataManager.getInstance().setCurrentTouchedPagePosition(0);
                if((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && SDKManager.getInstance().getActivatedAnnotationVO() !=null) {
                    if (!(com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
                        if (xPos > com.rentalio.commons.utils.Utils.getDeviceWidth(getContext())/2) {
                            {
                                GlobalDataManager.getInstance().setCurrentTouchedPagePosition(1);
                                xPos = xPos - (com.rentalio.commons.utils.Utils.getDeviceWidth(getContext())/2);
                            }
                        }
                    }

                }

                // Only in text-annotation mode, and only when the drop page's folio differs from
                // the annotation's, does the annotation take that page's folio, chapter name, page
                // ID and chapter ID. x1 and y1 then become the drop point divided by the current
                // scale, after widthToBeReduced is subtracted on the left page; scale 2 turns x
                // 500 into x1 250. A drop on the same page leaves x1 and y1 as they were.
                if(GlobalDataManager.getInstance().getCurrMode()==GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION && (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && SDKManager.getInstance().getActivatedAnnotationVO() !=null){
                    if (!(com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(getContext())) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(landscapeMode)) {
                        PDFPage pdfPage = SDKManager.getInstance().getCurrentActivatedPageList().get(GlobalDataManager.getInstance().getCurrentTouchedPagePosition());
                        if (!SDKManager.getInstance().getActivatedAnnotationVO().getFolioID().equalsIgnoreCase(pdfPage.getFolioID())) {

                            SDKManager.getInstance().getActivatedAnnotationVO().setFolioID(pdfPage.getFolioID());
                            SDKManager.getInstance().getActivatedAnnotationVO().setChapterName(pdfPage.getChapterName());
                            SDKManager.getInstance().getActivatedAnnotationVO().setPageID(pdfPage.getPageID());
                            SDKManager.getInstance().getActivatedAnnotationVO().setChapterId(pdfPage.getChapterID());

                            xPos = GlobalDataManager.getInstance().getCurrentTouchedPagePosition() == 0 ? xPos - SDKManager.getInstance().getWidthToBeReduced() : xPos;

                            SDKManager.getInstance().getActivatedAnnotationVO().setX1(xPos / SDKManager.getInstance().getCurrentScale());
                            SDKManager.getInstance().getActivatedAnnotationVO().setY1(yPos / SDKManager.getInstance().getCurrentScale());

                        }
                    }
                }

                // view is the view this listener is registered on, which in this class is
                // dragParent, so it ends hidden until the next long press.
                view.setVisibility(View.VISIBLE);
                this.dragParent.setVisibility(View.INVISIBLE);
                annotationListener.refreshPageAfterDragAnnotaion();
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                return true;

            default:
                Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                break;
        }
        return false;
    }

    @Override
    public void removeView() {
        // Asks the host to remove the active annotation when it is empty.
        annotationListener.removeActiveEmptyAnnotation();
    }

    @Override
    public void onNoteDragged(HighlightVO highlightVO) {

    }

    /**
     * In text-annotation mode a tap on the page, off the annotations there, places a new one at
     * that point; the host is told as when it draws one.
     */
    @Override
    public void touchEventCalled(MotionEvent event) {
        // Only an ACTION_DOWN on the current spread, away from any existing annotation, goes on.
        // The first child that is a PageView (tested with instanceof, so subclasses count here)
        // supplies the highlight manager that creates the note.
        Point point = new Point((int) event.getX(), (int) event.getY());
        ViewGroup preview = (ViewGroup) bookPager.getPageView(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (event.getAction() != MotionEvent.ACTION_DOWN || preview == null || findAnnotationAt(new Point(point)) != null) {
            return;
        }
        HighlightController manager = null;
        for (int i = 0; i < ((ViewGroup) preview.getChildAt(0)).getChildCount() && manager == null; i++) {
            if (((ViewGroup) preview.getChildAt(0)).getChildAt(i) instanceof PageView) {
                manager = ((PageView) ((ViewGroup) preview.getChildAt(0)).getChildAt(i)).getAssetsViewGroup().getHighlightManager();
            }
        }
        if (manager != null) {
            ScalableEditText annotation = manager.createNoteAt(point);
            addAnnotationView(annotation);
            annotationListener.onAnnotationDrawCompleted(annotation);
        }
    }

    @Override
    public void onUpdateKeyboardButtonVisibility(int isVisible) {

    }

    /**
     * Carries one search from the bus to SearchTask and back. The constructor fills searchText,
     * searchItem and the two flags. wordRects and pageId are filled by performSearch for elastic
     * searches only, and otherwise stay null and 0.
     */
    class SearchRequest{
        String searchText;
        SearchItemVO searchItem;
        boolean showSearchResults;
        boolean jumpToPage;
        ArrayList<WordRectVO> wordRects;
        int pageId;

        public SearchRequest(String searchText, SearchItemVO searchItem, boolean showSearchResults, boolean jumpToPage) {
            this.searchText = searchText;
            this.searchItem = searchItem;
            this.showSearchResults = showSearchResults;
            this.jumpToPage = jumpToPage;
        }

        public String getSearchText() {
            return searchText;
        }

        public SearchItemVO getSearchItem() {
            return searchItem;
        }

        public boolean isShowSearchResults() {
            return showSearchResults;
        }

        public boolean isJumpToPage() {
            return jumpToPage;
        }

        public ArrayList<WordRectVO> getWordRects() {
            return wordRects;
        }

        public void setWordRects(ArrayList<WordRectVO> wordRects) {
            this.wordRects = wordRects;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }
    }

    /**
     * Runs a search off the UI thread as an ExecutableTask. doInBackground calls runSearch, which
     * passes the first request to performSearch, and the request it returns reaches onSearchResult
     * through onPostExecute.
     */
    private class SearchTask extends ExecutableTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return runSearch((SearchRequest[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSearchResult((SearchRequest)o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected SearchRequest runSearch(SearchRequest... request) {
            SearchRequest req = null;
            // A null first request skips the search and yields null.
            if (request[0] != null) {
                performSearch(request[0].getSearchText(), request[0].getSearchItem(), request[0].isShowSearchResults(), request[0].isJumpToPage(), request[0]);
                req = request[0];
            }
            return req;
        }

        protected void onSearchResult(SearchRequest result) {
                // Schedules the delayed highlight pass for the result's page and rectangles before
                // the base class finishes the post-execute step.
                scheduleSearchResultHighlight(result);
                super.onPostExecute(result);
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

}
