package com.rentalio.database.dbutility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * File and image helpers of the book database.
 */
public class FileUtil {

    /**
     * Scales an encoded image down so that it fits inside maxWidth x maxHeight, keeping its aspect
     * ratio, and returns it encoded as PNG. An image that already fits, or that cannot be decoded,
     * is returned as it is; null stays null.
     */
    public static byte[] resizingByteArrayImage(byte[] image, int maxWidth, int maxHeight) {
        if (image == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0
                || (bounds.outWidth <= maxWidth && bounds.outHeight <= maxHeight)) {
            return image;
        }
        Bitmap source = BitmapFactory.decodeByteArray(image, 0, image.length);
        if (source == null) {
            return image;
        }
        float scale = Math.min((float) maxWidth / bounds.outWidth, (float) maxHeight / bounds.outHeight);
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (scaled != source) {
            scaled.recycle();
        }
        source.recycle();
        return out.toByteArray();
    }
}
