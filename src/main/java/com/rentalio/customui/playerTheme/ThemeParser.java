/*
 * Builds a ThemeUserSettingVo from a JSON theme file. setDefaultThemeColor creates the object,
 * readFile loads the whole file as UTF-8 text, and the text is parsed into a JSONObject.
 * applyTheme then copies each known key path onto the object through value. value walks the nested
 * sections and falls back to the field's current value, so only paths the file actually fills
 * change anything. A read or parse failure is logged, and the object comes back as it was
 * constructed.
 */
package com.rentalio.customui.playerTheme;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a theme file into a ThemeUserSettingVo. The file is a JSON object of nested sections named
 * like the ThemeColorConstant defaults, for example
 * {"main_color": "#4aaf7c", "reader": {"default_panel": {"background": "#ffffff", "chapter_font_size": 16}}}.
 * A key the file leaves out (or sets to null) keeps its ThemeColorConstant default. Values are
 * taken as they are written: colours as "#rrggbb" strings, font sizes as whole numbers.
 */
public class ThemeParser {
	/**
	 * Log tag for the single error message that setDefaultThemeColor writes.
	 */
	private static final String TAG = "ThemeParser";

	/**
	 * Returns the theme of the JSON file at themeFilePath (a path on the file system) laid over
	 * the defaults. When the file cannot be read or is not a JSON object, the defaults alone are
	 * returned.
	 */
	public ThemeUserSettingVo setDefaultThemeColor(Context context, String themeFilePath) {
		// Created before anything is read, so it already holds its defaults. Every later step only
		// overwrites fields, and a failure still leaves this object to return.
		ThemeUserSettingVo vo = new ThemeUserSettingVo();
		try {
			// readFile throws for a missing or unreadable path, and for a null path through
			// FileInputStream. The JSONObject constructor throws when the text is empty, is not
			// JSON, or is a JSON array rather than an object. In each case control jumps to the
			// catch before applyTheme touches vo.
			JSONObject theme = new JSONObject(readFile(themeFilePath));
			applyTheme(theme, vo);
		} catch (Exception e) {
			Log.e(TAG, "Theme file " + themeFilePath + " not used: " + e.getMessage());
		}
		// After a successful parse, vo holds file values where the file gives them and defaults
		// elsewhere. A read or parse failure happens before any setter runs, so vo then holds only
		// its defaults.
		return vo;
	}

	/**
	 * Reads every byte of the file at path and decodes the bytes as UTF-8. It throws
	 * FileNotFoundException when the file cannot be opened, and passes on any IOException raised
	 * while reading.
	 */
	private static String readFile(String path) throws Exception {
		// Opened outside the try: if opening fails there is no stream to close, and the exception
		// goes straight to the caller.
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// All bytes are gathered in memory; the 4096-byte buffer only limits how much one read
			// call brings in. A 10000-byte file needs at least three reads, for example 4096, 4096
			// and 1808, plus a final read that returns -1.
			byte[] buffer = new byte[4096];
			int read;
			// read returns -1 at end of file. Only the count actually read is copied out of the
			// buffer, so leftover bytes from an earlier, fuller read never reach the output.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Decoding happens once, after all bytes are in, so a multi-byte UTF-8 character split
			// across two reads is still decoded whole. An empty file gives an empty string, which
			// the JSONObject constructor then rejects.
			return out.toString("UTF-8");
		} finally {
			// Runs on success and on a read failure alike, so the file handle is released either
			// way.
			in.close();
		}
	}

	/**
	 * The value at the path of keys (sections, then the value's key), or defaultValue when a
	 * section or the key is missing or null.
	 */
	private static String value(JSONObject theme, String defaultValue, String... keys) {
		// Starts at the root object; every key but the last names a nested section to step into.
		JSONObject section = theme;
		// keys must hold at least one entry: with none, keys[keys.length - 1] below would index -1
		// and throw. With one key, as for "main_color", this loop does not run and the value is
		// read from the root.
		for (int i = 0; i < keys.length - 1; i++) {
			// optJSONObject gives null both when the key is missing and when its value is not an
			// object, for example "reader": "#fff". Either case ends the walk with the default.
			section = section.optJSONObject(keys[i]);
			if (section == null) {
				return defaultValue;
			}
		}
		String key = keys[keys.length - 1];
		// An explicit JSON null is handled like a missing key, so {"color": null} keeps the
		// default.
		if (!section.has(key) || section.isNull(key)) {
			return defaultValue;
		}
		// optString turns non-string values into their text: a font size written as 16 comes back
		// as "16", and true as "true". A nested object here would come back as its JSON text. An
		// empty string in the file is returned as is and replaces the default.
		return section.optString(key);
	}

	/**
	 * Copies every known key path from theme onto vo. Each call hands value the field's current
	 * value as the fallback, so a field changes only when the file gives its path a non-null
	 * value. The file may hold any subset of these paths, and keys it has beyond them are ignored.
	 */
	private static void applyTheme(JSONObject theme, ThemeUserSettingVo vo) {
		// For example, {"bookshelf": {"header": {"background": "#112233"}}} makes this line set
		// "#112233". The next line then finds no carousel section and passes the current
		// downloaded-area value straight back to its setter.
		vo.setBookShelfHeader(value(theme, vo.getBookShelfHeader(), "bookshelf", "header", "background"));
		// The file's key names and the setter names do not match one to one. The carousel
		// section's background and color feed setBookShelfDownloadedArea and setBookShelfUsertxt,
		// so a new key must be matched against this list, not guessed from a setter name.
		vo.setBookShelfDownloadedArea(value(theme, vo.getBookShelfDownloadedArea(), "bookshelf", "carousel", "background"));
		vo.setBookShelfFooter(value(theme, vo.getBookShelfFooter(), "bookshelf", "footer", "background"));
		vo.setBookShelfIconsColor(value(theme, vo.getBookShelfIconsColor(), "bookshelf", "header", "color"));
		vo.setBookShelfUsertxt(value(theme, vo.getBookShelfUsertxt(), "bookshelf", "carousel", "color"));
		vo.setBookShelfPoweredByKitaboo(value(theme, vo.getBookShelfPoweredByKitaboo(), "bookshelf", "footer", "color"));
		vo.set_bookshelf_book_selection_background(value(theme, vo.get_bookshelf_book_selection_background(), "bookshelf", "selected_book", "background"));
		vo.set_bookshelf_book_selection_color(value(theme, vo.get_bookshelf_book_selection_color(), "bookshelf", "selected_book", "color"));
		vo.set_bookshelf_book_detail_background(value(theme, vo.get_bookshelf_book_detail_background(), "bookshelf", "book_details", "background"));
		vo.set_bookshelf_book_detail_color(value(theme, vo.get_bookshelf_book_detail_color(), "bookshelf", "book_details", "color"));
		// A four-level path: bookshelf, buttons, launch, then the value key. A missing buttons or
		// launch section at any level gives the default.
		vo.set_bookshelf_btnLaunch_background(value(theme, vo.get_bookshelf_btnLaunch_background(), "bookshelf", "buttons", "launch", "background"));
		vo.set_bookshelf_btnLaunch_color(value(theme, vo.get_bookshelf_btnLaunch_color(), "bookshelf", "buttons", "launch", "color"));
		// The archive entry of the file's buttons section feeds the btnDelete setters.
		vo.set_bookshelf_btnDelete_background(value(theme, vo.get_bookshelf_btnDelete_background(), "bookshelf", "buttons", "archive", "background"));
		vo.set_bookshelf_btnDelete_color(value(theme, vo.get_bookshelf_btnDelete_color(), "bookshelf", "buttons", "archive", "color"));
		vo.set_bookshelf_btnStatistics_background(value(theme, vo.get_bookshelf_btnStatistics_background(), "bookshelf", "buttons", "statistics", "background"));
		vo.set_bookshelf_btnStatistics_color(value(theme, vo.get_bookshelf_btnStatistics_color(), "bookshelf", "buttons", "statistics", "color"));
		// The lines from here through the pen tool each read one key, two sections below the
		// top-level "reader" object.
		vo.set_reader_header(value(theme, vo.get_reader_header(), "reader", "header", "background"));
		vo.set_reader_icon_background(value(theme, vo.get_reader_icon_background(), "reader", "icon", "background"));
		vo.set_reader_icon_color(value(theme, vo.get_reader_icon_color(), "reader", "icon", "color"));
		vo.set_reader_icon_selected_background(value(theme, vo.get_reader_icon_selected_background(), "reader", "icon_selected", "background"));
		vo.set_reader_icon_selected_color(value(theme, vo.get_reader_icon_selected_color(), "reader", "icon_selected", "color"));
		vo.set_reader_default_panel_background(value(theme, vo.get_reader_default_panel_background(), "reader", "default_panel", "background"));
		vo.set_reader_default_panel_color(value(theme, vo.get_reader_default_panel_color(), "reader", "default_panel", "color"));
		vo.set_reader_default_panel_divider(value(theme, vo.get_reader_default_panel_divider(), "reader", "default_panel", "divider"));
		vo.set_reader_default_panel_metadata(value(theme, vo.get_reader_default_panel_metadata(), "reader", "default_panel", "metadata"));
		vo.setmReaderDefaultPanelHighlightData(value(theme, vo.getmReaderDefaultPanelHighlightData(), "reader", "default_panel", "highlight_data"));
		vo.set_reader_default_panel_actions(value(theme, vo.get_reader_default_panel_actions(), "reader", "default_panel", "actions"));
		vo.set_reader_tab_background(value(theme, vo.get_reader_tab_background(), "reader", "tab", "background"));
		vo.set_reader_tab_color(value(theme, vo.get_reader_tab_color(), "reader", "tab", "color"));
		vo.set_reader_bookmark_default_color(value(theme, vo.get_reader_bookmark_default_color(), "reader", "bookmark", "color"));
		// In the bookmark section the default colour sits under "color" and the selected colour
		// under "selected", not in a background and color pair like its neighbours.
		vo.set_reader_bookmark_selected_color(value(theme, vo.get_reader_bookmark_selected_color(), "reader", "bookmark", "selected"));
		vo.set_reader_thumbnail_panel_background(value(theme, vo.get_reader_thumbnail_panel_background(), "reader", "thumbnail_panel", "background"));
		vo.set_reader_thumbnail_panel_color(value(theme, vo.get_reader_thumbnail_panel_color(), "reader", "thumbnail_panel", "color"));
		vo.set_reader_thumbnail_panel_selection(value(theme, vo.get_reader_thumbnail_panel_selection(), "reader", "thumbnail_panel", "selection"));
		vo.setReaderPentoolSelection(value(theme, vo.getReaderPentoolSelection(), "reader", "pentool", "selection"));
		vo.setReaderPentoolBackground(value(theme, vo.getReaderPentoolBackground(), "reader", "pentool", "background"));
		// The only top-level value: "main_color" is read straight from the root, with no section
		// in between.
		vo.setmKitabooMainColor(value(theme, vo.getmKitabooMainColor(), "main_color"));
		vo.setReaderFooter(value(theme, vo.getReaderFooter(), "reader", "footer", "background"));
		vo.setImageCaptionTextColor(value(theme, vo.getImageCaptionTextColor(), "reader", "image_caption", "color"));
		// Under image_caption, "image_background" feeds the caption background setter, while
		// "background" on the next line feeds the main background setter, so the two names are
		// easy to swap.
		vo.setImageCaptionBackgroundColor(value(theme, vo.getImageCaptionBackgroundColor(), "reader", "image_caption", "image_background"));
		vo.setImageCaptionMainBackgroundColor(value(theme, vo.getImageCaptionMainBackgroundColor(), "reader", "image_caption", "background"));
		// The side_menu section inside bookshelf feeds the Profile setters. It is separate from
		// the top-level side_menu_item section read further down.
		vo.setProfileSettingBackgroundColor(value(theme, vo.getProfileSettingBackgroundColor(), "bookshelf", "side_menu", "background"));
		vo.setProfileIconColor(value(theme, vo.getProfileIconColor(), "bookshelf", "side_menu", "icon_color"));
		vo.setProfileSettingColor(value(theme, vo.getProfileSettingColor(), "bookshelf", "side_menu", "color"));
		// collection_background and collection_color are values placed directly in bookshelf, not
		// sections, so the path has only two keys.
		vo.setBookCollectionBackground(value(theme, vo.getBookCollectionBackground(), "bookshelf", "collection_background"));
		vo.setBookCollectionColor(value(theme, vo.getBookCollectionColor(), "bookshelf", "collection_color"));
		// Font sizes and faces go through the same string path as colours: a size written as 14
		// reaches its setter as the text "14".
		vo.setBookShelfFontSize(value(theme, vo.getBookShelfFontSize(), "bookshelf", "carousel", "font_size"));
		vo.setBookShelfHeaderFontSize(value(theme, vo.getBookShelfHeaderFontSize(), "bookshelf", "carousel", "header_font_size"));
		vo.setBookShelfHeaderFontFace(value(theme, vo.getBookShelfHeaderFontFace(), "bookshelf", "carousel", "font_face"));
		vo.setDownloadColor(value(theme, vo.getDownloadColor(), "bookshelf", "download_all", "color"));
		vo.setDownloadFontSize(value(theme, vo.getDownloadFontSize(), "bookshelf", "download_all", "font_size"));
		// side_menu_item is a top-level section. Its background and dotted_line are read directly
		// under it, and the rest under header_title, category_item, profile_setting and sign_out.
		vo.setSideMenuBackground(value(theme, vo.getSideMenuBackground(), "side_menu_item", "background"));
		vo.setSideMenuDottedLine(value(theme, vo.getSideMenuDottedLine(), "side_menu_item", "dotted_line"));
		vo.setSideMenuHeaderTitleBackground(value(theme, vo.getSideMenuHeaderTitleBackground(), "side_menu_item", "header_title", "background"));
		vo.setSideMenuHeaderTitleColor(value(theme, vo.getSideMenuHeaderTitleColor(), "side_menu_item", "header_title", "color"));
		vo.setSideMenuHeaderTitleFontSize(value(theme, vo.getSideMenuHeaderTitleFontSize(), "side_menu_item", "header_title", "font_size"));
		vo.setSideMenuHeaderTitleFontFace(value(theme, vo.getSideMenuHeaderTitleFontFace(), "side_menu_item", "header_title", "font_face"));
		vo.setSideMenuCategoryItemBackground(value(theme, vo.getSideMenuCategoryItemBackground(), "side_menu_item", "category_item", "background"));
		vo.setSideMenuCategoryItemSelectedBackground(value(theme, vo.getSideMenuCategoryItemSelectedBackground(), "side_menu_item", "category_item", "selected_background"));
		vo.setSideMenuCategoryItemIconColor(value(theme, vo.getSideMenuCategoryItemIconColor(), "side_menu_item", "category_item", "icon_color"));
		vo.setSideMenuCategoryItemColor(value(theme, vo.getSideMenuCategoryItemColor(), "side_menu_item", "category_item", "color"));
		vo.setSideMenuCategoryItemFontSize(value(theme, vo.getSideMenuCategoryItemFontSize(), "side_menu_item", "category_item", "font_size"));
		vo.setSideMenuCategoryItemFontFace(value(theme, vo.getSideMenuCategoryItemFontFace(), "side_menu_item", "category_item", "font_face"));
		vo.setSideMenuProfileSettingBackground(value(theme, vo.getSideMenuProfileSettingBackground(), "side_menu_item", "profile_setting", "background"));
		vo.setSideMenuProfileSettingIconColor(value(theme, vo.getSideMenuProfileSettingIconColor(), "side_menu_item", "profile_setting", "icon_color"));
		vo.setSideMenuProfileSettingColor(value(theme, vo.getSideMenuProfileSettingColor(), "side_menu_item", "profile_setting", "color"));
		vo.setSideMenuProfileSettingFontSize(value(theme, vo.getSideMenuProfileSettingFontSize(), "side_menu_item", "profile_setting", "font_size"));
		vo.setSideMenuProfileSettingFontFace(value(theme, vo.getSideMenuProfileSettingFontFace(), "side_menu_item", "profile_setting", "font_face"));
		vo.setSideMenuSignOutBackground(value(theme, vo.getSideMenuSignOutBackground(), "side_menu_item", "sign_out", "background"));
		vo.setSideMenuSignOutIconColor(value(theme, vo.getSideMenuSignOutIconColor(), "side_menu_item", "sign_out", "icon_color"));
		vo.setSideMenuSignOutColor(value(theme, vo.getSideMenuSignOutColor(), "side_menu_item", "sign_out", "color"));
		vo.setSideMenuSignOutFontSize(value(theme, vo.getSideMenuSignOutFontSize(), "side_menu_item", "sign_out", "font_size"));
		vo.setSideMenuSignOutFontFace(value(theme, vo.getSideMenuSignOutFontFace(), "side_menu_item", "sign_out", "font_face"));
		// read_aloud_menu holds background and border_color directly. Below it, header_title,
		// close_icon, option_text and three button sections are read key by key, and their
		// font_face values go to the FontFile setters.
		vo.setRAMBGBackground(value(theme, vo.getRAMBGBackground(), "read_aloud_menu", "background"));
		vo.setRAMBGBorderColor(value(theme, vo.getRAMBGBorderColor(), "read_aloud_menu", "border_color"));
		vo.setRAMTitleBackground(value(theme, vo.getRAMTitleBackground(), "read_aloud_menu", "header_title", "background"));
		vo.setRAMTitleColor(value(theme, vo.getRAMTitleColor(), "read_aloud_menu", "header_title", "color"));
		vo.setRAMTitleFontSize(value(theme, vo.getRAMTitleFontSize(), "read_aloud_menu", "header_title", "font_size"));
		vo.setRAMTitleFontFile(value(theme, vo.getRAMTitleFontFile(), "read_aloud_menu", "header_title", "font_face"));
		vo.setRAMCloseBackground(value(theme, vo.getRAMCloseBackground(), "read_aloud_menu", "close_icon", "background"));
		vo.setRAMCloseColor(value(theme, vo.getRAMCloseColor(), "read_aloud_menu", "close_icon", "color"));
		vo.setRAMCloseFontSize(value(theme, vo.getRAMCloseFontSize(), "read_aloud_menu", "close_icon", "font_size"));
		vo.setRAMCloseFontFile(value(theme, vo.getRAMCloseFontFile(), "read_aloud_menu", "close_icon", "font_face"));
		vo.setRAMOptionTextBackground(value(theme, vo.getRAMOptionTextBackground(), "read_aloud_menu", "option_text", "background"));
		vo.setRAMOptionTextColor(value(theme, vo.getRAMOptionTextColor(), "read_aloud_menu", "option_text", "color"));
		vo.setRAMOptionTextFontSize(value(theme, vo.getRAMOptionTextFontSize(), "read_aloud_menu", "option_text", "font_size"));
		vo.setRAMOptionTextFontFile(value(theme, vo.getRAMOptionTextFontFile(), "read_aloud_menu", "option_text", "font_face"));
		vo.setRAMButtonLMRBackground(value(theme, vo.getRAMButtonLMRBackground(), "read_aloud_menu", "let_me_read", "background"));
		vo.setRAMButtonLMRBorderColor(value(theme, vo.getRAMButtonLMRBorderColor(), "read_aloud_menu", "let_me_read", "border_color"));
		vo.setRAMButtonLMRIconColor(value(theme, vo.getRAMButtonLMRIconColor(), "read_aloud_menu", "let_me_read", "icon_color"));
		vo.setRAMButtonLMRIconBorderColor(value(theme, vo.getRAMButtonLMRIconBorderColor(), "read_aloud_menu", "let_me_read", "icon_border_color"));
		vo.setRAMButtonLMRColor(value(theme, vo.getRAMButtonLMRColor(), "read_aloud_menu", "let_me_read", "color"));
		vo.setRAMButtonLMRFontSize(value(theme, vo.getRAMButtonLMRFontSize(), "read_aloud_menu", "let_me_read", "font_size"));
		vo.setRAMButtonLMRFontFile(value(theme, vo.getRAMButtonLMRFontFile(), "read_aloud_menu", "let_me_read", "font_face"));
		vo.setRAMButtonAutoPlayBackground(value(theme, vo.getRAMButtonAutoPlayBackground(), "read_aloud_menu", "auto_play", "background"));
		vo.setRAMButtonAutoPlayBorderColor(value(theme, vo.getRAMButtonAutoPlayBorderColor(), "read_aloud_menu", "auto_play", "border_color"));
		vo.setRAMButtonAutoPlayIconColor(value(theme, vo.getRAMButtonAutoPlayIconColor(), "read_aloud_menu", "auto_play", "icon_color"));
		vo.setRAMButtonAutoPlayIconBorderColor(value(theme, vo.getRAMButtonAutoPlayIconBorderColor(), "read_aloud_menu", "auto_play", "icon_border_color"));
		vo.setRAMButtonAutoPlayColor(value(theme, vo.getRAMButtonAutoPlayColor(), "read_aloud_menu", "auto_play", "color"));
		vo.setRAMButtonAutoPlayFontSize(value(theme, vo.getRAMButtonAutoPlayFontSize(), "read_aloud_menu", "auto_play", "font_size"));
		vo.setRAMButtonAutoPlayFontFile(value(theme, vo.getRAMButtonAutoPlayFontFile(), "read_aloud_menu", "auto_play", "font_face"));
		vo.setRAMButtonRTMBackground(value(theme, vo.getRAMButtonRTMBackground(), "read_aloud_menu", "read_to_me", "background"));
		vo.setRAMButtonRTMBorderColor(value(theme, vo.getRAMButtonRTMBorderColor(), "read_aloud_menu", "read_to_me", "border_color"));
		vo.setRAMButtonRTMIconColor(value(theme, vo.getRAMButtonRTMIconColor(), "read_aloud_menu", "read_to_me", "icon_color"));
		vo.setRAMButtonRTMIconBorderColor(value(theme, vo.getRAMButtonRTMIconBorderColor(), "read_aloud_menu", "read_to_me", "icon_border_color"));
		vo.setRAMButtonRTMColor(value(theme, vo.getRAMButtonRTMColor(), "read_aloud_menu", "read_to_me", "color"));
		vo.setRAMButtonRTMFontSize(value(theme, vo.getRAMButtonRTMFontSize(), "read_aloud_menu", "read_to_me", "font_size"));
		vo.setRAMButtonRTMFontFile(value(theme, vo.getRAMButtonRTMFontFile(), "read_aloud_menu", "read_to_me", "font_face"));
		// Font keys of the reader's default_panel and thumbnail_panel sections, read with the same
		// fallback rule as the colours above.
		vo.setDefaultPanelHeaderFontSize(value(theme, vo.getDefaultPanelHeaderFontSize(), "reader", "default_panel", "header_font_size"));
		vo.setDefaultPanelChapterFontSize(value(theme, vo.getDefaultPanelChapterFontSize(), "reader", "default_panel", "chapter_font_size"));
		vo.setDefaultPanelPageFontSize(value(theme, vo.getDefaultPanelPageFontSize(), "reader", "default_panel", "page_font_size"));
		vo.setDefaultPanelFontFace(value(theme, vo.getDefaultPanelFontFace(), "reader", "default_panel", "font_face"));
		vo.setThumbnailPanelFontSize(value(theme, vo.getThumbnailPanelFontSize(), "reader", "thumbnail_panel", "font_size"));
		vo.setThumbnailPanelFontFace(value(theme, vo.getThumbnailPanelFontFace(), "reader", "thumbnail_panel", "font_face"));
		// login has a background directly under it. header, input_box, forgot_password_link,
		// other_link and buttons each give a background (a border colour for input_box), a colour,
		// a font size and a font face.
		vo.setLoginBackground(value(theme, vo.getLoginBackground(), "login", "background"));
		vo.setLoginHeaderBackground(value(theme, vo.getLoginHeaderBackground(), "login", "header", "background"));
		vo.setLoginHeaderColor(value(theme, vo.getLoginHeaderColor(), "login", "header", "color"));
		vo.setLoginHeaderFontSize(value(theme, vo.getLoginHeaderFontSize(), "login", "header", "font_size"));
		vo.setLoginHeaderFontFace(value(theme, vo.getLoginHeaderFontFace(), "login", "header", "font_face"));
		vo.setLoginInputBorderColor(value(theme, vo.getLoginInputBorderColor(), "login", "input_box", "border_color"));
		vo.setLoginInputColor(value(theme, vo.getLoginInputColor(), "login", "input_box", "color"));
		vo.setLoginInputFontSize(value(theme, vo.getLoginInputFontSize(), "login", "input_box", "font_size"));
		vo.setLoginInputFontFace(value(theme, vo.getLoginInputFontFace(), "login", "input_box", "font_face"));
		vo.setLoginForgotPasswordBackground(value(theme, vo.getLoginForgotPasswordBackground(), "login", "forgot_password_link", "background"));
		vo.setLoginForgotPasswordColor(value(theme, vo.getLoginForgotPasswordColor(), "login", "forgot_password_link", "color"));
		vo.setLoginForgotPasswordFontSize(value(theme, vo.getLoginForgotPasswordFontSize(), "login", "forgot_password_link", "font_size"));
		vo.setLoginForgotPasswordFontFace(value(theme, vo.getLoginForgotPasswordFontFace(), "login", "forgot_password_link", "font_face"));
		vo.setLoginOtherLinkBackground(value(theme, vo.getLoginOtherLinkBackground(), "login", "other_link", "background"));
		vo.setLoginOtherLinkColor(value(theme, vo.getLoginOtherLinkColor(), "login", "other_link", "color"));
		vo.setLoginOtherLinkFontSize(value(theme, vo.getLoginOtherLinkFontSize(), "login", "other_link", "font_size"));
		vo.setLoginOtherLinkFontFace(value(theme, vo.getLoginOtherLinkFontFace(), "login", "other_link", "font_face"));
		vo.setLoginButtonBackground(value(theme, vo.getLoginButtonBackground(), "login", "buttons", "background"));
		vo.setLoginButtonColor(value(theme, vo.getLoginButtonColor(), "login", "buttons", "color"));
		vo.setLoginButtonFontSize(value(theme, vo.getLoginButtonFontSize(), "login", "buttons", "font_size"));
		vo.setLoginButtonFontFace(value(theme, vo.getLoginButtonFontFace(), "login", "buttons", "font_face"));
		// Three more single values kept directly in bookshelf, like the collection keys above.
		vo.setmToggleIconColor(value(theme, vo.getmToggleIconColor(), "bookshelf", "toggle_icon_color"));
		vo.setmKitabooLogoColor(value(theme, vo.getmKitabooLogoColor(), "bookshelf", "logo_color"));
		vo.setmKitabooTextColor(value(theme, vo.getmKitabooTextColor(), "bookshelf", "logo_text_color"));
		// profile follows the layout of login: a background, then header, user_name, email_link
		// and buttons sections, each with background, color, font_size and font_face.
		vo.setProfileBackground(value(theme, vo.getProfileBackground(), "profile", "background"));
		vo.setProfileHeaderBackground(value(theme, vo.getProfileHeaderBackground(), "profile", "header", "background"));
		vo.setProfileHeaderColor(value(theme, vo.getProfileHeaderColor(), "profile", "header", "color"));
		vo.setProfileHeaderFontSize(value(theme, vo.getProfileHeaderFontSize(), "profile", "header", "font_size"));
		vo.setProfileHeaderFontFace(value(theme, vo.getProfileHeaderFontFace(), "profile", "header", "font_face"));
		vo.setProfileUsernameBackground(value(theme, vo.getProfileUsernameBackground(), "profile", "user_name", "background"));
		vo.setProfileUsernameColor(value(theme, vo.getProfileUsernameColor(), "profile", "user_name", "color"));
		vo.setProfileUsernameFontSize(value(theme, vo.getProfileUsernameFontSize(), "profile", "user_name", "font_size"));
		vo.setProfileUsernameFontFace(value(theme, vo.getProfileUsernameFontFace(), "profile", "user_name", "font_face"));
		vo.setProfileEmailLinkBackground(value(theme, vo.getProfileEmailLinkBackground(), "profile", "email_link", "background"));
		vo.setProfileEmailLinkColor(value(theme, vo.getProfileEmailLinkColor(), "profile", "email_link", "color"));
		vo.setProfileEmailLinkFontSize(value(theme, vo.getProfileEmailLinkFontSize(), "profile", "email_link", "font_size"));
		vo.setProfileEmailLinkFontFace(value(theme, vo.getProfileEmailLinkFontFace(), "profile", "email_link", "font_face"));
		vo.setProfileButtonBackground(value(theme, vo.getProfileButtonBackground(), "profile", "buttons", "background"));
		vo.setProfileButtonColor(value(theme, vo.getProfileButtonColor(), "profile", "buttons", "color"));
		vo.setProfileButtonFontSize(value(theme, vo.getProfileButtonFontSize(), "profile", "buttons", "font_size"));
		vo.setProfileButtonFontFace(value(theme, vo.getProfileButtonFontFace(), "profile", "buttons", "font_face"));
		// The inner_unselected_background and inner_selected_background keys feed the border
		// colour setters for unselected and selected books.
		vo.setBookUnselectedBorderColor(value(theme, vo.getBookUnselectedBorderColor(), "bookshelf", "inner_unselected_background"));
		vo.setBookSelectedBorderColor(value(theme, vo.getBookSelectedBorderColor(), "bookshelf", "inner_selected_background"));
		vo.setDefaultChapterNameColor(value(theme, vo.getDefaultChapterNameColor(), "reader", "default_panel", "chapter_name_color"));
		// reader.note gives the text colour, the background, and the colours for normal and
		// important notes.
		vo.setmReaderNoteColor(value(theme, vo.getmReaderNoteColor(), "reader", "note", "color"));
		vo.setmReaderNoteBackground(value(theme, vo.getmReaderNoteBackground(), "reader", "note", "background"));
		vo.setmReaderNoteNormalColor(value(theme, vo.getmReaderNoteNormalColor(), "reader", "note", "normal_color"));
		vo.setmReaderNoteImportantColor(value(theme, vo.getmReaderNoteImportantColor(), "reader", "note", "important_color"));
		// The toc entries sit one level deeper than most reader keys: reader, toc, selected_tab or
		// unselected_tab, then color or background.
		vo.setmTocSelectedTabColor(value(theme, vo.getmTocSelectedTabColor(), "reader", "toc", "selected_tab", "color"));
		vo.setmTocSelectedTabBackground(value(theme, vo.getmTocSelectedTabBackground(), "reader", "toc", "selected_tab", "background"));
		vo.setmTocUnSelectedTabColor(value(theme, vo.getmTocUnSelectedTabColor(), "reader", "toc", "unselected_tab", "color"));
		// Last path read; a new theme key needs one more line in this list, with its getter passed
		// as the fallback.
		vo.setmTocUnSelectedTabBackground(value(theme, vo.getmTocUnSelectedTabBackground(), "reader", "toc", "unselected_tab", "background"));
	}
}
