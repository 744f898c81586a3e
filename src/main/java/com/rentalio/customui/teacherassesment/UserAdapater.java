/*
 * Backs a single-choice list of users: each row shows a user's display name and a check glyph only
 * on the index given to setSelected. The list passed to setdata must be set before the adapter is
 * attached, since getCount and getItem read it without a check. Selection changes are only stored,
 * so the caller has to trigger a redraw. Rows are reused through a holder kept in each view's tag.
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
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class UserAdapater extends BaseAdapter {
    private Context context;
    private ArrayList<IUser> users;
    private Typeface typeface;
    /**
     * -2 matches no row index, so nothing appears checked until a selection is set.
     */
    private int selectedPosition = -2;
    /**
     * Holds a row's name and check views so recycled rows avoid repeated lookups.
     */
    static class UserViewHolder {
        TextView nameText,checkText;
    }

    public UserAdapater(Context context){
        this.context = context;
        loadTypeface();
    }

    /**
     * Stores the caller's list as is; edits to it appear after the next redraw.
     */
    public void setdata(ArrayList<IUser> users){
        this.users = users;
    }

    /**
     * Does not refresh the list; rows pick up the new index when getView runs again.
     */
    public void setSelected(int position){
        selectedPosition = position;
    }
    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift when users are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder mViewHolder;
        // A fresh row is inflated only when there is nothing to recycle, and its holder goes into
        // the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_view, parent, false);
            convertView.setBackgroundColor(Color.WHITE);

            mViewHolder = new UserViewHolder();

            mViewHolder.nameText = (TextView) convertView.findViewById(R.id.txtusername);
            mViewHolder.checkText = (TextView) convertView.findViewById(R.id.chkischeck);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (UserViewHolder) convertView.getTag();
        }

        mViewHolder.nameText.setText(users.get(position).getDisplayName());
        mViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.reader_font_color));
        // Typeface and caps are set in both branches because recycled rows keep whatever an
        // earlier row left on them.
        if(position == selectedPosition) {
            mViewHolder.checkText.setTypeface(typeface);
            mViewHolder.checkText.setAllCaps(false);
            mViewHolder.checkText.setTextColor(context.getResources().getColor(R.color.kitaboo_main_color));
            mViewHolder.checkText.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
        } else {
            mViewHolder.checkText.setTypeface(typeface);
            mViewHolder.checkText.setAllCaps(false);
            // Unselected rows take their color from a separate constant rather than the main color
            // used for the check mark.
            mViewHolder.checkText.setTextColor(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_FC);
            mViewHolder.checkText.setText("");
        }

        return convertView;
    }

    private void loadTypeface() {

        // Uses the bundled font whenever the configured path is null or empty.
        String fontPath = Utils.getFontFilePath();

        if (fontPath != null && !fontPath.isEmpty()) {
            typeface = Typefaces.get(context, fontPath);
        } else {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }

    }
}
