/*
 * Checks how ThemeParser builds a ThemeUserSettingVo from a JSON theme file, passed by path to
 * setDefaultThemeColor with the Robolectric application. Keys in the file override the
 * ThemeColorConstant defaults. Null values, absent keys, a missing file and malformed JSON leave
 * those defaults in place. A last test uses reflection to check that every default parses the way
 * views read it.
 */
package com.rentalio.customui.playerTheme;

import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemeParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the JSON as UTF-8 to theme.json and returns its path. TemporaryFolder.newFile fails
	 * if the name already exists, so a test may call this only once.
	 */
	private String writeTheme(String json) throws Exception {
		File file = folder.newFile("theme.json");
		FileOutputStream out = new FileOutputStream(file);
		out.write(json.getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	@Test
	public void themeFileValuesWinAndMissingKeysKeepTheDefaults() throws Exception {
		// Reader sets two panel keys and an explicit null for color; the page font size and the
		// login button are not given at all.
		String path = writeTheme("{\"main_color\": \"#123456\", \"reader\": {\"default_panel\":"
				+ " {\"background\": \"#abcdef\", \"chapter_font_size\": 20, \"color\": null}}}");

		ThemeUserSettingVo vo = new ThemeParser().setDefaultThemeColor(RuntimeEnvironment.getApplication(), path);

		assertEquals("#123456", vo.getmKitabooMainColor());
		assertEquals("#abcdef", vo.get_reader_default_panel_background());
		// The size is written as a JSON number but handed out as a string, hence the parse.
		assertEquals(20, Integer.parseInt(vo.getDefaultPanelChapterFontSize()));
		// null, a missing key and a missing section all fall back to the default
		assertEquals(ThemeColorConstant.READER_DEFAULT_PANEL_COLOR, vo.get_reader_default_panel_color());
		assertEquals(ThemeColorConstant.DEFAULT_PANEL_PAGE_FONT_SIZE, vo.getDefaultPanelPageFontSize());
		assertEquals(ThemeColorConstant.LOGIN_BUTTON_BACKGROUND, vo.getLoginButtonBackground());
	}

	@Test
	public void unreadableThemeFileGivesTheDefaults() throws Exception {
		ThemeParser parser = new ThemeParser();
		// This file is never created; the second call gets JSON cut off after the reader key.
		ThemeUserSettingVo missing = parser.setDefaultThemeColor(RuntimeEnvironment.getApplication(),
				new File(folder.getRoot(), "none.json").getPath());
		ThemeUserSettingVo broken = parser.setDefaultThemeColor(RuntimeEnvironment.getApplication(),
				writeTheme("{\"reader\": "));

		assertEquals(ThemeColorConstant.COMMON_MAIN_COLOR, missing.getmKitabooMainColor());
		assertEquals(ThemeColorConstant.READER_TAB_COLOR, broken.get_reader_tab_color());
	}

	@Test
	public void everyDefaultParsesAsTheViewsReadIt() throws Exception {
		// getFields returns only public fields, and the cast assumes each one is a String. Sizes
		// must parse as integers, the font face is skipped, and all the rest must be colours
		// Color.parseColor accepts.
		for (Field field : ThemeColorConstant.class.getFields()) {
			String name = field.getName();
			String value = (String) field.get(null);
			if (name.endsWith("_SIZE")) {
				Integer.parseInt(value);
			} else if (!name.equals("DEFAULT_FONT_FACE")) {
				Color.parseColor(value);
			}
		}
		// A fresh value object with no theme applied must also hand out integer font sizes.
		ThemeUserSettingVo vo = new ThemeUserSettingVo();
		Integer.parseInt(vo.getDefaultPanelHeaderFontSize());
		Integer.parseInt(vo.getDefaultPanelChapterFontSize());
		Integer.parseInt(vo.getDefaultPanelPageFontSize());
	}
}
