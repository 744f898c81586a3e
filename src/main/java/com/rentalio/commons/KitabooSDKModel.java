/*
 * Process-wide singleton holding session settings for the reader: client id, host base URL, user
 * id and token, role, storage path, and app name and version. registerApplicationContext must run
 * before setUserID, setUserToken or getUserToken, and before getUserID falls back to saved values,
 * because those calls use the SDKPreferences it creates. The user id and token are written both to
 * fields and to preferences, and reads prefer the field. The theme is a static field kept apart
 * from the instance.
 */
package com.rentalio.commons;

import android.content.Context;
import android.util.Log;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.commons.Constants.ApiConstants;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

public class KitabooSDKModel {

    public static ThemeUserSettingVo themeUserSettingVo;
    private static KitabooSDKModel instance;
    private String clientId = "";
    private String baseHostUrl;
    private Context registeredContext;

    private String userToken = "";
    private String authUserToken = "";
    private SDKPreferences preferences;

    private String roleName;

    private String storagePath;
    private long userId;

    private String appVr = "";

    private String appName = "";


    private KitabooSDKModel() {
    }

    public ThemeUserSettingVo getThemeUserSettingVo() {
        return themeUserSettingVo;
    }

    public static void setThemeUserSettingVo(ThemeUserSettingVo themeUserSettingVo) {
        KitabooSDKModel.themeUserSettingVo = themeUserSettingVo;
    }

    /**
     * Created lazily on first call. Every call writes a debug log line under Constants.TAG.
     */
    public static KitabooSDKModel getInstance() {

        Log.d(Constants.TAG, " getInstance");

        if (instance == null) {

            instance = new KitabooSDKModel();

        }

        return instance;

    }

    public String getClientID() {

        return clientId;

    }

    public long getUserID() {

        try{
            // Example: with the field at 0 and "42" saved, the result is 42. If the saved value is
            // not a number or no context was registered, the exception is caught and 0 is
            // returned.
            return userId != 0 ? userId : Long.parseLong(preferences.getPreferences(SDKPreferences.PREFS_USER_ID));

        }catch(Exception e){
            e.printStackTrace();
            return 0;
        }

    }

    public void setClientID(String clientID) {

        clientId = clientID;

    }

    public void setUserID(long id) {
        userId = id;
        // Saved as a decimal string, which getUserID parses back. Throws NullPointerException if
        // registerApplicationContext has not run.
        preferences.savePreferences(SDKPreferences.PREFS_USER_ID,String.valueOf(id));
    }

    public void initializeRequestQueue() {
    }

    public void registerApplicationContext(Context context) {
        registeredContext = context;
        preferences = SDKPreferences.getInstance(registeredContext);
    }

    public Context getRegisteredApplicaionContext() {
        return registeredContext;
    }

    public void setHostDetails(KitabooHostUrl hostUrl, String clientID) {

        // QC and UNITQC both map to qcBaseUrl. Any other value, including null, leaves baseHostUrl
        // unchanged, while clientId is still replaced.
        if(hostUrl == KitabooHostUrl.SDK_PROD_URL) {

            baseHostUrl = ApiConstants.prodBaseUrl;
        } else if (hostUrl == KitabooHostUrl.SDK_QC_URL) {

            baseHostUrl = ApiConstants.qcBaseUrl;
        } else if(hostUrl == KitabooHostUrl.SDK_UNITQC_URL){

            baseHostUrl = ApiConstants.qcBaseUrl;
        }
        clientId = clientID;
    }

    public String getBaseHostURL() {

        return baseHostUrl;
    }

    public void cancelAll(Object tag) {
        // Rejects a null tag. Any other tag returns without effect.
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }

    }

    public void cancelPendingRequests(Object tag) {
    }


    public void setUserToken(String token) {
        userToken = token;
        preferences.savePreferences(SDKPreferences.PREFS_USER_TOKEN, token);
    }

    /**
     * The in-memory token when one is set, otherwise the one saved in preferences.
     */
    public String getUserToken() {
        return userToken != null && !userToken.isEmpty() ? userToken : preferences.getPreferences(SDKPreferences.PREFS_USER_TOKEN);

    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String path) {
        storagePath = path;

    }

    public String getAuthUserToken() {
        // Kept only in memory, unlike userToken, so it is not restored from preferences after the
        // process restarts.
        return authUserToken;
    }

    public void setAuthUserToken(String token) {
        authUserToken = token;

    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getAppVr() {
        return appVr;
    }

    public void setAppVr(String appVr) {
        this.appVr = appVr;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
