package com.rentalio.kitaboocloud.notifier;

/**
 * The bookshelf's app-wide state.
 */
public class GlobalDataManager {

	private static GlobalDataManager _instance;

	private final BookshelfTheme mTheme = new BookshelfTheme();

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
}
