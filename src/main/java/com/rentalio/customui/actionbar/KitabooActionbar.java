/*
 * Lays out a row of menu views in a RelativeLayout holder, placing each on the left, right or
 * center. In portrait, views that do not fit the screen width go into a popup list behind an
 * overflow button. addActionItem only records a view with its gravity. build then walks the views
 * in the order added, chains their layout rules through view ids kept in shared preferences, and
 * attaches click handlers that forward to the menu click listener. build needs the layout inflated
 * by a constructor and a context that is an Activity.
 */
package com.rentalio.customui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.interfaces.IBuildUI;
import com.rentalio.customui.interfaces.IDestroyer;
import com.rentalio.customui.interfaces.ITheme;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * KitabooActionbar is responsible for building and managing actionmeun
 *
 *
 * Collapsed or overflow , if theere are too many items
 * Call back for listeners
 */
public class KitabooActionbar extends FrameLayout  implements IBuildUI, IDestroyer, ITheme {

    private RelativeLayout menuIconHolder;
    /**
     * Keeps insertion order, which decides the chaining order and which views spill over; adding a
     * view already present replaces its gravity but keeps its place.
     */
    private  LinkedHashMap<View,Integer> itemViews  = new LinkedHashMap<>();
    private Context context;
    private View contentView;
    private Typeface typeface;

    /**
     * Menu click listener
     */
    private KitabooActionbarBuilder.KitabooActionBarMenuClick menuClickListener;

    /**
     * Used when inflating from XML; unlike the other constructors it does not call buildUI, so the
     * grey background is not set.
     */
    public KitabooActionbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        loadTypeface(context);
        inflateLayout(context);
    }

    public KitabooActionbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
        buildUI();
        loadTypeface(context);
        inflateLayout(context);
    }

    /**
     * loadTypeface runs after the typeface argument is stored, so the field ends up holding the
     * font chosen from the font path.
     */
    public KitabooActionbar(Context context, KitabooActionbarBuilder.KitabooActionBarMenuClick menuClickListener, Typeface typeface) {
        super(context);
        this.menuClickListener = menuClickListener;
        this.typeface = typeface;
        buildUI();
        loadTypeface(context);
        inflateLayout(context);
        this.context = context;
        this.itemViews = new LinkedHashMap<>();
    }

    /**
     * Uses the font from Utils.getFontFilePath when it is non-null and non-empty, otherwise the
     * kitabooread.ttf asset.
     */
    private void loadTypeface(Context context) {
        context.getApplicationContext().getAssets();
        String fontName = Utils.getFontFilePath();
        if(fontName != null && !fontName.isEmpty())
            typeface = Typefaces.get(context, fontName);
        else
            typeface = Typefaces.get(context,"kitabooread.ttf");
    }

    public Typeface defaultActionbarTypeface(Context context) {
        loadTypeface(context);
        return typeface;
    }

    /**
     * Only records the view; nothing shows until build. Clearing the holder here keeps a later
     * build from adding a view that is already attached.
     */
    public KitabooActionbar addActionItem(View view, Integer gravityPosition) {
        menuIconHolder = (RelativeLayout) contentView.findViewById(R.id.ll_menu_icon_holder);
        menuIconHolder.removeAllViews();
        itemViews.put(view, gravityPosition);
        return this;
    }

    /**
     * Scans in insertion order and returns the first view whose id matches, or null when none
     * does.
     */
    public View getItem(int viewID){
        if(itemViews!=null && itemViews.keySet()!=null){
            for(View v : itemViews.keySet()){
                if(v.getId()==viewID){
                    return v;
                }
            }
        }
        return null;

    }

    /**
     * we are using listener pattern here
     * In case of Event Driven Architecture, we can implement Event Bus (pub/sub or observable)
     */
    public KitabooActionbar addEventCallback(KitabooActionbarBuilder.KitabooActionBarMenuClick clickListener) {
        // The handlers set by build read this field at click time, so a listener set after build
        // still receives clicks.
        this.menuClickListener = clickListener;
        return this;
    }

    public KitabooActionbar build(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Remaining width in pixels; in portrait each placed view subtracts its minimum width.
        int width = displayMetrics.widthPixels;


        // Resets the last right, left and center ids to 0, which applyItemRule reads as no earlier
        // item in that slot; otherwise items would chain onto ids left by an earlier build.
        Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.right_view_id),0);
        Utils.insertSharedPrefernceIntValues(getContext(),"kitabooSDKPreference",getResources().getString(R.string.left_view_id),0);
        Utils.insertSharedPrefernceIntValues(getContext(),"kitabooSDKPreference",getResources().getString(R.string.center_view_id),0);

        contentView.findViewById(R.id.btn_overflow).setVisibility(View.GONE);
        ListPopupWindow overflowWindow = new ListPopupWindow(getContext());
        List<OverflowItem> overflowItems = new ArrayList<OverflowItem>();

        ListPopupWindowAdapter listPopupWindowAdapter = new ListPopupWindowAdapter(getContext(),overflowItems);
        overflowWindow.setAdapter(listPopupWindowAdapter);
        overflowWindow.setAnchorView(contentView.findViewById(R.id.btn_overflow));
        overflowWindow.setWidth(400);
        overflowWindow.setModal(true);

        for(Map.Entry<View,Integer> entry : this.itemViews.entrySet()){

            RelativeLayout.LayoutParams layoutParams;
            View view = entry.getKey();

            // A view with a minimum width gets exactly that width; otherwise it wraps its content.
            if(view.getMinimumWidth() != 0){
                 layoutParams = new RelativeLayout.LayoutParams(
                         new RelativeLayout.LayoutParams(view.getMinimumWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
            } else {
                 layoutParams = new RelativeLayout.LayoutParams(
                         new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }

            // Runs before the fit check, so every view, placed or not, updates the stored slot id.
            applyItemRule(entry, layoutParams);

            // Example in portrait, width 1080, three views of minimum width 400: the first leaves
            // 680, the second 280, and the third goes to the overflow since 280 is not greater
            // than 400. A view with minimum width 0 always fits, as width stays positive. In
            // landscape every view is placed.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || (width > view.getMinimumWidth() )) {
                view.setLayoutParams(layoutParams);
                menuIconHolder.addView(view);
                width = width - view.getMinimumWidth();
            } else {
                addToOverflow(view,overflowItems,overflowWindow,listPopupWindowAdapter);
            }

            
            entry.getKey().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (menuClickListener != null) {
                            menuClickListener.onMenuItemClick(view);
                        }
                    }
                });

        }
        return this;
    }

    private void applyItemRule(Map.Entry entry, RelativeLayout.LayoutParams layoutParams) {

        View view = (View) entry.getKey();

        // Gravities other than right, left and center horizontal get only this vertical centering.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        if((Integer)entry.getValue()==Gravity.RIGHT){
            int prevRightViewID = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", getResources().getString(R.string.right_view_id),0);
            // The first right item is pinned to the right edge with 15 pixels of padding; each
            // later one sits left of the one before, so right items run inward in the order added.
            // Chaining needs distinct non-zero ids, since 0 marks an empty slot.
            if(prevRightViewID==0) {
                ((View) entry.getKey()).setPadding(0, 0, 15, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            } else {
                layoutParams.addRule(RelativeLayout.LEFT_OF, prevRightViewID);
            }
            Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", getResources().getString(R.string.right_view_id),view.getId());
        } else if((Integer)entry.getValue()==Gravity.LEFT) {
            int prevLeftViewId = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", getResources().getString(R.string.left_view_id), 0);
            // Mirror of the right case, with 15 pixels of left padding and later items placed
            // right of the previous left item.
            if(prevLeftViewId==0){
                ((View) entry.getKey()).setPadding(15, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, prevLeftViewId);
            }
            Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference",  getResources().getString(R.string.left_view_id),view.getId());
        } else if((Integer)entry.getValue()==Gravity.CENTER_HORIZONTAL){

            int prevCenterViewId = Utils.getSharedPreferenceIntValue(getContext(),"kitabooSDKPreference",getResources().getString(R.string.center_view_id),0);
            // The first center item is centered in the parent; later ones go right of the previous
            // center item.
            if(prevCenterViewId==0){
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, prevCenterViewId);
            }
            menuIconHolder.setGravity(Gravity.CENTER_HORIZONTAL);
            Utils.insertSharedPrefernceIntValues(getContext(),"kitabooSDKPreference",getResources().getString(R.string.center_view_id), view.getId());
        }

    }

    private void addToOverflow(View view, List<OverflowItem> overflowItems, final ListPopupWindow overflowWindow, ListPopupWindowAdapter listPopupWindowAdapter) {

        contentView.findViewById(R.id.btn_overflow).setVisibility(View.VISIBLE);

        // Only KitabooActionItemView views become rows: unique name as title, button text as icon
        // text, current text color, size 20 and the view id. Other views that do not fit appear
        // nowhere.
        if(view instanceof KitabooActionItemView) {
            KitabooActionItemView menuItem = (KitabooActionItemView) view;
            OverflowItem overflowItem = new OverflowItem(menuItem.getUniqueName(), menuItem.getText().toString(), menuItem.getCurrentTextColor(), 20, view.getId());
            overflowItems.add(overflowItem);
        }

        contentView.findViewById(R.id.btn_overflow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set on each press, before showing; the view passed on is the popup row, whose id
                // the adapter sets to the item's id.
                overflowWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        if (menuClickListener != null) {
                            menuClickListener.onMenuItemClick(view);
                        }

                        if (overflowWindow != null) {
                            // Dismisses only while showing and while the Activity is neither
                            // finishing nor destroyed.
                            if(overflowWindow.isShowing() && !((Activity) KitabooActionbar.this.getContext()).isFinishing() && !((Activity) KitabooActionbar.this.getContext()).isDestroyed()){
                                overflowWindow.dismiss();
                            }
                        }
                    }
                });

                overflowWindow.show();
            }
        });
        listPopupWindowAdapter.notifyDataSetChanged();
    }

    private void inflateLayout(Context context) {
        // addActionItem and build both rely on contentView and the holder cached here.
        this.contentView = inflate(context, R.layout.kitaboo_action_bar, this);
        menuIconHolder = (RelativeLayout) contentView.findViewById(R.id.ll_menu_icon_holder);
    }

    @Override
    public void init() {

    }

    @Override
    public void buildUI() {
        this.setBackgroundColor(Color.parseColor("#f1f1f1"));
    }

    @Override
    public void setTheme() {
        this.applyTheme();
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void addListners() {

    }

    @Override
    public void clearMemory() {

    }

    public void closeSearchtextview() {
    }

    public void setBackColor(int colorpair) {
        if (contentView!=null) {
            contentView.setBackgroundColor(colorpair);
        }
        if (menuIconHolder!=null) {
            menuIconHolder.setBackgroundColor(colorpair);
        }

    }

    /**
     * Empties both the queued views and the holder, so the next build starts from nothing.
     */
    public void removeAllActionBarItem(){
        if(itemViews!=null){
            itemViews.clear();
            menuIconHolder.removeAllViews();
            menuIconHolder.removeAllViews();
        }
    }
}
