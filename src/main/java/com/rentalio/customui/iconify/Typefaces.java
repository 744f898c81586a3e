package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Loads font files from the app's assets once and hands out the same Typeface afterwards.
 */
public class Typefaces {
	private static final String TAG = "Typefaces";
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	/**
	 * Returns the typeface of the asset font file at assetPath, or null when the file cannot be
	 * loaded (a view given null keeps the default typeface). A failed load is not cached, so it is
	 * tried again on the next call.
	 */
	public static Typeface get(Context context, String assetPath) {
		synchronized (cache) {
			Typeface typeface = cache.get(assetPath);
			if (typeface == null) {
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
					cache.put(assetPath, typeface);
				} catch (Exception e) {
					Log.e(TAG, "Could not load typeface '" + assetPath + "': " + e.getMessage());
				}
			}
			return typeface;
		}
	}
}
