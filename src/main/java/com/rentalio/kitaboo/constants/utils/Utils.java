package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.R;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The bookshelf's helpers: the SDK's shared ones (inherited) plus preferences, error texts and the
 * way back to the launcher.
 */
public class Utils extends com.rentalio.commons.utils.Utils {

	/**
	 * The bookshelf's shared preferences.
	 */
	private static final String PREFERENCES = "myPrefs";

	public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	/**
	 * The text to show for an error code of a server reply (the code of its invalidFields entry):
	 * 101 wrong user name or password, 103 session expired, 800 too many devices, 1001 to 1003 the
	 * connection failed (timeout, socket timeout, other); any other code gets the general error
	 * text.
	 */
	public static String getMessageForError(Context context, int errorCode) {
		switch (errorCode) {
		case 101:
			return context.getResources().getString(R.string.msg_invalid_login);
		case Constants.SESSION_EXPIRE_ERRORCODE:
			return context.getResources().getString(R.string.alert_session_expired);
		case 800:
			return context.getResources().getString(R.string.msg_max_authorised_device);
		case Constants.ERROR_CODE_CONNECTIONTIMEOUT:
		case Constants.ERROR_CODE_SOCKETTIMEOUT:
		case Constants.ERROR_CODE_UNKNOWN:
			return context.getResources().getString(R.string.network_error);
		default:
			return context.getResources().getString(R.string.alert_error);
		}
	}

	/**
	 * The id the server knows this device by.
	 */
	public static String getDeviceId(Context context) {
		return DeviceIdentity.getDeviceId(context);
	}

	/**
	 * Goes back to the app's launcher Activity (the sign-in screen) as the only screen of a new
	 * task (after sign out or an expired session).
	 */
	public static void startLauncherActivity(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * Counts the files getTotalFiles has walked; callers reset it to 0 before and after a walk.
	 */
	public static int mCount = 0;

	/**
	 * The newest file getTotalFiles has seen so far; callers reset it to null before and after a
	 * walk.
	 */
	public static File lastModifiedFile = null;

	/**
	 * The folder of a downloaded book: ALLBOOKROOTPATH/&lt;book id&gt;. A package unpacked by an older
	 * version under its ISBN is still found: if only ALLBOOKROOTPATH/&lt;isbn&gt; exists, that is
	 * returned.
	 */
	public static String getBookFolderPathCompat(String bookId, String bookIsbn) {
		File folder = new File(Constants.ALLBOOKROOTPATH, bookId);
		File isbnFolder = new File(Constants.ALLBOOKROOTPATH, "" + bookIsbn);
		if (!folder.exists() && bookIsbn != null && !bookIsbn.isEmpty() && isbnFolder.exists()) {
			return isbnFolder.getAbsolutePath();
		}
		return folder.getAbsolutePath();
	}

	/**
	 * True when the book's unpacked files are not on disk: its folder is missing or empty. A book
	 * that is neither EPUB nor media (a video or audio package holds its media file) also needs its
	 * assets/xml-bin/eBook.xml.
	 */
	public static boolean isPhysicalPackageMissing(long bookId, String bookIsbn, boolean isEpub, boolean isMedia) {
		File folder = new File(getBookFolderPathCompat("" + bookId, bookIsbn));
		String[] files = folder.list();
		if (files == null || files.length == 0) {
			return true;
		}
		return !isEpub && !isMedia && !new File(folder, "assets/xml-bin/eBook.xml").exists();
	}

	/**
	 * The size in MB of the partly downloaded archive of a book (ALLBOOKROOTPATH/&lt;book
	 * id&gt;&lt;extension&gt;, where the download manager writes it), 0 if there is none.
	 */
	public static double getDownloadedZipFileSize(String bookId, String bookIsbn, String extension) {
		File archive = new File(Constants.ALLBOOKROOTPATH, bookId + extension);
		return archive.exists() ? archive.length() / (1024.0 * 1024.0) : 0;
	}

	/**
	 * The MIME type of a file from its extension, e.g. "video/mp4" for "a.mp4"; null if unknown.
	 */
	public static String getMimeType(String path) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
	}

	/**
	 * Walks the folder and its sub-folders, counting the files in mCount and keeping the newest one
	 * (by last-modified time) in lastModifiedFile, which it returns.
	 */
	public static File getTotalFiles(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					getTotalFiles(file);
				} else {
					mCount++;
					if (lastModifiedFile == null || file.lastModified() > lastModifiedFile.lastModified()) {
						lastModifiedFile = file;
					}
				}
			}
		}
		return lastModifiedFile;
	}

	/**
	 * Encrypts the text with Blowfish under the key and returns it in Base64; null if it fails.
	 */
	public static String encryptBlowfish(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish"));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * True on a phone-sized screen (the shelf then uses its mobile layouts and previews).
	 */
	public static boolean isMobile(Context context) {
		return IsDeviceTypeMobile(context);
	}

	/**
	 * True when the active connection is mobile data rather than wifi.
	 */
	public static boolean isMobileData(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static String getSharedPreferenceStringValue(Context context, String prefName, String key, String defaultValue) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
