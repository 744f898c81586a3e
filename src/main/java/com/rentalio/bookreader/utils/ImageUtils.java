package com.rentalio.bookreader.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Page image helpers.
 */
public class ImageUtils {

    /**
     * Told when a page image has been made: the view it is for and the image, null on failure.
     */
    public interface OnImageReadyListener {
        void onImageReady(boolean requestSuccess, ImageView imageView, BitmapDrawable drawable);
    }

    /**
     * Takes the bitmap off the view and frees it. A view without a bitmap, or null, is left as it
     * is. The bitmap must not be shown anywhere else afterwards.
     */
    public static void recycleImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            imageView.setImageDrawable(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
