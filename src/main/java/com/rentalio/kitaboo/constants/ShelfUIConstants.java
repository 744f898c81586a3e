package com.rentalio.kitaboo.constants;

/**
 * Icon glyphs of the bookshelf's icon font (the file named by R.string.kitaboo_bookshelf_font_file_name):
 * each string is the character of that font that draws the icon.
 */
public class ShelfUIConstants {

	// Sign in / forgot password
	public static final String POWEREDBY_LOGO_IC_TEXT = "K";
	public static final String SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT = "o";
	public static final String SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT = "O";

	// Shelf
	public static final String SHELF_SEARCH_BACK_ENABLE_TEXT = "<";
	public static final String SHELF_DRAWER_CATEGROY_IC_TEXT = "=";
	public static final String SHELF_MORE_OPTION_ICON = ":";

	// Book card
	public static final String DOWNLOAD_IC_TEXT = "v";
	public static final String DOWNLOAD_PAUSE_IC_TEXT = "p";
	public static final String SHELF_BOOK_fAVOURITE_IC_TEXT = "F";
	public static final String SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT = "f";
	public static final String SHELF_BOOK_MOREINFO_IC_TEXT = "i";
	public static final String SHELF_BOOK_ANALYTICS_IC_TEXT = "a";
	public static final String SHELF_BOOK_DELETE_IC_TEXT = "x";
	public static final String SHELF_BOOK_UPDATE_IC_TEXT = "u";
	public static final String SHELF_BOOK_COLLECTION_IC_TEXT = "c";
}
