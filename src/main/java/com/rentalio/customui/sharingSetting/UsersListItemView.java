/*
 * Renders one row of a sharing list bound to a ListItemUserDAO, either as a section header or as a
 * person entry with a check box. The constructor inflates the row layout into this frame, applies
 * font and colors, and saves the name view's original layout params. setData then restyles the
 * same views for each item it binds, restoring those params for person rows so that a row reused
 * after showing a header looks right. The item's selection state decides the check box text and
 * how transparent the row is.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.database.datamodels.ListItemUserDAO;
import com.rentalio.epubreader.R;

public class UsersListItemView extends FrameLayout {

    /**
     * Item most recently passed to setData; null until the first call.
     */
    private ListItemUserDAO data;
    private Context context;
    private TextView nameView;
    private TextView checkBoxView;
    private Typeface typeface;
    private View itemView;
    private LayoutInflater inflater;
    private ViewGroup.LayoutParams defaultNameParams;

    public UsersListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Uses the configured font file when one is set and non-empty, otherwise a bundled
        // default; the typeface is only applied to the check box glyph.
        String fontPath = Utils.getFontFilePath();
        if (fontPath != null && !fontPath.isEmpty())
            typeface = Typefaces.get(context, fontPath);
        else
            typeface = Typefaces.get(context, "kitabooread.ttf");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to the frame, so itemView is this
        // view itself.
        itemView = inflater.inflate(R.layout.ugc_users_list_item, this);
        nameView = (TextView) itemView.findViewById(R.id.personName);
        // Saved so setData can undo the weighted params it applies to section headers.
        defaultNameParams = nameView.getLayoutParams();
        nameView.setTextColor(getResources().getColor(R.color.reader_font_color));
        checkBoxView = (TextView) itemView.findViewById(R.id.checkBox);
        checkBoxView.setTypeface(typeface);
        checkBoxView.setAllCaps(false);
        // The check box background comes from the shared drawable helper, given a transparent
        // color, eight zero radius values and the main color.
        checkBoxView.setBackgroundDrawable(com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{0, 0, 0, 0, 0, 0, 0, 0}, 2, getResources().getColor(R.color.kitaboo_main_color)));
        checkBoxView.setTextColor(getResources().getColor(R.color.reader_font_color));
    }

    public void setData(ListItemUserDAO data) {
        this.data = data;
        if(data.isSection()){
            // Zero width with weight 8 makes the header text take a weighted share of a horizontal
            // LinearLayout parent instead of its own width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, 8);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.setMargins(0, 0, 0, 0);
            nameView.setLayoutParams(params);
            nameView.setText(data.getDisplayName());
            nameView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            checkBoxView.setVisibility(VISIBLE);
        }
        else{
            // Restores the constructor's params and color, since this view may have shown a header
            // before.
            nameView.setLayoutParams(defaultNameParams);
            nameView.setTextColor(getResources().getColor(R.color.reader_font_color));
            nameView.setText(data.getFirstName() + " " + data.getLastName());
            // Instructor rows get no check box; the constant-first comparison avoids a null role.
            if("INSTRUCTOR".equals(data.getRoleName())) {
                checkBoxView.setVisibility(GONE);
            }
            else{
                checkBoxView.setVisibility(VISIBLE);
            }
        }
        // A selected but disabled item is drawn at half opacity, so isSelected true with isEnabled
        // false gives alpha 0.5; unselected rows always get full opacity and an empty check box.
        if (this.data.isSelected()) {
            checkBoxView.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
            data.setSelected(true);
            setAlpha(data.isEnabled() ? 1f : 0.5f);
        } else {
            checkBoxView.setText("");
            setAlpha(1f);
            data.setSelected(false);
        }
    }

    public ListItemUserDAO getData() {
        return data;
    }

}
