/*
 * A Button whose text always passes through Iconify.compute, with all-caps turned off, and whose
 * icon font comes from Iconify.addIcons. At runtime the font path is taken from Utils. In the
 * layout editor, font loading is skipped and the current text is set again so it still goes
 * through compute.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class IconButton extends Button {
    private Context context;

    public IconButton(Context context) {
        super(context);
        this.context = context;
        initIcons();
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initIcons();
    }

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initIcons();
    }

    private void initIcons() {

        if (!isInEditMode()) {
            Iconify.addIcons(com.rentalio.commons.utils.Utils.getFontFilePath(), this);
        }
        else {
            setText(getText());
        }

    }

    //Set Custom TypeFace for Text
    public void setIconTypeFace(String path) {
        Iconify.addIcons(path, this);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
    	// Turned off before each set, so the computed text is not upper-cased.
    	setAllCaps(false);
        super.setText(Iconify.compute(text), type);
    }
}
