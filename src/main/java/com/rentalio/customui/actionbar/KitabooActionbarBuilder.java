/*
 * Collects menu item views and a click listener, then creates a KitabooActionbar that receives
 * them; the returned bar still needs its own build call to lay them out.
 */
package com.rentalio.customui.actionbar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.interfaces.IBehaviours;

import java.util.ArrayList;
import java.util.List;

/**
 * KitabooActionbarBuilder is responsible for building actionmeun
 */


public class KitabooActionbarBuilder  implements IBehaviours {
    private Typeface typeface;
    private List<KitabooActionItemView> menuItems;

    public enum  DISPLAYTYPE {
        KITABOO_DEFAULT
    }
    private KitabooActionBarMenuClick menuClickListener;

    //Interface
    public interface KitabooActionBarMenuClick{
        /**
         * Receives the clicked item view, or, for an item shown in the overflow popup, the popup
         * row whose id equals that item's id.
         */
        void onMenuItemClick(View view);
    }

    public KitabooActionbarBuilder(){
        this.menuItems = new ArrayList<KitabooActionItemView>();
    }



    public KitabooActionbarBuilder addMenuItem(KitabooActionItemView kitabooActionMenuItem){
        this.menuItems.add(kitabooActionMenuItem);
        return this;
    }

    public KitabooActionbarBuilder addMenuItemClick(KitabooActionBarMenuClick menuClickListener){
         this.menuClickListener = menuClickListener;
        return this;
    }


    /**
     * Each call creates a new bar holding the added menu items on its right; the context must be
     * an Activity for that bar's build().
     */
    public KitabooActionbar build(Context context){
        // Picks the font from the font path, falling back to kitabooread.ttf, and passes it to the
        // bar's constructor.
        loadTypeface(context);
        KitabooActionbar actionbar = new KitabooActionbar(context, menuClickListener, typeface);
        for (KitabooActionItemView menuItem : menuItems)
            actionbar.addActionItem(menuItem, Gravity.RIGHT);
        return actionbar;
    }

    private void loadTypeface(Context context) {
       context.getApplicationContext().getAssets();
       String fontName = Utils.getFontFilePath();
        if(fontName != null && !fontName.isEmpty())
            typeface = Typefaces.get(context, fontName);
        else
            typeface = Typefaces.get(context,"kitabooread.ttf");
    }

    /**
     * Has no effect; the display type is not stored.
     */
    public void setDisplayOption(DISPLAYTYPE displaytype) {
    }

    /**
     * Both flags are ignored; these return the builder only so calls can be chained.
     */
    @Override
    public KitabooActionbarBuilder isStickyNoteShowen(boolean val) {
        return this;
    }

    @Override
    public KitabooActionbarBuilder isPentoolShowen(boolean val) {
        return this;
    }
}
