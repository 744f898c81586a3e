/*
 * Both checks hand the context to shared library helpers and add no logic of their own.
 */
package com.rentalio.renderer.utility;

import android.content.Context;

import com.rentalio.commons.utils.Utils;

/**
 * Device checks of the reader's views.
 */
public class Utility {

	public static boolean isDeviceTypeMobile(Context context) {
		return com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(context);
	}

	public static boolean isOnline(Context context) {
		return Utils.isOnline(context);
	}
}
