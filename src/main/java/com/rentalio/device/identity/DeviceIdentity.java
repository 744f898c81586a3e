package com.rentalio.device.identity;

import android.content.Context;
import android.provider.Settings;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The id this device is known by on the server, and the encodings used for values sent in a URL
 * and for the equation editor's payload.
 */
public class DeviceIdentity {

    /**
     * The Android id of the device (Settings.Secure.ANDROID_ID); "" when it cannot be read.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * URL-encodes a query value as UTF-8, with spaces as %20.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Decodes a Base64 payload (as the equation editor sends it) to UTF-8 text; "" when it is not
     * Base64.
     */
    public static String decode(String value) {
        try {
            return new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
