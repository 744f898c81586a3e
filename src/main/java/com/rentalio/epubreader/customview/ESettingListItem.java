/*
 * A settings row view with a name label and two text-based check boxes, one for sharing and one
 * for receiving. The constructor inflates the row layout into this frame, loads the reader font
 * and styles both boxes from the theme colors. A tap on either box flips the matching flag on the
 * bound UserSettings, sets the box text to the check text or clears it, and then calls the
 * matching ShareListener callback. The font must be loaded before the boxes are styled, because
 * they take the typeface field as it is at that moment.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.ThemeConfig;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.UserSettings;
import com.rentalio.epubreader.interfaces.ShareListener;

public class ESettingListItem extends FrameLayout implements View.OnClickListener {

	private TextView nameView;
	private TextView shareCheckBox;
	private TextView receiveCheckBox;
	private Context context;
	private UserSettings user;
	private ShareListener listener;
	private Typeface typeface;
	private LayoutInflater inflater;
	private View rootView;

	public ESettingListItem(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		// Must run before the check boxes are styled below, since they read the typeface field
		// when setTypeface is called.
		getReaderTypeface();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views to this frame, so the
		// findViewById lookups below search the new children.
		rootView = inflater.inflate(R.layout.settings_list_item, this);
		nameView = (TextView) rootView.findViewById(R.id.personName);
		shareCheckBox = (TextView) rootView.findViewById(R.id.sharecheckBox);
		shareCheckBox.setTypeface(typeface);
		shareCheckBox.setAllCaps(false);
		shareCheckBox
				.setTextColor(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_FC);

		shareCheckBox.setOnClickListener(this);
		receiveCheckBox = (TextView) rootView.findViewById(R.id.recievecheckBox);
		receiveCheckBox.setTypeface(typeface);
		receiveCheckBox.setAllCaps(false);
		 

		receiveCheckBox
				.setTextColor(PlayerUIConstants.UD_SETTINGS_ITEM_CHECKBOX_FC);

		receiveCheckBox.setOnClickListener(this);
		nameView.setTextColor(Color.parseColor(ThemeConfig.getInstance()
				.getShadowColor()));

		// Both check boxes get the same transparent, bordered rectangle in the theme surface
		// color, so the two look identical.
		shareCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(
				android.graphics.Color.TRANSPARENT, new float[] { 0.0f, 0.0f,
						0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f }, 2, Color
						.parseColor(ThemeConfig.getInstance().getSurfaceColor())));

		receiveCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(
				android.graphics.Color.TRANSPARENT, new float[] { 0.0f, 0.0f,
						0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f }, 2, Color
						.parseColor(ThemeConfig.getInstance().getSurfaceColor())));
		// These shadow-color calls come last, so they replace the constant text color set on both
		// boxes earlier.
		receiveCheckBox.setTextColor(Color.parseColor(ThemeConfig.getInstance()
				.getShadowColor()));
		shareCheckBox.setTextColor(Color.parseColor(ThemeConfig.getInstance()
				.getShadowColor()));
	}

	// Uses the configured font file if there is one, else the bundled default font
	private void getReaderTypeface() {
		String typefacePath = com.rentalio.commons.utils.Utils.getFontFilePath();
		// An empty path counts as no configured font, so it also falls back to the bundled file.
		if (typefacePath != null && !typefacePath.isEmpty())
			typeface = Typefaces.get(context,typefacePath);
		else
			typeface = Typefaces.get(context,"kitabooread.ttf");

	}

	@Override
	public void onClick(View v) {
		// Both check boxes are TextViews, so every click they send is routed to the toggle logic.
		if (v instanceof TextView) {
			onCheckBoxClicked((TextView) v);
		}
	}

	private void onCheckBoxClicked(TextView checkBox) {
		// With no user bound, a tap changes nothing: no flag is set, no text changes and no
		// listener is called.
		if (user == null) {
			return;
		}
		// This is set before the view is matched to either box, so any tap that gets past the null
		// check marks the user as acted on.
		user.setActionTaken(true);
		if (checkBox.equals(shareCheckBox)) {
			// The current state is read from the user flag, not from the box text. If the flag is
			// true, the text is cleared and the flag becomes false; if false, the check text is
			// shown in the surface color and the flag becomes true.
			if (user.ishighlightSharedWithUser()) {
				checkBox.setText("");
				user.sethighlightSharedWithUser(false);
			} else {
				checkBox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
				checkBox.setTextColor(Color.parseColor(ThemeConfig.getInstance()
						.getSurfaceColor()));
				user.sethighlightSharedWithUser(true);
			}
			// The listener is called only after the flag is updated, so it sees the new value.
			if (listener != null) {
				listener.onShareToggled();
			}
		} else if (checkBox.equals(receiveCheckBox)) {

			// Same toggle as the share box, but on the receive flag.
			if (user.ishighlightRecieveWithUser()) {
				checkBox.setText("");
				user.sethighlightRecieveWithUser(false);
			} else {
				checkBox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
				checkBox.setTextColor(Color.parseColor(ThemeConfig.getInstance()
						.getSurfaceColor()));
				user.sethighlightRecieveWithUser(true);
			}
			if (listener != null) {
				listener.onReceiveToggled();
			}
		}
	}

}
