package com.rentalio.bookreader.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.bookreader.listener.PageActionListener;
import com.rentalio.bookreader.renderer.PageView;
import com.rentalio.bookreader.utils.BookmarkView;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * The book's pages for the pager. A position shows one page, or in spread mode a spread: the
 * first page alone, then pages two and three, four and five and so on. Spreads are used on a
 * tablet in landscape (unless the book mode is "landscape_one_page") and in page mode 2.
 */
public class BookPagerAdapter extends PagerAdapter {

    private static final String LANDSCAPE_ONE_PAGE = "landscape_one_page";

    private final Context context;
    private final KitabooFixedBook book;
    private final BookmarkView bookmarkView;
    private final PageActionListener listener;
    private final SparseArray<ZoomablePage> pages = new SparseArray<ZoomablePage>();
    private boolean spreads;

    public BookPagerAdapter(Context context, KitabooFixedBook book, BookmarkView bookmarkView,
                            PageActionListener listener) {
        this.context = context;
        this.book = book;
        this.bookmarkView = bookmarkView;
        this.listener = listener;
        spreads = isSpreadLayout(context.getResources().getConfiguration().orientation);
    }

    private boolean isSpreadLayout(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE && !Utils.IsDeviceTypeMobile(context)
                && !LANDSCAPE_ONE_PAGE.equalsIgnoreCase(SDKManager.getInstance().getBookMode());
    }

    private ArrayList<? extends IPage> allPages() {
        return book.getAllPageColl();
    }

    @Override
    public int getCount() {
        int count = allPages().size();
        return spreads ? count / 2 + 1 : count;
    }

    /**
     * The pages shown at a position, or null for a position the book does not have.
     */
    public IPage[] getPagesAt(int position) {
        int count = allPages().size();
        if (position < 0 || position >= getCount()) {
            return null;
        }
        if (!spreads) {
            return new PDFPage[]{(PDFPage) allPages().get(position)};
        }
        if (position == 0) {
            return new PDFPage[]{(PDFPage) allPages().get(0)};
        }
        int first = position * 2 - 1;
        if (first + 1 < count) {
            return new PDFPage[]{(PDFPage) allPages().get(first), (PDFPage) allPages().get(first + 1)};
        }
        return new PDFPage[]{(PDFPage) allPages().get(first)};
    }

    /**
     * The place of the folio's page in the book counted from 1, or 0 when no page has it.
     */
    public int getPageIndex(String folioId) {
        for (int i = 0; i < allPages().size(); i++) {
            if (allPages().get(i).getFolioID().equals(folioId)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The position that shows the page at the given place in the book (counted from 0).
     */
    public int getPositionOfPage(int pageIndex) {
        if (!spreads) {
            return pageIndex;
        }
        return pageIndex % 2 == 0 ? pageIndex / 2 : pageIndex / 2 + 1;
    }

    public Iterable<ZoomablePage> getPages() {
        ArrayList<ZoomablePage> list = new ArrayList<ZoomablePage>();
        for (int i = 0; i < pages.size(); i++) {
            list.add(pages.valueAt(i));
        }
        return list;
    }

    public ZoomablePage getPageAt(int position) {
        return pages.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomablePage page = new ZoomablePage(context, listener);
        page.loadPages(context, position, (PDFPage[]) getPagesAt(position), bookmarkView, book, false);
        GlobalDataManager.getInstance().addPageStateChangedListener(new SoftReference(page));
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ZoomablePage page = (ZoomablePage) object;
        container.removeView(page);
        if (pages.get(position) == page) {
            pages.remove(position);
        }
        release(page);
    }

    private void release(ZoomablePage page) {
        GlobalDataManager.getInstance().removePageStateChangedListener(page);
        ViewGroup views = (ViewGroup) page.getChildAt(0);
        for (int i = 0; views != null && i < views.getChildCount(); i++) {
            if (views.getChildAt(i) instanceof PageView) {
                ((PageView) views.getChildAt(i)).recycle();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is built again after a change of layout, since a position may then show other
     * pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The pages at the settled position become the SDK's activated pages, and the first of them
     * the book's current page.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        IPage[] shown = getPagesAt(position);
        if (shown == null) {
            return;
        }
        ArrayList<PDFPage> activated = SDKManager.getInstance().getCurrentActivatedPageList();
        activated.clear();
        for (IPage page : shown) {
            activated.add((PDFPage) page);
        }
        book.setCurrentPageID(shown[0].getPageID());
    }

    public void changePageMode(int mode, int orientation) {
        spreads = mode == 2;
        notifyDataSetChanged();
    }

    public void setOrientation(int orientation) {
        boolean spreadLayout = isSpreadLayout(orientation);
        if (spreadLayout != spreads) {
            spreads = spreadLayout;
            notifyDataSetChanged();
        }
    }

    public void releasePages() {
        for (int i = 0; i < pages.size(); i++) {
            release(pages.valueAt(i));
        }
        pages.clear();
    }

    public void setLastVisitedPage(int pageID) {
        book.setPreviousPageID(pageID);
    }
}
