/*
 * Feeds a ViewPager with a fixed number of pages, each a fresh copy of the same bookshelf layout.
 * Page titles come from the CustomPagerEnum constant at the same position.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BookShelfAdapter extends PagerAdapter {

    private Context mContext;

    public BookShelfAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing false leaves attaching to the explicit addView below, so each page is added to
        // the pager once.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.bookshelf_inner_view, collection, false);
        collection.addView(layout);
        return layout;
    }


    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes the enum's declaration order, so page 0 takes the title of the
        // first constant.
        CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
        return mContext.getString(customPagerEnum.getTitleResId());
    }


    @Override
    public int getCount() {
        return 10;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the layout itself as the page key, so an identity check is
        // enough.
        return view == object;
    }


}
