/*
 * Wraps one private SharedPreferences file as a process-wide singleton that reads and writes
 * string values. The first context passed to getInstance opens the file, and later contexts are
 * ignored.
 */
package com.rentalio.commons.Constants;

import android.content.Context;
import android.content.SharedPreferences;

public class SDKPreferences {
    public static final String PREFS_USER_TOKEN = "prefs_user_token";
    public static final String PREFS_USER_ID = "prefs_user_id";
    public static final String PREFS_ENCRYPTED_PASSWORD = "prefs_encrypted_password";


    private static SDKPreferences instance;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SDKPreferences(Context context)
    {
        preferences = context.getSharedPreferences("com.rentalio.kitaboosdk.shared_preferences", Context.MODE_PRIVATE );
        editor = preferences.edit();
    }

    public static SDKPreferences getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new SDKPreferences(context);
        }

        return instance;
    }

    public String getPreferences(String prefName)
    {
        // Falls back to an empty string when the key has no stored value.
        return preferences.getString(prefName, "" );
    }

    public String getPreferences(String prefName,String defaultName)
    {
        return preferences.getString(prefName, defaultName );
    }

    public void savePreferences(String prefName,String prefValue)
    {
        editor.putString(prefName,prefValue);
        // commit writes synchronously on the calling thread, and its boolean result is dropped.
        // The single editor created in the constructor is reused for every save.
        editor.commit();
    }

}
