/*
 * A TextView whose text always passes through Iconify.compute. Each constructor loads the icon
 * font from the Utils path through Iconify.addIcons. In the layout editor it only sets the current
 * text again. setIconTypeFace lets a caller apply a font from another path.
 */
package com.rentalio.customui.iconify;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Icon compatible TextView
 * 
 */
public class IconTextView extends TextView {


    public IconTextView(Context context) {
        super(context);
        initIcons();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons();
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIcons();
    }

    private void initIcons() {
        if (!isInEditMode()) {
            Iconify.addIcons(com.rentalio.commons.utils.Utils.getFontFilePath() , this);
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
    public void setText(CharSequence text, BufferType type) {
        super.setText(Iconify.compute(text), type);
    }


}
