/*
 * Fragment pager whose page count is set by the constructor; position 0 yields a new SignFragment
 * and any other position yields null.
 */
package com.rentalio.kitaboocloud.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rentalio.kitaboocloud.bookshelf_5_0.login.SignFragment;

@SuppressWarnings("deprecation")
public class PagerAdapter extends FragmentStatePagerAdapter {

	int mNumOfTabs;

	public PagerAdapter(FragmentManager fm, int numOfTabs) {
		super(fm);
		this.mNumOfTabs = numOfTabs;
	}
	
	@Override
	public Fragment getItem(int position) {

		Fragment fragmentToShow = null;
		switch (position) {
		case 0:
			fragmentToShow = new SignFragment();
			
			break;

		default:

			break;
		}
		return fragmentToShow;
	}

	@Override
	public int getCount() {
		return mNumOfTabs;
	}
	

}
