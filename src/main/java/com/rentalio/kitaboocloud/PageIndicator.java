/*
 * Describes an indicator bound to a ViewPager: it follows page changes, jumps to pages, refreshes
 * and forwards page events.
 */
package com.rentalio.kitaboocloud;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
   
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    
    public void notifyDataSetChanged();

   
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
