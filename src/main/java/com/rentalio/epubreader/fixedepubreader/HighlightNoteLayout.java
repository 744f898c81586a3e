/*
 * Shows a page's standalone notes as draggable buttons over a fixed-layout EPUB web view, and
 * turns drops into new note positions. loadNoteHighlights fetches the page's highlights from
 * SDKManager and builds a NoteButton for each note that has no highlighted text. addHighlightView
 * then centers each button on the note's stored point, scaled and shifted down by the web view's
 * top. A long press starts a plain-text drag and records the button both in draggedView and in
 * FixedReaderManager. onDrag accepts the drop, converts the point back to page units by
 * subtracting the web view top and dividing by the zoom scale, and broadcasts the result through
 * GlobalDataManager. The layout must sit in a FrameLayout that also holds the FixedEpubWebView.
 */
package com.rentalio.epubreader.fixedepubreader;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.views.highlight.NoteButton;
import com.rentalio.bookreader.views.highlight.NoteButtonListener;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.fixedepubreader.readermanager.FixedReaderManager;

import java.util.ArrayList;

public class HighlightNoteLayout extends RelativeLayout
		implements View.OnLongClickListener, View.OnDragListener {
	/**
	 * Set by a button's long press and read when a drop arrives; null until the first long press.
	 */
	private NoteButton draggedView;
	/**
	 * Multiplier from stored note coordinates to screen pixels, used only when buttons are placed;
	 * defaults to 1 and affects only buttons added after setScale.
	 */
	private float scale = 1;

	public HighlightNoteLayout(Context context) {
		super(context);
		initLayout();
	}

	private void initLayout() {
		setOnDragListener(this);
		this.setLayoutParams(
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setScale(float scale){
		this.scale = scale;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void clearHighlights() {
		removeAllViews();
		removeAllViewsInLayout();
	}

	/**
	 * Rebuilds this layout's buttons for one page. Existing buttons are cleared first, so repeated
	 * calls do not stack duplicates, and a null list leaves the layout empty.
	 */
	public void loadNoteHighlights(String pageId, boolean shouldDrawBounding) {
		clearHighlights();
		ArrayList<HighlightVO> hlist = SDKManager.getInstance().getAllHighlightVO(pageId);
		if (hlist != null) {
			for (int i = 0; i < hlist.size(); i++) {
				// Only notes that have note text but no highlighted text get a button here.
				if (!hlist.get(i).getNoteData().isEmpty() && hlist.get(i).getHighlightedText().isEmpty()) {
					NoteButton tmpView = new NoteButton(getContext());
					HighlightVO vo = hlist.get(i);

					tmpView.setData(vo, false);


					if (tmpView != null) {
						// The tag holds the local ID as a Long; the long-press handler unboxes it
						// with a (long) cast, so it must stay a Long.
						tmpView.setTag(Long.valueOf(vo.getLocalID()));
						tmpView.setListener(new NoteButtonListener() {

							@Override
							public void onNoteSingleTap(NoteButton view) {
								GlobalDataManager.getInstance().broadcastNotetaped(view.getData());
							}

							@Override
							public void onNoteLongPress(NoteButton view) {
								// Stored in two places: onDrag reads draggedView on a drop, and
								// reads the manager's copy on an exit at 0,0 and on a drop over
								// the bar.
								draggedView = view;
								FixedReaderManager.getInstance().setDraggedNote(draggedView);
								// The clip carries the local ID as plain text, the MIME type that
								// ACTION_DRAG_STARTED checks before it accepts the drag.
								ClipData.Item item = new ClipData.Item(String.valueOf(((long) view.getTag())));
								String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
								ClipData dragData = new ClipData(view.getTag().toString(), clipDescription, item);
								DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

								view.startDrag(dragData, //data to be dragged
										myShadow,  //drag shadow builder
										view,   //local data about the drag and drop operation
										0          //flags
								);
								// The button itself is hidden while its shadow is dragged.
								view.setVisibility(View.INVISIBLE);
							}
						});
					}

					addHighlightView(tmpView, vo);
				}
			}
		}
	}

	/**
	 * Centers the button on the note point: x = vo.x × scale − w/2 and y = vo.y × scale + web view
	 * top − h/2. E.g. scale 2, a 40 px icon and a web view top of 100 put a note at (50, 30) at
	 * (80, 140). A FixedEpubWebView must be among the parent's children.
	 */
	public void addHighlightView(NoteButton view, HighlightVO vo) {
		FrameLayout colLayout = (FrameLayout) getParent();
		FixedEpubWebView regWebView = null;

		for (int k = 0; k < colLayout.getChildCount(); k++) {
			if (colLayout.getChildAt(k) instanceof FixedEpubWebView) {
				regWebView = (FixedEpubWebView)colLayout.getChildAt(k);
			}
		}

		// The icon's pixel size is the resource integer scaled by densityDpi / BASE_DPI, so a
		// screen at twice the base density gets an icon twice as large.
		float density = getContext().getResources().getDisplayMetrics().densityDpi;
		int w = (int) ((getContext().getResources().getInteger(R.integer.note_highlight_ic_size) * 1.0f
				* density) / (PlayerUIConstants.BASE_DPI * 1.0f));
		int h = (int) ((getContext().getResources().getInteger(R.integer.note_highlight_ic_size) * 1.0f
				* density) / (PlayerUIConstants.BASE_DPI * 1.0f));

		view.setLongClickable(true);
		// This layout's onLongClick returns false, so the long click is not consumed here.
		view.setOnLongClickListener(this);
		view.setX(vo.getX() * scale - (w / 2.0f));
		view.setY(vo.getY() * scale + regWebView.getTop() - (h / 2.0f));
		postInvalidate();
		requestLayout();
		addView(view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onLongClick(final View v) {
		return false;
	}


	@Override
	public boolean onDrag(View view, DragEvent event) {
		int action = event.getAction();
		FrameLayout colLayout = null;
		FixedEpubWebView regWebView = null;
		LinearLayout linearLayout = null;

		switch (action) {
		// Only plain-text clips, like the one built on a note's long press, are accepted.
		// Returning false stops further events of that drag for this view.
		case DragEvent.ACTION_DRAG_STARTED:
			if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				return true;
			} else {
				return false;
			}
		case DragEvent.ACTION_DRAG_ENTERED:
			view.invalidate();
			return true;
		case DragEvent.ACTION_DRAG_LOCATION:
			return true;
		case DragEvent.ACTION_DRAG_EXITED:
			// An exit at 0,0 broadcasts the note FixedReaderManager holds, reported the same way
			// as a drop on the bar.
			if (event.getY() == 0 && event.getX() == 0) {
				GlobalDataManager.getInstance().broadcastOnNoteDragListener(FixedReaderManager.getInstance().getDraggedNote().getData());
			}
			return true;
		case DragEvent.ACTION_DRAG_ENDED:
			return true;
		case DragEvent.ACTION_DROP:

			// The parent is scanned for the web view, whose top offset is needed, and for the
			// LinearLayout the drop is tested against; later matches replace earlier ones.
			colLayout = (FrameLayout) getParent();

			for (int k = 0; k < colLayout.getChildCount(); k++) {
				if (colLayout.getChildAt(k) instanceof FixedEpubWebView) {
					regWebView = (FixedEpubWebView) colLayout.getChildAt(k);
				} else if (colLayout.getChildAt(k) instanceof LinearLayout) {
					linearLayout = (LinearLayout) colLayout.getChildAt(k);
				}
			}

			// a drop outside the bar area moves the note, otherwise the drag is reported back
			if (draggedView != null && !isDropInside(linearLayout, event)) {
				HighlightVO tempVO = draggedView.getData();
				// The drop point in layout pixels becomes page units as x / zoom and (y − web view
				// top) / zoom. E.g. zoom 2 and top 100 turn a drop at (300, 500) into (150, 200).
				tempVO.setX(event.getX() / FixedReaderManager.getInstance().getZoomScale());
				tempVO.setY((event.getY() - regWebView.getTop()) / FixedReaderManager.getInstance().getZoomScale());
				repositionHighlight(event);
			} else {
				GlobalDataManager.getInstance().broadcastOnNoteDragListener(FixedReaderManager.getInstance().getDraggedNote().getData());

			}
			return true;
		default:
			Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
			return false;
		}
	}

	/**
	 * Counts a drop as inside when x is past the view's left and y is below the view's height plus
	 * half the icon size. E.g. a bar 100 tall with a 48 px icon accepts any y under 124.
	 */
	private boolean isDropInside(View view, DragEvent event) {
		boolean result = false;

		float left = view.getX();
		float top = view.getY();
		float right = view.getWidth();

		float density = getContext().getResources().getDisplayMetrics().densityDpi;
		int minus = (int) ((getContext().getResources().getInteger(R.integer.note_highlight_ic_size)
				* 1.0f
				* density) / (PlayerUIConstants.BASE_DPI * 1.0f));

		float bottom = view.getHeight() + minus / 2;
		if ((left < event.getX()) && (bottom > event.getY())) {
			result = true;
		}
		return result;

	}

	/**
	 * Chooses the note's final position and broadcasts it. The inner rectangle starts a quarter of
	 * the button width from the left and half its height from the top, and ends half its width and
	 * height before the parent's right and bottom. A drop inside it keeps the page-unit values
	 * onDrag stored; a drop outside is nudged inward near the edges.
	 */
	private void repositionHighlight(DragEvent event) {
		HighlightVO tmpVo = draggedView.getData();
		RelativeLayout parent = (RelativeLayout) draggedView.getParent();

		if (parent != null) {
			FixedEpubWebView webView = null;

			int parX = 0;
			int parY = 0;
			int parWidth = parent.getWidth();
			int parHeight = parent.getHeight();

			int offsetW = draggedView.getWidth() / 2;
			int offsetH = draggedView.getHeight() / 2;

			Rect rect = new Rect(parX + (offsetW / 2), parY + offsetH, parWidth - offsetW, parHeight - offsetH);
			// Holds the coordinates read back from the note data, which onDrag has just set in
			// page units.
			PointF centerPoint = new PointF(tmpVo.getX(), tmpVo.getY());
			Point curPoint = new Point((int) event.getX(), (int) event.getY());

			boolean shouldSaveHighlight = containsPoint(curPoint, rect);

			FrameLayout colLayout = (FrameLayout) getParent();

			for (int k = 0; k < colLayout.getChildCount(); k++) {
				if (colLayout.getChildAt(k) instanceof FixedEpubWebView) {
					webView = (FixedEpubWebView) colLayout.getChildAt(k);
				}
			}

			if (shouldSaveHighlight) {
				tmpVo.setX(centerPoint.x);
				tmpVo.setY(centerPoint.y);
			} else {
				float density = getContext().getResources().getDisplayMetrics().densityDpi;
				int nhX = (int) ((getContext().getResources().getInteger(R.integer.note_highlight_ic_size)
						* 1.0f
						* density) / (PlayerUIConstants.BASE_DPI * 1.0f));
				int nhY = (int) ((getContext().getResources().getInteger(R.integer.note_highlight_ic_size)
						* 1.0f
						* density) / (PlayerUIConstants.BASE_DPI * 1.0f));

				// A drop within one icon size of a web view edge moves half an icon inward on that
				// side, and a corner drop moves on both axes. E.g. with a 48 px icon, a drop at
				// (20, 20) becomes (44, 44).
				if (curPoint.x < nhX && curPoint.y < nhY) {
					tmpVo.setX(curPoint.x + nhX / 2);
					tmpVo.setY(curPoint.y + nhY / 2);
				} else if (curPoint.x > (webView.getWidth() - nhX) && curPoint.y < nhY) {
					tmpVo.setX(curPoint.x - nhX / 2);
					tmpVo.setY(curPoint.y + nhY / 2);
				} else if (curPoint.x > (webView.getWidth() - nhX) && curPoint.y > (webView.getHeight() - nhY)) {
					tmpVo.setX(curPoint.x - nhX / 2);
					tmpVo.setY(curPoint.y - nhY / 2);
				} else if (curPoint.x < nhX && curPoint.y > (webView.getHeight() - nhY)) {
					tmpVo.setX(curPoint.x + nhX / 2);
					tmpVo.setY(curPoint.y - nhY / 2);
				} else if (curPoint.x < nhX && curPoint.y > (nhY) && curPoint.y < (webView.getHeight() - nhY)) {
					tmpVo.setX(curPoint.x + nhX / 2);
					tmpVo.setY(curPoint.y);
				} else if (curPoint.x > (nhX) && curPoint.y < (nhY) && curPoint.x < (webView.getWidth() - nhX)) {
					tmpVo.setX(curPoint.x);
					tmpVo.setY(curPoint.y + nhY / 2);
				} else if (curPoint.x > (webView.getWidth() - nhX) && curPoint.y > (nhY)
						&& curPoint.y < (webView.getHeight() - nhY)) {
					tmpVo.setX(curPoint.x - nhX / 2);
					tmpVo.setY(curPoint.y);
				} else if (curPoint.x > (nhX) && curPoint.y > (webView.getHeight() - nhY)
						&& curPoint.x < (webView.getWidth() - nhX)) {
					tmpVo.setX(curPoint.x);
					tmpVo.setY(curPoint.y - nhY / 2);
				} else {
					tmpVo.setX(curPoint.x);
					tmpVo.setY(curPoint.y);
				}

				// Converted to page units the same way as in onDrag; the inside branch skips this
				// because its values are already converted.
				tmpVo.setX(tmpVo.getX() / FixedReaderManager.getInstance().getZoomScale());
				tmpVo.setY((tmpVo.getY() - webView.getTop()) / FixedReaderManager.getInstance().getZoomScale());

			}

			// Both branches report the position; nothing is broadcast when the button has no
			// parent.
			GlobalDataManager.getInstance().broadcastOnNoteDragListener(tmpVo);

		}
	}

	/**
	 * Rect.contains includes the left and top edges and excludes the right and bottom ones.
	 */
	private boolean containsPoint(Point pt, Rect rect) {
		return rect.contains(pt.x, pt.y);
	}
}
