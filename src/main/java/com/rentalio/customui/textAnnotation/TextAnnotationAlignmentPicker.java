package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.customui.iconify.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Popup with one glyph button per alignment, in the order of the id list; the glyphs come from
 * the id-to-glyph map and the given typeface. A tap reports the button's id.
 */
public class TextAnnotationAlignmentPicker extends PopupWindow {

	public interface onAlignmentCallback {
		void onAlignmentBtnClicked(int alignment);
	}

	private onAlignmentCallback alignmentCallback;

	public TextAnnotationAlignmentPicker(Context context) {
		super(context);
	}

	/**
	 * Shows the first count ids of alignmentIds.
	 */
	public static TextAnnotationAlignmentPicker newInstance(Context context, HashMap<Integer, String> glyphs,
			ArrayList<Integer> alignmentIds, int count, ThemeUserSettingVo vo, Typeface typeface) {
		TextAnnotationAlignmentPicker picker = new TextAnnotationAlignmentPicker(context);
		int mainColor = Color.parseColor(vo.getmKitabooMainColor());
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#f2f2f2"),
				new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, 1, mainColor));
		for (int i = 0; i < count; i++) {
			final int alignment = alignmentIds.get(i);
			TextView button = new TextView(context);
			button.setTypeface(typeface);
			button.setAllCaps(false);
			button.setText(glyphs.get(alignment));
			button.setTextColor(mainColor);
			button.setTextSize(21);
			button.setGravity(Gravity.CENTER);
			button.setPadding(20, 20, 20, 20);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picker.alignmentCallback.onAlignmentBtnClicked(alignment);
				}
			});
			row.addView(button);
		}
		// A background drawable lets a touch outside the popup dismiss it.
		picker.setBackgroundDrawable(new BitmapDrawable());
		picker.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		picker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		picker.setFocusable(true);
		picker.setContentView(row);
		return picker;
	}

	public void setAlignmentCallback(onAlignmentCallback callback) {
		alignmentCallback = callback;
	}
}
