/*
 * Checks FileUtil.resizingByteArrayImage on PNGs made in memory. Images larger than the box are
 * scaled down keeping their aspect. Images it need not or cannot shrink come back unchanged.
 * Native graphics mode makes Robolectric really encode and decode the bitmaps, so sizes can be
 * read back.
 */
package com.rentalio.database.dbutility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilTest {

    /**
     * A blank ARGB_8888 bitmap compressed to PNG; only its width and height matter.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * inJustDecodeBounds fills outWidth and outHeight without decoding pixels, so the null bitmap
     * returned is ignored.
     */
    private static int[] size(byte[] image) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    @Test
    public void coverIsScaledIntoTheBoxKeepingItsAspect() {
        // wide: the width limits (400x300 -> 120x90); tall: the height limits (300x800 -> 60x160)
        assertArrayEquals(new int[]{120, 90}, size(FileUtil.resizingByteArrayImage(png(400, 300), 120, 160)));
        assertArrayEquals(new int[]{60, 160}, size(FileUtil.resizingByteArrayImage(png(300, 800), 120, 160)));
    }

    @Test
    public void smallOrMissingOrUndecodableImageIsReturnedAsItIs() {
        byte[] small = png(100, 100);
        // assertEquals on arrays compares references, so this checks the very same array comes
        // back, not a copy.
        assertEquals(small, FileUtil.resizingByteArrayImage(small, 120, 160));
        assertNull(FileUtil.resizingByteArrayImage(null, 120, 160));
        byte[] junk = new byte[]{1, 2, 3};
        assertEquals(junk, FileUtil.resizingByteArrayImage(junk, 120, 160));
    }
}
