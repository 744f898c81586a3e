/*
 * Empty interface: it adds nothing to ViewPager's page-change callbacks.
 */
package com.rentalio.bookreader.interfaces;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
