/*
 * Converts org.json trees into plain Java collections and reads the user-setting reply into a
 * settings object. toMap and toValue call each other. toMap walks an object's keys and passes each
 * value to toValue, which sends nested objects back into toMap and turns arrays into lists element
 * by element. jsonToMap is only a second entry point to toMap. parseUserSetting stands apart: it
 * copies only the keys the reply actually contains onto a fresh UserSettingVO.
 */
package com.rentalio.util;

import android.content.Context;

import com.rentalio.database.datamodels.UserSettingVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns reply JSON into plain maps and lists, and the user setting reply into a UserSettingVO.
 */
public class JsonMapper {

    /**
     * Nested objects become maps and arrays become lists; numbers, text and booleans are kept as
     * org.json gives them, so {"userName":101} maps "userName" to Integer 101.
     */
    public static Map toMap(JSONObject object) throws JSONException {
        // A new map is built on each call, so the result shares no map or list with the
        // JSONObject.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // get is safe here because the key comes from keys(), so it always exists. Its value
            // is converted before being stored.
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    /**
     * Gives the same fully nested result as toMap. This differs from ServiceUtility.jsontoMap,
     * which uses opt and leaves nested objects and arrays as JSONObject and JSONArray.
     */
    public static Map jsonToMap(JSONObject object) throws JSONException {
        return toMap(object);
    }

    /**
     * Recursion depth follows the JSON nesting depth. For example, {"a":[{"b":1}]} becomes a map
     * whose "a" is a list holding one map of "b" to 1.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            // Array order is kept, so index i of the JSON array becomes index i of the list.
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // Anything else passes through unchanged, including JSONObject.NULL. A JSON null therefore
        // ends up as that org.json sentinel, not as Java null.
        return value;
    }

    /**
     * Reads the "userSetting" object of the fetchUserSetting reply into a new UserSettingVO: the
     * values updateSettingsFromService copies to the bookshelf (logo URLs, theme and font JSON
     * URLs and checksums, feature flags, pen colours). A key that is absent keeps the default.
     */
    public static UserSettingVO parseUserSetting(Context context, String response) throws JSONException {
        // The vo is created first, but any JSONException below escapes and it is thrown away, so
        // the caller never gets a half-filled object.
        UserSettingVO vo = new UserSettingVO();
        // Throws JSONException if the response is not a JSON object or lacks a "userSetting"
        // object, before any field is copied.
        JSONObject setting = new JSONObject(response).getJSONObject("userSetting");
        // Each key is copied only if present. Absent keys are skipped, but a present key whose
        // value cannot be read as the expected type throws and aborts the whole parse.
        if (setting.has("clientLogoUrl"))
            vo.setBookshelfClientLogoUrl(setting.getString("clientLogoUrl"));
        if (setting.has("instituteLogoUrl"))
            vo.setBookshelfInstituteLogoUrl(setting.getString("instituteLogoUrl"));
        if (setting.has("themeJsonUrl"))
            vo.setThemeJsonUrl(setting.getString("themeJsonUrl"));
        if (setting.has("themeJsonCheckSum"))
            vo.setThemeJsonCheckSum(setting.getString("themeJsonCheckSum"));
        if (setting.has("fontJsonUrl"))
            vo.setFontJsonUrl(setting.getString("fontJsonUrl"));
        if (setting.has("fontJsonCheckSum"))
            vo.setFontJsonCheckSum(setting.getString("fontJsonCheckSum"));
        // The pen colours are passed on as the JSONArray itself, not converted to a list.
        if (setting.has("penColors"))
            vo.setPenColors(setting.getJSONArray("penColors"));
        // getBoolean throws when the value cannot be read as a boolean. One malformed flag fails
        // the whole reply rather than just that setting.
        if (setting.has("noteEnabled"))
            vo.setIsNoteEnabled(setting.getBoolean("noteEnabled"));
        if (setting.has("highlightEnabled"))
            vo.setIsHighlightEnabled(setting.getBoolean("highlightEnabled"));
        if (setting.has("ugcShareEnabled"))
            vo.setIsUgcShareEnabled(setting.getBoolean("ugcShareEnabled"));
        if (setting.has("penEnabled"))
            vo.setIsPenEnabled(setting.getBoolean("penEnabled"));
        if (setting.has("searchEnabled"))
            vo.setIsSearchEnabled(setting.getBoolean("searchEnabled"));
        if (setting.has("analyticsEnabled"))
            vo.setIsAnalyticsEnabled(setting.getBoolean("analyticsEnabled"));
        if (setting.has("studentReviewEnabled"))
            vo.setIsStudentReviewEnabled(setting.getBoolean("studentReviewEnabled"));
        if (setting.has("teacherPenToolReviewEnabled"))
            vo.setIsTeacherPenToolReviewEnabled(setting.getBoolean("teacherPenToolReviewEnabled"));
        if (setting.has("autoLogOffEnabled"))
            vo.setIsAutoLogOffEnabled(setting.getBoolean("autoLogOffEnabled"));
        if (setting.has("highlightStudentStudentEnabled"))
            vo.setHighlightStudentStudentEnable(setting.getBoolean("highlightStudentStudentEnabled"));
        if (setting.has("highlightTeacherStudentEnabled"))
            vo.setHighlightTeacherStudentEnable(setting.getBoolean("highlightTeacherStudentEnabled"));
        if (setting.has("noteStudentStudentEnabled"))
            vo.setNoteStudentStudentEnable(setting.getBoolean("noteStudentStudentEnabled"));
        if (setting.has("noteTeacherStudentEnabled"))
            vo.setNoteTeacherStudentEnable(setting.getBoolean("noteTeacherStudentEnabled"));
        if (setting.has("bookmarkEnabled"))
            vo.setmBookmarkEnable(setting.getBoolean("bookmarkEnabled"));
        if (setting.has("newBookShelfEnabled"))
            vo.setmNewBookShelfEnable(setting.getBoolean("newBookShelfEnabled"));
        if (setting.has("oldBookShelfEnabled"))
            vo.setmOldBookShelfEnable(setting.getBoolean("oldBookShelfEnabled"));
        if (setting.has("bookDownloadSizePopup"))
            vo.setmBookDownloadSizePopup(setting.getBoolean("bookDownloadSizePopup"));
        // For {"userSetting":{"penEnabled":false}}, only the pen flag is set. Every other field
        // keeps what the UserSettingVO constructor gave it.
        return vo;
    }
}
