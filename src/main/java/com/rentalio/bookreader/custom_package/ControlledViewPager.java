package com.rentalio.bookreader.custom_package;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rentalio.bookreader.adapter.BookPagerAdapter;
import com.rentalio.bookreader.listener.PageActionListener;
import com.rentalio.bookreader.renderer.PageRenderer;
import com.rentalio.bookreader.renderer.PdfRenderException;
import com.rentalio.bookreader.utils.BookmarkView;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.database.dbmanager.SdkDatabaseManager;

import java.util.ArrayList;

/**
 * The pager of a PDF book. It opens the book (pages from the book's xml.sqlite, the PDF through
 * one PageRenderer), swipes only in navigation mode while the page is not zoomed, and zooms the
 * current page on request.
 */
public class ControlledViewPager extends ViewPager {

    /**
     * Where a book package keeps its files, relative to the book folder.
     */
    public static final String BOOK_DB_PATH = "/assets/xml-bin/xml.sqlite";
    public static final String BOOK_PDF_PATH = "/assets/book.pdf";

    private PageActionListener callBackEvent;
    private PageRenderer renderer;

    public ControlledViewPager(Context context) {
        super(context);
    }

    public ControlledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The highest zoom of a page; pinch and double tap zoom between 1 and this scale.
     */
    public void setZoomScale(float zoomScale) {
        Constants.MAX_SCALE = zoomScale;
    }

    public void setCallBackEvent(PageActionListener callBackEvent) {
        this.callBackEvent = callBackEvent;
    }

    public int getViewPagerCurrentItem() {
        return getCurrentItem();
    }

    public ZoomablePage getPageView(int position) {
        if (getAdapter() == null) {
            return null;
        }
        return ((BookPagerAdapter) getAdapter()).getPageAt(position);
    }

    /**
     * The book becomes GlobalDataManager's local book, with its pages, database and PDF paths.
     */
    public void loadBook(Activity activity, String path, String isbn, long bookId) throws PdfRenderException {
        String dbPath = path + BOOK_DB_PATH;
        String pdfPath = path + BOOK_PDF_PATH;
        SdkDatabaseManager database = SdkDatabaseManager.getInstance(activity);
        database.initKitabooFixedLayoutPackageDb(activity, dbPath);

        KitabooFixedBook book = GlobalDataManager.getInstance().getLocalBookData();
        book.setBookID(bookId);
        book.setBookISBN(isbn);
        book.setBookDbPath(dbPath);
        book.setBookPdfPath(pdfPath);
        ArrayList<PDFPage> pages = database.getPagesFromBookPDF();
        book.setAllPageColl(pages);
        fillPanelData(book, pages, database);

        renderer = new PageRenderer(activity, pdfPath, "");
        setAdapter(new BookPagerAdapter(activity, book, new BookmarkView(renderer), callBackEvent));
    }

    /**
     * The panels' data from the same pages: a thumbnail per page, a contents entry at the first
     * page of each chapter, and the search text of each page.
     */
    private void fillPanelData(KitabooFixedBook book, ArrayList<PDFPage> pages, SdkDatabaseManager database) {
        ArrayList<ThumbnailVO> thumbnails = new ArrayList<ThumbnailVO>();
        ArrayList<TableOfContentVO> toc = new ArrayList<TableOfContentVO>();
        ArrayList<SearchItemVO> search = new ArrayList<SearchItemVO>();
        for (PDFPage page : pages) {
            ThumbnailVO thumbnail = new ThumbnailVO();
            thumbnail.setPageID(page.getPageID());
            thumbnail.setFolioID(page.getFolioID());
            thumbnails.add(thumbnail);
            if (toc.isEmpty() || toc.get(toc.size() - 1).getTocId() != page.getChapterID()) {
                TableOfContentVO entry = new TableOfContentVO();
                entry.setTocId(page.getChapterID());
                entry.setTitle(page.getChapterName());
                entry.setFolioID(page.getFolioID());
                entry.setPageid(page.getPageID());
                toc.add(entry);
            }
            search.addAll(database.getSearchList(String.valueOf(page.getPageID())));
        }
        book.setmThumbnailColl(thumbnails);
        book.setmThumbnailCollformobile(thumbnails);
        book.setTocdata(toc);
        book.setSearchlist(search);
    }

    /**
     * Opens the book at the page with the given page ID.
     */
    public void loadBookAtPage(Activity activity, String path, String isbn, long bookId, int pageID)
            throws PdfRenderException {
        loadBook(activity, path, isbn, bookId);
        KitabooFixedBook book = GlobalDataManager.getInstance().getLocalBookData();
        setCurrentItem(((BookPagerAdapter) getAdapter()).getPositionOfPage(book.getPageIndexFromPageID(pageID)));
    }

    public void zoomInLandscape(int x, int y, int zoomLevel) {
        zoomCurrentPage(zoomLevel, new Point(x, y));
    }

    public void zoomInPortrait(int x, int y, int zoomLevel) {
        zoomCurrentPage(zoomLevel, new Point(x, y));
    }

    public void zoomOutLandscape(int x, int y, int zoomLevel) {
        zoomCurrentPage(1f / zoomLevel, new Point(x, y));
    }

    public void zoomOutPortrait(int x, int y, int zoomLevel) {
        zoomCurrentPage(1f / zoomLevel, new Point(x, y));
    }

    /**
     * Swiping comes back once the page is zoomed out to its fitted size.
     */
    private void zoomCurrentPage(float scaleFactor, Point focus) {
        ZoomablePage page = getPageView(getCurrentItem());
        if (page != null) {
            page.zoomAndSettle(scaleFactor, focus);
            GlobalDataManager.getInstance().setFlingEnabled(page.getmScale() == 1f);
        }
        GlobalDataManager.getInstance().setZoomInProgress(false);
    }

    /**
     * The pages are built again at their fitted size after a rotation, so swiping is allowed again.
     */
    public void onBeforeConfigurationChange() {
        GlobalDataManager.getInstance().setFlingEnabled(true);
        GlobalDataManager.getInstance().setZoomInProgress(false);
    }

    public void release() {
        renderer = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        GlobalDataManager.getInstance().setPagesContainerWidth(w);
        GlobalDataManager.getInstance().setPagesContainerHeight(h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!GlobalDataManager.getInstance().isInDefaultMode() || !GlobalDataManager.getInstance().isFlingEnabled()) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!GlobalDataManager.getInstance().isInDefaultMode() || !GlobalDataManager.getInstance().isFlingEnabled()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
