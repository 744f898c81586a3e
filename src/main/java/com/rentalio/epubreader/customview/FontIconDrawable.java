package com.rentalio.epubreader.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.rentalio.kitaboo.iconify.IconDrawable;

/**
 * A glyph of the reader's icon font as a drawable, coloured from a colour resource.
 */
public class FontIconDrawable extends IconDrawable {

    private final Context context;

    public FontIconDrawable(Context context, String icon, String fontFile) {
        super(context, icon, fontFile);
        this.context = context;
    }

    public FontIconDrawable colorRes(int colorRes) {
        color(ContextCompat.getColor(context, colorRes));
        return this;
    }

    @Override
    public FontIconDrawable sizeDp(int size) {
        super.sizeDp(size);
        return this;
    }
}
