package com.rentalio.customui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;

/**
 * The popup of a selected highlight: one button for each highlight colour, a note button and a
 * delete button. A colour button sets "#" + the colour on the highlight before telling the
 * listener; each button then closes the popup. The host gives the popup to the reader, which
 * shows it at the selection and hands it the highlight it is for.
 */
public class HighlightActionView extends PopupWindow {

	/**
	 * Told which button was pressed for the highlight the popup holds.
	 */
	public interface HighlightActionListener {
		public void onColorSelected(HighlightVO highlight, String color);

		public void onNoteSelected(HighlightVO highlight);

		public void onDeleteSelected(HighlightVO highlight);
	}

	private HighlightVO highlightObj;
	private HighlightActionListener listener;
	private Drawable startStick;
	private Drawable endStick;

	public HighlightActionView(Context context) {
		super(context);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setBackgroundColor(Color.WHITE);
		int size = context.getResources().getDimensionPixelSize(R.dimen.highlight_action_button_size);
		for (final String color : context.getResources().getStringArray(R.array.highlight_action_colors)) {
			View colorButton = new View(context);
			colorButton.setId(R.id.highlight_action_color);
			colorButton.setBackgroundColor(Color.parseColor("#" + color));
			colorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (highlightObj != null) {
						highlightObj.setColor("#" + color);
					}
					dismiss();
					if (listener != null) {
						listener.onColorSelected(highlightObj, "#" + color);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 4, size / 4, size / 4, size / 4);
			buttons.addView(colorButton, params);
		}
		buttons.addView(textButton(context, R.id.highlight_action_note, R.string.highlight_action_note, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onNoteSelected(highlightObj);
				}
			}
		}), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size + size / 2));
		buttons.addView(textButton(context, R.id.highlight_action_delete, R.string.highlight_action_delete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onDeleteSelected(highlightObj);
				}
			}
		}), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size + size / 2));
		setContentView(buttons);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	private static TextView textButton(Context context, int id, int text, View.OnClickListener onClick) {
		TextView button = new TextView(context);
		button.setId(id);
		button.setText(text);
		button.setTextColor(Color.BLACK);
		button.setGravity(Gravity.CENTER);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.highlight_action_button_size) / 2;
		button.setPadding(padding, 0, padding, 0);
		button.setOnClickListener(onClick);
		return button;
	}

	public void setHighlightActionListener(HighlightActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Drawables for the selection's start and end handles; the reader draws its own while these
	 * are null.
	 */
	public void setSticks(Drawable startStick, Drawable endStick) {
		this.startStick = startStick;
		this.endStick = endStick;
	}

	public Drawable getStartStick() {
		return startStick;
	}

	public Drawable getEndStick() {
		return endStick;
	}

	public void setHighlightObj(HighlightVO highlightObj) {
		this.highlightObj = highlightObj;
	}

	public HighlightVO getHighlightObj() {
		return highlightObj;
	}

	/**
	 * The selected text: the highlight's stored text, else its words joined; null without a
	 * highlight.
	 */
	public String getSearchText() {
		if (highlightObj == null) {
			return null;
		}
		String text = highlightObj.getHighlightedText();
		return text != null && !text.isEmpty() ? text : highlightObj.getHighlightedData();
	}

	/**
	 * Shows the popup just above the anchor (the selection's start handle).
	 */
	public void show(View anchor) {
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAsDropDown(anchor, 0, -anchor.getHeight() - getContentView().getMeasuredHeight());
	}

	/**
	 * Shows the popup with its top left at x, y of the window. top and bottom give the extent of
	 * the selection; the callers have already placed x, y clear of it.
	 */
	public void showPopup(View parent, int x, int y, int top, int bottom) {
		showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	}

	public boolean popupShowing() {
		return isShowing();
	}
}
