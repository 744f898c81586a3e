/*
 * Holds a PageScrollSeekbar above a percent label in a vertical, centered column that fills the
 * parent's height, with a pixel width chosen from screen density and device type. The children
 * exist only after setViewDetails runs, so until then both getters return null. Each further call
 * adds another seek bar and label and points the fields at the newest pair.
 */
package com.rentalio.customui.pagescrollseekbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.renderer.utility.Utility;

public class ParentPageScrollSeekbarView extends LinearLayout {

	private Context context;
	private PageScrollSeekbar seekbar;
	private TextView percentTextView;
	public ParentPageScrollSeekbarView(Context context) {
		super(context);
		this.context = context;
		int dpi = this.context.getResources().getDisplayMetrics().densityDpi;
		// Phones get 120 px at 420 dpi and 150 px otherwise; other devices get 90 px at 320 or 360
		// dpi and 65 px otherwise.
		if (Utility.isDeviceTypeMobile(this.context)) {
			if (dpi == 560) {
				setLayoutParams(new LayoutParams(150, LayoutParams.MATCH_PARENT));
			} else if (dpi == 420) {
				setLayoutParams(new LayoutParams(120, LayoutParams.MATCH_PARENT));
			} else if (dpi == 480) {
				setLayoutParams(new LayoutParams(150, LayoutParams.MATCH_PARENT));
			} else {
				setLayoutParams(new LayoutParams(150, LayoutParams.MATCH_PARENT));
			}
		} else {
			if (dpi == 320) {
				setLayoutParams(new LayoutParams(90, LayoutParams.MATCH_PARENT));
			} else if (dpi == 240) {
				setLayoutParams(new LayoutParams(65, LayoutParams.MATCH_PARENT));
			} else if (dpi == 360) {
				setLayoutParams(new LayoutParams(90, LayoutParams.MATCH_PARENT));
			} else {
				setLayoutParams(new LayoutParams(65, LayoutParams.MATCH_PARENT));
			}

		}

		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

	}

	public void setViewDetails(int mainColor) {

		seekbar = new PageScrollSeekbar(context);
		seekbar.setViewDetails(mainColor);
		addView(seekbar);

		percentTextView = new TextView(context);
		percentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		// The label color comes from a fixed resource, while the seek bar uses the color resource
		// passed in.
		percentTextView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
		percentTextView.setTextSize(16);
		addView(percentTextView);
	}
	public TextView getPercentTextView() {
		
		return percentTextView;
	}
	public PageScrollSeekbar getPageScrollSeekbar() {
		return seekbar;
	}
}
