package com.rentalio.customui.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.rentalio.customui.interfaces.ITheme;

/**
 * KitabooActionItemView is to create Button with all necessary behaviours
 * I am extending Button would to access all behaviours of Button
 */

public class KitabooActionItemView



    extends Button
        implements ITheme {

    private String uniqueName;
    private Color backgroundColor;
    private Gravity viewGravity;
    private Drawable iconDrawable;
    private int leftMargin;
    /**
     * Starts at -1; setId() keeps this field in step with the id stored by the view.
     */
    private int id = -1;

    /**
     * Constructor for java usage
     * @param context
     */
    public KitabooActionItemView(Context context) {
        super(context);
        initView();
        // Items built from Java get a 50 pixel height and, through View's int overload, a
        // transparent background (0).
        setHeight(50);
        setBackgroundColor(0);
    }

    /**
     * where context is the current Context, attrs is the AttributeSet from the constructor, and defStyle is 0
     * @param context
     * @param attrs
     */
    public KitabooActionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Finally, comes your custom style definition
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public KitabooActionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * initView is being called by every constructor
     */
    private void initView() {





    }

    /**
     * This Color overload only stores the value and does not repaint, unlike
     * View.setBackgroundColor(int).
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Stores the value only; the button's own text gravity is left unchanged.
     */
    public void setGravity(Gravity viewGravity) {
        this.viewGravity = viewGravity;
    }

    public Gravity getViewGravity() {
        return viewGravity;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public void setCharatorManningChar(String charatorText) {
        this.setText(charatorText);
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void setTheme() {

    }

    @Override
    public void setId(int id) {
        super.setId(id);
        this.id = id;
    }

    @Override
    public int getId() {
        return super.getId();
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }
}
