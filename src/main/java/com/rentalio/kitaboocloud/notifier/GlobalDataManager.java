package com.rentalio.kitaboocloud.notifier;

import android.support.v4.app.Fragment;

import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bookshelf's app-wide state.
 */
public class GlobalDataManager {

	private static GlobalDataManager _instance;

	private final BookshelfTheme mTheme = new BookshelfTheme();

	/**
	 * The shelf's tab fragments by tab name (a later one of the same name replaces the earlier).
	 */
	private final HashMap<String, Fragment> mFragmentInstances = new HashMap<String, Fragment>();
	private final HashMap<String, ArrayList<UserCategoryVO>> mBooklistPerCategoryMap = new HashMap<String, ArrayList<UserCategoryVO>>();
	private String mSelectedLanguage;
	private boolean isSearchItemClicked;
	private boolean isLtifirstlaunch;
	private boolean isWebViewClosedAfterTokenReceived;
	private boolean isCurrentSelectedBookLaunch;
	private boolean isBookClicked;
	private boolean isAnyPopupVisible;

	public static GlobalDataManager getInstance() {
		if (_instance == null) {
			_instance = new GlobalDataManager();
		}
		return _instance;
	}

	private GlobalDataManager() {
	}

	/**
	 * The bookshelf's colours.
	 */
	public BookshelfTheme getTheme() {
		return mTheme;
	}

	public void addFragmentInstance(String tabName, Fragment fragment) {
		mFragmentInstances.put(tabName, fragment);
	}

	/**
	 * The tab fragment registered under that name; null when none is.
	 */
	public Fragment getFragmentInstance(String tabName) {
		return mFragmentInstances.get(tabName);
	}

	/**
	 * The rows of each tab fetched from the server, by tab name.
	 */
	public HashMap<String, ArrayList<UserCategoryVO>> getBooklistPerCategoryMap() {
		return mBooklistPerCategoryMap;
	}

	/**
	 * The language the user chose for the shelf; null while none is chosen.
	 */
	public String getSelectedLanguage() {
		return mSelectedLanguage;
	}

	public void setSelectedLanguage(String language) {
		mSelectedLanguage = language;
	}

	public boolean isSearchItemClicked() {
		return isSearchItemClicked;
	}

	public void setSearchItemClicked(boolean clicked) {
		isSearchItemClicked = clicked;
	}

	public boolean isLtifirstlaunch() {
		return isLtifirstlaunch;
	}

	public void setLtifirstlaunch(boolean firstLaunch) {
		isLtifirstlaunch = firstLaunch;
	}

	public void setWebViewClosedAfterTokenReceived(boolean closed) {
		isWebViewClosedAfterTokenReceived = closed;
	}

	public void setCurrentSelectedBookLaunch(boolean launch) {
		isCurrentSelectedBookLaunch = launch;
	}

	public void setIsBookClicked(boolean clicked) {
		isBookClicked = clicked;
	}

	public void setAnyPopupVisible(boolean visible) {
		isAnyPopupVisible = visible;
	}
}
