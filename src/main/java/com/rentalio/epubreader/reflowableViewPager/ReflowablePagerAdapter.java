/*
 * Spine hrefs become page fragments that are also kept in a SparseArray keyed by position, so the
 * player can reach a live fragment directly. instantiateItem and destroyItem keep that map in step
 * with the fragments the superclass attaches and drops, and getFragments returns its current
 * contents.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.rentalio.epubreader.Utility.ReaderSession;

import java.util.ArrayList;

/**
 * One ReflowablePageFragment per spine item. getItem hands out the page already made for a
 * position (the player asks it for the live page), makes it when there is none, and gives null
 * outside the spine.
 */
public class ReflowablePagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<String> spines;
    private final String baseUrl;
    private final long bookId;
    private final ReflowablePlayerFragment pagerHost;
    /**
     * Live fragments by spine position, filled by getItem and instantiateItem and emptied by
     * destroyItem.
     */
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public ReflowablePagerAdapter(FragmentManager fm, ArrayList<String> spines, String baseUrl, long bookId, ReflowablePlayerFragment pagerHost) {
        super(fm);
        this.spines = spines;
        this.baseUrl = baseUrl;
        this.bookId = bookId;
        this.pagerHost = pagerHost;
    }

    @Override
    public Fragment getItem(int position) {
        // Any index outside 0 to size-1 gives null rather than throwing; with 5 spines, position 5
        // returns null.
        if (spines == null || position < 0 || position >= spines.size()) {
            return null;
        }
        Fragment page = pages.get(position);
        if (page == null) {
            page = ReflowablePageFragment.newInstance(position, ReaderSession.getInstance().getBook().getBookTitle(), spines.get(position), bookId, pagerHost);
            pages.put(position, page);
        }
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        // The superclass may hand back a fragment it already holds instead of the one getItem
        // made, so the map stores whatever it returns.
        pages.put(position, (Fragment) page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry first means getItem builds a fresh fragment for this position next
        // time.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return spines == null ? 0 : spines.size();
    }

    public ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // SparseArray keys ascend, so fragments come out in spine order, holding only the pages
        // currently alive.
        for (int i = 0; i < pages.size(); i++) {
            fragments.add(pages.valueAt(i));
        }
        return fragments;
    }
}
