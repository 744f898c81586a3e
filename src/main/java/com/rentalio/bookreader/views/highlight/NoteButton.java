package com.rentalio.bookreader.views.highlight;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.bookreader.interfaces.AssetView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.interfaces.ILink;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.epubreader.R;

/**
 * The icon of a note on a page. It shows the note's icon glyph in the icon font, at
 * note_highlight_ic_size scaled by density, and reports taps and long presses to its listener.
 * AssetsViewGroup places it on the note's unzoomed x and y.
 */
public class NoteButton extends TextView implements AssetView {

	private HighlightVO data;
	private NoteButtonListener listener;
	private boolean zoomable;
	private KitabooFixedBook bookInfo;
	private final GestureDetector gestureDetector;

	public NoteButton(Context context) {
		super(context);
		float dpi = context.getResources().getDisplayMetrics().densityDpi;
		int size = (int) (context.getResources().getInteger(R.integer.note_highlight_ic_size) * dpi
				/ PlayerUIConstants.BASE_DPI);
		setLayoutParams(new RelativeLayout.LayoutParams(size, size));
		setGravity(Gravity.CENTER);
		setTypeface(Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name)));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (listener != null) {
					listener.onNoteSingleTap(NoteButton.this);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (listener != null) {
					listener.onNoteLongPress(NoteButton.this);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void setListener(NoteButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public HighlightVO getData() {
		return data;
	}

	/**
	 * The data must be a HighlightVO. Its icon glyph and icon colour are shown; a background colour
	 * is set only when the note has one.
	 */
	@Override
	public void setData(ILink data, boolean flag) {
		this.data = (HighlightVO) data;
		setText(this.data.getNoteicon());
		setTextColor(Color.parseColor(this.data.getNoteiconColor()));
		if (!this.data.getNoteBtnBgColor().isEmpty()) {
			setBackgroundColor(Color.parseColor(this.data.getNoteBtnBgColor()));
		}
	}

	@Override
	public boolean isZoomable() {
		return zoomable;
	}

	@Override
	public void setZoomable(boolean isZoomable) {
		zoomable = isZoomable;
	}

	@Override
	public void setZoomScale(float scale) {
	}

	@Override
	public void setBookInfo(KitabooFixedBook bookInfo) {
		this.bookInfo = bookInfo;
	}
}
