package com.rentalio.customui.iconify;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Drawables for themed backgrounds and the network check used by the customui views.
 */
public class Utils {

	/**
	 * A rectangle filled with color and outlined with a strokeWidth px stroke of strokeColor.
	 * radius takes eight values: an x and y radius for each corner, clockwise from top-left.
	 */
	public static GradientDrawable getRectAngleDrawable(int color, float[] radius, int strokeWidth, int strokeColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setColor(color);
		shape.setCornerRadii(radius);
		shape.setStroke(strokeWidth, strokeColor);
		return shape;
	}

	/**
	 * A circle (an oval filling the view) filled with color and outlined with a strokeWidth px
	 * stroke of strokeColor.
	 */
	public static GradientDrawable getCircleDrawableWithStroke(int color, int strokeColor, int strokeWidth) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(color);
		shape.setStroke(strokeWidth, strokeColor);
		return shape;
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
