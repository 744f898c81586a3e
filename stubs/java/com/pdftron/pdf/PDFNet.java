// Stand-in for the PDF renderer library's PDFNet: the engine start-up calls, which are no-ops
// here because the stand-in classes hand the work to Apache PDFBox. Not the vendor's code.
package com.pdftron.pdf;

import android.content.Context;

import com.pdftron.common.PDFNetException;

public final class PDFNet {

    private PDFNet() {
    }

    public static void initialize(Context context, int rawResourceId, String licenseKey)
            throws PDFNetException {
    }

    public static void setViewerCache(int maxCacheSize, boolean onDisk) {
    }

    public static void setDefaultDiskCachingEnabled(boolean enabled) {
    }
}
