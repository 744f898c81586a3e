/*
 * A floating action button that shows a delete icon drawn from an icon font and reports its own
 * bounds to the shared SDKManager on every layout pass. All three constructors run the same setup,
 * so the icon and tint apply however the button is created. The coordinate and size fields are
 * plain storage for callers; customRect is the only one the class writes itself, and each layout
 * replaces it.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.RectF;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.customview.FontIconDrawable;

public class CustomFloatingActionButton extends FloatingActionButton {

    private float x1;
    private float y1;
    private int customWidth;
    private int customHeight;
    private RectF customRect;

    public CustomFloatingActionButton(Context context) {
        super(context);
        setupButton();
    }

    public CustomFloatingActionButton (Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButton();
    }

    public CustomFloatingActionButton (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupButton();
    }

    /**
     * The icon is a font glyph drawn at 17dp in the main color; the background tint is a color
     * state list, so it can change with the button's state.
     */
    private void setupButton() {
        FontIconDrawable deleteFontDrawable = new FontIconDrawable(getContext(), PlayerUIConstants.TEXT_ANNOTATION_DELETE_TEXT, getResources().getString(R.string.kitaboo_font_file_name));
        deleteFontDrawable = deleteFontDrawable.colorRes(R.color.kitaboo_main_color);
        deleteFontDrawable = deleteFontDrawable.sizeDp(17);
        setImageDrawable(deleteFontDrawable);
        setBackgroundTintList(getResources().getColorStateList(R.color.text_annotation_delete_button_background_color));
    }

    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    /**
     * Returns y1 and pairs with setY1.
     */
    public float getmY1() {
        return y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public void setCustomWidth(int customWidth) {
        this.customWidth = customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    public void setCustomHeight(int customHeight) {
        this.customHeight = customHeight;
    }

    public RectF getCustomRect() {
        return customRect;
    }

    /**
     * Any rect set here is replaced on the next layout pass.
     */
    public void setCustomRect(RectF customRect) {
        this.customRect = customRect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Holds the bounds as onLayout receives them, in the parent's coordinates; a new RectF
        // each pass leaves a rect handed out earlier unchanged by this class.
        customRect = new RectF();
        customRect.top = top;
        customRect.left = left;
        customRect.right = right;
        customRect.bottom = bottom;
        // Published before the superclass lays out, so the manager holds the latest bounds once
        // layout finishes.
        SDKManager.getInstance().setTextAnnotationDelteButtonRect(customRect);
        super.onLayout(changed, left, top, right, bottom);
    }
}
