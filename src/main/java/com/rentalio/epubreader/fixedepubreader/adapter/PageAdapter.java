/*
 * Feeds a ViewPager with one DualPageView per page group, where a group is either one page or a
 * left and right spread. Call setData and setOrientation first, then rebuildPageGroups, because
 * getCount and instantiateItem read only pageGroups. Each created view is tracked by position so
 * getPageView can find it. When the pager discards a position, the view is untracked, its caches
 * are cleared and the tmp_ copies of its page files are deleted.
 */
package com.rentalio.epubreader.fixedepubreader.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebViewCallback;
import com.rentalio.epubreader.fixedepubreader.Views.DualPageView;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubFragment;
import com.rentalio.epubreader.fixedepubreader.model.PageCollection;
import com.rentalio.epubreader.fixedepubreader.model.PagePair;
import com.rentalio.epubreader.fixedepubreader.enums.PageDirection;
import com.rentalio.epubreader.fixedepubreader.readermanager.FixedReaderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PageAdapter extends PagerAdapter implements View.OnTouchListener {

    ArrayList<PagePair> spreads;
    ArrayList<PageInfo> singlePages;
    private static int instanceCount;
    private FixedEpubFragment gestureHelper = new FixedEpubFragment();
    /**
     * Filled by rebuildPageGroups; the index is the pager position, and each entry holds one
     * PageInfo, or a left and right PageInfo where either may be null.
     */
    private ArrayList<PageInfo[]> pageGroups;
    private Long bookId;

    private ArrayList<DualPageView> pageViews;
    /**
     * Holds only live views: entries are added in instantiateItem and removed in destroyItem.
     */
    private LinkedHashMap<Integer, DualPageView> viewsByPosition;
    private Context context;
    private DualPageView currentView;
    private WebViewCallback listener;
    private PageDirection orientation;
    private PageCollection pageData;


    public PageAdapter(Context context) {
        this.context = context;
        pageViews = new ArrayList<>();
        viewsByPosition = new LinkedHashMap<>();
        pageGroups = new ArrayList<>();
    }

    public void setListener(WebViewCallback listener) {
        this.listener = listener;
    }

    public void setData(PageCollection pages, ArrayList<PagePair> spreads, ArrayList<PageInfo> singlePages,
                        Long bookId) {
        this.pageData = pages;
        this.spreads = spreads;
        this.singlePages = singlePages;
        this.bookId = bookId;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        currentView = new DualPageView(container.getContext(), listener);

        // Needs rebuildPageGroups to have produced more than position groups, otherwise get
        // throws.
        currentView.setPageData(pageData, position, pageGroups.get(position));
        currentView.setOrientation(orientation);
        currentView.setPagePosition(position);
        currentView.displayPages(currentView);

        pageViews.add(currentView);
        viewsByPosition.put(position, currentView);
        instanceCount = pageViews.size();
        // The pager needs the view added to the container here, and the returned object is the key
        // that isViewFromObject compares against.
        container.addView(currentView);
        return currentView;
    }

    /**
     * Clears and refills pageGroups from the lists given to setData, so setData must run first. On
     * a mobile device, or when the page view mode is not 2, each single page becomes a one-element
     * group; otherwise each spread becomes a group of left then right page. For example, 3 spreads
     * give 3 groups of 2, and 5 single pages give 5 groups of 1. The pager sees the new count only
     * after notifyDataSetChanged.
     */
    public void rebuildPageGroups() {
        if (pageGroups != null) {
            pageGroups.clear();
        }
        // page view mode 2 shows two pages side by side
        if (Utils.isDeviceTypeMobile(context)
                || ReaderSession.getInstance().getPageViewMode() != 2) {
            PageInfo[] pageGroup;
            for (int i1 = 0; i1 < singlePages.size(); i1++) {
                pageGroup = new PageInfo[1];
                pageGroup[0] = singlePages.get(i1);
                pageGroups.add(pageGroup);
            }
        } else {
            PageInfo[] pageGroup;
            for (int i1 = 0; i1 < spreads.size(); i1++) {
                pageGroup = new PageInfo[2];
                pageGroup[0] = spreads.get(i1).getLeftPage();
                pageGroup[1] = spreads.get(i1).getRightPage();
                pageGroups.add(pageGroup);
            }

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        pageViews.remove(object);
        viewsByPosition.remove(position);
        container.removeView((View) object);

        ((DualPageView) object).clearCaches();
        deleteTempFiles(position);

    }

    @Override
    public int getCount() {
        return pageGroups != null ? pageGroups.size() : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
        // views are recreated with the rebuilt groups and the current orientation.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    /**
     * Read only when a view is created, so pages already on screen keep the old value until the
     * pager recreates them.
     */
    public void setOrientation(PageDirection orientation) {
        this.orientation = orientation;
    }

    /**
     * For each non-null page path at this position, deletes a sibling named tmp_ plus the file
     * name; for example, /book/OEBPS/p1.png gives /book/OEBPS/tmp_p1.png. Spread paths are used
     * when FixedReaderManager is not in single page mode and the page view mode is 2; otherwise
     * single paths are used. The result of delete is ignored.
     */
    private void deleteTempFiles(int position) {

        if (pageData != null) {

            if (!FixedReaderManager.getInstance().isSinglePageMode() &&
                    ReaderSession.getInstance().getPageViewMode() == 2) {

                if (position < pageData.getSpreadPages().size()) {

                    if (pageData.getSpreadPages().get(position).getFirstPath() != null) {
                        File firstPageFile = new File(pageData.getSpreadPages().get(position).getFirstPath());
                        new File(firstPageFile.getParentFile().getPath() + "/tmp_" + firstPageFile.getName()).delete();
                    }
                    if (pageData.getSpreadPages().get(position).getSecondPath() != null) {
                        File secondPageFile = new File(pageData.getSpreadPages().get(position).getSecondPath());
                        new File(secondPageFile.getParentFile().getPath() + "/tmp_" + secondPageFile.getName()).delete();
                    }
                }
            } else {

                if (pageData.getSinglePages().get(position).getPath() != null) {
                    File firstPageFile = new File(pageData.getSinglePages().get(position).getPath());
                    new File(firstPageFile.getParentFile().getPath() + "/tmp_" + firstPageFile.getName()).delete();
                }
            }
        }
    }

    /**
     * Returns null when the pager has not created, or has already destroyed, the view at that
     * position.
     */
    public DualPageView getPageView(int currentItem) {

        return viewsByPosition.get(currentItem);
    }

    /**
     * Uses the same mode test as rebuildPageGroups, so an index means the same group in both. In
     * spread mode it returns both pages when both exist, only the present side when one is null,
     * and null when both are. For example, a spread with only a right page gives a one-element
     * array holding that page.
     */
    public IPage[] getPages(int index) {
        if (Utils.isDeviceTypeMobile(context) ||
                ReaderSession.getInstance().getPageViewMode() != 2) {
            IPage[] iPageData = new IPage[1];
            iPageData[0] = singlePages.get(index);
            return iPageData;
        } else {
            if (spreads.get(index).getLeftPage() != null && spreads.get(index).getRightPage() != null) {
                IPage[] iPageData = new IPage[2];
                iPageData[0] = spreads.get(index).getLeftPage();
                iPageData[1] = spreads.get(index).getRightPage();
                return iPageData;
            } else if (spreads.get(index).getLeftPage() != null) {
                IPage[] iPageData = new IPage[1];
                iPageData[0] = spreads.get(index).getLeftPage();
                return iPageData;
            } else if (spreads.get(index).getRightPage() != null) {
                IPage[] iPageData = new IPage[1];
                iPageData[0] = spreads.get(index).getRightPage();
                return iPageData;
            } else {
                return null;
            }
        }


    }
}
