/*
 * TextView that styles itself as centred, medium-size text on a transparent background, whether
 * created in code or from XML attributes.
 */
package com.rentalio.epubreader.Utility;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class EmptyMsg extends TextView {
    Context context;
    public EmptyMsg(Context context) {
        super(context);
        this.context=context;
        applyStyle();
    }

    public EmptyMsg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        applyStyle();
    }

    /**
     * Called from both constructors.
     */
    public void applyStyle(){

        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        setTextAppearance(context,android.R.style.TextAppearance_Medium);

    }
}
