/*
 * A RelativeLayout that places asset children (links, notes, videos, glossary entries, text
 * annotations) at positions scaled by a zoom factor, and draws highlight, pen and audio-sync
 * overlays over its own content. setScale stores the zoom and passes it to the pen overlay and
 * highlight controller, while onMeasure and onLayout both call computeChildRect, which picks each
 * child's size and position by its class from its ILink data, its layout params or its own
 * coordinates. Touches are routed by the global player mode: pen modes go to the PenToolOverlay,
 * the rest to the gesture detector and highlight controller. setPenToolManager must run before
 * setScale, touch handling or drawing, which use the overlay without a null check.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.interfaces.AssetView;
import com.rentalio.bookreader.views.highlight.HighlightController;
import com.rentalio.bookreader.views.highlight.NoteButton;
import com.rentalio.bookreader.views.highlight.StickView;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.pentool.PenToolOverlay;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.ILink;
import com.rentalio.commons.listener.RefreshListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;

/**
 * The Class AssetsViewGroup.
 *
 */
public class AssetsViewGroup extends RelativeLayout implements IDestroyable,
		RefreshListener {

	/**
	 * Zoom multiplier for all child positions and most sizes; starts at 1 so a fresh group lays
	 * children out at their own size.
	 */
	private float zoomScale = 1f;
	/**
	 * Zoom and child count last handed to children in onLayout, compared on the next pass to
	 * decide whether to hand the zoom again.
	 */
	private float childrenZoom;
	private int childrenCount;
	/**
	 * May be null until setHighlightManager runs and again after destroy, so every use here checks
	 * it.
	 */
	private HighlightController highlightManager;
	/**
	 * Its color is set here but replaced with the read-aloud color on every audio-sync draw.
	 */
	private Paint audioSyncPaint;
	private PenToolOverlay penToolManager;
	private GestureDetectorCompat gestureDetector;

	/**
	 * Instantiates a new assets view group.
	 *
	 * @param context
	 *            the context
	 */
	public AssetsViewGroup(Context context) {
		super(context);
		initialize();
	}

	/**
	 * Sets the pen tool manager.
	 *
	 * @param penToolOverlay
	 *            the new pen tool manager
	 */
	public void setPenToolManager(PenToolOverlay penToolOverlay) {
		// Binds the overlay to this view and enables it; the overlay must be non-null.
		this.penToolManager = penToolOverlay;
		penToolManager.setView(this);
		penToolManager.enable();
	}

	private void initialize() {
		gestureDetector = new GestureDetectorCompat(getContext(),
				new GestureListener());
		audioSyncPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		audioSyncPaint.setColor(getContext().getResources().getColor(R.color.audio_sync_background_color));
		// Registered here and removed in destroy, so refresh calls stop once the group is
		// destroyed.
		GlobalDataManager.getInstance().addRefreshListeners(this);
		// A multi-pointer gesture is not split across children; all its pointers go to the child
		// that took the first one.
		setMotionEventSplittingEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The group takes the size it is offered whatever the spec mode.
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// The scaled rect is put into the layout params for measureChild and then restored, so
			// the child is measured at its zoomed size.
			Rect rect = computeChildRect(getChildAt(i), true);
			int paramsWidth = getChildAt(i).getLayoutParams().width;
			int paramsHeight = getChildAt(i).getLayoutParams().height;
			getChildAt(i).getLayoutParams().width = rect.width();
			getChildAt(i).getLayoutParams().height = rect.height();
			measureChild(getChildAt(i), width, height);
			getChildAt(i).getLayoutParams().width = paramsWidth;
			getChildAt(i).getLayoutParams().height = paramsHeight;
		}
	}

	/**
	 * No layout is requested here, so children get the new zoom on the next onLayout pass.
	 */
	public void setScale(float scale) {
		this.zoomScale = scale;
		penToolManager.setZoomScale(scale);
		if (getHighlightManager() != null) {
			getHighlightManager().setZoom(scale);
		}
	}

	public float getCurrZoom() {
		return zoomScale;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The zoom goes to the children only when it or the children changed: a view that lays
		// itself out again on a zoom would otherwise be given it on every pass, without end.
		boolean passZoom = changed || zoomScale != childrenZoom || getChildCount() != childrenCount;
		// Recorded so the next pass can tell whether anything changed.
		childrenZoom = zoomScale;
		childrenCount = getChildCount();
		for (int i = 0; i < getChildCount(); i++) {
			Rect rect = computeChildRect(getChildAt(i), false);
			getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
			// Children that are not AssetViews are laid out but get no zoom update.
			AssetView view = getChildAt(i) instanceof AssetView ? (AssetView) getChildAt(i) : null;
			if (view != null && passZoom) {
				view.setZoomScale(zoomScale);
			}
		}
	}

	/**
	 * Builds a child's bounds in this group's coordinates, scaled by zoom. For an AssetView in the
	 * default branch with data point (100, 50), zoomScale 2, a zoomable view and a measured size
	 * of 40 by 20, the size becomes 80 by 40 and the rect runs from (240, 120) to (320, 160): the
	 * scaled point plus half the scaled size.
	 */
	private Rect computeChildRect(View child, boolean useMeasuredValues) {
		int left, top, right, bottom, width, height;
		float scale = zoomScale;
		ILink data = null;
		// Children that are not AssetViews have null data and are placed by their layout margins
		// below.
		AssetView view = child instanceof AssetView ? (AssetView) child : null;
		if (view != null) {
			data = view.getData();
			// Assets that neither zoom nor flex keep their unscaled size
			if (!view.isZoomable() && !data.isFlexible()) {
				scale = 1f;
			}
		}
		// In onMeasure (true) the size comes from the unscaled layout params. In onLayout
		// (false) it comes from the measured size. Both are multiplied by
		// scale, while positions always use zoomScale.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child
				.getLayoutParams();
		if (useMeasuredValues) {
			width = (int) (params.width * scale);
			height = (int) (params.height * scale);
		} else {
			width = (int) (child.getMeasuredWidth() * scale);
			height = (int) (child.getMeasuredHeight() * scale);
		}

		// Fill-in-the-blank and drop-down links use the scaled point as their top-left corner;
		// other data-backed children are offset by half their size.
		if (data != null) {
			if (!child.getClass().equals(LinkEditFIBView.class)
					&& !child.getClass().equals(LinkDropDownViewer.class)) {
				left = (int) (data.getX() * zoomScale) + width / 2;
				top = (int) (data.getY() * zoomScale) + height / 2;
			} else {
				left = (int) (data.getX() * zoomScale);
				top = (int) (data.getY() * zoomScale);
				if(child.getClass().equals(LinkEditFIBView.class)){
					// The top offset is stored per link id in the global link-margin map, on both
					// the measure and the layout pass.
					GlobalDataManager.getInstance().getLinkMargin()
							.put(((LinkEditFIBView) child).getData().getLinkID(), top);
				}
			}
		} else {
			left = (int) (params.leftMargin * zoomScale);
			top = (int) (params.topMargin * zoomScale);
		}
		// A note button is centered on its scaled point, but it is pinned to the left edge when
		// its highlighted text is not empty.
		if (child.getClass().equals(NoteButton.class)) {
			left = (int) (data.getX() * zoomScale) - (width / 2);
			if (!((NoteButton) child).getData().getHighlightedData()
					.equalsIgnoreCase(""))
				left = 0;
			top = (int) (data.getY() * zoomScale) - (height / 2);
			right = left + width;
			bottom = top + height;
		} else if (child.getClass().equals(InlineVideoPlayer.class)) {
			left = (int) (data.getX() * zoomScale);
			top = (int) (data.getY() * zoomScale);
			// The box string is split on ';' and fields 2 and 3 give width and height, truncated
			// to ints; it needs at least four numeric fields or the split index or parse throws.
			// For "0;0;300.7;150" at scale 2 the player spans 600 by 300.
			String box[] = ((LinkVO) data).getBox().split(";");
			int defaultwidth = (int) Float.parseFloat(box[2]);
			int defaultHeight = (int) Float.parseFloat(box[3]);
			right = (int) (left + (defaultwidth * scale));
			bottom = (int) (top + (defaultHeight * scale));

		} else if (child.getClass().equals(StickView.class)) {
			// A sticky note gives its own rect, with no zoom applied by this group.
			StickView stickView = (StickView) child;
			left = stickView.getStickX();
			top = stickView.getStickY();
			right = left + stickView.getStickWidth();
			bottom = top + stickView.getStickHeight();
		} else if (child.getClass().equals(LinkDropDownViewer.class)) {

			String box[] = ((LinkVO) data).getBox().split(";");
			int defaultwidth = (int) Float.parseFloat(box[2]);
			int defaultHeight = (int) Float.parseFloat(box[3]);
			right = (int) (left + (defaultwidth * scale));
			bottom = (int) (top + (defaultHeight * scale));
		} else if (child.getClass().equals(LinkEditFIBView.class)) {

			String box[] = ((LinkVO) data).getBox().split(";");
			int defaultwidth = (int) Float.parseFloat(box[2]);
			int defaultHeight = (int) Float.parseFloat(box[3]);
			right = (int) (left + (defaultwidth * scale));
			bottom = (int) (top + (defaultHeight * scale));
		} else if (child.getClass().equals(ScalableEditText.class)) {
			// Centered on its scaled anchor, with its size scaled by zoomScale even when scale was
			// forced to 1; a non-null updated rect replaces the whole result as given.
			ScalableEditText stickView = (ScalableEditText) child;
			left = (int) (stickView.getX1() * zoomScale);
			top = (int) (stickView.getY1() * zoomScale);
			width = (int) (stickView.getCustomWidth() * zoomScale);
			height = (int) (stickView.getCustomHeight() * zoomScale);
			left = left - (width / 2);
			top = top - (height / 2);
			right = left + width;
			bottom = top + height;
			if (stickView.getUpdatedRect() != null) {
				left = (int) stickView.getUpdatedRect().left;
				top = (int) stickView.getUpdatedRect().top;
				right = (int) stickView.getUpdatedRect().right;
				bottom = (int) stickView.getUpdatedRect().bottom;
			}

		} else if (child.getClass().equals(CustomFloatingActionButton.class)) {
			// Placed like the text annotation above, centered on its scaled anchor, but with no
			// updated-rect override.
			CustomFloatingActionButton stickView = (CustomFloatingActionButton) child;
			left = (int) (stickView.getX1() * zoomScale);
			top = (int) (stickView.getmY1() * zoomScale);
			width = (int) (stickView.getCustomWidth() * zoomScale);
			height = (int) (stickView.getCustomHeight() * zoomScale);
			left = left - (width / 2);
			top = top - (height / 2);
			right = left + width;
			bottom = top + height;
		} else if (child.getClass().equals(GlossaryView.class)) {
			// Top-left at the scaled point, 2 pixels lower, with the box size scaled by zoomScale
			// rather than scale.
			String box[] = ((LinkVO) data).getBox().split(";");
			int defaultwidth = (int) Float.parseFloat(box[2]);
			int defaultHeight = (int) Float.parseFloat(box[3]);
			left = (int) (data.getX() * zoomScale);
			top = (int) (data.getY() * zoomScale + 2);
			right = (int) (left + defaultwidth * zoomScale);
			bottom = (int) (top + defaultHeight * zoomScale);
		} else {
			// Default: the rect starts at the position found above and takes the width and height
			// from the measure or layout values.
			right = left + width;
			bottom = top + height;
		}

		// Link views get a second pass that replaces the rect from the branches above.
		if (child.getClass().equals(LinkView.class)) {
			LinkVO dataLink = (LinkVO) data;
			String box[] = dataLink.getBox().split(";");
			int defaultwidth = (int) Float.parseFloat(box[2]);
			int defaultHeight = (int) Float.parseFloat(box[3]);

			// A link at or near the origin with a 1 by 1 box gets a fixed 46-pixel square sized by
			// scale; at zoom 1.5 on a zoomable view that is 69 by 69.
			if (data.getX() <= 1.0 && data.getY() <= 1.0
					&& defaultwidth == 1f && defaultHeight == 1f) {
				left = (int) (data.getX() * zoomScale);
				top = (int) (data.getY() * zoomScale);
				right = (int) (left + 46 * scale);
				bottom = (int) (top + 46 * scale);
			} else {

				// "mpo" links always take their box size times zoomScale, even when scale was
				// forced to 1.
				if (data.getType().toString().equalsIgnoreCase("mpo")) {
					left = (int) (data.getX() * zoomScale);
					top = (int) (data.getY() * zoomScale);
					right = (int) (left + defaultwidth * zoomScale);
					Log.d("scale", scale + "");
					bottom = (int) (top + defaultHeight * zoomScale);
				} else if (defaultwidth > 45f && defaultHeight > 45f) {
					if (data.isFlexible()) {
						left = (int) (data.getX() * zoomScale);
						top = (int) (data.getY() * zoomScale);
						right = (int) (left + defaultwidth * scale);
						bottom = (int) (top + defaultHeight * scale);
					} else {
						left = (int) (data.getX() * zoomScale) + width / 2;
						top = (int) (data.getY() * zoomScale) + height / 2;
						right = left + width;
						bottom = top + height;
					}
				} else {
					// Smaller boxes use the measured size from the scaled point as top-left
					// corner.
					if (data.isFlexible()) {

						left = (int) (data.getX() * zoomScale);
						top = (int) (data.getY() * zoomScale);
						right = left + width;
						bottom = top + height;

					} else {
						if (!dataLink.getAlpha().equalsIgnoreCase("0")) {
							left = (int) (data.getX() * zoomScale);
							top = (int) (data.getY() * zoomScale);
							right = left + width;
							bottom = top + height;
						} else {
							left = (int) (data.getX() * zoomScale);
							top = (int) (data.getY() * zoomScale);
							right = left + width;
							bottom = top + height;

						}
					}
				}
			}
		}
		return new Rect(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any focused input loses focus before the event is handled.
		Utils.clearFocusIfAny(getContext());
		// Text-annotation touches go to the global handler and then also fall through to the
		// non-pen branch below.
		if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION) {
			GlobalDataManager.getInstance().callAnnotationTouchEvent(event);
		}

		// Pen color and thickness are reloaded from global state on every event, so a change takes
		// effect mid-stroke; the event is always consumed.
		if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {

			penToolManager.setPenColor(GlobalDataManager.getInstance()
					.getPenColor());
			penToolManager.setPenThickness(GlobalDataManager.getInstance()
					.getPenSize());
			penToolManager.enable();
			penToolManager.handleTouch(event);
			return true;

		} else if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_DISABLE) {
			// In pen-disable mode the overlay is turned off and the event is consumed without
			// reaching the gesture detector.
			penToolManager.disable();
			return true;
		} else {
			// In all other modes the pen overlay is turned off and both the gesture detector and
			// the highlight controller see the event.
			penToolManager.disable();
			gestureDetector.onTouchEvent(event);
			if (getHighlightManager() != null) {
				getHighlightManager().onTouchEvent(event);
			}
			if (GlobalDataManager.getInstance().isInDefaultMode()
					|| GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION) {
				// Only default and text-annotation modes reach the base RelativeLayout handling.
				return super.onTouchEvent(event);
			} else {
				// In highlight mode with markups allowed, the current folio is made the audio
				// folio and global views are added; the event is consumed either way.
				if (SDKManager.getInstance().isAddRemoveMarkups()
						&& GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.HIGHLIGHT) {
					SDKManager.getInstance().setCurrentAudioPlayingFolioID(
							SDKManager.getInstance().getCurrentFolioId());
					GlobalDataManager.getInstance().addViews(true);
				}
				return true;

			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Coordinates are saved before any child sees the event and are relative to this view, not
		// to the child that will handle it.
		SDKManager.getInstance().setParentTouchEventX(ev.getX());
		SDKManager.getInstance().setParentTouchEventY(ev.getY());
		return super.dispatchTouchEvent(ev);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order puts highlights first, then pen strokes, then the audio-sync mark on top.
		super.onDraw(canvas);
		if (getHighlightManager() != null) {
			getHighlightManager().drawHighlights(canvas);
		}
		penToolManager.drawOverlay(canvas);
		drawAudioSyncHighlight(canvas);

	}

	private void drawAudioSyncHighlight(Canvas canvas) {

		// The pair holds a page id and a rect in unscaled page coordinates; the rect is multiplied
		// by zoomScale when drawn.
		if (GlobalDataManager.getInstance().getCurrAudioSyncRect() == null)
			return;

		long pageStartId = GlobalDataManager.getInstance()
				.getCurrAudioSyncRect().first;
		RectF rect = GlobalDataManager.getInstance().getCurrAudioSyncRect().second;

		// Alpha 100 of 255 keeps the text under the mark readable.
		audioSyncPaint.setColor(getContext().getResources().getColor(R.color.highlight_read_aloud_color)); 
		audioSyncPaint.setAlpha(100);

		// Drawn only for a rect of positive width whose page id matches the highlight controller's
		// page.
		if (rect != null && rect.width() > 0 && highlightManager != null
				&& pageStartId == highlightManager.getPage().getPageID()) {

			// The rect type fills the scaled rect; the underline type draws along its scaled
			// bottom edge with the stroke width from resources.
			if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT) {
				RectF scaleRect = new RectF(rect.left * zoomScale, rect.top
						* zoomScale, rect.right * zoomScale, rect.bottom
						* zoomScale);
				canvas.drawRect(scaleRect, audioSyncPaint);
			} else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE) {

				audioSyncPaint.setStrokeWidth(getResources().getInteger(R.integer.highlight_underline_size));
				canvas.drawLine(rect.left * zoomScale, rect.bottom * zoomScale,
						rect.right * zoomScale, rect.bottom * zoomScale,
						audioSyncPaint);
			}
		}
	}

	/**
	 * Sets the highlight manager.
	 *
	 * @param viewGrpHighlightController
	 *            the new highlight manager
	 */
	public void setHighlightManager(
			HighlightController viewGrpHighlightController) {
		// Binds the controller to this view and sets up its selector; the argument must be
		// non-null.
		this.highlightManager = viewGrpHighlightController;
		highlightManager.setPageView(this);
		highlightManager.initHighlightSelector();
	}

	/**
	 * Long presses reach the highlight controller only when highlighting is enabled and neither
	 * pen nor sticky-note mode is active.
	 */
	public void handleHighlightTouch(MotionEvent event) {

		if (SDKManager.getInstance().isHighlightEnable()) {
			if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE
					|| GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
				return;
			}
			if (getHighlightManager() != null)
				getHighlightManager().handleLongPress(event);
		}

		else {
			return;
		}
	}

	/**
	 * Gets the highlight manager.
	 *
	 * @return the highlight manager
	 */
	public HighlightController getHighlightManager() {
		return highlightManager;
	}

	@Override
	public void destroy() {
		// The highlight controller is destroyed and cleared; the pen overlay is left as is.
		GlobalDataManager.getInstance().removeRefreshListeners(this);
		if (highlightManager != null) {
			highlightManager.destroy();
			highlightManager = null;
		}

	}

	@Override
	public void refresh() {
		// postInvalidate lets refresh be called from a non-UI thread.
		postInvalidate();

	}

	@Override
	public boolean onDragEvent(DragEvent event) {
		if (highlightManager != null)
			highlightManager.onNoteDrag(event);
		return true;

	}

	public void setCustomHighlighView(HighlightActionView highlightActionView) {

	}

	/**
	 * Feeds scroll and tap gestures into the highlight controller.
	 */
	class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent event) {
			Log.d("Gestures", "onDown: " + event.toString());
			// Returning true on down is what lets the detector report the later scroll and tap
			// events.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The first event can be null, in which case the scroll is ignored.
			if (e1 != null) {
				Log.d("Gestures",
						"onScroll: " + e1.toString() + "-------" + e2.toString());
				if (getHighlightManager() != null)
					getHighlightManager().onScroll(e1, e2, distanceX, distanceY);
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (e != null)
				Log.d("Gestures", "onSingleTapConfirmed: " + e.toString());
			if (getHighlightManager() != null) {
				// A confirmed single tap goes to the controller's navigation handling.
				getHighlightManager().setNavigationMode(e);
			}
			return true;

		}
	}

}
