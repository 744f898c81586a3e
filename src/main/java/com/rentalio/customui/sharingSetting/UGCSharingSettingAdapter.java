/*
 * Feeds the sharing settings list. setData hands over the item list and the theme, getCount and
 * getView read that list, and getView reuses the offered row when it is a UsersListItemView.
 * Before each bind, the item's selected flag is overwritten from its highlight-shared flag, so a
 * row shows sharing state and never a selection stored earlier.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.database.datamodels.ListItemUserDAO;

import java.util.ArrayList;

/**
 * Rows of the sharing settings screen: section headers and users, each a UsersListItemView. A
 * null list shows no rows.
 */
public class UGCSharingSettingAdapter extends BaseAdapter {

    private Context context;
    private ISharingSettingListner listener;
    private ArrayList<ListItemUserDAO> items = new ArrayList<ListItemUserDAO>();
    private ThemeUserSettingVo theme;

    public UGCSharingSettingAdapter(Context context, ISharingSettingListner listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself and does not redraw anything; the rows change after
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<ListItemUserDAO> items, ThemeUserSettingVo theme) {
        this.items = items;
        this.theme = theme;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled UsersListItemView is rebound; any other convertView is passed over and a
        // new row is built.
        UsersListItemView row = convertView instanceof UsersListItemView ? (UsersListItemView) convertView
                : new UsersListItemView(context, null);
        // the row's tick: the user shares with that member
        items.get(position).setSelected(items.get(position).ishighlightSharedWithUser());
        row.setData(items.get(position));
        return row;
    }
}
