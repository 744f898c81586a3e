package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.kitaboocloud.R;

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
		case 103:
			return context.getResources().getString(R.string.alert_session_expired);
		case 800:
			return context.getResources().getString(R.string.msg_max_authorised_device);
		case 1001:
		case 1002:
		case 1003:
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
}
