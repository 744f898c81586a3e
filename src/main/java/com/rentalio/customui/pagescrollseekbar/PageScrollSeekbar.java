/*
 * Draws a seek bar turned upright for scrolling through pages. Measuring and sizing swap width and
 * height, onDraw rotates the canvas by 90 degrees, and touches map the finger's vertical position
 * onto the progress range. Each touch phase is recorded in SDKManager as a code (0 down, 2 move, 1
 * up, 3 cancel), and setProgressFromTouch reads that code back to choose how progress is set. Its
 * height is the device height minus a pixel offset chosen by density and device type, and its
 * track and thumb are tinted with the color resource passed to setViewDetails.
 */
package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.renderer.utility.Utility;

public class PageScrollSeekbar extends AppCompatSeekBar {

    private Context context;
    private String orientationTag = "verticalSeekBar";
    private String orientation;
    /**
     * A color resource id, not a color value. onDraw passes it to getResources().getColor, so
     * setViewDetails is to run before the first draw.
     */
    private int colorRes;

    public void setViewDetails(int mainColor) {
        this.colorRes = mainColor;
    }

    public PageScrollSeekbar(Context context) {
        super(context);
        this.context = context;
    }

    public PageScrollSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    public PageScrollSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Passes the sizes on with width and height swapped to match the canvas rotation in onDraw, so
     * the base seek bar lays its track out along the view's long side.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped for the same reason. The measured height becomes the width, and
        // the height becomes the device height minus getHeightOffset: 2000 px on a 480 dpi phone
        // gives 2000 - 430 = 1570.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        int height = Utils.getDeviceHeight(context);
        setMeasuredDimension(getMeasuredHeight(), height - getHeightOffset());
    }

    /**
     * Picks a pixel offset by exact densityDpi. Phones get 495 at 560, 430 at 480, 320 at 420 in
     * portrait and 400 at 420 otherwise, and 495 at any other density. Other devices get 350, 300
     * or 230 at 360, 320 or 240 dpi, and 270 otherwise. The starting 320 is overwritten on every
     * path.
     */
    private int getHeightOffset() {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        int offset = 320;

        if (Utility.isDeviceTypeMobile(context)) {

            if (dpi == 560) {
                offset = 495;
            } else if (dpi == 420) {

                if (dpi == 420 && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    offset = 320;

                } else {
                    offset = 400;
                }
            } else if (dpi == 480) {
                offset = 430;
            } else {
                offset = 495;
            }

        } else {

            if (dpi == 360) {
                offset = 350;
            } else if (dpi == 320) {
                offset = 300;
            } else if (dpi == 240) {
                offset = 230;
            } else {
                offset = 270;
            }

        }

        return offset;
    }

    public void changeSeekbarOrientation(String orientation) {
        this.orientation = orientation;
    }

    protected void onDraw(Canvas c) {


        // orientationTag is never reassigned, so this branch runs on every draw. The rotate
        // followed by a translate of -width maps the swapped drawing area back into the view's
        // bounds.
        if (orientationTag.equalsIgnoreCase("verticalSeekBar")) {
            c.rotate(90);
            c.translate(0, -getWidth());
            Utils.getDeviceHeight(context);
            getProgressDrawable().setColorFilter(context.getResources().getColor(colorRes), android.graphics.PorterDuff.Mode.SRC_IN);
            getThumb().setColorFilter(context.getResources().getColor(colorRes), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the touch passes on; an enabled bar consumes every
        // event.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                SDKManager.getInstance().setSeekbarTouchMotion(0);

                break;
            case MotionEvent.ACTION_MOVE:
                SDKManager.getInstance().setSeekbarTouchMotion(2);
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                SDKManager.getInstance().setSeekbarTouchMotion(1);
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                SDKManager.getInstance().setSeekbarTouchMotion(3);
                break;

        }
        return true;
    }

    private void setProgressFromTouch(MotionEvent event) {
        // Maps the touch's y along the view's height onto the progress range, truncating: max 100,
        // height 1000 and y 250 give 25. Touches above or below the view give values outside
        // 0..max.
        int mImagePos = (int) ((getMax() * event.getY()) / getHeight());
        // 2 marks a move gesture
        if (SDKManager.getInstance().getSeekbarTouchMotion() == 2) {
            // A move sets one more than the raw value (onProgressChanged takes the 1 off), so the
            // raw value set on up always differs and seeks; only when it is within 0..max. Up
            // clamps negatives to 0 and keeps the raw value.
            if (mImagePos >= 0 && mImagePos <= this.getMax()) {
                setProgress(mImagePos + 1);
            }
        } else {
            int pos = 0;
            if (mImagePos >= 0) {
                pos = mImagePos;
            }
            // Values past max are passed on unchanged; ProgressBar.setProgress clamps them to max.
            setProgress(pos);
        }
        int height = getHeight();
        int width = getWidth();
        // Re-runs the size-change path after each progress change so the base seek bar repositions
        // its thumb against the swapped dimensions. updateThumb does the same on request.
        onSizeChanged(width, height, 0, 0);
    }


    public void updateThumb() {
        int height = getHeight();
        int width = getWidth();
        onSizeChanged(width, height, 0, 0);
    }
}
