/*
 * Turns touches on a book page into text highlights, note icons, text annotations and protractor
 * actions, and paints saved highlights and search matches onto the page canvas. A long press
 * hit-tests the last recorded touch point against protractor widgets and page words; a hit word
 * starts or edits a selection bounded by two StickView handles, which onScroll drags through
 * extendSelection and layoutSticks. finishEditing and dismissSelection close the selection and,
 * depending on HighlightMode, save, mark deleted or drop the current highlight. The methods share
 * currentHighlight, highlightMode, touchPoint and zoomScale: stored page data is unzoomed, so
 * touch input is divided by zoomScale and drawing multiplies by it. setPageView, setPage and
 * initHighlightSelector must run before any hit test, and onTouchEvent or updateTouchPoint must
 * record a touch before handleLongPress reads it. Note buttons report taps, long presses and drags
 * back here, and drops are placed by onNoteDrag.
 */
package com.rentalio.bookreader.views.highlight;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.EquationEditor.ConfigChangeListener;
import com.rentalio.bookreader.views.AssetsViewGroup;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.thumbnails.QuickAction;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * The controller is handed to StickView, NoteButton and NotesPopup as their listener, and the
 * constructor registers it with SDKManager so onConfigChanged runs on configuration changes.
 */
public class HighlightController implements ConfigChangeListener, HighlightListener, NoteButtonListener, IDestroyable {
	/*
	 * Interfaces
	 */
	public interface HighlightDataCallback {
		/**
		 * Called from showActionsFor with the current highlight's data and whether the last long
		 * press landed within 260 px of the bottom of the pages container.
		 */
		public void sendHighlightData(String text, boolean isBottomEdgeNear);
	}
	/*
	 * Controller dependencies
	 */
	private AssetsViewGroup pageView;
	private Context context;
	private HighlightHelper highlightSelector;
	private PDFPage page;
	PopupWindow popupWindow;
	/*
	 * Enums
	 */
	public static enum HighlightMode {
		/**
		 * EDIT is set when a long press hits an existing highlight, UNKNOWN for a fresh one-word
		 * selection not yet confirmed, NEW when setCurrentHighlight confirms an UNKNOWN selection,
		 * and DELETE by markDeleted; finishEditing and dismissSelection branch on these values.
		 */
		NEW, EDIT, DELETE, UNKNOWN, DICTONARY
	};

	/**
	 * Popup holding the protractor delete button, built by handleProtractorTap; onConfigChanged
	 * dismisses it.
	 */
	private QuickAction protractorActionPopup;
	/**
	 * Popup offering a choice between the protractor and the text under the same long press;
	 * onConfigChanged dismisses it.
	 */
	private QuickAction protractorDeletePopup;

	/*
	 * Current State
	 */
	private boolean highlightSelecting;
	/**
	 * The highlight being selected, edited, dropped or last tapped; most selection methods read it
	 * without their own null check, so it must be set before they run.
	 */
	private HighlightVO currentHighlight;
	private HighlightMode highlightMode = HighlightMode.NEW;
	private QuickAction selectionActions;
	private StickView startStick;
	private StickView endStick;
	/**
	 * Raw view coordinates of the latest touch, written by onTouchEvent on every event and by
	 * updateTouchPoint; it is null until one of them runs.
	 */
	private PointF touchPoint;
	private NoteButton draggedNote;
	private View.DragShadowBuilder dragShadow;
	private boolean pointInBounds;
	private NotesPopup notePopup;
	private HighlightDataCallback dataCallback;
	private int pageId;
	private Typeface typeface;
	/**
	 * Set by the protractor hit tests and cleared after either protractor popup choice is handled.
	 */
	private boolean protractorHit = false;

	/**
	 * Intrinsic height of the end handle drawable, cached on each long press; extendSelection
	 * offsets its hit test by 0.66 of it.
	 */
	int endStickHeight = 0;
	/**
	 * Page coordinates are stored unzoomed; for example at zoom 2 a touch at x 300 maps to page x
	 * 150, and a stored x of 150 is drawn at 300.
	 */
	private float zoomScale = 1.0f;

	/**
	 * Registering here means this controller receives onConfigChanged from the SDK for as long as
	 * the SDK keeps the callback.
	 */
	public HighlightController(Context pContext) {
		context = pContext;
		SDKManager.getInstance().setConfigCallback(this);
	}

	public void setPageView(AssetsViewGroup pPageView) {
		pageView = pPageView;
	}

	/**
	 * Must be called before any hit test or selection, since highlightSelector is used there
	 * without a null check; destroy clears it again.
	 */
	public void initHighlightSelector() {
		this.highlightSelector = new HighlightHelper(context, this);
	}

	public void setPage(PDFPage pPage) {
		page = pPage;
	}

	public PDFPage getPage() {
		return page;
	}

	/**
	 * Cleared at the start of each drop and set once it is processed; a drag that ends while it is
	 * still false resets the player to navigation mode.
	 */
	boolean dragHandled = false;

	/**
	 * Entry point for a long press: hit-tests protractors, then words and existing highlights at
	 * touchPoint, and chooses between starting a text selection, editing a highlight and showing a
	 * protractor popup.
	 */
	public void handleLongPress(final MotionEvent event) {

		// Closing any open selection first discards an unconfirmed one-word selection before the
		// new hit test replaces currentHighlight.
		dismissSelection();

		ArrayList<PentoolVO> pentoolVO = new ArrayList<PentoolVO>();
		pentoolVO = SDKManager.getInstance().getAllProtractorData(page.getFolioID());

		protractorHit = false;
		Point mPagePoint = null;
		// The zoom is truncated to an int, so any zoom below 1, for example 0.8, gives 0 and skips
		// the protractor test entirely.
		int ZoomScale = (int) getZoom();
		if (ZoomScale != 0) {
			// Above zoom 1.5 the page point keeps raw touch coordinates; otherwise both are
			// divided by the integer part of the zoom, so zoom 1.2 divides by 1.
			if (getZoom() > 1.5) {
				mPagePoint = new Point((int) touchPoint.x, (int) touchPoint.y);
			} else {
				mPagePoint = new Point((int) touchPoint.x / (int) getZoom(),
						(int) touchPoint.y / (int) getZoom());
			}
			if (pentoolVO != null && pentoolVO.size() > 0) {
				for (PentoolVO mPentoolVO : pentoolVO) {
					// A protractor is a non-pen entry with exactly four points; point 0 is used as
					// the centre of the hit square and points 1 and 3 for the angles.
					if (mPentoolVO.getPointarray().size() == 4
							&& !mPentoolVO.ismPentool()) { // For Protractor
						// here we are
						// checking tap
						// on settings
						// button of widget
						RectF clicked_rect = new RectF();
						Point mProtractorPoint = null;
						if (getZoom() > 1.5) {
							mProtractorPoint = new Point((int) (event.getX() / (1.5)),
									(int) (event.getY() / (1.5)));
						} else {
							mProtractorPoint = new Point((int) (event.getX() / (getZoom())),
									(int) (event.getY() / (getZoom())));
						}

						// The hit square extends 40 units, times the global scale, each way from
						// point 0; with scale 1.5 that gives a 120 by 120 square.
						float mSelectRadius = 40;
						mSelectRadius = mSelectRadius
								* GlobalDataManager.getInstance().getScale();

						float x1 = mPentoolVO.getPointarray().get(0).x * getZoom();
						float y1 = mPentoolVO.getPointarray().get(0).y * getZoom();

						float x3 = mPentoolVO.getPointarray().get(1).x * getZoom();
						float y3 = mPentoolVO.getPointarray().get(1).y * getZoom();

						float x4 = mPentoolVO.getPointarray().get(3).x * getZoom();
						float y4 = mPentoolVO.getPointarray().get(3).y * getZoom();
						float mLeft = x1 - mSelectRadius;
						float mTop = y1 - mSelectRadius;
						float mRight = x1 + mSelectRadius;
						float mBottom = y1 + mSelectRadius;

						float startAngle = (float) Math.atan2((y3 - y1), (x3 - x1));
						startAngle *= (float) (180 / Math.PI);
						float sweepAngle = (float) Math.atan2((y4 - y1), (x4 - x1));
						sweepAngle *= (float) (180 / Math.PI);
						if (startAngle != 0) {
							sweepAngle = sweepAngle - startAngle;
						}
						int dir = (sweepAngle > 0) ? 1 : (sweepAngle == 0) ? 0 : -1;
						dir = (startAngle > 0) ? 1 : (startAngle == 0) ? 0 : -1;
						// The square is divided back by the zoom, capped at 1.5; at zoom 1 with
						// point 0 at (100,100) and scale 1 it becomes (60,60,140,140).
						if (getZoom() > 1.5) {
							clicked_rect = new RectF(mLeft / (float) (1.5), mTop / (float) (1.5),
									mRight / (float) (1.5), mBottom / (float) (1.5));
						} else {
							clicked_rect = new RectF(mLeft / (getZoom()), mTop / (getZoom()),
									mRight / (getZoom()), mBottom / (getZoom()));
						}
						// The page point is divided by the same capped factor before the test, and
						// the first protractor hit stops the loop and sets the global protractor
						// area flag.
						if (getZoom() > 1.5) {
							if (clicked_rect
									.contains(mPagePoint.x / (float) (1.5), mPagePoint.y / (float) (1.5))) {
								protractorHit = true;
								GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);
								break;
							} else {
								protractorHit = false;
							}

						} else {
							if (clicked_rect
									.contains(mPagePoint.x / (getZoom()), mPagePoint.y / (getZoom()))) {
								protractorHit = true;
								GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);
								break;
							} else {
								protractorHit = false;
							}

						}
					}
				}
			}

		}
		// While read-aloud audio is playing, the press selects no text and opens no popup.
		if (!(GlobalDataManager.getInstance().getLocalBookData().isReadAloudAudioPlaying())) {
			if (touchPoint == null) {
				return;
			}
			final Point down = new Point((int) touchPoint.x, (int) touchPoint.y);
			final Point mPoint = new Point((int) event.getX(), (int) event.getY());
			// Moving the event to the recorded touch point makes findHighlightAt and the popup
			// listeners below, which capture this event, use that position, while mPoint keeps the
			// press's own coordinates.
			event.setLocation(down.x, down.y);

			// Check each word for hits, and return the first one hit by the
			// down event.
			final WordRectVO hitWord = highlightSelector.findWordAt((int) (down.x / zoomScale),
					(int) (down.y / zoomScale), zoomScale, page.getWordColl());
			HighlightVO hitHighlight = highlightSelector.findHighlightAt(event, hitWord, zoomScale);

			// nearBottomEdge is true when the press is less than 260 px above the container
			// bottom; with a 1200 px container and y 1000 the distance is 200, so it is true.
			int totalDistFromBottom = GlobalDataManager.getInstance().getPagesContainerHeight()
					- mPoint.y;
			nearBottomEdge = totalDistFromBottom < 260;

			// The custom end handle from the action view replaces the bundled drawable when
			// present, matching what ensureSticks shows.
			Drawable endStickDrawable = context.getResources().getDrawable(R.drawable.end);

			if (getHighlightView().getEndStick() != null) {
				endStickDrawable = getHighlightView().getEndStick();
			}

			if (endStickDrawable != null) {
				endStickHeight = endStickDrawable.getIntrinsicHeight();
			}
			// Figure out if we hit any existing highlights, if so set mode to
			// edit.
			if (hitHighlight != null) {
				// Editing keeps the existing highlight object, so finishEditing in EDIT mode
				// updates it in place.
				setMode(HighlightMode.EDIT);
				this.currentHighlight = hitHighlight;
				GlobalDataManager.getInstance().broadcastHighlighttaped(currentHighlight);

			} else if (hitWord != null) { // No existing highlight hit. Create a
				// new
				// highlight.
				Rect hitRect = new Rect();
				hitWord.getRect().round(hitRect);
				// UNKNOWN marks the one-word selection as unconfirmed; addWordRect replaces
				// currentHighlight with a new highlight holding only this word.
				setMode(HighlightMode.UNKNOWN);
				addWordRect(hitWord);

			}

			if (hitWord != null) {

				// When the press hits both a word and a protractor, a popup lets the user pick the
				// protractor action or the text selection, and both listeners reuse the relocated
				// event.
				if (protractorHit) {
					protractorDeletePopup = new QuickAction(context);
					SDKManager.getInstance().setActiveProtractPopup1(protractorDeletePopup);
					protractorDeletePopup.setAlertLayout(R.layout.delete_option);
					protractorDeletePopup.getDialog().setCanceledOnTouchOutside(true);
					RadioButton deleteProtractor = (RadioButton) protractorDeletePopup
							.findViewById(R.id.deleteProtractor);
					RadioButton deleteNote = (RadioButton) protractorDeletePopup
							.findViewById(R.id.deleteNote);
					deleteProtractor.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleProtractorTap(event);
							protractorDeletePopup.dismiss();
							protractorHit = false;
						}
					});
					deleteNote.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							selectWordForEdit(event, hitWord, mPoint);
							protractorDeletePopup.dismiss();
							protractorHit = false;
						}
					});
					try {
						if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							protractorDeletePopup.setProtractorActive(true);
							// In landscape, odd page IDs shift the anchor right by the container
							// width, placing the popup over the right-hand page; even IDs use the
							// touch point as it is.
							if ((page.getPageID() % 2) == 0) {
								protractorDeletePopup.show(new RectF(touchPoint.x, touchPoint.y, 0, 0));
							} else {
								protractorDeletePopup.show(
										new RectF(touchPoint.x + GlobalDataManager.getInstance()
												.getPagesContainerWidth(), touchPoint.y, 0, 0));
							}
						} else {
							protractorDeletePopup.setProtractorActive(true);
							protractorDeletePopup.show(new RectF(touchPoint.x, touchPoint.y, 0, 0));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					selectWordForEdit(event, hitWord, mPoint);
				}

			} else if (protractorHit) {
				handleProtractorTap(event);

			}
		}

	}

	/**
	 * Starts the selection at the touch point; for any mode other than EDIT it also broadcasts the
	 * rounded word rectangle and the highlighted text to text-selection listeners, even if
	 * startHighlightSelection returned early.
	 */
	private void selectWordForEdit(MotionEvent event, WordRectVO hitWord, Point mPoint) {
		startHighlightSelection(event, mPoint);
		if (!getMode().equals(HighlightMode.EDIT)) {
			Rect hitRect = new Rect();
			hitWord.getRect().round(hitRect);
			GlobalDataManager.getInstance().broadcastPagetextselectedListner(hitRect,
					currentHighlight.getHighlightedText());
		}
	}

	/**
	 * Hit-tests the recorded touch point again, checks ownership, then creates the handles, grows
	 * the selection to the hit word and shows the action view anchored on the start handle.
	 */
	private void startHighlightSelection(final MotionEvent event, final Point mPoint) {

		final Point down = new Point((int) touchPoint.x, (int) touchPoint.y);
		final WordRectVO hitWord = highlightSelector.findWordAt((int) (down.x / zoomScale),
				(int) (down.y / zoomScale), zoomScale, page.getWordColl());

		// Only the creator of the highlight may edit it.
		if (currentHighlight.getCreatedByUserVO() != null
				&& GlobalDataManager.getInstance().getUserVO() != null) {
			if (currentHighlight.getCreatedByUserVO().getUserID() != GlobalDataManager.getInstance()
					.getUserVO().getUserID()) {
				return;
			}
		} else {
			// A highlight with no creator, or no signed-in user, also ends here, so no handles
			// appear.
			return;
		}

		// The HIGHLIGHT player state is what onTouchEvent checks on ACTION_UP before showing the
		// handle actions.
		highlightSelecting = true;
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
		// Add the start and end stick views that can then be dragged.
		ensureSticks();
		// Extend the selection to accommodate this new word.
		extendSelection(event, hitWord);

		final Rect hitRect = new Rect();
		hitWord.getRect().round(hitRect);
		// ensureSticks marked both handles as touched so extendSelection above could run; clearing
		// the flags means onScroll extends again only once a handle reports a touch.
		startStick.setTouched(false);
		endStick.setTouched(false);
		// Posting defers showing the action view to a later turn of the UI thread, after the
		// handles were added and had layout requested.
		startStick.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (getHighlightView() != null) {
						getHighlightView().setHighlightObj(currentHighlight);
						getHighlightView().show(startStick);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Any scroll closes the selection actions popup; while a handle is touched, the scroll's
	 * current event moves that end of the selection. Returning false leaves the gesture
	 * unconsumed.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		if (selectionActions != null && selectionActions.getDialog().isShowing()) {
			selectionActions.dismiss();
		}

		if (currentHighlight != null) {
			if (startStick != null && endStick != null
					&& (startStick.isTouched() || endStick.isTouched())) {
				extendSelection(e2, null);
			}
		}
		return false;
	}

	/**
	 * Closes the selection according to the mode: NEW and EDIT stamp and broadcast the highlight,
	 * DELETE drops the reference, UNKNOWN empties it and removes it from the page; the action view
	 * and handles are hidden in every case.
	 */
	public void finishEditing() {
		switch (getMode()) {
			case NEW:
				if (currentHighlight != null) {
					currentHighlight.setX(getHighlightLeft(currentHighlight));
					// The icon anchor is the first word's left edge and vertical centre, so the
					// highlight must hold at least one word here.
					currentHighlight.setY(currentHighlight.getWordRectVos().get(0).getRect().centerY());
					populateHighlight();
				}
				break;
			case EDIT:
				populateHighlight();
				break;
			case DELETE:
				currentHighlight = null;
				break;
			case UNKNOWN:
				if (currentHighlight != null) {
					currentHighlight.getWordRectVos().clear();
					removeHighlight();
					currentHighlight = null;
				}
				break;
			default:
				break;
		}

		// Clear the selection view.
		if (getHighlightView() != null) {
			if (getHighlightView().popupShowing()) {
				getHighlightView().dismiss();
			}
		}
		setStickVisibility(View.INVISIBLE);
		highlightSelecting = false;
	}

	/**
	 * Left edge of the first word in unzoomed page units, truncated to an int.
	 */
	private int getHighlightLeft(HighlightVO highlightObj) {

		return (int) (highlightObj.getWordRectVos().get(0).getRect().left);

	}

	/**
	 * Stamps page, chapter, current user, mode "N", action status "Y" and the time, then
	 * broadcasts so listeners draw and store the highlight.
	 */
	private void populateHighlight() {
		// update fields of the highlight.
		currentHighlight.setPageID(page.getPageID());
		currentHighlight.setChapterName(page.getChapterName());
		currentHighlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
		currentHighlight.setMode("N");
		currentHighlight.setActionTakenStatus("Y");
		currentHighlight.setDateTime(Utils.getDateTime());
		GlobalDataManager.getInstance().broadcastHighlightDrawListner(currentHighlight);
	}

	/**
	 * The event argument is not read; only the player state changes.
	 */
	public void setNavigationMode(MotionEvent e2) {
		GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
	}

	/**
	 * Acts only while the start handle is visible. If a highlight item was clicked, the selection
	 * is finished and saved through finishEditing; otherwise it is hidden and an UNKNOWN selection
	 * is discarded.
	 */
	public void dismissSelection() {
		// Dismiss the highlighting selection view.
		if (startStick != null && startStick.getVisibility() == View.VISIBLE) {
			if (GlobalDataManager.getInstance().isHighlightItemClicked()) {
				finishEditing();
				GlobalDataManager.getInstance().setHighlightItemClicked(false);
			} else {
				if (getHighlightView() != null) {
					if (getHighlightView().popupShowing()) {
						getHighlightView().dismiss();
					}
				}
				setStickVisibility(View.INVISIBLE);
				highlightSelecting = false;

				// clear any unsaved highlight
				if (getMode() == HighlightMode.UNKNOWN) {
					if (currentHighlight != null) {
						currentHighlight.getWordRectVos().clear();
						removeHighlight();
						currentHighlight = null;
					}
				}
			}
		}
	}

	/**
	 * Every event updates touchPoint. On ACTION_UP in highlight mode the actions anchor on
	 * whichever touched handle is found first, start before end; on ACTION_DOWN in sticky-note
	 * mode the overlay is closed at the touch position.
	 */
	public void onTouchEvent(MotionEvent event) {
		touchPoint = new PointF(event.getX(), event.getY());
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.HIGHLIGHT) {
				if (startStick != null && startStick.isTouched() && highlightSelecting) {
					showActionsFor(startStick);

				} else if (endStick != null && endStick.isTouched() && highlightSelecting) {
					showActionsFor(endStick);

				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
				GlobalDataManager.getInstance().closeStickyNoteOverLay(event.getX(), event.getY());
			}

		}
	}

	/**
	 * Builds a note icon highlight at a view point: points far enough from the edges keep their
	 * position, points near an edge or corner are pushed half an icon inward, and the result is
	 * stored unzoomed.
	 */
	public HighlightVO createHighlightAt(Point point) {
		Resources mResources = context.getResources();
		float dpi = mResources.getDisplayMetrics().densityDpi;
		float icon_size = mResources.getInteger(R.integer.note_highlight_ic_size);
		// The icon size resource is scaled by screen density relative to BASE_DPI; a size of 40 on
		// a screen at twice BASE_DPI gives 80 px.
		int ICON_WIDTH = (int) (icon_size * dpi / PlayerUIConstants.BASE_DPI);
		int ICON_HEIGHT = (int) (icon_size * dpi / PlayerUIConstants.BASE_DPI);

		// pointInBounds is set only here and in createNoteAt. A point within half an icon of the
		// top or left counts as out of bounds.
		pointInBounds = false;
		if (point.x > (ICON_WIDTH / 2) && point.y > (ICON_HEIGHT / 2)) {
			pointInBounds = canPlaceIconAt(point);
		}

		// The new highlight replaces currentHighlight, so any selection in progress loses its
		// reference here.
		currentHighlight = highlightSelector.createHighlight(page);
		if (pointInBounds) {
			currentHighlight.setX(point.x);
			currentHighlight.setY(point.y);
		}
		// top left corner
		else if (point.x < ICON_WIDTH && point.y < ICON_HEIGHT) {
			currentHighlight.setX(point.x + (ICON_WIDTH / 2));
			currentHighlight.setY(point.y + (ICON_HEIGHT / 2));
		}
		// top right corner
		else if (point.x > (pageView.getWidth() - ICON_WIDTH) && (point.y < ICON_HEIGHT)) {
			currentHighlight.setX(point.x - (ICON_WIDTH / 2));
			currentHighlight.setY(point.y + (ICON_HEIGHT / 2));
		}
		// bottom right corner
		else if (point.x > (pageView.getWidth() - ICON_WIDTH)
				&& point.y > (pageView.getHeight() - ICON_HEIGHT)) {
			currentHighlight.setX(point.x - (ICON_WIDTH / 2));
			currentHighlight.setY(point.y - (ICON_HEIGHT / 2));
		}
		// bottom left corner
		else if (point.x < ICON_WIDTH && point.y > (pageView.getHeight() - ICON_HEIGHT)) {
			currentHighlight.setX(point.x + (ICON_WIDTH / 2));
			currentHighlight.setY(point.y - (ICON_HEIGHT / 2));
		}
		// left side middle
		else if (point.x < ICON_WIDTH && point.y > (ICON_HEIGHT) && point.y < (pageView.getHeight() - ICON_HEIGHT)) {
			currentHighlight.setX(point.x + (ICON_WIDTH / 2));
			currentHighlight.setY(point.y);
		}
		// top side middle
		else if (point.x > ICON_WIDTH && point.y < (ICON_HEIGHT) && point.x < (pageView.getWidth() - ICON_WIDTH)) {
			currentHighlight.setX(point.x);
			currentHighlight.setY(point.y + (ICON_HEIGHT / 2));
		}
		// right side middle
		else if (point.x > (pageView.getWidth() - ICON_WIDTH) && point.y > ICON_HEIGHT
				&& point.y < (pageView.getHeight() - ICON_HEIGHT)) {
			currentHighlight.setX(point.x - (ICON_WIDTH / 2));
			currentHighlight.setY(point.y);
		}
		// bottom side middle
		else if (point.x > ICON_WIDTH && point.y > (pageView.getHeight() - ICON_HEIGHT)
				&& point.x < (pageView.getWidth() - ICON_WIDTH)) {
			currentHighlight.setX(point.x);
			currentHighlight.setY(point.y - (ICON_HEIGHT / 2));
		}
		currentHighlight.setChapterName(page.getChapterName());
		currentHighlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
		currentHighlight.setMode("N");
		currentHighlight.setActionTakenStatus("Y");
		// Dividing by the zoom stores page units; at zoom 2 the point (60,70) becomes (30,35).
		currentHighlight.setX(currentHighlight.getX() / zoomScale);
		currentHighlight.setY(currentHighlight.getY() / zoomScale);
		currentHighlight.setDateTime(Utils.getDateTime());
		// The colour resource holds hex digits only, so '#' is prefixed for the parse in
		// drawHighlights.
		String color = "#".concat(context.getResources().getString(R.string.highlight_color_1));
		currentHighlight.setColor(color);
		return currentHighlight;
	}

	/**
	 * True when a 300 by 100 px box whose top-left is the point fits in the page view, tested by
	 * its bottom-right corner; Rect.contains excludes the right and bottom edges, so in a 1000 by
	 * 800 view the point (700,700) gives false.
	 */
	public boolean canPlaceNoteAt(Point startPoint) {
		int x1 = startPoint.x;
		int y1 = startPoint.y;
		// Get metrics from System.
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		int TEXT_BOX_WIDTH = 300;
		int TEXT_BOX_HEIGHT = 100;
		int x2 = x1 + TEXT_BOX_WIDTH;
		int y2 = y1 + TEXT_BOX_HEIGHT;
		Rect textBox = new Rect(0, 0, pageView.getWidth(), pageView.getHeight());
		return textBox.contains(x2, y2);
	}

	/**
	 * Same corner test as canPlaceNoteAt but with an icon-sized box, using the density scaling of
	 * createHighlightAt.
	 */
	public boolean canPlaceIconAt(Point startPoint) {
		int x1 = startPoint.x;
		int y1 = startPoint.y;
		// Get metrics from System.
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		float icon_size = context.getResources().getInteger(R.integer.note_highlight_ic_size);
		int ICON_WIDTH = (int) (icon_size * dpi / PlayerUIConstants.BASE_DPI);
		int ICON_HEIGHT = (int) (icon_size * dpi / PlayerUIConstants.BASE_DPI);
		int ICON_BOX_WIDTH = ICON_WIDTH;
		int ICON_BOX_HEIGTH = ICON_HEIGHT;
		int x2 = x1 + ICON_BOX_WIDTH;
		int y2 = y1 + ICON_BOX_HEIGTH;
		Rect textBox = new Rect(0, 0, pageView.getWidth(), pageView.getHeight());
		return textBox.contains(x2, y2);
	}

	public HighlightVO getHighlight() {
		return currentHighlight;
	}

	public HighlightMode getMode() {
		return highlightMode;
	}

	public void setMode(HighlightMode mode) {
		highlightMode = mode;
	}

	public void addStick(StickView sv) {
		pageView.addView(sv);
	}

	/**
	 * Needs both handles to exist; every handle move also closes the dictionary.
	 */
	public void refreshStickLayout() {
		endStick.requestLayout();
		startStick.requestLayout();
		pageView.requestLayout();
		GlobalDataManager.getInstance().closeDictionary();
	}

	public void invalidateView() {
		pageView.invalidate();
	}

	/**
	 * pageId selects which search rectangles drawHighlights paints, so the view is redrawn right
	 * away.
	 */
	public void setPageId(int pageID) {
		pageId = pageID;
		invalidateView();
	}

	public void showSearchHighlights(int pageID) {
		setPageId(pageID);
	}

	/**
	 * The button's note goes through addNoteView, which keeps one note icon per highlight.
	 */
	public void addNoteButton(NoteButton button) {
		addNoteView(button.getData());
	}

	/**
	 * Lets callers set the anchor for hit tests and popups without a MotionEvent.
	 */
	public void updateTouchPoint(Point point) {
		touchPoint = new PointF(point.x, point.y);
	}

	/**
	 * The point is in the page view's pixels, as a touch is.
	 */
	public HighlightVO getHighlightAt(Point point) {
		// A synthetic ACTION_DOWN event is built because findHighlightAt takes an event.
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point.x, point.y, 0);
		WordRectVO word = highlightSelector.findWordAt((int) (point.x / zoomScale), (int) (point.y / zoomScale),
				zoomScale, page.getWordColl());
		return highlightSelector.findHighlightAt(event, word, zoomScale);
	}

	public boolean hasHighlightAt(Point point) {
		return getHighlightAt(point) != null;
	}

	/**
	 * The text annotation whose bounds in the page view hold the point, or null.
	 */
	public ScalableEditText getAnnotationAt(Point point) {
		Rect bounds = new Rect();
		// Children are checked in index order and the first annotation whose hit rectangle holds
		// the point is returned.
		for (int i = 0; i < pageView.getChildCount(); i++) {
			if (pageView.getChildAt(i) instanceof ScalableEditText) {
				pageView.getChildAt(i).getHitRect(bounds);
				if (bounds.contains(point.x, point.y)) {
					return (ScalableEditText) pageView.getChildAt(i);
				}
			}
		}
		return null;
	}

	/**
	 * Paints each highlight word by word in the global highlight style, adds its note icon, then
	 * paints search matches for pageId; any exception is printed and ends this drawing pass.
	 */
	public void drawHighlights(Canvas canvas) {
		Paint paint = new Paint();
		try {
			if (page != null && page.getHighlightColl() != null) {
				for (HighlightVO highlight : page.getHighlightColl()) {
					for (int j = 0; j < highlight.getWordRectVos().size(); j++) {
						// The signed-in user's highlights use their own colour, others a read-only
						// colour; both at alpha 100 of 255.
						if (highlight.getCreatedByUserVO() != null) {
							if (highlight.getCreatedByUserVO().getUserID() == GlobalDataManager.getInstance()
									.getUserVO().getUserID()) {
								paint.setColor(Color.parseColor(highlight.getColor()));
								paint.setAlpha(100);
							} else {
								paint.setColor(Color.parseColor(
										"#".concat(context.getResources().getString(R.string.highlight_read_only_color))));
								paint.setAlpha(100);
							}
						}

						// Each word is drawn with its successor so the same-line case can cover
						// the gap to the next word. For words A and B on one line and C on the
						// next, A spans from A's left to B's left, B and C are drawn on their own
						// bounds, and the loop breaks at C.
						if (j + 1 >= highlight.getWordRectVos().size()) {
							if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT) {
								drawRectHighlight(canvas, paint, highlight.getWordRectVos().get(j), null);
							} else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE) {
								drawUnderline(canvas, paint, highlight.getWordRectVos().get(j), null);
							}
							break;
						} else {
							if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT) {
								drawRectHighlight(canvas, paint, highlight.getWordRectVos().get(j),
										highlight.getWordRectVos().get(j + 1));
							} else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE) {
								drawUnderline(canvas, paint, highlight.getWordRectVos().get(j),
										highlight.getWordRectVos().get(j + 1));
							}
						}
					}
					// Runs on every draw; the tag check inside addNoteView keeps one button per
					// highlight.
					addNoteView(highlight);
				}
				if (highlightSelector != null) {
					// Among matches on pageId, the one at the SDK's current search position gets a
					// second colour; a position of -1 means none is current. Both are drawn at
					// alpha 70.
					if (page.getSearchRects().size() > 0) {
						for (int i = 0; i < page.getSearchRects().size(); i++) {
							if (page.getSearchRects().get(i).getPageID() == pageId) {
								if (SDKManager.getInstance()
										.getCurrentPositionOfPageSearchData() == -1
										|| i != SDKManager.getInstance()
												.getCurrentPositionOfPageSearchData()) {
									paint.setColor(Color.parseColor("#bba3d0"));
								} else {
									paint.setColor(Color.parseColor("#FFFF00"));
								}
								paint.setAlpha(70);
								drawSearchRect(canvas, paint, page.getSearchRects().get(i));
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stroke width comes from an integer resource; lines run along the word bottoms, and for two
	 * words on the same line the line reaches the next word's left edge.
	 */
	public void drawUnderline(Canvas canvas, Paint paint, WordRectVO current, WordRectVO next) {
		int height = context.getResources().getInteger(R.integer.highlight_underline_size);
		paint.setStrokeWidth(height);
		if (next != null) {
			if (current.getLineID() == next.getLineID()) {
				canvas.drawLine(
						current.getRect().left * zoomScale,
						next.getRect().bottom * zoomScale,
						next.getRect().left * zoomScale,
						current.getRect().bottom * zoomScale,
						paint);
			} else {
				canvas.drawLine(
						current.getRect().left * zoomScale,
						current.getRect().bottom * zoomScale,
						current.getRect().right * zoomScale,
						current.getRect().bottom * zoomScale,
						paint);
			}
		} else {
			canvas.drawLine(
					current.getRect().left * zoomScale,
					current.getRect().bottom * zoomScale,
					current.getRect().right * zoomScale,
					current.getRect().bottom * zoomScale,
					paint);
		}

	}

	/**
	 * For two words on one line the rectangle runs from this word's left to the next word's left,
	 * covering the gap between them; otherwise the word's own bounds are filled, scaled to view
	 * pixels.
	 */
	public void drawRectHighlight(Canvas canvas, Paint paint, WordRectVO current, WordRectVO next) {
		if (next != null) {
			if (current.getLineID() == next.getLineID()) {
				canvas.drawRect(new RectF(current.getRect().left * zoomScale,
						next.getRect().top * zoomScale,
						next.getRect().left * zoomScale,
						current.getRect().bottom * zoomScale), paint);
			} else {
				canvas.drawRect(new RectF(current.getRect().left * zoomScale,
						current.getRect().top * zoomScale,
						current.getRect().right * zoomScale,
						current.getRect().bottom * zoomScale), paint);
			}
		} else {
			canvas.drawRect(new RectF(current.getRect().left * zoomScale,
					current.getRect().top * zoomScale,
					current.getRect().right * zoomScale,
					current.getRect().bottom * zoomScale), paint);
		}
	}

	/**
	 * Search rectangles are drawn on their own bounds only, scaled by the zoom like highlights.
	 */
	private void drawSearchRect(Canvas canvas, Paint paint, WordRectVO current) {
		canvas.drawRect(new RectF(current.getRect().left * zoomScale,
				current.getRect().top * zoomScale,
				current.getRect().right * zoomScale,
				current.getRect().bottom * zoomScale), paint);
	}

	/**
	 * Starts a fresh highlight from the selector holding just this word, replacing any current
	 * one.
	 */
	public void addWordRect(WordRectVO wordRect) {

		currentHighlight = highlightSelector.createHighlight(page);
		currentHighlight.getWordRectVos().add(wordRect);

	}

	/**
	 * Grows or shrinks the selection to the word under the scroll point, or to the given word, by
	 * moving whichever end was moved last, then rebuilds the word list and relays the handles.
	 */
	private void extendSelection(MotionEvent e2, WordRectVO hit) {

		// A handle is grabbed away from the text line, so its touch is shifted by 0.66 of its
		// height toward the words: down for the start handle, up for the end one; a 60 px handle
		// gives 39 px.
		int topYYear = (int) (endStickHeight * 0.66);

		if (hit == null) {
			if (startStick != null && startStick.isTouched()) {
				hit = highlightSelector.findWordAt((int) (e2.getX() / zoomScale),
						(int) ((e2.getY() + topYYear) / zoomScale), zoomScale, page.getWordColl());
			} else {
				if (endStick != null && endStick.isTouched()) {
					hit = highlightSelector.findWordAt((int) (e2.getX() / zoomScale),
							(int) ((e2.getY() - topYYear) / zoomScale), zoomScale, page.getWordColl());
				} else {
					hit = highlightSelector.findWordAt((int) (e2.getX() / zoomScale),
							(int) (e2.getY() / zoomScale), zoomScale, page.getWordColl());
				}
			}
		}
		if (hit != null) {
			// If there is no highlight selection. Create a new one, starting
			// with
			// this individual word.
			if ((getHighlight() == null) && ((getMode() == HighlightMode.UNKNOWN)
					|| (getMode() == HighlightMode.NEW) || (getMode() == HighlightMode.EDIT))) {
				// With no highlight yet, the hit word becomes a new one-word selection.
				addWordRect(hit);
				if (startStick == null || endStick == null) {
					ensureSticks();
				}
			}

			HighlightVO currentHighlight = getHighlight();
			// Word ids change only while a handle is touched.
			if (currentHighlight != null && (startStick.isTouched() || endStick.isTouched())) {
				// Update the selected words to include any intermediate words
				// that are selected based on new start or end.
				if (currentHighlight.getStartWordId() == -1) {
					// A start id of -1 means no range yet, so start, end and the cursor are all
					// set to the hit word.
					currentHighlight.setStartWordId(hit.getWordID());
					currentHighlight.setEndWordId(hit.getWordID());
					currentHighlight.setCurrSelectedIndex(hit.getWordID());
				}
				// The cursor records the end moved last. If it is the start, a hit at or before
				// the end moves the start, otherwise the end; if not, a hit at or after the start
				// moves the end, otherwise the start. With start 10, end 15, cursor 10, hit 12
				// sets start 12, and a later hit 18 sets end 18. A cursor of 0 or below leaves the
				// range unchanged.
				if (currentHighlight.getCurrSelectedIndex() > 0) {
					if (currentHighlight.getCurrSelectedIndex() == currentHighlight.getStartWordId()) {
						if (hit.getWordID() <= currentHighlight.getEndWordId()) {
							currentHighlight.setStartWordId(hit.getWordID());
							currentHighlight.setCurrSelectedIndex(hit.getWordID());
						} else if (hit.getWordID() > currentHighlight.getStartWordId()) {

							currentHighlight.setEndWordId(hit.getWordID());
							currentHighlight.setCurrSelectedIndex(hit.getWordID());
						}
					} else {
						if (hit.getWordID() >= currentHighlight.getStartWordId()) {
							currentHighlight.setEndWordId(hit.getWordID());
							currentHighlight.setCurrSelectedIndex(hit.getWordID());
						} else if (hit.getWordID() <= currentHighlight.getEndWordId()) {
							currentHighlight.setStartWordId(hit.getWordID());
							currentHighlight.setCurrSelectedIndex(hit.getWordID());
						}
					}
				}

				// The word list is rebuilt from the page's words between the two ids before the
				// handles are placed on its first and last words.
				currentHighlight.setWordRectVos(highlightSelector.filterWordsInRange(page.getWordColl(),
						currentHighlight.getStartWordId(), currentHighlight.getEndWordId()));
				layoutSticks(currentHighlight, zoomScale);

				pageView.requestLayout();
				pageView.invalidate();
			}
		}
	}

	/**
	 * Places the start handle on the first word's left edge and the end handle on the last word's
	 * right edge. For a first word at left 100, top 200, height 20, zoom 2 and a 40 by 60
	 * drawable, the offset is 39, so x is 180, y is 361 and height is 79.
	 */
	public void layoutSticks(HighlightVO h, float zoom) {
		Drawable endStickDrawable = context.getResources().getDrawable(R.drawable.end);
		if (getHighlightView().getEndStick() != null) {
			endStickDrawable = getHighlightView().getEndStick();
		}
		int topYYear = (int) (endStickDrawable.getIntrinsicHeight() * 0.66);
		int mNoteDrawableWidth = endStickDrawable.getIntrinsicWidth();

		// With no words the handles stay as they were, but the layout is still refreshed.
		if (h != null && h.getWordRectVos().size() > 0) {
			WordRectVO start = h.getWordRectVos().get(0);

			int yDiv = (int) (start.getRect().height() * zoom);
			int xPos = (int) (start.getRect().left * zoom - mNoteDrawableWidth / 2);
			int yPos = (int) (start.getRect().top * zoom - topYYear);
			startStick.setStickX(xPos);
			startStick.setStickY(yPos);
			startStick.setStickHeight(yDiv + topYYear);
			startStick.setStickWidth(mNoteDrawableWidth);
			startStick.setVisibility(View.VISIBLE);

			WordRectVO end = h.getWordRectVos().get(h.getWordRectVos().size() - 1);

			yDiv = (int) (end.getRect().height() * zoom + topYYear);
			xPos = (int) (end.getRect().right * zoom - mNoteDrawableWidth / 2);
			yPos = (int) (end.getRect().top * zoom);
			endStick.setStickX(xPos);
			endStick.setStickY(yPos);
			endStick.setStickHeight(yDiv);
			endStick.setStickWidth(mNoteDrawableWidth);
			endStick.setVisibility(View.VISIBLE);
		}
		refreshStickLayout();
	}

	/**
	 * Creates each handle once with the action view's drawable if it has one, adds it to the page
	 * view hidden, and re-adds a handle that has lost its parent. Both are then marked touched so
	 * extendSelection will change the range.
	 */
	void ensureSticks() {
		if (startStick == null) {
			startStick = new StickView(context, this);
			startStick.setStickId(StickView.StickPosition.START);
			if (getHighlightView().getStartStick() != null) {
				startStick.setImageDrawable(getHighlightView().getStartStick());
			} else {
				startStick.setImageResource(R.drawable.start);
			}
			startStick.setVisibility(View.INVISIBLE);
			addStick(startStick);
		} else if (startStick.getParent() == null) {
			addStick(startStick);
			startStick.setVisibility(View.INVISIBLE);
		}
		if (endStick == null) {
			endStick = new StickView(context, this);
			endStick.setStickId(StickView.StickPosition.END);
			if (getHighlightView().getEndStick() != null) {
				endStick.setImageDrawable(getHighlightView().getEndStick());
			} else {
				endStick.setImageResource(R.drawable.end);
			}
			endStick.setVisibility(View.INVISIBLE);
			addStick(endStick);
		} else if (endStick.getParent() == null) {
			addStick(endStick);
			endStick.setVisibility(View.INVISIBLE);
		}
		startStick.setTouched(true);
		endStick.setTouched(true);
	}

	public void setStickVisibility(int visibility) {
		if (startStick != null) {
			startStick.setVisibility(visibility);
		}
		if (endStick != null) {
			endStick.setVisibility(visibility);
		}
	}

	/**
	 * Shows the action view on the given handle and passes the highlighted data and nearBottomEdge
	 * to the data callback; any exception is printed.
	 */
	public void showActionsFor(final StickView anchor) {
		try {
			if (getHighlightView() != null) {
				getHighlightView().setHighlightObj(currentHighlight);
				getHighlightView().show(anchor);
			}
			if (dataCallback != null) {
				dataCallback.sendHighlightData(currentHighlight.getHighlightedData(), nearBottomEdge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires both handles to exist.
	 */
	public void clearTouched() {
		startStick.setTouched(false);
		endStick.setTouched(false);
	}

	/**
	 * Recomputed on each long press that reaches word selection; sent with the highlight data in
	 * showActionsFor.
	 */
	public boolean nearBottomEdge = false;

	private Handler handler = new Handler();

	/**
	 * The action view is held by the SDK singleton, not by this controller, and may be null; some
	 * callers check for that.
	 */
	public HighlightActionView getHighlightView() {

		return SDKManager.getInstance().getHighlightView();
	}

	/**
	 * Only highlights with note text get a button; tagging it with the local id lets later calls
	 * find the existing button and skip adding a duplicate.
	 */
	private void addNoteView(HighlightVO highlight) {
		if (!highlight.getNoteData().isEmpty()) {
			NoteButton button = new NoteButton(context);
			button.setData(highlight, false);
			if (button != null && pageView != null) {
				// Add the note only once per page.
				if (pageView.findViewWithTag(highlight.getLocalID()) == null) {
					button.setTag(highlight.getLocalID());
					button.setListener(this);
					pageView.addView(button);
				}
			}

		}
	}

	/**
	 * Releases references to the page, view, selector and touch point; the handles are cleared
	 * only when both exist, and a showing popupWindow is dismissed.
	 */
	@Override
	public void destroy() {
		if (pageView != null) {
			pageView = null;

		}
		if (page != null) {
			page = null;

		}
		if (highlightSelector != null) {
			highlightSelector = null;
		}
		if (selectionActions != null) {
			selectionActions = null;
		}
		if (startStick != null && endStick != null) {
			startStick = null;
			endStick = null;
		}
		if (touchPoint != null && touchPoint != null) {
			touchPoint = null;
		}
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Removes the current highlight from the page's collection by equality and redraws.
	 */
	public void removeHighlight() {
		page.getHighlightColl().remove(getHighlight());
		invalidateView();

	}

	public float getZoom() {
		return zoomScale;
	}

	public void setZoom(float mZoom) {
		this.zoomScale = mZoom;
	}

	/**
	 * Promoting UNKNOWN to NEW makes finishEditing keep the highlight instead of discarding it.
	 */
	public void setCurrentHighlight(HighlightVO currentHighlight) {
		if (getMode() == HighlightMode.UNKNOWN) {
			this.setMode(HighlightMode.NEW);
		}
		this.currentHighlight = currentHighlight;

		invalidateView();
	}

	/**
	 * Makes the given highlight current, marks it deleted through markDeleted and returns the
	 * player to navigation mode.
	 */
	public void editHighlight(HighlightVO currentNote) {
		this.currentHighlight = currentNote;
		markDeleted();
		setNavigationMode(null);
	}

	/**
	 * Acts only in NEW or EDIT mode. A local id of -1 changes only the mode; otherwise the
	 * highlight is also set to mode "D" and unsynced. finishEditing in DELETE mode then drops the
	 * reference.
	 */
	public void markDeleted() {
		try {
			if (getMode() == HighlightMode.NEW || getMode() == HighlightMode.EDIT) {
				if (getHighlight().getLocalID() == -1) {
					setMode(HighlightMode.DELETE);
				} else {
					getHighlight().setSyncStatus(false);
					getHighlight().setMode("D");
					setMode(HighlightMode.DELETE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The clip carries the highlight's local id as label and plain text, and the button itself is
	 * the local state; API 24 and later use startDragAndDrop, older versions startDrag. onNoteDrag
	 * reads draggedNote on drop.
	 */
	public void startNoteDrag(NoteButton view) {
		draggedNote = view;
		try {
			ClipData.Item item =
					new ClipData.Item("" + draggedNote.getData().getLocalID());

			String[] clipDescription =
					{ ClipDescription.MIMETYPE_TEXT_PLAIN };

			ClipData dragData = new ClipData("" + draggedNote.getData().getLocalID(),
					clipDescription,
					item);

			dragShadow = new View.DragShadowBuilder(draggedNote);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				draggedNote.startDragAndDrop(dragData, dragShadow,
						draggedNote,
						0);
			} else {
				draggedNote.startDrag(dragData, dragShadow,
						draggedNote,
						0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A tapped note becomes current; if other notes overlap it on screen a popup lists them all,
	 * otherwise the tap is broadcast directly.
	 */
	@Override
	public void onNoteSingleTap(NoteButton note) {
		currentHighlight = note.getData();
		ArrayList<HighlightVO> overlappingNotes = findOverlappingNotes(note);
		// The tapped note always intersects itself, so a size above one means at least one other
		// note shares its area.
		if (overlappingNotes.size() > 1) {
			// Several notes share this spot, let the user pick one.
			if (notePopup != null) {
				notePopup.dismiss();
				notePopup = null;
			}
			// Any earlier list popup is dismissed first so only one is open.
			notePopup = new NotesPopup(context);
			notePopup.setNotes(overlappingNotes);
			notePopup.setListener(this);
			notePopup.show(note);
		} else {
			GlobalDataManager.getInstance().broadcastNotetaped(note.getData());
		}
	}

	@Override
	public void onNoteSelected(HighlightVO note) {
		GlobalDataManager.getInstance().broadcastNotetaped(note);
	}

	/**
	 * Compares screen rectangles of the page view's NoteButton children against the given note;
	 * the class must match exactly, and buttons whose note text is null or empty are skipped. Only
	 * the first two array slots are filled.
	 */
	private ArrayList<HighlightVO> findOverlappingNotes(NoteButton note) {
		ArrayList<HighlightVO> overlappingNotes = new ArrayList<>();
		int[] location = new int[4];
		note.getLocationOnScreen(location);
		Rect noteRect = new Rect(location[0], location[1], location[0] + note.getWidth(),
				location[1] + note.getHeight());
		ArrayList<NoteButton> noteButtons = new ArrayList<>();
		for (int i = 0; i < pageView.getChildCount(); i++) {
			if (pageView.getChildAt(i).getClass().equals(NoteButton.class)) {
				noteButtons.add((NoteButton) pageView.getChildAt(i));
			}
		}
		for (NoteButton otherNote : noteButtons) {
			if (otherNote.getData().getNoteData() != null && !otherNote.getData().getNoteData().equals("")) {
				int[] otherLocation = new int[4];
				otherNote.getLocationOnScreen(otherLocation);
				if (Rect.intersects(new Rect(otherLocation[0], otherLocation[1],
						otherLocation[0] + otherNote.getWidth(), otherLocation[1] + otherNote.getHeight()), noteRect)) {
					overlappingNotes.add(otherNote.getData());
				}
			}
		}
		return overlappingNotes;
	}

	/**
	 * Returns true for every action so drag events keep arriving.
	 */
	public boolean onNoteDrag(DragEvent event) {
		int action = event.getAction();
		String folioID = page.getFolioID();
		switch (action) {
			case DragEvent.ACTION_DROP:
				if (draggedNote != null) {
					dragHandled = false;
					// In two page landscape mode a note may be dropped on the other page.
					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
							&& SDKManager.getInstance().isStickyNoteDoublePageMoveEnable()
							&& !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(context)
							&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")
							&& !SDKManager.getInstance().getCurrentActivatedPageList().get(0).getFolioID().isEmpty()
							&& !SDKManager.getInstance().getCurrentActivatedPageList().get(1).getFolioID().isEmpty()) {
						// A note dropped on a page other than its own folio is moved: it is
						// removed from its old folio's list, takes this page's folio, chapter and
						// page IDs, then is placed.
						if (!folioID.equals(draggedNote.getData().getFolioID())) {
							for (PDFPage activatedPage : SDKManager.getInstance().getCurrentActivatedPageList()) {
								if (activatedPage.getFolioID().equalsIgnoreCase(folioID)) {
									HighlightVO data = draggedNote.getData();
									SDKManager.getInstance().getAllHighlightVO(data.getFolioID()).remove(data);
									draggedNote.getData().setFolioID(activatedPage.getFolioID());
									draggedNote.getData().setChapterName(activatedPage.getChapterName());
									draggedNote.getData().setPageID(activatedPage.getPageID());
									draggedNote.getData().setChapterId(activatedPage.getChapterID());
									placeDroppedNote(event);
								}
							}
						} else {
							moveNoteOnPage(event);
						}
					} else {
						// moveNoteOnPage places the note only when it belongs to this page, so
						// outside two-page landscape a note from the other page is not moved.
						moveNoteOnPage(event);
					}
					// Set after every drop with a dragged note, placed or not, so
					// ACTION_DRAG_ENDED leaves the mode alone.
					dragHandled = true;
				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				// A drag that ended without a processed drop restores navigation mode and redraws
				// the page's highlights.
				if (!dragHandled) {
					GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
					GlobalDataManager.getInstance().refreshHighLightOnPage();
				}
				break;
			default:
				break;
		}
		return true;
	}

	private void moveNoteOnPage(DragEvent event) {
		if (page.getFolioID().equals(draggedNote.getData().getFolioID())) {
			placeDroppedNote(event);
		}
	}

	/**
	 * The note's parent must be an AssetsViewGroup. The drop point is stored unzoomed. Outside the
	 * inset bounds the note keeps its old position and is added to its folio's list only if
	 * missing; the redraw broadcast still fires.
	 */
	private void placeDroppedNote(DragEvent event) {
		HighlightVO data = draggedNote.getData();
		RelativeLayout parent = (RelativeLayout) draggedNote.getParent();
		float currZoom = ((AssetsViewGroup) parent).getCurrZoom();
		int halfWidth = draggedNote.getWidth() / 2;
		int halfHeight = draggedNote.getHeight() / 2;
		// At zoom 2 a drop at (400,300) is stored as (200,150).
		Point pagePoint = new Point((int) (event.getX() / currZoom), (int) (event.getY() / currZoom));
		// The bounds are in view pixels, inset by half the note; a 60 by 40 note in a 1000 by 800
		// parent gives (30,20,970,780).
		boolean insideBounds = isPointInRect(new Point((int) event.getX(), (int) event.getY()),
				new Rect(halfWidth, halfHeight, parent.getWidth() - halfWidth,
						parent.getHeight() - halfHeight));
		draggedNote.getWidth();
		draggedNote.getHeight();
		if (insideBounds) {
			data.setX(pagePoint.x);
			data.setY(pagePoint.y);
			data.setX(pagePoint.x);
			data.setY(pagePoint.y);
			currentHighlight = data;
			// Removing before adding keeps one entry and moves it to the end of the folio's list.
			SDKManager.getInstance().getAllHighlightVO(data.getFolioID()).remove(data);
			SDKManager.getInstance().getAllHighlightVO(data.getFolioID()).add(data);
			draggedNote.setVisibility(View.VISIBLE);
		} else if (!SDKManager.getInstance().getAllHighlightVO(data.getFolioID()).contains(data)) {
			SDKManager.getInstance().getAllHighlightVO(data.getFolioID()).add(data);
		}
		GlobalDataManager.getInstance().broadcastHighlightDrawListner(data);
	}

	private boolean isPointInRect(Point point, Rect rect) {
		return rect.contains(point.x, point.y);
	}

	/**
	 * The button itself is passed on to long-press listeners.
	 */
	@Override
	public void onNoteLongPress(NoteButton note) {
		GlobalDataManager.getInstance().broadcastLongpressNotetaped(note);
	}

	/**
	 * Sizes here are fixed pixels, a 300 by 150 box with half sizes 150 and 75. In a 1000 by 800
	 * view, point (900,100) fails canPlaceNoteAt because (1200,200) is outside, matches the
	 * top-right branch and becomes (750,175) before division by the zoom.
	 */
	public ScalableEditText createNoteAt(Point point) {
		ScalableEditText noteText = new ScalableEditText(context);
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		pointInBounds = false;
		if (point.x > 150 && point.y > 75) {
			pointInBounds = canPlaceNoteAt(point);
		}
		if (pointInBounds) {
			noteText.setX1(point.x);
			noteText.setY1(point.y);
		}
		// top left corner
		else if (point.x < 300 && point.y < 150) {
			noteText.setX1(point.x + 150);
			noteText.setY1(point.y + 75);
		}
		// top right corner
		else if (point.x > pageView.getWidth() - 300 && point.y < 150) {
			noteText.setX1(point.x - 150);
			noteText.setY1(point.y + 75);
		}
		// bottom right corner
		else if (point.x > pageView.getWidth() - 300 && point.y > pageView.getHeight() - 150) {
			noteText.setX1(point.x - 150);
			noteText.setY1(point.y - 75);
		}
		// bottom left corner
		else if (point.x < 300 && point.y > pageView.getHeight() - 150) {
			noteText.setX1(point.x + 150);
			noteText.setY1(point.y - 75);
		}
		// left side middle
		else if (point.x < 300 && point.y > 150 && point.y < pageView.getHeight() - 150) {
			noteText.setX1(point.x + 150);
			noteText.setY1(point.y);
		}
		// top side middle
		else if (point.x > 300 && point.y < 150 && point.x < pageView.getWidth() - 300) {
			noteText.setX1(point.x);
			noteText.setY1(point.y + 75);
		}
		// right side middle
		else if (point.x > pageView.getWidth() - 300 && point.y > 150 && point.y < pageView.getHeight() - 150) {
			noteText.setX1(point.x - 150);
			noteText.setY1(point.y);
		}
		// bottom side middle
		else if (point.x > 300 && point.y > pageView.getHeight() - 150 && point.x < pageView.getWidth() - 300) {
			noteText.setX1(point.x);
			noteText.setY1(point.y - 75);
		}
		noteText.setDateTime(Utils.getDateTime());
		noteText.setIsSynced(false);
		noteText.setMode("N");
		noteText.setPageID(page.getPageID());
		noteText.setUgcID(noteText.getUGCID());
		noteText.setChapterName(page.getChapterName());
		noteText.setMode("N");
		noteText.setActionTakenStatus("Y");
		noteText.setFolioID(page.getFolioID());
		// Position and size are divided by the zoom to store page units.
		noteText.setX1(noteText.getX1() / zoomScale);
		noteText.setY1(noteText.getY1() / zoomScale);
		// the box the placement above keeps on the page, in the same unzoomed units
		noteText.setCustomWidth(300 / zoomScale);
		noteText.setCustomHeight(150 / zoomScale);
		noteText.setDateTime(Utils.getDateTime());
		return noteText;
	}

	/**
	 * Repeats the protractor hit test with the tap divided by the full zoom, without the 1.5 cap;
	 * the first protractor hit shows the delete popup and returns.
	 */
	private void handleProtractorTap(MotionEvent event) {
		for (final PentoolVO protractor : SDKManager.getInstance().getAllProtractorData(page.getFolioID())) {
			if (protractor.getPointarray().size() != 4 || protractor.ismPentool()) {
				continue;
			}
			Point tapPoint = new Point((int) (event.getX() / getZoom()), (int) (event.getY() / getZoom()));
			// Same hit square as handleLongPress: 40 units times the global scale around point 0.
			float mSelectRadius = 40 * GlobalDataManager.getInstance().getScale();
			float x1 = protractor.getPointarray().get(0).x * getZoom();
			float y1 = protractor.getPointarray().get(0).y * getZoom();
			float x3 = protractor.getPointarray().get(1).x * getZoom();
			float y3 = protractor.getPointarray().get(1).y * getZoom();
			float x4 = protractor.getPointarray().get(3).x * getZoom();
			float y4 = protractor.getPointarray().get(3).y * getZoom();
			float mLeft = x1 - mSelectRadius;
			float mTop = y1 - mSelectRadius;
			float mRight = x1 + mSelectRadius;
			float mBottom = mSelectRadius + y1;
			float startAngle = (float) (Math.atan2((y3 - y1), (x3 - x1)) * (180 / Math.PI));
			float sweepAngle = (float) ((180 / Math.PI) * Math.atan2((y4 - y1), (x4 - x1)));
			if (startAngle != 0) {
				sweepAngle = sweepAngle - startAngle;
			}
			int dir = (sweepAngle > 0) ? 1 : (sweepAngle == 0) ? 0 : -1;
			dir = (startAngle > 0) ? 1 : (startAngle == 0) ? 0 : -1;
			// A miss moves on to the next protractor.
			if (!new RectF(mLeft / getZoom(), mTop / getZoom(), mRight / getZoom(), mBottom / getZoom())
					.contains(tapPoint.x, tapPoint.y)) {
				protractorHit = false;
				continue;
			}
			protractorHit = true;
			GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);
			// The flag was just set, so the popup branch is taken; the lines after the try run
			// only if building the popup throws.
			if (GlobalDataManager.getInstance().ismProtractorAreaAvailable()) {
				try {
					protractorActionPopup = new QuickAction(context);
					SDKManager.getInstance().setActiveProtractPopup2(protractorActionPopup);
					protractorActionPopup.setAlertLayout(R.layout.protractor_popup_layout);
					protractorActionPopup.getDialog().setCanceledOnTouchOutside(true);
					Button deleteButton = (Button) protractorActionPopup.findViewById(R.id.deleteH);
					// The delete button shows an icon-font glyph taken from a constant rather than
					// a text label.
					typeface = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
					deleteButton.setTypeface(typeface);
					deleteButton.setAllCaps(false);
					deleteButton.setText(PlayerUIConstants.HC_DELETE_IC_TEXT);
					Point anchor = new Point((int) touchPoint.x, (int) touchPoint.y);
					protractorActionPopup.setProtractorActive(true);
					// Same landscape anchor shift as the long-press popup: odd page IDs move right
					// by the container width.
					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if ((page.getPageID() % 2) == 0) {
							protractorActionPopup.show(new RectF(anchor.x, anchor.y, 0, 0));
						} else {
							protractorActionPopup.show(new RectF(anchor.x
									+ GlobalDataManager.getInstance().getPagesContainerWidth(), anchor.y, 0, 0));
						}
					} else {
						protractorActionPopup.show(new RectF(anchor.x, anchor.y, 0, 0));
					}
					deleteButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A yes/no dialog confirms the delete; yes marks the protractor
							// deleted, unsynced and unsubmitted with a fresh time, and no
							// dismisses the popup.
							DialogUtils.showYesNoAlert(new View(context), context,
									context.getResources().getString(R.string.delete_note_title),
									context.getResources().getString(R.string.delete_protractor),
									new OnDialogYesNoActionListner() {
								@Override
								public void onPostiveClick(Object o) {
									protractor.setMode("D");
									protractor.setSyncStatus(false);
									protractor.setIsSubmitted(false);
									protractor.setDateTime(Utils.getDateTime());
									// Already synced protractors are marked deleted, local ones are removed.
									if (protractor.getUGCID() > 0L) {
										GlobalDataManager.getInstance().updateProtractor(protractor);
									} else {
										GlobalDataManager.getInstance().deleteProtractor(protractor);
									}
									if (protractorActionPopup != null && protractorActionPopup.getDialog() != null) {
										protractorActionPopup.getDialog().dismiss();
									}
									protractorHit = false;
								}

								@Override
								public void onNegativeClick(Object o) {
									protractorActionPopup.dismiss();
									if (protractorActionPopup != null && protractorActionPopup.getDialog() != null) {
										protractorActionPopup.getDialog().dismiss();
									}
								}
							});
						}
					});
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			protractorHit = true;
			GlobalDataManager.getInstance().setmProtractorAreaAvailable(true);
			break;
		}
	}

	/**
	 * Both protractor popups are anchored using the orientation at show time, so they are
	 * dismissed on any configuration change.
	 */
	@Override
	public void onConfigChanged() {
		if (protractorDeletePopup != null) {
			protractorDeletePopup.dismiss();
		}
		if (protractorActionPopup != null) {
			protractorActionPopup.dismiss();
		}
	}

}
