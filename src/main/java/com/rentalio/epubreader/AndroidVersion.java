/*
 * Reports whether the running device's API level is KitKat or newer.
 */
package com.rentalio.epubreader;

import android.os.Build;

public class AndroidVersion {

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
