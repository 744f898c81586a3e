/*
 * A list row that shows one user's name and a text-based check box. The constructor inflates the
 * layout, loads the font and applies the theme colors. setData binds a UserSettings and chooses
 * the name layout, name text, color, check box visibility, check text and row opacity from the
 * user's locked, role, editable and visible values. getData returns whatever object was last
 * bound.
 */
package com.rentalio.epubreader.customview;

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
import com.rentalio.commons.utils.ThemeConfig;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.UserSettings;

public class EUsersListItemView extends FrameLayout {

	private Context context;
	private UserSettings user;
	private LayoutInflater inflater;
	private View rootView;
	private TextView nameView;
	private TextView checkBox;
	private Typeface typeface;
	private ViewGroup.LayoutParams defaultNameLayoutParams;

	public EUsersListItemView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		// Must come before the check box is styled, since setTypeface reads this field.
		loadTypeface();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.ugc_users_list_item, this);
		nameView = (TextView) rootView.findViewById(R.id.personName);
		// Keeps the layout params from the inflated layout. Rows that are not locked can then
		// restore them after an earlier locked binding replaced them with weighted params.
		defaultNameLayoutParams = nameView.getLayoutParams();
		nameView.setTextColor(Color.parseColor(ThemeConfig.getInstance()
				.getShadowColor()));
		checkBox = (TextView) rootView.findViewById(R.id.checkBox);
		checkBox.setTypeface(typeface);
		checkBox.setAllCaps(false);
		checkBox.setBackgroundDrawable(Utils.getRectAngleDrawable(
				android.graphics.Color.TRANSPARENT, new float[] { 0.0f, 0.0f,
						0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f }, 2, Color
						.parseColor(ThemeConfig.getInstance().getSurfaceColor())));
		checkBox.setTextColor(Color.parseColor(ThemeConfig.getInstance()
				.getShadowColor()));

	}

	/**
	 * The user must not be null, since its locked flag is read at once. Every branch sets the
	 * name, color, visibility and alpha again, so a reused row keeps nothing from an earlier
	 * binding.
	 */
	public void setData(UserSettings user) {
		this.user = user;
		if (user.getLocked()) {
			// Width 0 with weight 8 sizes the name by weight. This only works when the parent is a
			// LinearLayout.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 8.0f);
			layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

			layoutParams.setMargins(0, 0, 0, 0);
			nameView.setLayoutParams(layoutParams);
			nameView.setText(user.getDisplayName());
			nameView.setTextColor(Color.parseColor(ThemeConfig.getInstance()
					.getSurfaceColor()));
			checkBox.setVisibility(View.VISIBLE);

		} else {
			if (defaultNameLayoutParams != null) {
				nameView.setLayoutParams(defaultNameLayoutParams);
			}
			nameView.setTextColor(Color.parseColor(ThemeConfig.getInstance()
					.getShadowColor()));
			// Uses string concatenation, so a null first or last name shows as the text "null".
			nameView.setText(user.getFirstName() + " " + user.getLastName());
			// Comparing against the constant is null-safe. Instructor rows hide the check box;
			// every other role shows it.
			if ("INSTRUCTOR".equals(user.getRoleName())) {
				checkBox.setVisibility(View.GONE);
			} else {
				checkBox.setVisibility(View.VISIBLE);
			}
		}

		if (this.user.getEditable()) {
			checkBox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
			this.user.setEditable(true);
			// An editable row that is not visible is dimmed to half opacity (0.5); otherwise it is
			// fully opaque.
			if (!this.user.getVisible()) {
				this.setAlpha(0.5f);
			} else {
				this.setAlpha(1.0f);
			}

		} else {
			checkBox.setText("");
			// A row that is not editable is always fully opaque, whatever its visible flag says.
			this.setAlpha(1.0f);
			this.user.setEditable(false);

		}

	}

	// Uses the configured font file if there is one, else the bundled default font
	private void loadTypeface() {
		String typefacePath = com.rentalio.commons.utils.Utils.getFontFilePath();

		if (typefacePath != null && !typefacePath.isEmpty())
			typeface = Typefaces.get(context,typefacePath);
		else
			typeface = Typefaces.get(context,"kitabooread.ttf");
	}

	public UserSettings getData() {
		return user;
	}
}
