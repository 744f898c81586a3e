/*
 * Static entry point that wires the host application into the reader. initializeSDK stores the
 * Application, builds the theme parser, configures the shared KitabooSDKModel and PDFNet when a
 * client id is given, and creates the external book directory whose path becomes
 * Constants.ALLBOOKROOTPATH. All state lives in static fields, so setTheme needs initializeSDK to
 * have run first. setRootFolder affects the book path only when called before initializeSDK.
 */
package com.rentalio.commons;

import android.app.Application;
import android.util.Log;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.logger.LoggerConfig;
import com.rentalio.commons.logger.Logger;
import com.rentalio.customui.playerTheme.ThemeParser;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.services.constants.ServiceConstants;
import com.pdftron.pdf.PDFNet;

import java.io.File;

public class KitabooSDK {

    static String mclientID;

    static ThemeParser themeParser;
    static String themefilepath;

    static Application context;
    static ThemeUserSettingVo themeUserSettingVo;

    public static void initializeSDK(Application application, String clientID) {
        // Checked before any static field is written, so a rejected call leaves earlier state
        // untouched.
        if (application == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        if (clientID != null && clientID.isEmpty()) {
        }

        themeParser = new ThemeParser();
        context = application;
        mclientID = clientID;

        // A null client id skips model and PDFNet setup but still creates and records the book
        // directory.
        if (mclientID != null)
            initializeModel(context, clientID);

        setProjectBookPath(getBookRootPath());

    }

    private static String getBookRootPath() {

        // Example: with ROOTFOLDER left at ".cloudreaderbooks/", the path is the app's external
        // files directory, then "/", then ".cloudreaderbooks/". The return value repeats the same
        // expression.
        File filesDir = new File(context.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());

        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }

        return context.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER();

    }

    /**
     * Replaces the shared static ServiceConstants.SERVICE_SERVER_ROOT. The url is stored as given,
     * without checks.
     */
    public static void setServiceUrl(String url) {

        ServiceConstants.SERVICE_SERVER_ROOT = url;
    }

    private static void initializeModel(Application context, String clientID) {
        KitabooSDKModel model = KitabooSDKModel.getInstance();
        model.registerApplicationContext(context);
        model.setClientID(clientID);
        // Passes the current static theme, which stays null until setTheme has parsed one.
        // setTheme calls this method again to push the parsed theme into the model.
        KitabooSDKModel.setThemeUserSettingVo(themeUserSettingVo);
        model.initializeRequestQueue();

        // Any exception from the license lookup or PDFNet setup is printed and swallowed, so SDK
        // initialization still completes.
        try {
            String pdfLicenseKey = ContentDecryptor.getPdfLicenseKey();
            PDFNet.initialize(context, R.raw.pdfnet, pdfLicenseKey);

            PDFNet.setViewerCache(100, true);
            PDFNet.setDefaultDiskCachingEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setApplicationDetails(String appName,String appVr)
    {
        KitabooSDKModel model = KitabooSDKModel.getInstance();
        model.setAppName(appName);
        model.setAppVr(appVr);
    }

    public static void logEnable(boolean enable, LoggerConfig.LogLevel level) {
        Logger.getInstance().setDebugEnabled(enable);
        Logger.getInstance().setLevel(level);
    }

    public static void logEnable(boolean enable) {
        Logger logger = Logger.getInstance();
        logger.setDebugEnabled(enable);
    }

    public static void logDebug(String log) {
        Log.d(Constants.TAG, log);
    }

    public static void setTheme(String themefilepath) {

        KitabooSDK.themefilepath = themefilepath;
        // themeParser and context are set only by initializeSDK, so calling this earlier throws
        // NullPointerException. Afterwards the whole model setup, including PDFNet, runs again
        // with the stored client id.
        themeUserSettingVo = themeParser.setDefaultThemeColor(context, KitabooSDK.themefilepath);
        initializeModel(context, mclientID);
    }

    public static ThemeUserSettingVo getThemeUserSettingVo() {
        return themeUserSettingVo;
    }

    public static void setRootFolder(String rootFolder)
    {
        Constants.setRootFolder(rootFolder);
    }

    public static void setProjectBookPath(String rootPath)
    {
        Constants.ALLBOOKROOTPATH = rootPath;
    }
}
