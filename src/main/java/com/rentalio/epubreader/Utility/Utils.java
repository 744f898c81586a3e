package com.rentalio.epubreader.Utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Base64;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.device.identity.DeviceIdentity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of the EPUB players. The date, XML, screen-size and preference-writing helpers are the
 * shared ones of commons.utils.Utils; this class adds what the players need beside them.
 */
public class Utils extends com.rentalio.commons.utils.Utils {

    public static boolean isDeviceTypeMobile(Context context) {
        return IsDeviceTypeMobile(context);
    }

    /**
     * One of Configuration.ORIENTATION_PORTRAIT / ORIENTATION_LANDSCAPE.
     */
    public static int getDeviceOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * True from Android M on, where storage access needs a runtime permission.
     */
    public static boolean checkForM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The client id the SDK was initialised with; "" before that.
     */
    public static String clientIDCheck(Context context) {
        String clientID = KitabooSDKModel.getInstance().getClientID();
        return clientID == null ? "" : clientID;
    }

    public static String getDeviceId(Context context) {
        return DeviceIdentity.getDeviceId(context);
    }

    /**
     * URL-encodes as UTF-8 with spaces as %20 (a literal plus becomes %2B); "" when it fails.
     */
    public static String escapeString(String value) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(value, "UTF-8").replaceAll("\\+", "%20");
        } catch (Exception e) {
        }
        return encoded;
    }

    /**
     * Reverses escapeString; "" when it fails.
     */
    public static String unescapeString(String value) {
        String decoded = "";
        try {
            decoded = URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
        }
        return decoded;
    }

    public static String getSharedPreferenceStringValue(Context context, String prefName, String key, String defaultValue) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Stores the map Java-serialized (Base64 text) under the key; its keys and values must be
     * Serializable.
     */
    public static void insertMapObjToSP(Context context, String prefName, String key, Map map) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new LinkedHashMap(map));
            out.close();
            insertSharedPrefernceStringValues(context, prefName, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map stored by insertMapObjToSP, in its order; null when none is stored or it cannot be
     * read.
     */
    public static LinkedHashMap getMapObjFromSP(Context context, String prefName, String key) {
        String stored = getSharedPreferenceStringValue(context, prefName, key, null);
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT)));
            LinkedHashMap map = (LinkedHashMap) in.readObject();
            in.close();
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * radius takes eight values: an x and y radius for each corner, clockwise from top-left.
     */
    public static GradientDrawable getRectAngleDrawable(int color, float[] radius, int strokeWidth, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(radius);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }
}
