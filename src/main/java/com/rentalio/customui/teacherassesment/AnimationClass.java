package com.rentalio.customui.teacherassesment;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view in from its left edge (mode 0) or out to it (mode 1). Showing makes the view
 * visible at once; hiding makes it invisible when the slide ends.
 */
public class AnimationClass extends Animation {

    private final View view;
    private final int mode;

    public AnimationClass(Context context, final View view, int duration, final int mode) {
        this.view = view;
        this.mode = mode;
        setDuration(duration);
        if (mode == 0)
            view.setVisibility(View.VISIBLE);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mode == 1)
                    view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Share of the width still off screen: 1 to 0 while showing, 0 to 1 while hiding.
        float hidden = mode == 0 ? 1 - interpolatedTime : interpolatedTime;
        t.getMatrix().setTranslate(-view.getWidth() * hidden, 0);
    }
}
