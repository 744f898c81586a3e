/*
 * Builds the final HTML string for one chapter of a reflowable book. loadHtml reads the chapter
 * file and decrypts it when the current book is flagged encrypted. It then passes the text and the
 * chapter's folder to injectResources, which removes the src and type attributes from the first
 * script tag when its src contains "http". injectResources also inserts a base tag, inline styles
 * and scripts from the Engine assets, and a viewport meta tag before the head's closing tag.
 * Finally it adds theme, alignment and text-size classes to the html tag from per-user, per-book
 * preferences, and appends a BASE_PATH marker.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.MessageException;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EpubHtmlBuilder {
	/**
	 * Overwritten by every loadHtml call before injectResources runs; calling injectResources on
	 * its own uses whatever the last loadHtml stored, or null before any call.
	 */
	private static String baseUrl = null;
	private static final String unsetValue = null;

	/**
	 * Reads a file under the Engine/ assets folder in a single read, with the buffer sized from
	 * available(). Any exception yields "", so a missing asset leaves an empty style or script
	 * block instead of stopping page building.
	 */
	private static String readAsset(Context context, String assetResouce) {
		try {
			InputStream resourceStream = context.getAssets().open(
					"Engine/" + assetResouce);
			int size = resourceStream.available();
			byte[] buffer = new byte[size];
			resourceStream.read(buffer);
			resourceStream.close();
			return new String(buffer);
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Rejoins lines with "\n" and adds one after the last line, so "a\r\nb" comes back as
	 * "a\nb\n". Closing the reader also closes the stream it wraps.
	 */
	public static String readStream(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null)
			sb.append(line).append("\n");

		reader.close();
		return sb.toString();
	}

	/**
	 * On failure the stack trace is printed and "" is returned. The static baseUrl is refreshed on
	 * every call.
	 */
	public static String loadHtml(String path, Context context)
			throws MessageException {
		String htmlContent = "";
		baseUrl = SDKManager.getInstance().getBaseUrlReflowableEpub();

		File htmlFileIn = null;
		try {
			htmlFileIn = new File(path);
			InputStream contentStream = new FileInputStream(htmlFileIn);
			htmlContent = readStream(contentStream);

			// Decryption runs before injection so that Jsoup and the string replacements below
			// work on plain HTML; the file name is passed along with the text.
			if (ReaderSession.getInstance().getBookInfo().isEncrypt()) {
				htmlContent = ContentDecryptor.decrypt(htmlContent,
						htmlFileIn.getName());
				htmlContent = scanImageSources(htmlContent);
			}
			// With path "/books/b1/OEBPS/ch1.xhtml" this gives "/books/b1/OEBPS/", later used as
			// the base href and after BASE_PATH. A path with no parent makes getParent null; the
			// exception is caught and "" is returned.
			String chapterFolder = new File(path).getParent().toString() + "/";
			htmlContent = injectResources(context, htmlContent, chapterFolder);
			return htmlContent;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String scanImageSources(String input) {
		String patternString = "<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(input);
		matcher.find();
		return input;
	}

	static String injectResources(Context context, String document,
			String chapterFolder) {
		Document htmlDoc = Jsoup.parse(document);

		// Only the first script element is checked. Jsoup returns "" for a missing src, so such a
		// tag is left alone. The document is re-serialized only when an attribute was removed.
		Elements scriptTag = htmlDoc.getElementsByTag("script");
		if (scriptTag.size() > 0) {
			Element scriptElem = scriptTag.get(0);

			// strip remote script sources so the page does not load them
			String isJS = scriptElem.attributes().get("src");
			if (isJS.contains("http")) {
				scriptElem.attributes().remove("src");
				scriptElem.attributes().remove("type");
				document = htmlDoc.toString();
			}
		}
		String directionStyle = String
				.format(context.getString(R.string.css_tag),
						("file://" + baseUrl + "StyleReflowableHorizontal.css"));
		if (!SDKManager.getInstance().getReflowableEpubDirection()
				.equalsIgnoreCase("HORIZONTAL")) {
			directionStyle = String.format(
					context.getString(R.string.css_tag),
					("file://" + baseUrl + "Style.css"));
		}
		String style = "";
		String exactStyle = "";

		String engineScript = "";
		String bridgeScript = "";
		String rangeFixjs = "";
		String libJs = "";
		try {
			// For the HORIZONTAL direction both stylesheets are inlined, Style.css first; any
			// other direction value keeps only Style.css.
			exactStyle = readAsset(context, "Style.css") + readAsset(context, "StyleReflowableHorizontal.css");

			String mainStyle = "<style>" + exactStyle + "</style>";
			if (!SDKManager.getInstance().getReflowableEpubDirection()
					.equalsIgnoreCase("HORIZONTAL")) {
				exactStyle = readAsset(context, "Style.css");

				mainStyle = "<style>" + exactStyle + "</style>";

			}

			style = mainStyle;

			String currentScriptString = readAsset(context,
					"engineInterface.js");
			String scriptCodeTag = "<script>" + currentScriptString+ "</script>";
			engineScript = scriptCodeTag;

			String fixJsString = readAsset(context, "rangefix.js");
			rangeFixjs = "<script>" + fixJsString + "</script>";

			String libJsString = readAsset(context, "readium-cfi.umd.js");
			libJs = "<script>" + libJsString + "</script>";

			String scriptCodeTagExt = readAsset(context, "Bridge.js");
			bridgeScript = "<script>" + scriptCodeTagExt + "</script>";

		} catch (Exception e) {
			e.printStackTrace();
		}
		String baseTagContent = "<base href=\"file://" + chapterFolder
				+ "\">"; // injecting base tag link
		// Replaces every occurrence of the exact lowercase "</head>", so an uppercase closing tag
		// receives nothing. The insertion order is base tag, style, rangefix.js, readium-cfi,
		// Bridge.js, engineInterface.js, then the viewport meta tag.
		document = document.replace("</head>", "\n" + baseTagContent + "\n"
				+ style + "\n"  + rangeFixjs + libJs + bridgeScript + "\n"+engineScript
				+ "\n<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />"+"\n</head>");

		String themeClass="";
		// Each key joins user ID, book ID and a suffix, so every user and book pair keeps separate
		// settings; the defaults are "Day", "textSizeOne" and "1".
		String currentReaderTheme = Utils.getSharedPreferenceStringValue(
				context, "setting_panel_pref",
				KitabooSDKModel.getInstance().getUserID() + "_"
						+ SDKManager.getInstance().getGetLocalBookData()
								.getBookID() + "_day_night_mode",
				"Day");
		
		// "Day" and any unrecognized value leave themeClass empty.
		if (currentReaderTheme.equalsIgnoreCase("nightMode")) {
			themeClass = " nightMode";
		} else if (currentReaderTheme.equalsIgnoreCase("Sepia")) {
			themeClass = " sepiaMode";

		}
		String textSizeClass = Utils.getSharedPreferenceStringValue(context,
				"setting_panel_pref",
				KitabooSDKModel.getInstance().getUserID() + "_"
						+ SDKManager.getInstance().getGetLocalBookData()
								.getBookID() + "_font_size",
				"textSizeOne");
		
		String textAlignmentClass="";
		String currentTextAlignment= Utils.getSharedPreferenceStringValue(context, "setting_panel_pref",
				KitabooSDKModel.getInstance().getUserID() + "_"
						+ SDKManager.getInstance().getGetLocalBookData()
								.getBookID() + "_text_alignment_mode","1");
		
		// Values "1" to "4" map to left, center, right and justify; any other value gives no
		// alignment class.
		if(currentTextAlignment.equalsIgnoreCase("1")){
			textAlignmentClass="alignLeft";
		}else if(currentTextAlignment.equalsIgnoreCase("2")){
			textAlignmentClass="alignCenter";
		}else if(currentTextAlignment.equalsIgnoreCase("3")){
			textAlignmentClass="alignRight";
		}else if(currentTextAlignment.equalsIgnoreCase("4")){
			textAlignmentClass="alignJustify";
		}
		// Matches only "<html " followed by a space, so a bare "<html>" gets no classes. For
		// nightMode, "2" and textSizeOne the result is class=" nightMode alignCenter textSizeOne".
		document = document.replace("<html ", "<html class=\""
				+ themeClass + " "+textAlignmentClass+" "+textSizeClass+"\" ");
		// The marker follows the markup, for example "...</html>BASE_PATH/books/b1/OEBPS/".
		document = document + "BASE_PATH" + chapterFolder;
		return document;
	}
}
