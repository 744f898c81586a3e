/*
 * Supplies the rows of the overflow popup from a list of OverflowItem, the same list object
 * KitabooActionbar adds to, so new rows appear after notifyDataSetChanged. Each row shows a title
 * and a second text drawn in the icon font, both in the item's color and size.
 */
package com.rentalio.customui.actionbar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.R;

import java.util.List;

public class ListPopupWindowAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater inflater;
    List<OverflowItem> overflowItems;
    private Typeface typeface;

    public ListPopupWindowAdapter(Context context, List<OverflowItem> overflowItems) {
        this.context = context;
        this.overflowItems = overflowItems;
    }

    @Override
    public int getCount() {
        return overflowItems.size();
    }

    @Override
    public OverflowItem getItem(int position) {
        return overflowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; rows are told apart by the view id set in getView instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        this.inflater = LayoutInflater.from(this.context);

        // A recycled row already carries its ViewHolder in its tag, so only new rows are inflated
        // and looked up.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.overflow_action_menu_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(getItem(position).getMenuTitle());
        viewHolder.imageView.setText(getItem(position).getMenuImage());
        context.getApplicationContext().getAssets();
        String fontName = Utils.getFontFilePath();
        // The font is resolved on every call, from the configured font path or kitabooread.ttf
        // when none is set.
        if (fontName != null && !fontName.isEmpty())
            typeface = Typefaces.get(context, fontName);
        else
            typeface = Typefaces.get(context, "kitabooread.ttf");
        viewHolder.imageView.setTypeface(typeface);

        viewHolder.titleView.setTextColor(getItem(position).getMenuColor());
        viewHolder.imageView.setTextColor(getItem(position).getMenuColor());
        viewHolder.titleView.setTextSize(getItem(position).getMenuSize());
        viewHolder.imageView.setTextSize(getItem(position).getMenuSize());

        // Giving the row the item's id lets the listener that receives this row tell which menu
        // item was picked.
        convertView.setId(getItem(position).getMenuId());

        return convertView;
    }

    /**
     * Caches the two text views of a row so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        TextView titleView;
        TextView imageView;

        ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_menu_title);
            imageView = (TextView) view.findViewById(R.id.tv_menu_image);
        }
    }
}
