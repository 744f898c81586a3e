/*
 * Holds one user's theme settings. These are feature on/off flags, many style strings (colours,
 * font sizes, font faces, logo URLs), checksums and URLs for theme and font JSON, a re-login time,
 * and a JSON array of pen colours. The constructor seeds most style strings from
 * ThemeColorConstant, and the rest stay null until a setter runs. Every accessor reads or writes
 * one field directly, with no validation, copying or null handling. Java serialization writes all
 * fields by default except penColors, which writeObject and readObject carry separately as JSON
 * text placed after the default field data.
 */
package com.rentalio.customui.playerTheme;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Instances travel through Java serialization, and defaultWriteObject writes every non-static
 * field except penColors, which writeObject empties first. Any field added here must therefore
 * hold a serializable type, or be moved aside in writeObject and restored in readObject the same
 * way penColors is.
 */
public class ThemeUserSettingVo implements Serializable {

	/**
	 * These flags start true, so a newly built instance reports note, highlight, UGC share, the
	 * student/teacher highlight and note variants, pen and search as enabled until a setter turns
	 * them off. Java field initializers like these run only through the constructor path, so a
	 * deserialized instance takes its flag values from the stream, not from these defaults.
	 */
	private boolean noteEnabled = true;
	private boolean highlightEnabled = true;
	private boolean ugcShareEnabled = true;
	private boolean highlightStudentStudentEnable = true;
	private boolean highlightTeacherStudentEnable = true;
	private boolean noteStudentStudentEnable = true;
	private boolean noteTeacherStudentEnable = true;
	private boolean penEnabled = true;
	private boolean searchEnabled = true;

	/**
	 * The two review flags start true, while analytics and auto log-off start false. Nothing in
	 * this class links autoLogOffEnabled to reLoginTime; each is set and read on its own.
	 */
	private boolean teacherPenToolReviewEnabled = true;
	private boolean studentReviewEnabled = true;
	private boolean analyticsEnabled = false;
	private boolean autoLogOffEnabled = false;

	/**
	 * Starts false and is written only by setmBookmarkEnable and read only by
	 * getIsmBookmarkEnable.
	 */
	private boolean bookmarkEnable = false;

	/**
	 * Starts false. Nothing in this class ties it to oldBookShelfEnable, so both can be true, or
	 * both false, at the same time.
	 */
	private boolean newBookShelfEnable = false;

	private boolean oldBookShelfEnable = false;

	/**
	 * Starts false. Its accessors are named ismBookDownloadSizePopup and
	 * setmBookDownloadSizePopup, so a search by field name will not find them.
	 */
	private boolean bookDownloadSizePopup = false;

	public boolean ismBookDownloadSizePopup() {
		return bookDownloadSizePopup;
	}

	/**
	 * Stores the argument in bookDownloadSizePopup. The parameter carries the getter's name but is
	 * just the new value.
	 */
	public void setmBookDownloadSizePopup(boolean ismBookDownloadSizePopup) {
		this.bookDownloadSizePopup = ismBookDownloadSizePopup;
	}

	/**
	 * Uses a getIsm prefix instead of the usual is prefix. Callers must use this exact name to
	 * read newBookShelfEnable.
	 */
	public boolean getIsmNewBookShelfEnable() {
		return newBookShelfEnable;
	}

	public void setmNewBookShelfEnable(boolean newBookShelfEnable) {
		this.newBookShelfEnable = newBookShelfEnable;
	}

	public boolean getIsmBookmarkEnable() {
		return bookmarkEnable;
	}

	/**
	 * The argument goes only into bookmarkEnable, whatever the parameter is called. The
	 * highlightEnabled field is written only through setIsHighlightEnabled.
	 */
	public void setmBookmarkEnable(boolean highlightEnabled) {
		this.bookmarkEnable = highlightEnabled;
	}

	public boolean getIsmOldBookShelfEnable() {
		return oldBookShelfEnable;
	}

	public void setmOldBookShelfEnable(boolean oldBookShelfEnable) {
		this.oldBookShelfEnable = oldBookShelfEnable;
	}

	/**
	 * The four TOC tab accessors spell UnSelected in their method names, while the fields they use
	 * spell Unselected. The constructor seeds all four from the TOC_* constants.
	 */
	public String getmTocSelectedTabColor() {
		return tocSelectedTabColor;
	}

	/**
	 * Replaces the TOC_SELECTED_TAB_COLOR default. A null argument is stored as null.
	 */
	public void setmTocSelectedTabColor(String _tocSelectedTabColor) {
		this.tocSelectedTabColor = _tocSelectedTabColor;
	}

	public String getmTocSelectedTabBackground() {
		return tocSelectedTabBackground;
	}

	public void setmTocSelectedTabBackground(String _tocSelectedTabBackground) {
		this.tocSelectedTabBackground = _tocSelectedTabBackground;
	}

	public String getmTocUnSelectedTabColor() {
		return tocUnselectedTabColor;
	}

	/**
	 * Writes tocUnselectedTabColor. Note the lower-case s in the field against the upper-case S in
	 * the method name.
	 */
	public void setmTocUnSelectedTabColor(String _tocUnselectedTabColor) {
		this.tocUnselectedTabColor = _tocUnselectedTabColor;
	}

	public String getmTocUnSelectedTabBackground() {
		return tocUnselectedTabBackground;
	}

	/**
	 * Writes tocUnselectedTabBackground, replacing the TOC_UNSELECTED_TAB_BACKGROUND default set
	 * in the constructor.
	 */
	public void setmTocUnSelectedTabBackground(
			String _tocUnselectedTabBackground) {
		this.tocUnselectedTabBackground = _tocUnselectedTabBackground;
	}

	/**
	 * @return the reader note color
	 */
	public String getmReaderNoteColor() {
		// Returns readerNoteColor, which the constructor seeds from READER_NOTE_COLOR.
		return readerNoteColor;
	}

	/**
	 * @param mReaderNoteNormalColor
	 *            the reader note color to set
	 */
	public void setmReaderNoteColor(String mReaderNoteNormalColor) {
		// Writes readerNoteColor only. The parameter name mentions the normal colour, but
		// readerNoteNormalColor keeps its own value and is changed only by
		// setmReaderNoteNormalColor.
		this.readerNoteColor = mReaderNoteNormalColor;
	}

	/**
	 * @return the reader note background color
	 */
	public String getmReaderNoteBackground() {
		return readerNoteBackgroundColor;
	}

	/**
	 * @param mReaderNoteColor
	 *            the reader note background color to set
	 */
	public void setmReaderNoteBackground(String mReaderNoteColor) {
		// Writes readerNoteBackgroundColor, replacing the default the constructor takes from
		// READER_NOTE_BACKGROUND_COLOLR. readerNoteColor is not touched despite the parameter
		// name.
		this.readerNoteBackgroundColor = mReaderNoteColor;
	}

	/**
	 * @return the mReaderNoteImportantColor
	 */
	public String getmReaderNoteImportantColor() {
		return readerNoteImportantColor;
	}

	/**
	 * @param mReaderNoteImportantColor
	 *            the mReaderNoteImportantColor to set
	 */
	public void setmReaderNoteImportantColor(String mReaderNoteImportantColor) {
		// Replaces the READER_NOTE_IMPORTANT_COLOR default.
		this.readerNoteImportantColor = mReaderNoteImportantColor;
	}

	/**
	 * @return the mReaderNoteNormalColor
	 */
	public String getmReaderNoteNormalColor() {
		return readerNoteNormalColor;
	}

	/**
	 * @param mReaderNoteNormalColor
	 *            the mReaderNoteNormalColor to set
	 */
	public void setmReaderNoteNormalColor(String mReaderNoteNormalColor) {
		// Replaces the READER_NOTE_NORMAL_COLOR default.
		this.readerNoteNormalColor = mReaderNoteNormalColor;
	}

	/**
	 * These string fields are declared below the accessors that use them, which Java allows. None
	 * has an initializer, so each is null until the constructor or a setter assigns it.
	 */
	private String tocSelectedTabColor;
	private String tocSelectedTabBackground;
	private String tocUnselectedTabColor;
	private String tocUnselectedTabBackground;

	/**
	 * The reader note colours stay separate fields. Changing one never changes the others, even
	 * though some setter parameter names suggest otherwise.
	 */
	private String readerNoteColor;
	private String readerNoteBackgroundColor;
	private String readerNoteNormalColor;
	private String readerNoteImportantColor;
	
	/**
	 * Colours, font sizes and font faces are all kept as plain strings. No accessor parses, trims
	 * or checks them, so whatever text a constant or setter supplies is handed back unchanged by
	 * the getter.
	 */
	private String defaultChapterNameColor;
	private String bookUnselectedBorderColor;
	private String bookSelectedBorderColor;
	private String sideMenuCategoryItemIconColor;
	private String bookCollectionBackground;
	private String bookCollectionColor;
	private String bookShelfFontSize;
	private String bookShelfHeaderFontSize;
	private String bookShelfHeaderFontFace;
	private String downloadColor;
	private String downloadFontSize;
	private String sideMenuBackground;
	private String sideMenuDottedLine;
	private String sideMenuHeaderTitleBackground;
	private String sideMenuHeaderTitleColor;
	private String sideMenuHeaderTitleFontSize;
	private String sideMenuHeaderTitleFontFace;
	private String sideMenuCategoryItemBackground;
	private String sideMenuCategoryItemSelectedBackground;
	private String sideMenuCategoryItemColor;
	private String sideMenuCategoryItemFontSize;
	private String sideMenuCategoryItemFontFace;
	private String sideMenuProfileSettingBackground;
	private String sideMenuProfileSettingIconColor;
	private String sideMenuProfileSettingColor;
	private String sideMenuProfileSettingFontSize;
	private String sideMenuProfileSettingFontFace;
	private String sideMenuSignOutBackground;
	private String sideMenuSignOutIconColor;
	private String sideMenuSignOutColor;
	private String sideMenuSignOutFontSize;
	private String sideMenuSignOutFontFace;
	/**
	 * The ram* group covers a title, a close control, option text, and LMR, auto-play and RTM
	 * buttons. Each part has background, colour, font-size and font-file strings, and the buttons
	 * add border and icon colours.
	 */
	private String ramBgBackground;
	private String ramBgBorderColor;
	private String ramTitleBackground;
	private String ramTitleColor;
	private String ramTitleFontSize;
	/**
	 * Despite the FontFile suffix, the constructor fills this and every other ram*FontFile field
	 * from ThemeColorConstant.DEFAULT_FONT_FACE, the same constant used for the FontFace fields.
	 */
	private String ramTitleFontFile;
	private String ramCloseBackground;
	private String ramCloseColor;
	private String ramCloseFontSize;
	private String ramCloseFontFile;
	private String ramOptionTextBackground;
	private String ramOptionTextColor;
	private String ramOptionTextFontSize;
	private String ramOptionTextFontFile;
	private String ramButtonLmrBackground;
	private String ramButtonLmrBorderColor;
	private String ramButtonLmrIconColor;
	private String ramButtonLmrIconBorderColor;
	private String ramButtonLmrColor;
	private String ramButtonLmrFontSize;
	private String ramButtonLmrFontFile;
	private String ramButtonAutoPlayBackground;
	private String ramButtonAutoPlayBorderColor;
	private String ramButtonAutoPlayIconColor;
	private String ramButtonAutoPlayIconBorderColor;
	private String ramButtonAutoPlayColor;
	private String ramButtonAutoPlayFontSize;
	private String ramButtonAutoPlayFontFile;
	private String ramButtonRtmBackground;
	private String ramButtonRtmBorderColor;
	private String ramButtonRtmIconColor;
	private String ramButtonRtmIconBorderColor;
	private String ramButtonRtmColor;
	private String ramButtonRtmFontSize;
	private String ramButtonRtmFontFile;
	/**
	 * Panel font sizes are strings, not numbers. Any unit or format lives inside the constant or
	 * setter value.
	 */
	private String defaultPanelHeaderFontSize;
	private String defaultPanelChapterFontSize;
	private String defaultPanelPageFontSize;
	private String defaultPanelFontFace;
	private String thumbnailPanelFontSize;
	private String thumbnailPanelFontFace;
	/**
	 * The login screen fields come in background, colour, font-size and font-face sets. The
	 * constructor seeds each face from DEFAULT_FONT_FACE and the rest from LOGIN_* constants.
	 */
	private String loginBackground;
	private String loginHeaderBackground;
	private String loginHeaderColor;
	private String loginHeaderFontSize;
	private String loginHeaderFontFace;
	private String loginInputBorderColor;
	private String loginInputColor;
	private String loginInputFontSize;
	private String loginInputFontFace;
	private String loginForgotPasswordBackground;
	private String loginForgotPasswordColor;
	private String loginForgotPasswordFontSize;
	private String loginForgotPasswordFontFace;
	private String loginOtherLinkBackground;
	private String loginOtherLinkColor;
	private String loginOtherLinkFontSize;
	private String loginOtherLinkFontFace;
	private String loginButtonBackground;
	private String loginButtonColor;
	private String loginButtonFontSize;
	private String loginButtonFontFace;

	/**
	 * All three are seeded from constants of matching names. Their accessors use the getm/setm
	 * prefix.
	 */
	private String toggleIconColor;
	private String kitabooLogoColor;
	private String kitabooTextColor;

	/**
	 * The profile screen fields come in the same background, colour, font-size and font-face
	 * pattern as login. They are separate from the profileSetting* fields further down.
	 */
	private String profileBackground;
	private String profileHeaderBackground;
	private String profileHeaderColor;
	private String profileHeaderFontSize;
	private String profileHeaderFontFace;
	private String profileUsernameBackground;
	private String profileUsernameColor;
	private String profileUsernameFontSize;
	private String profileUsernameFontFace;
	private String profileEmailLinkBackground;
	private String profileEmailLinkColor;
	private String profileEmailLinkFontSize;
	private String profileEmailLinkFontFace;
	private String profileButtonBackground;
	private String profileButtonColor;
	private String profileButtonFontSize;
	private String profileButtonFontFace;

	/**
	 * The constructor seeds only some of these. bookShelfBookshelfBack, bookShelfFontColor and
	 * bookShelfSubHeader stay null until set, so their getters can return null.
	 */
	private String bookShelfHeader;
	private String bookShelfDownloadedArea;
	private String bookShelfBookshelfBack;
	private String bookShelfFooter;
	private String bookShelfFontColor;
	private String bookShelfIconsColor;
	private String bookShelfSubHeader;
	private String bookShelfUserText;
	private String bookShelfPoweredByKitaboo;

	/**
	 * The constructor assigns none of the fields from here through readerMenuIconBackground except
	 * readerFont and readerFooter. Every other getter in this group returns null on a new
	 * instance.
	 */
	private String readerMenuNote;
	private String readerPanelSelection;
	private String readerPanelColumn2;
	private String readerMenuSelection;
	private String readerPanelHeader;
	private String readerMenuIconsColor;
	private String readerTabSelection;
	private String readerFont;
	private String readerSecondColumn;
	private String readerFooter;

	private String readerPoweredByKitaboo;
	private String readerMenuIconSelect;
	private String readerMenuIconBackground;
	/**
	 * Logo URLs are stored as plain strings with no URL parsing. Both start null.
	 */
	private String bookshelfClientLogoUrl;
	private String bookshelfInstituteLogoUrl;

	/**
	 * These hold the bookshelf selection, detail and button colours. Their accessors use
	 * snake_case names such as get_bookshelf_btnLaunch_color.
	 */
	private String bookShelfBookSelectionBackground;
	private String bookShelfBookSelectionColor;
	private String bookShelfBookDetailBackground;
	private String bookShelfBookDetailColor;
	private String bookShelfLaunchButtonBackground;
	private String bookShelfLaunchButtonColor;
	private String bookShelfDeleteButtonBackground;
	private String bookShelfDeleteButtonColor;
	private String bookShelfStatisticsButtonBackground;
	private String bookShelfStatisticsButtonColor;
	/**
	 * These hold the reader header, icon, panel, tab, bookmark, thumbnail and pen tool colours,
	 * all seeded from READER_* constants in the constructor.
	 */
	private String readerHeaderBackground;
	private String readerIconBackground;
	private String readerIconColor;
	private String readerIconSelectedBackground;
	private String readerIconSelectedColor;
	private String readerDefaultPanelBackground;
	private String readerDefaultPanelColor;
	private String readerDefaultPanelDivider;
	private String readerDefaultPanelMetadata;
	private String readerDefaultPanelHighlightData;
	private String readerDefaultPanelActions;
	private String readerTabBackground;
	private String readerTabColor;
	private String readerBookmarkDefaultColor;
	private String readerBookmarkSelectedColor;
	private String readerThumbnailPanelBackground;
	private String readerThumbnailPanelColor;
	private String readerThumbnailPanelSelection;
	private String readerPentoolSelection;
	private String readerPentoolBackground;
	/**
	 * Seeded from COMMON_MAIN_COLOR. It is read and written through the getm/setm accessors at the
	 * end of the class.
	 */
	private String kitabooMainColor;
	/**
	 * An int, so it starts at 0 on construction and after deserialization if the stream lacks it.
	 * No range or unit is enforced, and negative values are stored as given.
	 */
	private int reLoginTime;

	/**
	 * The checksums and JSON URLs start null. This class only stores them and never computes,
	 * compares or fetches anything with them.
	 */
	private String themeJsonCheckSum;
	private String fontJsonCheckSum;
	private String themeJsonUrl;
	private String fontJsonUrl;
	/**
	 * Image caption colours are seeded from READER_IMAGE_CAPTION_* constants. Text colour and the
	 * two backgrounds are independent fields.
	 */
	private String imageCaptionTextColor;
	private String imageCaptionBackgroundColor;
	private String imageCaptionMainBackgroundColor;
	/**
	 * Seeded from BOOKSHELF_SIDE_MENU_* constants. These are distinct from the
	 * sideMenuProfileSetting* fields, which come from SIDE_MENU_ITEM_PROFILE_SETTING_* constants,
	 * so changing one set leaves the other alone.
	 */
	private String profileSettingBackgroundColor;
	private String profileSettingColor;
	private String profileIconColor;

	/**
	 * Gives every style field its default by copying a ThemeColorConstant value. Fields not
	 * assigned here keep null, or 0 for reLoginTime. Java serialization does not run this
	 * constructor when rebuilding an instance, so a field the stream does not carry ends up null,
	 * false or 0, not the value assigned here. Any new style field needs a line here to have a
	 * default at all.
	 */
	public ThemeUserSettingVo() {
		// Several bookshelf fields take constants whose names differ from their own. Icons colour
		// comes from BOOKSHELF_HEADER_COLOR, user text from BOOKSHELF_CAROUSEL_COLOR, and
		// powered-by text from BOOKSHELF_FOOTER_COLOR, so changing those constants moves these
		// defaults too.
		this.bookShelfHeader = ThemeColorConstant.BOOKSHELF_HEADER_BACKGROUND;
		// The downloaded area takes BOOKSHELF_CAROUSEL_BACKGROUND as its default.
		this.bookShelfDownloadedArea = ThemeColorConstant.BOOKSHELF_CAROUSEL_BACKGROUND;
		this.bookShelfFooter = ThemeColorConstant.BOOKSHELF_FOOTER_BACKGROUND;
		this.bookShelfIconsColor = ThemeColorConstant.BOOKSHELF_HEADER_COLOR;
		this.bookShelfUserText = ThemeColorConstant.BOOKSHELF_CAROUSEL_COLOR;
		this.bookShelfPoweredByKitaboo = ThemeColorConstant.BOOKSHELF_FOOTER_COLOR;
		this.bookShelfBookSelectionBackground = ThemeColorConstant.BOOKSHELF_SELECTED_BOOK_BACKGROUND;
		this.bookShelfBookSelectionColor = ThemeColorConstant.BOOKSHELF_SELECTED_BOOK_COLOR;
		this.bookShelfBookDetailBackground = ThemeColorConstant.BOOKSHELF_BOOK_DETAILS_BACKGROUND;
		this.bookShelfBookDetailColor = ThemeColorConstant.BOOKSHELF_BOOK_DETAILS_COLOR;
		this.bookShelfLaunchButtonBackground = ThemeColorConstant.BOOKSHELF_BUTTON_LAUNCH_BACKGROUND;
		this.bookShelfLaunchButtonColor = ThemeColorConstant.BOOKSHELF_BUTTON_LAUNCH_COLOR;
		// The delete button defaults come from the BOOKSHELF_BUTTON_ARCHIVE_* constants.
		this.bookShelfDeleteButtonBackground = ThemeColorConstant.BOOKSHELF_BUTTON_ARCHIVE_BACKGROUND;
		this.bookShelfDeleteButtonColor = ThemeColorConstant.BOOKSHELF_BUTTON_ARCHIVE_COLOR;
		this.bookShelfStatisticsButtonBackground = ThemeColorConstant.BOOKSHELF_BUTTON_STATISTIC_BACKGROUND;
		this.bookShelfStatisticsButtonColor = ThemeColorConstant.BOOKSHELF_BUTTON_STATISTIC_COLOR;
		this.readerHeaderBackground = ThemeColorConstant.READER_HEADER_BACKGROUND;
		this.readerIconBackground = ThemeColorConstant.READER_ICON_BACKGROUND;
		this.readerIconColor = ThemeColorConstant.READER_ICON_COLOR;
		this.readerIconSelectedBackground = ThemeColorConstant.READER_ICON_SELECTED_BACKGROUND;
		this.readerIconSelectedColor = ThemeColorConstant.READER_ICON_SELECTED_COLOR;
		this.readerDefaultPanelBackground = ThemeColorConstant.READER_DEFAULT_PANEL_BACKGROUND;
		this.readerDefaultPanelColor = ThemeColorConstant.READER_DEFAULT_PANEL_COLOR;
		this.readerDefaultPanelDivider = ThemeColorConstant.READER_DEFAULT_PANEL_DIVIDER;
		this.readerDefaultPanelMetadata = ThemeColorConstant.READER_DEFAULT_PANEL_METADATA;
		this.readerDefaultPanelHighlightData = ThemeColorConstant.READER_DEFAULT_PANEL_HIGHLIGHT_DATA;
		// Note the singular READER_DEFAULT_PANEL_ACTION constant feeding the plural
		// readerDefaultPanelActions field.
		this.readerDefaultPanelActions = ThemeColorConstant.READER_DEFAULT_PANEL_ACTION;
		this.readerTabBackground = ThemeColorConstant.READER_TAB_BACKGROUND;
		this.readerTabColor = ThemeColorConstant.READER_TAB_COLOR;
		this.readerBookmarkDefaultColor = ThemeColorConstant.READER_BOOKMARK_COLOR;
		this.readerBookmarkSelectedColor = ThemeColorConstant.READER_BOOKMARK_SELECTED_COLOR;
		this.readerThumbnailPanelBackground = ThemeColorConstant.READER_THUMBNAIL_PANEL_BACKGROUND;
		this.readerThumbnailPanelColor = ThemeColorConstant.READER_THUMBNAIL_PANEL_COLOR;
		this.readerThumbnailPanelSelection = ThemeColorConstant.READER_THUMBNAIL_PANEL_SELECTION;
		this.readerPentoolSelection = ThemeColorConstant.READER_PENTOOL_SELECTION;
		this.readerPentoolBackground = ThemeColorConstant.READER_PENTOOL_BACKGROUND;
		// The main colour shares no constant with the reader or bookshelf fields, so each can be
		// changed on its own.
		this.kitabooMainColor = ThemeColorConstant.COMMON_MAIN_COLOR;

		// This is the only default here given as a literal string instead of a ThemeColorConstant
		// value. Changing the constants class will not move it.
		this.readerFont = "#000000";
		this.readerFooter = ThemeColorConstant.READER_FOOTER_BACKGROUND;
		this.imageCaptionTextColor = ThemeColorConstant.READER_IMAGE_CAPTION_COLOR;
		this.imageCaptionBackgroundColor = ThemeColorConstant.READER_IMAGE_CAPTION_IMAGE_BACKGROUND;
		this.imageCaptionMainBackgroundColor = ThemeColorConstant.READER_IMAGE_CAPTION_BACKGROUND;

		// Profile setting colours reuse the bookshelf side menu constants, so these three fields
		// start with the same values the side menu constants define.
		this.profileSettingBackgroundColor = ThemeColorConstant.BOOKSHELF_SIDE_MENU_BACKGROUND;
		this.profileIconColor = ThemeColorConstant.BOOKSHELF_SIDE_MENU_ICON_COLOR;
		this.profileSettingColor = ThemeColorConstant.BOOKSHELF_SIDE_MENU_COLOR;

		this.bookCollectionBackground = ThemeColorConstant.BOOK_COLLECTION_BACKGROUND;
		// The text colour default comes from a constant named BOOK_COLLECTION_BACKGROUND_COLOR,
		// not a plain colour constant.
		this.bookCollectionColor = ThemeColorConstant.BOOK_COLLECTION_BACKGROUND_COLOR;

		// Bookshelf font sizes come from the carousel size constants, and the header face from the
		// shared default face.
		this.bookShelfFontSize = ThemeColorConstant.BOOKSHELF_CAROUSEL_FONT_SIZE;
		this.bookShelfHeaderFontSize = ThemeColorConstant.BOOKSHELF_CAROUSEL_HEADER_FONT_SIZE;
		// Every FontFace and FontFile field in this constructor takes DEFAULT_FONT_FACE. Changing
		// that one constant changes the starting face for the bookshelf header, side menu, ram
		// parts, panels, login and profile.
		this.bookShelfHeaderFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

		this.downloadColor = ThemeColorConstant.DOWNLOAD_ALL_COLOR;
		this.downloadFontSize = ThemeColorConstant.DOWNLOAD_ALL_FONT_SIZE;
		// Side menu defaults come from SIDE_MENU_ITEM_* constants, including the separate
		// dotted-line and selected-background values.
		this.sideMenuBackground = ThemeColorConstant.SIDE_MENU_ITEM_BACKGROUND;
		this.sideMenuDottedLine = ThemeColorConstant.SIDE_MENU_ITEM_DOTTED_LINE;
		this.sideMenuHeaderTitleBackground = ThemeColorConstant.SIDE_MENU_ITEM_HEADER_TITLE_BACKGROUND;
		this.sideMenuHeaderTitleColor = ThemeColorConstant.SIDE_MENU_ITEM_HEADER_TITLE_COLOR;
		this.sideMenuHeaderTitleFontSize = ThemeColorConstant.SIDE_MENU_ITEM_HEADER_TITLE_FONT_SIZE;
		this.sideMenuHeaderTitleFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.sideMenuCategoryItemBackground = ThemeColorConstant.SIDE_MENU_ITEM_CATEGORY_ITEM_BACKGROUND;
		this.sideMenuCategoryItemSelectedBackground = ThemeColorConstant.SIDE_MENU_ITEM_CATEGORY_ITEM_SELECTED_BACKGROUND;
		// This icon colour sits among the category item assignments, so all category item fields,
		// icon colour included, are seeded together.
		this.sideMenuCategoryItemIconColor = ThemeColorConstant.SIDE_MENU_ITEM_CATEGORY_ITEM_ICON_COLOR;
		this.sideMenuCategoryItemColor = ThemeColorConstant.SIDE_MENU_ITEM_CATEGORY_ITEM_COLOR;
		this.sideMenuCategoryItemFontSize = ThemeColorConstant.SIDE_MENU_ITEM_CATEGORY_ITEM_FONT_SIZE;
		this.sideMenuCategoryItemFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.sideMenuProfileSettingBackground = ThemeColorConstant.SIDE_MENU_ITEM_PROFILE_SETTING_BACKGROUND;
		this.sideMenuProfileSettingIconColor = ThemeColorConstant.SIDE_MENU_ITEM_PROFILE_SETTING_ICON_COLOR;
		this.sideMenuProfileSettingColor = ThemeColorConstant.SIDE_MENU_ITEM_PROFILE_SETTING_COLOR;
		this.sideMenuProfileSettingFontSize = ThemeColorConstant.SIDE_MENU_ITEM_PROFILE_SETTING_FONT_SIZE;
		this.sideMenuProfileSettingFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.sideMenuSignOutBackground = ThemeColorConstant.SIDE_MENU_ITEM_SIGN_OUT_BACKGROUND;
		this.sideMenuSignOutIconColor = ThemeColorConstant.SIDE_MENU_ITEM_SIGN_OUT_ICON_COLOR;
		this.sideMenuSignOutColor = ThemeColorConstant.SIDE_MENU_ITEM_SIGN_OUT_COLOR;
		this.sideMenuSignOutFontSize = ThemeColorConstant.SIDE_MENU_ITEM_SIGN_OUT_FONT_SIZE;
		this.sideMenuSignOutFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		// The ram title colour uses RAM_BG_ITEM_HEADER_TITLE_COLOR, and the close size uses
		// RAM_CLOSE_SIZE without FONT in its name.
		this.ramBgBackground = ThemeColorConstant.RAM_BG_BACKGROUND;
		this.ramBgBorderColor = ThemeColorConstant.RAM_BG_BORDER_COLOR;
		this.ramTitleBackground = ThemeColorConstant.RAM_BG_HEADER_TITLE_BACKGROUND;
		this.ramTitleColor = ThemeColorConstant.RAM_BG_ITEM_HEADER_TITLE_COLOR;
		this.ramTitleFontSize = ThemeColorConstant.RAM_BG_HEADER_TITLE_FONT_SIZE;
		this.ramTitleFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.ramCloseBackground = ThemeColorConstant.RAM_CLOSE_BACKGROUND;
		this.ramCloseColor = ThemeColorConstant.RAM_CLOSE_COLOR;
		this.ramCloseFontSize = ThemeColorConstant.RAM_CLOSE_SIZE;
		this.ramCloseFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.ramOptionTextBackground = ThemeColorConstant.RAM_OPTION_TEXT_BACKGROUND;
		this.ramOptionTextColor = ThemeColorConstant.RAM_OPTION_TEXT_COLOR;
		this.ramOptionTextFontSize = ThemeColorConstant.RAM_OPTION_TEXT_FONT_SIZE;
		this.ramOptionTextFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;
		// Each ram button (LMR, auto-play, RTM) gets seven values: background, border, icon, icon
		// border, text colour, font size and font file.
		this.ramButtonLmrBackground = ThemeColorConstant.RAM_BUTTON_LMR_BACKGROUND;
		this.ramButtonLmrBorderColor = ThemeColorConstant.RAM_BUTTON_LMR_BORDER_COLOR;
		this.ramButtonLmrIconColor = ThemeColorConstant.RAM_BUTTON_LMR_ICON_COLOR;
		this.ramButtonLmrIconBorderColor = ThemeColorConstant.RAM_BUTTON_LMR_ICON_BORDER_COLOR;
		this.ramButtonLmrColor = ThemeColorConstant.RAM_BUTTON_LMR_COLOR;
		this.ramButtonLmrFontSize = ThemeColorConstant.RAM_BUTTON_LMR_FONT_SIZE;
		this.ramButtonLmrFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.ramButtonAutoPlayBackground = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_BACKGROUND;
		this.ramButtonAutoPlayBorderColor = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_BORDER_COLOR;
		this.ramButtonAutoPlayIconColor = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_ICON_COLOR;
		this.ramButtonAutoPlayIconBorderColor = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_ICON_BORDER_COLOR;
		this.ramButtonAutoPlayColor = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_COLOR;
		this.ramButtonAutoPlayFontSize = ThemeColorConstant.RAM_BUTTON_AUTO_PLAY_FONT_SIZE;
		this.ramButtonAutoPlayFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.ramButtonRtmBackground = ThemeColorConstant.RAM_BUTTON_RTM_BACKGROUND;
		this.ramButtonRtmBorderColor = ThemeColorConstant.RAM_BUTTON_RTM_BORDER_COLOR;
		this.ramButtonRtmIconColor = ThemeColorConstant.RAM_BUTTON_RTM_ICON_COLOR;
		this.ramButtonRtmIconBorderColor = ThemeColorConstant.RAM_BUTTON_RTM_ICON_BORDER_COLOR;
		this.ramButtonRtmColor = ThemeColorConstant.RAM_BUTTON_RTM_COLOR;
		this.ramButtonRtmFontSize = ThemeColorConstant.RAM_BUTTON_RTM_FONT_SIZE;
		this.ramButtonRtmFontFile = ThemeColorConstant.DEFAULT_FONT_FACE;
		// Panel sizes come from DEFAULT_PANEL_* constants. The thumbnail size constant is spelled
		// TUMNAIL_PANEL_FONT_SIZE.
		this.defaultPanelHeaderFontSize = ThemeColorConstant.DEFAULT_PANEL_HEADER_FONT_SIZE;
		this.defaultPanelChapterFontSize = ThemeColorConstant.DEFAULT_PANEL_CHAPTER_FONT_SIZE;
		this.defaultPanelPageFontSize = ThemeColorConstant.DEFAULT_PANEL_PAGE_FONT_SIZE;
		this.defaultPanelFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.thumbnailPanelFontSize = ThemeColorConstant.TUMNAIL_PANEL_FONT_SIZE;
		this.thumbnailPanelFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		// Login defaults take LOGIN_* constants, with the shared default face for every face
		// field.
		this.loginBackground = ThemeColorConstant.LOGIN_BACKGROUND;
		this.loginHeaderBackground = ThemeColorConstant.LOGIN_HEADER_BACKGROUND;
		this.loginHeaderColor = ThemeColorConstant.LOGIN_HEADER_COLOR;
		this.loginHeaderFontSize = ThemeColorConstant.LOGIN_HEADER_FONT_SIZE;
		this.loginHeaderFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.loginInputBorderColor = ThemeColorConstant.LOGIN_INPUT_BORDER_COLOR;
		this.loginInputColor = ThemeColorConstant.LOGIN_INPUT_COLOR;
		this.loginInputFontSize = ThemeColorConstant.LOGIN_INPUT_FONT_SIZE;
		this.loginInputFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.loginForgotPasswordBackground = ThemeColorConstant.LOGIN_FORGOT_PASSWORD_BACKGROUND;
		this.loginForgotPasswordColor = ThemeColorConstant.LOGIN_FORGOT_PASSWORD_COLOR;
		this.loginForgotPasswordFontSize = ThemeColorConstant.LOGIN_FORGOT_PASSWORD_FONT_SIZE;
		this.loginForgotPasswordFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.loginOtherLinkBackground = ThemeColorConstant.LOGIN_OTHER_LINK_BACKGROUND;
		this.loginOtherLinkColor = ThemeColorConstant.LOGIN_OTHER_LINK_COLOR;
		this.loginOtherLinkFontSize = ThemeColorConstant.LOGIN_OTHER_LINK_FONT_SIZE;
		this.loginOtherLinkFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.loginButtonBackground = ThemeColorConstant.LOGIN_BUTTON_BACKGROUND;
		this.loginButtonColor = ThemeColorConstant.LOGIN_BUTTON_COLOR;
		this.loginButtonFontSize = ThemeColorConstant.LOGIN_BUTTON_FONT_SIZE;
		this.loginButtonFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

		// The toggle icon and the two logo-related colours take constants named after them.
		this.toggleIconColor = ThemeColorConstant.TOGGLE_ICON_COLOR;
		this.kitabooLogoColor = ThemeColorConstant.KITABOO_LOGO_COLOR;
		this.kitabooTextColor = ThemeColorConstant.KITABOO_TEXT_COLOR;

		// Profile screen defaults take PROFILE_* constants.
		this.profileBackground = ThemeColorConstant.PROFILE_BACKGROUND;
		this.profileHeaderBackground = ThemeColorConstant.PROFILE_HEADER_BACKGROUND;
		this.profileHeaderColor = ThemeColorConstant.PROFILE_HEADER_COLOR;
		this.profileHeaderFontSize = ThemeColorConstant.PROFILE_HEADER_FONT_SIZE;
		this.profileHeaderFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.profileUsernameBackground = ThemeColorConstant.PROFILE_USERNAME_BACKGROUND;
		this.profileUsernameColor = ThemeColorConstant.PROFILE_USERNAME_COLOR;
		this.profileUsernameFontSize = ThemeColorConstant.PROFILE_USERNAME_FONT_SIZE;
		this.profileUsernameFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.profileEmailLinkBackground = ThemeColorConstant.PROFILE_EMAIL_LINK_BACKGROUND;
		this.profileEmailLinkColor = ThemeColorConstant.PROFILE_EMAIL_LINK_COLOR;
		this.profileEmailLinkFontSize = ThemeColorConstant.PROFILE_EMAIL_LINK_FONT_SIZE;
		this.profileEmailLinkFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;
		this.profileButtonBackground = ThemeColorConstant.PROFILE_BUTTON_BACKGROUND;
		this.profileButtonColor = ThemeColorConstant.PROFILE_BUTTON_COLOR;
		this.profileButtonFontSize = ThemeColorConstant.PROFILE_BUTTON_FONT_SIZE;
		this.profileButtonFontFace = ThemeColorConstant.DEFAULT_FONT_FACE;

		// The book border colours come from INNER_*_BACKGROUND_COLOR constants, and the chapter
		// name colour from DEFAULT_CHAPTER_NAME_COLOR_VALUE.
		this.bookUnselectedBorderColor = ThemeColorConstant.INNER_UNSELECTED_BACKGROUND_COLOR;
		this.bookSelectedBorderColor = ThemeColorConstant.INNER_SELECTED_BACKGROUND_COLOR;
		this.defaultChapterNameColor = ThemeColorConstant.DEFAULT_CHAPTER_NAME_COLOR_VALUE;
		
			// The four reader note colours get their own constants, so the accessors near the top
			// return these values until changed.
			this.readerNoteColor = ThemeColorConstant.READER_NOTE_COLOR;
		this.readerNoteBackgroundColor = ThemeColorConstant.READER_NOTE_BACKGROUND_COLOLR;
		this.readerNoteNormalColor = ThemeColorConstant.READER_NOTE_NORMAL_COLOR;
		this.readerNoteImportantColor = ThemeColorConstant.READER_NOTE_IMPORTANT_COLOR;
		
		// TOC tab defaults are assigned last. The order among these assignments does not matter,
		// because each one copies a constant and reads no other field.
		this.tocSelectedTabColor = ThemeColorConstant.TOC_SELECTED_TAB_COLOR;
		this.tocSelectedTabBackground = ThemeColorConstant.TOC_SELECTED_TAB_BACKGROUND;
		this.tocUnselectedTabColor = ThemeColorConstant.TOC_UNSELECTED_TAB_COLOR;
		this.tocUnselectedTabBackground = ThemeColorConstant.TOC_UNSELECTED_TAB_BACKGROUND;
		
	}

	public String getDefaultChapterNameColor() {
		return defaultChapterNameColor;
	}

	/**
	 * Plain overwrite with no check. Passing null removes the DEFAULT_CHAPTER_NAME_COLOR_VALUE
	 * default for good.
	 */
	public void setDefaultChapterNameColor(String defaultChapterNameColor) {
		this.defaultChapterNameColor = defaultChapterNameColor;
	}

	public String getBookUnselectedBorderColor() {
		return bookUnselectedBorderColor;
	}

	/**
	 * Overwrites the INNER_UNSELECTED_BACKGROUND_COLOR default.
	 */
	public void setBookUnselectedBorderColor(String bookUnselectedBorderColor) {
		this.bookUnselectedBorderColor = bookUnselectedBorderColor;
	}

	public String getBookSelectedBorderColor() {
		return bookSelectedBorderColor;
	}

	public void setBookSelectedBorderColor(String bookSelectedBorderColor) {
		this.bookSelectedBorderColor = bookSelectedBorderColor;
	}

	public String getSideMenuCategoryItemIconColor() {
		return sideMenuCategoryItemIconColor;
	}

	/**
	 * Overwrites the side menu category icon colour. Like every setter here, it keeps the given
	 * reference as is.
	 */
	public void setSideMenuCategoryItemIconColor(
			String sideMenuCategoryItemIconColor) {
		this.sideMenuCategoryItemIconColor = sideMenuCategoryItemIconColor;
	}

	public String getBookCollectionBackground() {
		return bookCollectionBackground;
	}

	public void setBookCollectionBackground(String bookCollectionBackground) {
		// Replaces the BOOK_COLLECTION_BACKGROUND default.
		this.bookCollectionBackground = bookCollectionBackground;
	}

	public String getBookCollectionColor() {
		return bookCollectionColor;
	}

	public void setBookCollectionColor(String bookCollectionColor) {
		this.bookCollectionColor = bookCollectionColor;
	}

	public String getBookShelfFontSize() {
		return bookShelfFontSize;
	}

	/**
	 * Stores the size string unchanged, so a value such as "14" and one such as "14px" are both
	 * accepted and returned as given.
	 */
	public void setBookShelfFontSize(String bookShelfFontSize) {
		this.bookShelfFontSize = bookShelfFontSize;
	}

	public String getBookShelfHeaderFontSize() {
		return bookShelfHeaderFontSize;
	}

	public void setBookShelfHeaderFontSize(String bookShelfHeaderFontSize) {
		this.bookShelfHeaderFontSize = bookShelfHeaderFontSize;
	}

	public String getBookShelfHeaderFontFace() {
		return bookShelfHeaderFontFace;
	}

	public void setBookShelfHeaderFontFace(String bookShelfHeaderFontFace) {
		this.bookShelfHeaderFontFace = bookShelfHeaderFontFace;
	}

	public String getDownloadColor() {
		return downloadColor;
	}

	/**
	 * Replaces the DOWNLOAD_ALL_COLOR default.
	 */
	public void setDownloadColor(String downloadColor) {
		this.downloadColor = downloadColor;
	}

	public String getDownloadFontSize() {
		return downloadFontSize;
	}

	public void setDownloadFontSize(String downloadFontSize) {
		this.downloadFontSize = downloadFontSize;
	}

	public String getSideMenuBackground() {
		return sideMenuBackground;
	}

	/**
	 * The side menu accessors from here down to the header title group each touch exactly one
	 * field.
	 */
	public void setSideMenuBackground(String sideMenuBackground) {
		this.sideMenuBackground = sideMenuBackground;
	}

	public String getSideMenuDottedLine() {
		return sideMenuDottedLine;
	}

	public void setSideMenuDottedLine(String sideMenuDottedLine) {
		this.sideMenuDottedLine = sideMenuDottedLine;
	}

	/**
	 * The sign-out accessors run from font face back to background, the reverse of the field
	 * order. Each still reads or writes its own field.
	 */
	public String getSideMenuSignOutFontFace() {
		return sideMenuSignOutFontFace;
	}

	public void setSideMenuSignOutFontFace(String sideMenuSignOutFontFace) {
		this.sideMenuSignOutFontFace = sideMenuSignOutFontFace;
	}

	public String getSideMenuSignOutFontSize() {
		return sideMenuSignOutFontSize;
	}

	public void setSideMenuSignOutFontSize(String sideMenuSignOutFontSize) {
		this.sideMenuSignOutFontSize = sideMenuSignOutFontSize;
	}

	public String getSideMenuSignOutColor() {
		return sideMenuSignOutColor;
	}

	public void setSideMenuSignOutColor(String sideMenuSignOutColor) {
		this.sideMenuSignOutColor = sideMenuSignOutColor;
	}

	public String getSideMenuSignOutIconColor() {
		return sideMenuSignOutIconColor;
	}

	public void setSideMenuSignOutIconColor(String sideMenuSignOutIconColor) {
		this.sideMenuSignOutIconColor = sideMenuSignOutIconColor;
	}

	public String getSideMenuSignOutBackground() {
		return sideMenuSignOutBackground;
	}

	public void setSideMenuSignOutBackground(String sideMenuSignOutBackground) {
		this.sideMenuSignOutBackground = sideMenuSignOutBackground;
	}

	/**
	 * Profile setting accessors for the side menu write sideMenuProfileSetting* fields, not
	 * profileSetting* ones.
	 */
	public String getSideMenuProfileSettingFontFace() {
		return sideMenuProfileSettingFontFace;
	}

	public void setSideMenuProfileSettingFontFace(
			String sideMenuProfileSettingFontFace) {
		this.sideMenuProfileSettingFontFace = sideMenuProfileSettingFontFace;
	}

	public String getSideMenuProfileSettingFontSize() {
		return sideMenuProfileSettingFontSize;
	}

	public void setSideMenuProfileSettingFontSize(
			String sideMenuProfileSettingFontSize) {
		this.sideMenuProfileSettingFontSize = sideMenuProfileSettingFontSize;
	}

	public String getSideMenuProfileSettingColor() {
		return sideMenuProfileSettingColor;
	}

	public void setSideMenuProfileSettingColor(
			String sideMenuProfileSettingColor) {
		this.sideMenuProfileSettingColor = sideMenuProfileSettingColor;
	}

	public String getSideMenuProfileSettingIconColor() {
		return sideMenuProfileSettingIconColor;
	}

	public void setSideMenuProfileSettingIconColor(
			String sideMenuProfileSettingIconColor) {
		this.sideMenuProfileSettingIconColor = sideMenuProfileSettingIconColor;
	}

	public String getSideMenuProfileSettingBackground() {
		return sideMenuProfileSettingBackground;
	}

	public void setSideMenuProfileSettingBackground(
			String sideMenuProfileSettingBackground) {
		this.sideMenuProfileSettingBackground = sideMenuProfileSettingBackground;
	}

	/**
	 * Category item accessors also run in reverse field order. sideMenuCategoryItemIconColor's
	 * accessors sit near the top of the accessor list.
	 */
	public String getSideMenuCategoryItemFontFace() {
		return sideMenuCategoryItemFontFace;
	}

	public void setSideMenuCategoryItemFontFace(
			String sideMenuCategoryItemFontFace) {
		this.sideMenuCategoryItemFontFace = sideMenuCategoryItemFontFace;
	}

	public String getSideMenuCategoryItemFontSize() {
		return sideMenuCategoryItemFontSize;
	}

	public void setSideMenuCategoryItemFontSize(
			String sideMenuCategoryItemFontSize) {
		this.sideMenuCategoryItemFontSize = sideMenuCategoryItemFontSize;
	}

	public String getSideMenuCategoryItemColor() {
		return sideMenuCategoryItemColor;
	}

	public void setSideMenuCategoryItemColor(String sideMenuCategoryItemColor) {
		this.sideMenuCategoryItemColor = sideMenuCategoryItemColor;
	}

	public String getSideMenuCategoryItemSelectedBackground() {
		return sideMenuCategoryItemSelectedBackground;
	}

	public void setSideMenuCategoryItemSelectedBackground(
			String sideMenuCategoryItemSelectedBackground) {
		this.sideMenuCategoryItemSelectedBackground = sideMenuCategoryItemSelectedBackground;
	}

	public String getSideMenuCategoryItemBackground() {
		return sideMenuCategoryItemBackground;
	}

	public void setSideMenuCategoryItemBackground(
			String sideMenuCategoryItemBackground) {
		this.sideMenuCategoryItemBackground = sideMenuCategoryItemBackground;
	}

	/**
	 * Header title accessors close the side menu block.
	 */
	public String getSideMenuHeaderTitleFontFace() {
		return sideMenuHeaderTitleFontFace;
	}

	public void setSideMenuHeaderTitleFontFace(
			String sideMenuHeaderTitleFontFace) {
		this.sideMenuHeaderTitleFontFace = sideMenuHeaderTitleFontFace;
	}

	public String getSideMenuHeaderTitleFontSize() {
		return sideMenuHeaderTitleFontSize;
	}

	public void setSideMenuHeaderTitleFontSize(String sideMenuHeaderTitleFontSize) {
		this.sideMenuHeaderTitleFontSize = sideMenuHeaderTitleFontSize;
	}

	public String getSideMenuHeaderTitleColor() {
		return sideMenuHeaderTitleColor;
	}

	public void setSideMenuHeaderTitleColor(String sideMenuHeaderTitleColor) {
		this.sideMenuHeaderTitleColor = sideMenuHeaderTitleColor;
	}

	public String getSideMenuHeaderTitleBackground() {
		return sideMenuHeaderTitleBackground;
	}

	public void setSideMenuHeaderTitleBackground(
			String sideMenuHeaderTitleBackground) {
		this.sideMenuHeaderTitleBackground = sideMenuHeaderTitleBackground;
	}

	/**
	 * The ram getters spell RAM, BG, LMR and RTM in capitals, while the fields use ram, Bg, Lmr
	 * and Rtm. Search by method name, not field name, when tracing callers.
	 */
	public String getRAMBGBackground() {
		return ramBgBackground;
	}

	public void setRAMBGBackground(String ramBGBackground) {
		// Stores into ramBgBackground. The upper-case parameter name matches the method, not the
		// field.
		this.ramBgBackground = ramBGBackground;
	}

	public String getRAMBGBorderColor() {
		return ramBgBorderColor;
	}

	public void setRAMBGBorderColor(String ramBGBorderColor) {
		this.ramBgBorderColor = ramBGBorderColor;
	}

	public String getRAMTitleBackground() {
		return ramTitleBackground;
	}

	public void setRAMTitleBackground(String rAMTitleBackground) {
		this.ramTitleBackground = rAMTitleBackground;
	}

	public String getRAMTitleColor() {
		return ramTitleColor;
	}

	public void setRAMTitleColor(String rAMTitleColor) {
		this.ramTitleColor = rAMTitleColor;
	}

	public String getRAMTitleFontSize() {
		return ramTitleFontSize;
	}

	public void setRAMTitleFontSize(String rAMTitleFontSize) {
		this.ramTitleFontSize = rAMTitleFontSize;
	}

	/**
	 * Returns ramTitleFontFile, which starts as DEFAULT_FONT_FACE and not as a file name constant.
	 */
	public String getRAMTitleFontFile() {
		return ramTitleFontFile;
	}

	public void setRAMTitleFontFile(String rAMTitleFontFile) {
		this.ramTitleFontFile = rAMTitleFontFile;
	}

	public String getRAMCloseBackground() {
		return ramCloseBackground;
	}

	public void setRAMCloseBackground(String rAMCloseBackground) {
		this.ramCloseBackground = rAMCloseBackground;
	}

	public String getRAMCloseColor() {
		return ramCloseColor;
	}

	public void setRAMCloseColor(String rAMCloseColor) {
		this.ramCloseColor = rAMCloseColor;
	}

	public String getRAMCloseFontSize() {
		return ramCloseFontSize;
	}

	public void setRAMCloseFontSize(String rAMCloseFontSize) {
		this.ramCloseFontSize = rAMCloseFontSize;
	}

	public String getRAMCloseFontFile() {
		return ramCloseFontFile;
	}

	public void setRAMCloseFontFile(String rAMCloseFontFile) {
		this.ramCloseFontFile = rAMCloseFontFile;
	}

	public String getRAMOptionTextBackground() {
		return ramOptionTextBackground;
	}

	public void setRAMOptionTextBackground(String rAMOptionTextBackground) {
		this.ramOptionTextBackground = rAMOptionTextBackground;
	}

	public String getRAMOptionTextColor() {
		return ramOptionTextColor;
	}

	public void setRAMOptionTextColor(String rAMOptionTextColor) {
		this.ramOptionTextColor = rAMOptionTextColor;
	}

	public String getRAMOptionTextFontSize() {
		return ramOptionTextFontSize;
	}

	public void setRAMOptionTextFontSize(String rAMOptionTextFontSize) {
		this.ramOptionTextFontSize = rAMOptionTextFontSize;
	}

	public String getRAMOptionTextFontFile() {
		return ramOptionTextFontFile;
	}

	public void setRAMOptionTextFontFile(String rAMOptionTextFontFile) {
		this.ramOptionTextFontFile = rAMOptionTextFontFile;
	}

	/**
	 * Only background, colour, size and font file of the LMR button are handled here. Its icon and
	 * border accessors come later, after the profile block.
	 */
	public String getRAMButtonLMRBackground() {
		return ramButtonLmrBackground;
	}

	public void setRAMButtonLMRBackground(String rAMButtonLMRBackground) {
		this.ramButtonLmrBackground = rAMButtonLMRBackground;
	}

	public String getRAMButtonLMRColor() {
		return ramButtonLmrColor;
	}

	public void setRAMButtonLMRColor(String rAMButtonLMRColor) {
		this.ramButtonLmrColor = rAMButtonLMRColor;
	}

	public String getRAMButtonLMRFontSize() {
		return ramButtonLmrFontSize;
	}

	public void setRAMButtonLMRFontSize(String rAMButtonLMRFontSize) {
		this.ramButtonLmrFontSize = rAMButtonLMRFontSize;
	}

	public String getRAMButtonLMRFontFile() {
		return ramButtonLmrFontFile;
	}

	public void setRAMButtonLMRFontFile(String rAMButtonLMRFontFile) {
		this.ramButtonLmrFontFile = rAMButtonLMRFontFile;
	}

	/**
	 * Auto-play accessors split the same way as LMR, with icon and border colours handled further
	 * down.
	 */
	public String getRAMButtonAutoPlayBackground() {
		return ramButtonAutoPlayBackground;
	}

	public void setRAMButtonAutoPlayBackground(
			String rAMButtonAutoPlayBackground) {
		this.ramButtonAutoPlayBackground = rAMButtonAutoPlayBackground;
	}

	public String getRAMButtonAutoPlayColor() {
		return ramButtonAutoPlayColor;
	}

	public void setRAMButtonAutoPlayColor(String rAMButtonAutoPlayColor) {
		this.ramButtonAutoPlayColor = rAMButtonAutoPlayColor;
	}

	public String getRAMButtonAutoPlayFontSize() {
		return ramButtonAutoPlayFontSize;
	}

	public void setRAMButtonAutoPlayFontSize(String rAMButtonAutoPlayFontSize) {
		this.ramButtonAutoPlayFontSize = rAMButtonAutoPlayFontSize;
	}

	public String getRAMButtonAutoPlayFontFile() {
		return ramButtonAutoPlayFontFile;
	}

	public void setRAMButtonAutoPlayFontFile(String rAMButtonAutoPlayFontFile) {
		this.ramButtonAutoPlayFontFile = rAMButtonAutoPlayFontFile;
	}

	/**
	 * RTM accessors likewise split, with the icon and border pair later in the class.
	 */
	public String getRAMButtonRTMBackground() {
		return ramButtonRtmBackground;
	}

	public void setRAMButtonRTMBackground(String rAMButtonRTMBackground) {
		this.ramButtonRtmBackground = rAMButtonRTMBackground;
	}

	public String getRAMButtonRTMColor() {
		return ramButtonRtmColor;
	}

	public void setRAMButtonRTMColor(String rAMButtonRTMColor) {
		this.ramButtonRtmColor = rAMButtonRTMColor;
	}

	public String getRAMButtonRTMFontSize() {
		return ramButtonRtmFontSize;
	}

	public void setRAMButtonRTMFontSize(String rAMButtonRTMFontSize) {
		this.ramButtonRtmFontSize = rAMButtonRTMFontSize;
	}

	public String getRAMButtonRTMFontFile() {
		return ramButtonRtmFontFile;
	}

	public void setRAMButtonRTMFontFile(String rAMButtonRTMFontFile) {
		this.ramButtonRtmFontFile = rAMButtonRTMFontFile;
	}

	/**
	 * Panel font sizes pass through as strings.
	 */
	public String getDefaultPanelHeaderFontSize() {
		return defaultPanelHeaderFontSize;
	}

	public void setDefaultPanelHeaderFontSize(String defaultPanelHeaderFontSize) {
		this.defaultPanelHeaderFontSize = defaultPanelHeaderFontSize;
	}

	public String getDefaultPanelChapterFontSize() {
		return defaultPanelChapterFontSize;
	}

	public void setDefaultPanelChapterFontSize(
			String defaultPanelChapterFontSize) {
		this.defaultPanelChapterFontSize = defaultPanelChapterFontSize;
	}

	public String getDefaultPanelPageFontSize() {
		return defaultPanelPageFontSize;
	}

	public void setDefaultPanelPageFontSize(String defaultPanelPageFontSize) {
		this.defaultPanelPageFontSize = defaultPanelPageFontSize;
	}

	/**
	 * Returns the panel face, DEFAULT_FONT_FACE unless replaced.
	 */
	public String getDefaultPanelFontFace() {
		return defaultPanelFontFace;
	}

	public void setDefaultPanelFontFace(String defaultPanelFontFace) {
		this.defaultPanelFontFace = defaultPanelFontFace;
	}

	/**
	 * Thumbnail panel size and face are independent of the default panel fields above.
	 */
	public String getThumbnailPanelFontSize() {
		return thumbnailPanelFontSize;
	}

	public void setThumbnailPanelFontSize(String thumbnailPanelFontSize) {
		this.thumbnailPanelFontSize = thumbnailPanelFontSize;
	}

	public String getThumbnailPanelFontFace() {
		return thumbnailPanelFontFace;
	}

	public void setThumbnailPanelFontFace(String thumbnailPanelFontFace) {
		this.thumbnailPanelFontFace = thumbnailPanelFontFace;
	}

	/**
	 * Login accessors each read or write one field, in field declaration order.
	 */
	public String getLoginBackground() {
		return loginBackground;
	}

	public void setLoginBackground(String loginBackground) {
		this.loginBackground = loginBackground;
	}

	public String getLoginHeaderBackground() {
		return loginHeaderBackground;
	}

	public void setLoginHeaderBackground(String loginHeaderBackground) {
		this.loginHeaderBackground = loginHeaderBackground;
	}

	public String getLoginHeaderColor() {
		return loginHeaderColor;
	}

	public void setLoginHeaderColor(String loginHeaderColor) {
		this.loginHeaderColor = loginHeaderColor;
	}

	public String getLoginHeaderFontSize() {
		return loginHeaderFontSize;
	}

	public void setLoginHeaderFontSize(String loginHeaderFontSize) {
		this.loginHeaderFontSize = loginHeaderFontSize;
	}

	public String getLoginHeaderFontFace() {
		return loginHeaderFontFace;
	}

	public void setLoginHeaderFontFace(String loginHeaderFontFace) {
		this.loginHeaderFontFace = loginHeaderFontFace;
	}

	public String getLoginInputBorderColor() {
		return loginInputBorderColor;
	}

	public void setLoginInputBorderColor(String loginInputBorderColor) {
		this.loginInputBorderColor = loginInputBorderColor;
	}

	public String getLoginInputColor() {
		return loginInputColor;
	}

	public void setLoginInputColor(String loginInputColor) {
		this.loginInputColor = loginInputColor;
	}

	public String getLoginInputFontSize() {
		return loginInputFontSize;
	}

	public void setLoginInputFontSize(String loginInputFontSize) {
		this.loginInputFontSize = loginInputFontSize;
	}

	public String getLoginInputFontFace() {
		return loginInputFontFace;
	}

	public void setLoginInputFontFace(String loginInputFontFace) {
		this.loginInputFontFace = loginInputFontFace;
	}

	/**
	 * The forgot-password accessors follow the same four-value pattern as the other login parts.
	 */
	public String getLoginForgotPasswordBackground() {
		return loginForgotPasswordBackground;
	}

	public void setLoginForgotPasswordBackground(
			String loginForgotPasswordBackground) {
		this.loginForgotPasswordBackground = loginForgotPasswordBackground;
	}

	public String getLoginForgotPasswordColor() {
		return loginForgotPasswordColor;
	}

	public void setLoginForgotPasswordColor(String loginForgotPasswordColor) {
		this.loginForgotPasswordColor = loginForgotPasswordColor;
	}

	public String getLoginForgotPasswordFontSize() {
		return loginForgotPasswordFontSize;
	}

	public void setLoginForgotPasswordFontSize(String loginForgotPasswordFontSize) {
		this.loginForgotPasswordFontSize = loginForgotPasswordFontSize;
	}

	public String getLoginForgotPasswordFontFace() {
		return loginForgotPasswordFontFace;
	}

	public void setLoginForgotPasswordFontFace(String loginForgotPasswordFontFace) {
		this.loginForgotPasswordFontFace = loginForgotPasswordFontFace;
	}

	public String getLoginOtherLinkBackground() {
		return loginOtherLinkBackground;
	}

	public void setLoginOtherLinkBackground(String loginOtherLinkBackground) {
		this.loginOtherLinkBackground = loginOtherLinkBackground;
	}

	public String getLoginOtherLinkColor() {
		return loginOtherLinkColor;
	}

	public void setLoginOtherLinkColor(String loginOtherLinkColor) {
		this.loginOtherLinkColor = loginOtherLinkColor;
	}

	public String getLoginOtherLinkFontSize() {
		return loginOtherLinkFontSize;
	}

	public void setLoginOtherLinkFontSize(String loginOtherLinkFontSize) {
		this.loginOtherLinkFontSize = loginOtherLinkFontSize;
	}

	public String getLoginOtherLinkFontFace() {
		return loginOtherLinkFontFace;
	}

	public void setLoginOtherLinkFontFace(String loginOtherLinkFontFace) {
		this.loginOtherLinkFontFace = loginOtherLinkFontFace;
	}

	public String getLoginButtonBackground() {
		return loginButtonBackground;
	}

	public void setLoginButtonBackground(String loginButtonBackground) {
		this.loginButtonBackground = loginButtonBackground;
	}

	/**
	 * The getter for loginButtonColor is separated from its setter by the toggle and logo
	 * accessors that follow. Its setter is setLoginButtonColor below.
	 */
	public String getLoginButtonColor() {
		return loginButtonColor;
	}
	
	/**
	 * Returns toggleIconColor through a getm-prefixed name, like the reader note and TOC
	 * accessors.
	 */
	public String getmToggleIconColor() {
		return toggleIconColor;
	}

	public void setmToggleIconColor(String mToggleIconColor) {
		this.toggleIconColor = mToggleIconColor;
	}
	
	/**
	 * Returns kitabooLogoColor, seeded from KITABOO_LOGO_COLOR.
	 */
	public String getmKitabooLogoColor() {
		return kitabooLogoColor;
	}

	public void setmKitabooLogoColor(String kitabooLogoColor) {
		this.kitabooLogoColor = kitabooLogoColor;
	}
	
	/**
	 * Returns kitabooTextColor, seeded from KITABOO_TEXT_COLOR.
	 */
	public String getmKitabooTextColor() {
		return kitabooTextColor;
	}

	public void setmKitabooTextColor(String kitabooTextColor) {
		this.kitabooTextColor = kitabooTextColor;
	}

	/**
	 * This setter pairs with getLoginButtonColor above and replaces the LOGIN_BUTTON_COLOR
	 * default.
	 */
	public void setLoginButtonColor(String loginButtonColor) {
		this.loginButtonColor = loginButtonColor;
	}

	public String getLoginButtonFontSize() {
		return loginButtonFontSize;
	}

	public void setLoginButtonFontSize(String loginButtonFontSize) {
		this.loginButtonFontSize = loginButtonFontSize;
	}

	public String getLoginButtonFontFace() {
		return loginButtonFontFace;
	}

	public void setLoginButtonFontFace(String loginButtonFontFace) {
		this.loginButtonFontFace = loginButtonFontFace;
	}

	/**
	 * Profile screen accessors, each mapping one-to-one to a profile* field.
	 */
	public String getProfileBackground() {
		return profileBackground;
	}

	public void setProfileBackground(String profileBackground) {
		this.profileBackground = profileBackground;
	}

	public String getProfileHeaderBackground() {
		return profileHeaderBackground;
	}

	public void setProfileHeaderBackground(String profileHeaderBackground) {
		this.profileHeaderBackground = profileHeaderBackground;
	}

	public String getProfileHeaderColor() {
		return profileHeaderColor;
	}

	public void setProfileHeaderColor(String profileHeaderColor) {
		this.profileHeaderColor = profileHeaderColor;
	}

	public String getProfileHeaderFontSize() {
		return profileHeaderFontSize;
	}

	public void setProfileHeaderFontSize(String profileHeaderFontSize) {
		this.profileHeaderFontSize = profileHeaderFontSize;
	}

	public String getProfileHeaderFontFace() {
		return profileHeaderFontFace;
	}

	public void setProfileHeaderFontFace(String profileHeaderFontFace) {
		this.profileHeaderFontFace = profileHeaderFontFace;
	}

	public String getProfileUsernameBackground() {
		return profileUsernameBackground;
	}

	public void setProfileUsernameBackground(String profileUsernameBackground) {
		this.profileUsernameBackground = profileUsernameBackground;
	}

	public String getProfileUsernameColor() {
		return profileUsernameColor;
	}

	public void setProfileUsernameColor(String profileUsernameColor) {
		this.profileUsernameColor = profileUsernameColor;
	}

	public String getProfileUsernameFontSize() {
		return profileUsernameFontSize;
	}

	public void setProfileUsernameFontSize(String profileUsernameFontSize) {
		this.profileUsernameFontSize = profileUsernameFontSize;
	}

	public String getProfileUsernameFontFace() {
		return profileUsernameFontFace;
	}

	public void setProfileUsernameFontFace(String profileUsernameFontFace) {
		this.profileUsernameFontFace = profileUsernameFontFace;
	}

	/**
	 * Email link accessors share the profile pattern.
	 */
	public String getProfileEmailLinkBackground() {
		return profileEmailLinkBackground;
	}

	public void setProfileEmailLinkBackground(String profileEmailLinkBackground) {
		this.profileEmailLinkBackground = profileEmailLinkBackground;
	}

	public String getProfileEmailLinkColor() {
		return profileEmailLinkColor;
	}

	public void setProfileEmailLinkColor(String profileEmailLinkColor) {
		this.profileEmailLinkColor = profileEmailLinkColor;
	}

	public String getProfileEmailLinkFontSize() {
		return profileEmailLinkFontSize;
	}

	public void setProfileEmailLinkFontSize(String profileEmailLinkFontSize) {
		this.profileEmailLinkFontSize = profileEmailLinkFontSize;
	}

	public String getProfileEmailLinkFontFace() {
		return profileEmailLinkFontFace;
	}

	public void setProfileEmailLinkFontFace(String profileEmailLinkFontFace) {
		this.profileEmailLinkFontFace = profileEmailLinkFontFace;
	}

	/**
	 * Profile button accessors close the profile block.
	 */
	public String getProfileButtonBackground() {
		return profileButtonBackground;
	}

	public void setProfileButtonBackground(String profileButtonBackground) {
		this.profileButtonBackground = profileButtonBackground;
	}

	public String getProfileButtonColor() {
		return profileButtonColor;
	}

	public void setProfileButtonColor(String profileButtonColor) {
		this.profileButtonColor = profileButtonColor;
	}

	public String getProfileButtonFontSize() {
		return profileButtonFontSize;
	}

	public void setProfileButtonFontSize(String profileButtonFontSize) {
		this.profileButtonFontSize = profileButtonFontSize;
	}

	public String getProfileButtonFontFace() {
		return profileButtonFontFace;
	}

	public void setProfileButtonFontFace(String profileButtonFontFace) {
		this.profileButtonFontFace = profileButtonFontFace;
	}

	/**
	 * These icon colour accessors for the three ram buttons complete the ram groups started
	 * earlier.
	 */
	public String getRAMButtonLMRIconColor() {
		return ramButtonLmrIconColor;
	}

	public void setRAMButtonLMRIconColor(String rAMButtonLMRIconColor) {
		this.ramButtonLmrIconColor = rAMButtonLMRIconColor;
	}

	public String getRAMButtonAutoPlayIconColor() {
		return ramButtonAutoPlayIconColor;
	}

	public void setRAMButtonAutoPlayIconColor(String rAMButtonAutoPlayIconColor) {
		this.ramButtonAutoPlayIconColor = rAMButtonAutoPlayIconColor;
	}

	public String getRAMButtonRTMIconColor() {
		return ramButtonRtmIconColor;
	}

	public void setRAMButtonRTMIconColor(String rAMButtonRTMIconColor) {
		this.ramButtonRtmIconColor = rAMButtonRTMIconColor;
	}

	/**
	 * Border and icon-border accessors for the ram buttons. Each button has two distinct border
	 * fields.
	 */
	public String getRAMButtonLMRBorderColor() {
		return ramButtonLmrBorderColor;
	}

	public void setRAMButtonLMRBorderColor(String rAMButtonLMRBorderColor) {
		this.ramButtonLmrBorderColor = rAMButtonLMRBorderColor;
	}

	public String getRAMButtonLMRIconBorderColor() {
		return ramButtonLmrIconBorderColor;
	}

	public void setRAMButtonLMRIconBorderColor(String rAMButtonLMRIconBorderColor) {
		this.ramButtonLmrIconBorderColor = rAMButtonLMRIconBorderColor;
	}

	public String getRAMButtonAutoPlayBorderColor() {
		return ramButtonAutoPlayBorderColor;
	}

	public void setRAMButtonAutoPlayBorderColor(
			String rAMButtonAutoPlayBorderColor) {
		this.ramButtonAutoPlayBorderColor = rAMButtonAutoPlayBorderColor;
	}

	public String getRAMButtonAutoPlayIconBorderColor() {
		return ramButtonAutoPlayIconBorderColor;
	}

	public void setRAMButtonAutoPlayIconBorderColor(
			String rAMButtonAutoPlayIconBorderColor) {
		this.ramButtonAutoPlayIconBorderColor = rAMButtonAutoPlayIconBorderColor;
	}

	public String getRAMButtonRTMIconBorderColor() {
		return ramButtonRtmIconBorderColor;
	}

	public void setRAMButtonRTMIconBorderColor(
			String rAMButtonRTMIconBorderColor) {
		this.ramButtonRtmIconBorderColor = rAMButtonRTMIconBorderColor;
	}

	public String getRAMButtonRTMBorderColor() {
		return ramButtonRtmBorderColor;
	}

	public void setRAMButtonRTMBorderColor(String rAMButtonRTMBorderColor) {
		this.ramButtonRtmBorderColor = rAMButtonRTMBorderColor;
	}

	public String getBookShelfHeader() {
		return bookShelfHeader;
	}

	/**
	 * Stores the argument in bookShelfHeader. The parameter name mainHeader refers to the same
	 * value.
	 */
	public void setBookShelfHeader(String mainHeader) {
		this.bookShelfHeader = mainHeader;
	}

	public String getBookShelfDownloadedArea() {
		return bookShelfDownloadedArea;
	}

	public void setBookShelfDownloadedArea(String downloadedArea) {
		this.bookShelfDownloadedArea = downloadedArea;
	}

	/**
	 * These four student/teacher flags use is-prefixed getters, while most other flags here use
	 * getIs.
	 */
	public boolean isHighlightStudentStudentEnable() {
		return highlightStudentStudentEnable;
	}

	public void setHighlightStudentStudentEnable(
			boolean highlightStudentStudentEnable) {
		this.highlightStudentStudentEnable = highlightStudentStudentEnable;
	}

	public boolean isHighlightTeacherStudentEnable() {
		return highlightTeacherStudentEnable;
	}

	public void setHighlightTeacherStudentEnable(
			boolean highlightTeacherStudentEnable) {
		this.highlightTeacherStudentEnable = highlightTeacherStudentEnable;
	}

	public boolean isNoteStudentStudentEnable() {
		return noteStudentStudentEnable;
	}

	public void setNoteStudentStudentEnable(boolean noteStudentStudentEnable) {
		this.noteStudentStudentEnable = noteStudentStudentEnable;
	}

	public boolean isNoteTeacherStudentEnable() {
		return noteTeacherStudentEnable;
	}

	public void setNoteTeacherStudentEnable(boolean noteTeacherStudentEnable) {
		this.noteTeacherStudentEnable = noteTeacherStudentEnable;
	}

	/**
	 * Returns bookShelfBookshelfBack, which no default sets, so a new instance gives null here.
	 */
	public String getBookShelfBookshelfBack() {
		return bookShelfBookshelfBack;
	}

	/**
	 * Writes bookShelfBookshelfBack. The parameter is named after the sub-header, but
	 * bookShelfSubHeader is set only by setBookShelfSubHeader.
	 */
	public void setBookShelfBookshelfBack(String bookshelfSubHeader) {
		this.bookShelfBookshelfBack = bookshelfSubHeader;
	}

	public String getBookShelfFooter() {
		return bookShelfFooter;
	}

	public void setBookShelfFooter(String bookshelfFooter) {
		this.bookShelfFooter = bookshelfFooter;
	}

	/**
	 * The font colour has no default and is null until set.
	 */
	public String getBookShelfFontColor() {
		return bookShelfFontColor;
	}

	public void setBookShelfFontColor(String bookshelfFontColor) {
		this.bookShelfFontColor = bookshelfFontColor;
	}

	public String getBookShelfIconsColor() {
		return bookShelfIconsColor;
	}

	public void setBookShelfIconsColor(String bookshelfIconsColor) {
		this.bookShelfIconsColor = bookshelfIconsColor;
	}

	/**
	 * The sub-header has no default and is null until set.
	 */
	public String getBookShelfSubHeader() {
		return bookShelfSubHeader;
	}

	public void setBookShelfSubHeader(String bookshelfSubHeader) {
		this.bookShelfSubHeader = bookshelfSubHeader;
	}

	/**
	 * Returns bookShelfUserText under the name Usertxt, seeded from BOOKSHELF_CAROUSEL_COLOR.
	 */
	public String getBookShelfUsertxt() {
		return bookShelfUserText;
	}

	public void setBookShelfUsertxt(String bookshelfUsertxt) {
		this.bookShelfUserText = bookshelfUsertxt;
	}

	public String getBookShelfPoweredByKitaboo() {
		return bookShelfPoweredByKitaboo;
	}

	public void setBookShelfPoweredByKitaboo(String bookshelfPoweredByKitaboo) {
		this.bookShelfPoweredByKitaboo = bookshelfPoweredByKitaboo;
	}

	/**
	 * The reader menu and panel getters from here through getReaderMenuIconBackground return null
	 * on a new instance, except getReaderFont and getReaderFooter.
	 */
	public String getReaderMenuNote() {
		return readerMenuNote;
	}

	public void setReaderMenuNote(String readerMenuNote) {
		this.readerMenuNote = readerMenuNote;
	}

	public String getReaderPanelSelection() {
		return readerPanelSelection;
	}

	public void setReaderPanelSelection(String panelSelection) {
		this.readerPanelSelection = panelSelection;
	}

	public String getReaderPanelColumn2() {
		return readerPanelColumn2;
	}

	public void setReaderPanelColumn2(String panelColumn2) {
		this.readerPanelColumn2 = panelColumn2;
	}

	public String getReaderMenuSelection() {
		return readerMenuSelection;
	}

	public void setReaderMenuSelection(String readerMenuSelection) {
		this.readerMenuSelection = readerMenuSelection;
	}

	public String getReaderPanelHeader() {
		return readerPanelHeader;
	}

	public void setReaderPanelHeader(String panelHeader) {
		this.readerPanelHeader = panelHeader;
	}

	public String getReaderMenuIconsColor() {
		return readerMenuIconsColor;
	}

	public void setReaderMenuIconsColor(String readerMenuIconsColor) {
		this.readerMenuIconsColor = readerMenuIconsColor;
	}

	public String getReaderTabSelection() {
		return readerTabSelection;
	}

	public void setReaderTabSelection(String tabSelection) {
		this.readerTabSelection = tabSelection;
	}

	/**
	 * Returns the reader font value, the literal default unless replaced.
	 */
	public String getReaderFont() {
		return readerFont;
	}

	public void setReaderFont(String readerFont) {
		this.readerFont = readerFont;
	}

	/**
	 * The method names spell Coloumn, while the field is readerSecondColumn.
	 */
	public String getReaderSecondColoumn() {
		return readerSecondColumn;
	}

	public void setReaderSecondColoumn(String readerSecondColoumn) {
		this.readerSecondColumn = readerSecondColoumn;
	}

	public String getReaderFooter() {
		return readerFooter;
	}

	public void setReaderFooter(String readerFooter) {
		this.readerFooter = readerFooter;
	}

	public String getReaderPoweredByKitaboo() {
		return readerPoweredByKitaboo;
	}

	public void setReaderPoweredByKitaboo(String readerPoweredByKitaboo) {
		this.readerPoweredByKitaboo = readerPoweredByKitaboo;
	}

	public String getReaderMenuIconSelect() {
		return readerMenuIconSelect;
	}

	public void setReaderMenuIconSelect(String readerMenuIconSelect) {
		this.readerMenuIconSelect = readerMenuIconSelect;
	}

	public String getReaderMenuIconBackground() {
		return readerMenuIconBackground;
	}

	public void setReaderMenuIconBackground(String readerMenuIconBackground) {
		this.readerMenuIconBackground = readerMenuIconBackground;
	}

	/**
	 * Client and institute logo URLs are stored and returned as given, with no format check.
	 */
	public String getBookshelfClientLogoUrl() {
		return bookshelfClientLogoUrl;
	}

	public void setBookshelfClientLogoUrl(String bookshelfClientLogoUrl) {
		this.bookshelfClientLogoUrl = bookshelfClientLogoUrl;
	}

	public String getBookshelfInstituteLogoUrl() {
		return bookshelfInstituteLogoUrl;
	}

	public void setBookshelfInstituteLogoUrl(String bookshelfInstituteLogoUrl) {
		this.bookshelfInstituteLogoUrl = bookshelfInstituteLogoUrl;
	}

	/**
	 * The feature flag getters use a getIs prefix and return the primitive value, so they never
	 * return null.
	 */
	public boolean getIsUgcShareEnabled() {
		return ugcShareEnabled;
	}

	public void setIsUgcShareEnabled(boolean ugcShareEnabled) {
		this.ugcShareEnabled = ugcShareEnabled;
	}

	public boolean getIsAnalyticsEnabled() {
		return analyticsEnabled;
	}

	public void setIsAnalyticsEnabled(boolean analyticsEnabled) {
		this.analyticsEnabled = analyticsEnabled;
	}

	public boolean getIsStudentReviewEnabled() {
		return studentReviewEnabled;
	}

	public void setIsStudentReviewEnabled(boolean studentReviewEnabled) {
		this.studentReviewEnabled = studentReviewEnabled;
	}

	public boolean getIsTeacherPenToolReviewEnabled() {
		return teacherPenToolReviewEnabled;
	}

	public void setIsTeacherPenToolReviewEnabled(
			boolean teacherPenToolReviewEnabled) {
		this.teacherPenToolReviewEnabled = teacherPenToolReviewEnabled;
	}

	public boolean getIsNoteEnabled() {
		return noteEnabled;
	}

	public void setIsNoteEnabled(boolean noteEnabled) {
		this.noteEnabled = noteEnabled;
	}

	public boolean getIsHighlightEnabled() {
		return highlightEnabled;
	}

	public void setIsHighlightEnabled(boolean highlightEnabled) {
		this.highlightEnabled = highlightEnabled;
	}

	public boolean getIsPenEnabled() {
		return penEnabled;
	}

	public void setIsPenEnabled(boolean penEnabled) {
		this.penEnabled = penEnabled;
	}

	public boolean getIsSearchEnabled() {
		return searchEnabled;
	}

	public void setIsSearchEnabled(boolean searchEnabled) {
		this.searchEnabled = searchEnabled;
	}

	/**
	 * Auto log-off is stored only. reLoginTime is a separate value with its own accessors.
	 */
	public boolean getIsAutoLogOffEnabled() {
		return autoLogOffEnabled;
	}

	public void setIsAutoLogOffEnabled(boolean autoLogOffEnabled) {
		this.autoLogOffEnabled = autoLogOffEnabled;
	}

	/**
	 * The bookshelf colour accessors use snake_case names while the fields are camelCase. Each
	 * maps to the bookShelf* field named in its body.
	 */
	public String get_bookshelf_book_selection_background() {
		return bookShelfBookSelectionBackground;
	}

	public void set_bookshelf_book_selection_background(
			String bookshelfBookSelectionBackground) {
		this.bookShelfBookSelectionBackground = bookshelfBookSelectionBackground;
	}

	public String get_bookshelf_book_selection_color() {
		return bookShelfBookSelectionColor;
	}

	public void set_bookshelf_book_selection_color(
			String bookshelfBookSelectionColor) {
		this.bookShelfBookSelectionColor = bookshelfBookSelectionColor;
	}

	public String get_bookshelf_book_detail_background() {
		return bookShelfBookDetailBackground;
	}

	public void set_bookshelf_book_detail_background(
			String bookshelfBookDetailBackground) {
		this.bookShelfBookDetailBackground = bookshelfBookDetailBackground;
	}

	public String get_bookshelf_book_detail_color() {
		return bookShelfBookDetailColor;
	}

	public void set_bookshelf_book_detail_color(String bookshelfBookDetailColor) {
		this.bookShelfBookDetailColor = bookshelfBookDetailColor;
	}

	/**
	 * The btnLaunch accessors read and write bookShelfLaunchButton* fields.
	 */
	public String get_bookshelf_btnLaunch_background() {
		return bookShelfLaunchButtonBackground;
	}

	public void set_bookshelf_btnLaunch_background(
			String bookshelfBtnLaunchBackground) {
		this.bookShelfLaunchButtonBackground = bookshelfBtnLaunchBackground;
	}

	public String get_bookshelf_btnLaunch_color() {
		return bookShelfLaunchButtonColor;
	}

	public void set_bookshelf_btnLaunch_color(String bookshelfBtnLaunchColor) {
		this.bookShelfLaunchButtonColor = bookshelfBtnLaunchColor;
	}

	/**
	 * The btnDelete accessors use the fields seeded from the ARCHIVE constants.
	 */
	public String get_bookshelf_btnDelete_background() {
		return bookShelfDeleteButtonBackground;
	}

	public void set_bookshelf_btnDelete_background(
			String bookshelfBtnDeleteBackground) {
		this.bookShelfDeleteButtonBackground = bookshelfBtnDeleteBackground;
	}

	public String get_bookshelf_btnDelete_color() {
		return bookShelfDeleteButtonColor;
	}

	public void set_bookshelf_btnDelete_color(String bookshelfBtnDeleteColor) {
		this.bookShelfDeleteButtonColor = bookshelfBtnDeleteColor;
	}

	public String get_bookshelf_btnStatistics_background() {
		return bookShelfStatisticsButtonBackground;
	}

	public void set_bookshelf_btnStatistics_background(
			String bookshelfBtnStatisticsBackground) {
		this.bookShelfStatisticsButtonBackground = bookshelfBtnStatisticsBackground;
	}

	public String get_bookshelf_btnStatistics_color() {
		return bookShelfStatisticsButtonColor;
	}

	public void set_bookshelf_btnStatistics_color(
			String bookshelfBtnStatisticsColor) {
		this.bookShelfStatisticsButtonColor = bookshelfBtnStatisticsColor;
	}

	/**
	 * get_reader_header returns readerHeaderBackground. The getter name omits "background".
	 */
	public String get_reader_header() {
		return readerHeaderBackground;
	}

	public void set_reader_header(String readerHeader) {
		this.readerHeaderBackground = readerHeader;
	}

	public String get_reader_icon_background() {
		return readerIconBackground;
	}

	public void set_reader_icon_background(String readerIconBackground) {
		this.readerIconBackground = readerIconBackground;
	}

	public String get_reader_icon_color() {
		return readerIconColor;
	}

	public void set_reader_icon_color(String readerIconColor) {
		this.readerIconColor = readerIconColor;
	}

	public String get_reader_icon_selected_background() {
		return readerIconSelectedBackground;
	}

	public void set_reader_icon_selected_background(
			String readerIconSelectedBackground) {
		this.readerIconSelectedBackground = readerIconSelectedBackground;
	}

	public String get_reader_icon_selected_color() {
		return readerIconSelectedColor;
	}

	public void set_reader_icon_selected_color(String readerIconSelectedColor) {
		this.readerIconSelectedColor = readerIconSelectedColor;
	}

	public String get_reader_default_panel_background() {
		return readerDefaultPanelBackground;
	}

	public void set_reader_default_panel_background(
			String readerDefaultPanelBackground) {
		this.readerDefaultPanelBackground = readerDefaultPanelBackground;
	}

	public String get_reader_default_panel_color() {
		return readerDefaultPanelColor;
	}

	public void set_reader_default_panel_color(String readerDefaultPanelColor) {
		this.readerDefaultPanelColor = readerDefaultPanelColor;
	}

	public String get_reader_default_panel_divider() {
		return readerDefaultPanelDivider;
	}

	public void set_reader_default_panel_divider(
			String readerDefaultPanelDivider) {
		this.readerDefaultPanelDivider = readerDefaultPanelDivider;
	}

	public String get_reader_default_panel_metadata() {
		return readerDefaultPanelMetadata;
	}

	public void set_reader_default_panel_metadata(
			String readerDefaultPanelMetadata) {
		this.readerDefaultPanelMetadata = readerDefaultPanelMetadata;
	}

	/**
	 * This one accessor pair uses the getm/setm style inside the snake_case reader panel block.
	 */
	public String getmReaderDefaultPanelHighlightData() {
		return readerDefaultPanelHighlightData;
	}

	public void setmReaderDefaultPanelHighlightData(
			String mReaderDefaultPanelHighlightData) {
		this.readerDefaultPanelHighlightData = mReaderDefaultPanelHighlightData;
	}

	/**
	 * Returns readerDefaultPanelActions, seeded from READER_DEFAULT_PANEL_ACTION.
	 */
	public String get_reader_default_panel_actions() {
		return readerDefaultPanelActions;
	}

	public void set_reader_default_panel_actions(
			String readerDefaultPanelActions) {
		this.readerDefaultPanelActions = readerDefaultPanelActions;
	}

	public String get_reader_tab_background() {
		return readerTabBackground;
	}

	public void set_reader_tab_background(String readerTabBackground) {
		this.readerTabBackground = readerTabBackground;
	}

	public String get_reader_tab_color() {
		return readerTabColor;
	}

	public void set_reader_tab_color(String readerTabColor) {
		this.readerTabColor = readerTabColor;
	}

	/**
	 * Bookmark default and selected colours are separate, so changing one leaves the other.
	 */
	public String get_reader_bookmark_default_color() {
		return readerBookmarkDefaultColor;
	}

	public void set_reader_bookmark_default_color(
			String readerBookmarkDefaultColor) {
		this.readerBookmarkDefaultColor = readerBookmarkDefaultColor;
	}

	public String get_reader_bookmark_selected_color() {
		return readerBookmarkSelectedColor;
	}

	public void set_reader_bookmark_selected_color(
			String readerBookmarkSelectedColor) {
		this.readerBookmarkSelectedColor = readerBookmarkSelectedColor;
	}

	/**
	 * Thumbnail panel background, colour and selection each keep their own field.
	 */
	public String get_reader_thumbnail_panel_background() {
		return readerThumbnailPanelBackground;
	}

	public void set_reader_thumbnail_panel_background(
			String readerThumbnailPanelBackground) {
		this.readerThumbnailPanelBackground = readerThumbnailPanelBackground;
	}

	public String get_reader_thumbnail_panel_color() {
		return readerThumbnailPanelColor;
	}

	public void set_reader_thumbnail_panel_color(
			String readerThumbnailPanelColor) {
		this.readerThumbnailPanelColor = readerThumbnailPanelColor;
	}

	public String get_reader_thumbnail_panel_selection() {
		return readerThumbnailPanelSelection;
	}

	public void set_reader_thumbnail_panel_selection(
			String readerThumbnailPanelSelection) {
		this.readerThumbnailPanelSelection = readerThumbnailPanelSelection;
	}

	/**
	 * Returns themeJsonCheckSum, null until set. Nothing here compares it with anything.
	 */
	public String getThemeJsonCheckSum() {
		return themeJsonCheckSum;
	}

	/**
	 * The argument goes into themeJsonCheckSum, whatever the parameter is called. fontJsonCheckSum
	 * is written only by setFontJsonCheckSum.
	 */
	public void setThemeJsonCheckSum(String fontJsonCheckSum) {
		this.themeJsonCheckSum = fontJsonCheckSum;
	}

	public String getFontJsonCheckSum() {
		return fontJsonCheckSum;
	}

	public void setFontJsonCheckSum(String fontJsonCheckSum) {
		this.fontJsonCheckSum = fontJsonCheckSum;
	}

	public String getThemeJsonUrl() {
		return themeJsonUrl;
	}

	/**
	 * The argument goes into themeJsonUrl. The parameter name does not change which field is
	 * written.
	 */
	public void setThemeJsonUrl(String fontJsonUrl) {
		this.themeJsonUrl = fontJsonUrl;
	}

	public String getFontJsonUrl() {
		return fontJsonUrl;
	}

	/**
	 * The argument goes into fontJsonUrl. The parameter name does not change which field is
	 * written.
	 */
	public void setFontJsonUrl(String themeJsonUrl) {
		this.fontJsonUrl = themeJsonUrl;
	}

	/**
	 * Stores any int, including zero or negative values, with no unit conversion.
	 */
	public void setReLoginTime(int reLoginTime) {
		this.reLoginTime = reLoginTime;
	}

	public int getReLoginTime() {
		return this.reLoginTime;
	}

	/**
	 * Caption text colour, seeded from READER_IMAGE_CAPTION_COLOR.
	 */
	public String getImageCaptionTextColor() {
		return imageCaptionTextColor;
	}

	public void setImageCaptionTextColor(String captionTextColor) {
		this.imageCaptionTextColor = captionTextColor;
	}

	public String getImageCaptionBackgroundColor() {
		return imageCaptionBackgroundColor;
	}

	/**
	 * Writes imageCaptionBackgroundColor, seeded from READER_IMAGE_CAPTION_IMAGE_BACKGROUND. The
	 * main background is a separate field.
	 */
	public void setImageCaptionBackgroundColor(
			String captionTextBackgroundColor) {
		this.imageCaptionBackgroundColor = captionTextBackgroundColor;
	}

	public String getImageCaptionMainBackgroundColor() {
		return imageCaptionMainBackgroundColor;
	}

	public void setImageCaptionMainBackgroundColor(
			String imageCaptionMainBackgroundColor) {
		this.imageCaptionMainBackgroundColor = imageCaptionMainBackgroundColor;
	}

	/**
	 * Profile setting accessors read and write the three fields seeded from the bookshelf side
	 * menu constants.
	 */
	public String getProfileSettingBackgroundColor() {
		return profileSettingBackgroundColor;
	}

	public void setProfileSettingBackgroundColor(
			String profileSettingBackgroundColor) {
		this.profileSettingBackgroundColor = profileSettingBackgroundColor;
	}

	public String getProfileSettingColor() {
		return profileSettingColor;
	}

	public void setProfileSettingColor(String profileSettingColor) {
		this.profileSettingColor = profileSettingColor;
	}

	public String getProfileIconColor() {
		return profileIconColor;
	}

	public void setProfileIconColor(String profileIconColor) {
		this.profileIconColor = profileIconColor;
	}

	/**
	 * Pen tool selection and background, seeded from READER_PENTOOL_* constants.
	 */
	public String getReaderPentoolSelection() {
		return readerPentoolSelection;
	}

	public void setReaderPentoolSelection(String readerPentoolSelection) {
		this.readerPentoolSelection = readerPentoolSelection;
	}

	public String getReaderPentoolBackground() {
		return readerPentoolBackground;
	}

	public void setReaderPentoolBackground(String readerPentoolBackground) {
		this.readerPentoolBackground = readerPentoolBackground;
	}

	/**
	 * Not marked transient, so it stays out of the default serialized fields only because
	 * writeObject sets it to null first. It starts null and has no default in the constructor.
	 */
	private JSONArray penColors;

	public JSONArray getPenColors() {
		// Returns the stored array itself, not a copy. Changes a caller makes through it show up
		// in this instance and in what writeObject later writes.
		return penColors;
	}

	public void setPenColors(JSONArray penColors) {
		// Keeps the caller's array reference. Null is allowed and is written out as a null marker.
		this.penColors = penColors;
	}

	/**
	 * Writes the pen colours as their JSON text after the default fields, since JSONArray itself
	 * cannot be serialized.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Holds the real array in a local variable so it can be restored and written after the
		// default fields.
		JSONArray colors = penColors;
		// With the field null, defaultWriteObject writes a null in its slot instead of trying to
		// write the array object.
		penColors = null;
		try {
			// Writes every other non-static, non-transient field in the standard format.
			out.defaultWriteObject();
		} finally {
			// Runs even if defaultWriteObject throws, so the live object never loses its pen
			// colours because of a failed write.
			penColors = colors;
		}
		// Writes the array's JSON text as one extra object after the default data. For example, an
		// array of 1 and 2 goes out as the string [1,2], and a null array as a null reference.
		out.writeObject(colors == null ? null : colors.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Restores the default fields. penColors comes back null, because writeObject wrote null
		// in its slot.
		in.defaultReadObject();
		try {
			// Reads the extra object that writeObject appends. The JSON text and the default
			// fields must stay in this order on both sides.
			Object colors = in.readObject();
			// A null marker means penColors was null when written, so the field is left null.
			if (colors != null) {
				// Parses the text back into a new JSONArray. The string [1,2] yields a two-element
				// array. The cast requires a String, and any other type throws ClassCastException,
				// which is not caught here.
				penColors = new JSONArray((String) colors);
			}
		} catch (OptionalDataException e) {
			// Data written before the pen colours were stored as text has nothing more to read.
		} catch (JSONException e) {
			// Malformed JSON text surfaces as an IOException that carries only the parser's
			// message, without the JSONException attached as its cause.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * @param mKitabooMainColor
	 *            the mKitabooMainColor to set
	 */
	public void setmKitabooMainColor(String mKitabooMainColor) {
		// Replaces the COMMON_MAIN_COLOR default. A null argument is stored as null.
		this.kitabooMainColor = mKitabooMainColor;
	}

	/**
	 * @return the mKitabooMainColor
	 */
	public String getmKitabooMainColor() {
		// Returns kitabooMainColor, seeded from COMMON_MAIN_COLOR unless setmKitabooMainColor
		// replaced it.
		return kitabooMainColor;
	}

}
