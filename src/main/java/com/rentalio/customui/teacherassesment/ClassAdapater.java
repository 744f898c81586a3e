/*
 * Backs a single-choice list of classes: each row shows a class name and a check glyph that
 * appears only on the position stored by setSelected. setdata must be called before the adapter is
 * used, because count and item lookups read the list directly. The setters only store values, so
 * callers must refresh the list themselves after changing data or selection. Rows are recycled
 * through a holder kept in each view's tag.
 */
package com.rentalio.customui.teacherassesment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class ClassAdapater extends BaseAdapter {
    private Context context;
    private ArrayList<IClass> classes;
    private Typeface typeface;
    /**
     * Starts at -2, which no row index matches, so no row is checked until setSelected is called.
     */
    private int selectedPosition = -2;
    /**
     * Caches the two text views of an inflated row so recycled rows skip findViewById.
     */
    static class ClassViewHolder {
        TextView nameText,checkText;
    }

    public ClassAdapater(Context context){
        this.context = context;
        loadTypeface();
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up on the next redraw.
     */
    public void setdata(ArrayList<IClass> users){
        classes = users;
    }

    /**
     * Only stores the index; the check mark moves once the list redraws its rows.
     */
    public void setSelected(int position){
        selectedPosition = position;
    }
    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow an item when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassViewHolder mViewHolder;
        // With no recycled row available, a fresh one is inflated and its holder is stored in the
        // tag for reuse.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_view, parent, false);
            convertView.setBackgroundColor(Color.WHITE);

            mViewHolder = new ClassViewHolder();

            mViewHolder.nameText = (TextView) convertView.findViewById(R.id.txtusername);
            mViewHolder.checkText = (TextView) convertView.findViewById(R.id.chkischeck);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ClassViewHolder) convertView.getTag();
        }

        mViewHolder.nameText.setText(classes.get(position).getName());
        mViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.reader_font_color));
        // Both branches reset typeface, caps and color because a recycled row may carry any
        // earlier state; only the glyph text differs.
        if(position == selectedPosition) {
            mViewHolder.checkText.setTypeface(typeface);
            mViewHolder.checkText.setAllCaps(false);
            mViewHolder.checkText.setTextColor(context.getResources().getColor(R.color.kitaboo_main_color));
            mViewHolder.checkText.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
        } else {
            mViewHolder.checkText.setTypeface(typeface);
            mViewHolder.checkText.setAllCaps(false);
            mViewHolder.checkText.setTextColor(context.getResources().getColor(R.color.kitaboo_main_color));
            mViewHolder.checkText.setText("");
        }

        return convertView;
    }

    private void loadTypeface() {

        // Falls back to the bundled font when no font path is configured or the path is empty.
        String fontPath = Utils.getFontFilePath();

        if (fontPath != null && !fontPath.isEmpty()) {
            typeface = Typefaces.get(context, fontPath);
        } else {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }

    }
}
