package com.rentalio.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import com.rentalio.commons.Constants.Constants;

/**
 * Small shared helpers of the reader: preferences, keyboard, screen size, XML and dates.
 */
public class Utils {

    /**
     * Icon font file configured for the player. None is configured by default, so callers fall
     * back to the bundled font.
     */
    private static String fontFilePath;

    public static String getFontFilePath() {
        return fontFilePath;
    }

    /**
     * Parses a whole number; null, empty or non-numeric text gives 0.
     */
    public static int Donullcheck(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parses the given XML text; returns null when it is null or not well-formed.
     */
    public static Document getDomElement(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return builder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Text of the first child element with the given tag, or "" when there is none.
     */
    public static String getTextValue(Element element, String tagName) {
        NodeList nodes = element.getElementsByTagName(tagName);
        if (nodes == null || nodes.getLength() == 0) {
            return "";
        }
        Node node = nodes.item(0);
        String text = node.getTextContent();
        return text == null ? "" : text;
    }

    /**
     * Current time in UTC, formatted "yyyy-MM-dd HH:mm:ss.SSS", as the UGC records store it.
     */
    public static String getDateTime() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date currentLocalTime = c.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(currentLocalTime);
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * True for phone-sized screens (smaller than the large size class).
     */
    public static boolean IsDeviceTypeMobile(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Clears the focus of the focused view of the activity, if any, and hides the keyboard.
     */
    public static void clearFocusIfAny(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focused = ((Activity) context).getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
            hideKeyboard(context, focused);
        }
    }

    public static void insertSharedPrefernceIntValues(Context context, String prefName, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getSharedPreferenceIntValue(Context context, String prefName, String key, int defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void insertSharedPrefernceStringValues(Context context, String prefName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * True from Android M on, where storage access needs a runtime permission.
     */
    public static boolean checkForM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Reads the teacherExclusiveSupported element of the book's web.xml; a missing file or
     * element gives false.
     */
    public static boolean getTeacherExclusiveSupported(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            return getTextValue(document.getDocumentElement(), Constants.TEACHER_SUPPORTED).trim()
                    .equalsIgnoreCase("true");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
