/*
 * Drives the pen and text-annotation popups of the read-aloud toolbar and undoes pen marks. Each
 * popup is built from a palette or size range plus the current value read from GlobalDataManager
 * or SDKManager, placed relative to an anchor view, and its callbacks are passed on to the
 * caller's listener or to the stored TextAnnotationRecyclerItemClick. Undo works in two modes:
 * outside delete mode it removes the newest drawn mark; in delete mode it restores the newest
 * entry of the deletedPenMarkers stack. After either, the page's marker list is pushed to
 * SDKManager and the undone mark is broadcast. The separator and pen-size image visibilities must
 * be set before openSizePopup, and the text listener before any text popup callback fires.
 */
package com.rentalio.customui.readaloud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.textAnnotation.TextAnnotationAlignmentPicker;
import com.rentalio.customui.textAnnotation.TextAnnotationBackgroundColorPickerDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.textAnnotation.TextAnnotationTextColorPickerDialog;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ReadAloudHelper {
	private Context context;
	/**
	 * Palette of the latest openColorPopup call; getCurrPenColorInt returns 0 until it is set.
	 */
	private int[] penColors;
	/**
	 * Palettes for the text-annotation popups, each set on open and read back by the matching
	 * getCurr...Int helper.
	 */
	private int[] textAnnotationTextColors;
	private int[] textAnnotationBackgroundColors;
	/**
	 * Stays null until openSizePopup runs, so setOpenSizePopupBackgroundColor needs that call
	 * first.
	 */
	private ColorSizeDialogDashReadAloud sizePopup = null;
	private String sizePopupBackgroundColor = "";
	private ThemeUserSettingVo themeSettings ;
	private ColorPickerDialogDash colorPopup = null;
	private TextAnnotationTextColorPickerDialog textColorPopup;
	private TextAnnotationBackgroundColorPickerDialog backgroundColorPopup;

	private Drawable seekbarDrawable;
	/**
	 * Both default to 0, which equals View.VISIBLE, so the size popup shows the separator and
	 * pen-size image unless the setters below ran earlier.
	 */
	private int imagePenSizeVisibility;
	private int separatorLineVisibility;

	private final PentoolVO penMarkerTemplate;
	/**
	 * Stack of markers the user erased, oldest first; delete-mode undo restores and removes the
	 * newest entry.
	 */
	private ArrayList<PentoolVO> deletedPenMarkers;
	private TextAnnotationRecyclerItemClick textAnnotationListener;


	/** Pen colors */
	public enum PenColor {
		YELLOW("fcb000"), DEFAULT("010002"), BLUE("01a7fc"), GREEN("33cc33"), RED("cc0033");
		String colorHex;

		private PenColor(String colorHex) {
			this.colorHex = colorHex;
		}

		public String getColor() {
			return this.colorHex;
		}
	}

	/** Pen sizes */
	public enum PenSize {
		BIG(24), MEDIUM(12), SMALL(3), SMALLEST(1);

		int size;

		PenSize(int size) {
			this.size = size;
		}

		public int getSize() {
			return this.size;
		}

	}

	public ReadAloudHelper(Context context ,ThemeUserSettingVo themeSettings) {
		this.context = context;
		this.themeSettings = themeSettings;
		penMarkerTemplate = new PentoolVO();
		deletedPenMarkers = new ArrayList<PentoolVO>();
	}

	/**
	 * Appends, so the newest deletion sits at the end of the stack that delete-mode undo reads.
	 */
	public void setDeletedPenMarkerVO(PentoolVO pentoolVO) {
		deletedPenMarkers.add(pentoolVO);
	}

	/**
	 * Returns the live list, not a copy; the undo methods reverse and shrink it in place.
	 */
	public ArrayList<PentoolVO> getDeletedPenMarkerVO() {
		return deletedPenMarkers;
	}

	public void clearDeletedPenMarkerVO() {
		deletedPenMarkers.clear();
	}

	/**
	 * The listener is told of each pick and dismissal; leaving the popup always switches delete
	 * mode off, even when building or showing it throws.
	 */
	public void openColorPopup(View view, FragmentManager fragmentManager, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] colors) {
		try {
			penColors = colors;
			colorPopup = ColorPickerDialogDash.newInstance(context, R.string.color_picker_default_title, penColors, getCurrPenColorInt(), penColors.length, themeSettings);
			// Saves the pick globally and as a six-digit hex string before telling the caller.
			colorPopup.setOnColorSelectedListener(new ColorPickerDialogDash.OnColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					GlobalDataManager.getInstance().setLastSelectedPenColor(color);
					// Masking drops the alpha byte: 0xFF33CC33 & 0xFFFFFF gives 0x33CC33,
					// formatted as "33CC33".
					String hexColor = String.format("%06X", 0xFFFFFF & color);
					ReadAloudHelper.this.setPenColor(hexColor);
					listener.onColorSelected(color);
				}

				@Override
				public void onDismiss() {
					listener.onDismiss();
				}
			});
			// Covers dismissal through the PopupWindow itself, so the listener may hear onDismiss
			// from both paths.
			colorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					listener.onDismiss();
				}
			});
			// Placement errors are caught here so a created popup does not skip the delete-mode
			// reset below.
			try {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// left edge of the popup when centered on the view
				int x = location[0] - ((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2 - view.getWidth() / 2);
				int halfPopupWidth = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
				int halfViewWidth = view.getWidth() / 2;
				int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
				int popupWidth = (int) context.getResources().getDimension(R.dimen.pop_width);
				// Right overflow is checked with pop_width; with pop_width 300 and a screen 1080
				// wide, x = 900 gives 1200 > 1080, so the popup shifts 120 pixels left.
				if (popupWidth + x > screenWidth) {
					colorPopup.showAsDropDown(view, -(popupWidth + x - screenWidth), -20);
				} else if (x < 0) {
					colorPopup.showAsDropDown(view, 10, -20);
				} else {
					// Otherwise the offset of -(100 - 20) = -80 centres the popup over the view;
					// every branch lifts it 20 pixels.
					colorPopup.showAsDropDown(view, -(halfPopupWidth - halfViewWidth), -20);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		GlobalDataManager.getInstance().setPenDeleteMode(false);
	}

	/**
	 * Resolution order: 0 with no palette, else palette[0], replaced by the stored global pen
	 * color when one is set. A stored "33CC33" gains a '#' and parses to 0xFF33CC33;
	 * Color.parseColor throws on a malformed string.
	 */
	public int getCurrPenColorInt() {
		int currentColor = 0;
		if (penColors != null && penColors.length > 0) {
			currentColor = penColors[0];
			String currentPenColor = GlobalDataManager.getInstance().getPenColor();
			if (currentPenColor != null && !currentPenColor.isEmpty()) {
				if (currentPenColor.contains("#")) {
					currentColor = Color.parseColor(currentPenColor);
				} else {
					currentColor = Color.parseColor("#" + currentPenColor);
				}

			}

		}
		return currentColor;
	}

	/**
	 * Stores the color and applies it to the open size popup at once.
	 */
	public void setOpenSizePopupBackgroundColor(String color) {
		sizePopupBackgroundColor = color;
		sizePopup.setBackgroundColorPopup(color);
	}

	public ColorSizeDialogDashReadAloud getSizePopup() {
		return sizePopup;
	}

	/**
	 * The slider runs up to PenSize.BIG (24), starting at the global pen size and tinted with the
	 * current pen color.
	 */
	public void openSizePopup(View view, FragmentManager fragmentManager, final ColorSizeDialogDashReadAloud.OnSizeChangedListener listener) {
		sizePopup = ColorSizeDialogDashReadAloud.newInstance(context, R.string.pentool_size_default_title, getCurrPenColorSizeInt(), PenSize.BIG.size,
				getCurrPenColorInt(), themeSettings);
		sizePopup.setOnSizeChangedListener(new ColorSizeDialogDashReadAloud.OnSizeChangedListener() {
			@Override
			public void OnSizeChanged(int color) {
				listener.OnSizeChanged(color);
			}

			@Override
			public void onSizeDismiss() {
				listener.onSizeDismiss();
			}
		});

		sizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onSizeDismiss();
			}
		});

		try {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// left edge of the popup when centered on the view
			int x = location[0] - ((int) context.getResources().getDimension(R.dimen.color_popup_width) / 2 - view.getWidth() / 2);
			int halfPopupWidth = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
			int halfViewWidth = view.getWidth() / 2;
			int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
			int popupWidth = (int) context.getResources().getDimension(R.dimen.pop_width);
			// Same overflow check as openColorPopup, but a popup off the left edge is shifted
			// right by exactly -x so its left edge lands at screen 0.
			if (popupWidth + x > screenWidth) {
				sizePopup.showAsDropDown(view, -(popupWidth + x - screenWidth), -20);
			} else if (x < 0) {
				sizePopup.showAsDropDown(view, -x, -20);
			} else {
				sizePopup.showAsDropDown(view, -(halfPopupWidth - halfViewWidth), -20);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Visibilities come from the openSizePopup...Visibility setters and are applied after the
		// popup is shown.
		sizePopup.showOrHideSeparatorLine(separatorLineVisibility);
		sizePopup.hideOrShowImagePenSizeDrawable(imagePenSizeVisibility);
	}

	public void openSizePopupSeekbarDrawable(Drawable drawable){
		seekbarDrawable = drawable;
	}

	public void openSizePopupSeparatorLineVisibility(int visibility){
		separatorLineVisibility = visibility;
	}

	public void openSizePopupImagePenSizeVisibility(int visibility){
		imagePenSizeVisibility = visibility;
	}

	public int getCurrPenColorSizeInt() {
		return GlobalDataManager.getInstance().getPenSize();
	}

	public void setPenColor(String color) {
	}



	/**
	 * Switches the global delete mode, then loads the page's markers and orders them by path area.
	 */
	public void setEraserMode(boolean isEraseMode, long bookId, String folioId, long assementID) {
		GlobalDataManager.getInstance().setPenDeleteMode(isEraseMode);
		sortPenMarkersByPage(bookId, folioId, assementID);
	}

	public boolean isInPenDeleteMode() {
		return GlobalDataManager.getInstance().isInPenDeleteMode();
	}

	public boolean isAnyPenToolSelected() {
		return GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0;
	}

	public void clearSelectedPenTool() {
		GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
	}

	/**
	 * Undo against the current teacher assessment's in-memory lists; nothing here touches the
	 * database.
	 */
	public void undoTeacherReviewDrawedPenMark(long bookId, long pageId, boolean isResubmit) {
		int selectedAssesmentID =  GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
		ArrayList<PentoolVO> penCollNew = GlobalDataManager.getInstance().getNewlyAddedPenMarkersList(selectedAssesmentID);
		ArrayList<PentoolVO> penColl = GlobalDataManager.getInstance().getAssessmentPenMarks().get(selectedAssesmentID).getPenColl();
		if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
			if (penCollNew != null && penCollNew.size() > 0 && penColl.size() > 0) {
				// Reverse, take the head, remove, reverse back: [a, b, c] becomes [c, b, a], c is
				// taken, and [a, b] is restored, so each list loses its last entry.
				Collections.reverse(penCollNew);
				Collections.reverse(penColl);
				PentoolVO undoneMark = penCollNew.get(0);
				penCollNew.remove(0);
				penColl.remove(0);
				Collections.reverse(penCollNew);
				Collections.reverse(penColl);
				SDKManager.getInstance().setAllPenMarkerVO(undoneMark.getFolioID(), penColl);
				GlobalDataManager.getInstance().broadcastPenUndoListner(undoneMark);
			}
		} else {
			// Restores the most recent deletion: it is marked new ("N"), unsynced, unsubmitted,
			// re-stamped, appended to the assessment list and broadcast.
			if (getDeletedPenMarkerVO() != null && getDeletedPenMarkerVO().size() > 0) {
				ArrayList<PentoolVO> deletedPenCollection = getDeletedPenMarkerVO();
				Collections.reverse(deletedPenCollection);
				deletedPenCollection.get(0).setMode("N");
				deletedPenCollection.get(0).setSyncStatus(false);
				deletedPenCollection.get(0).setIsSubmitted(false);
				deletedPenCollection.get(0).setDateTime(Utils.getDateTime());
				GlobalDataManager.getInstance().getAssessmentPenMarks().get(selectedAssesmentID).getPenColl().add(deletedPenCollection.get(0));
				SDKManager.getInstance().setAllPenMarkerVO(deletedPenCollection.get(0).getFolioID(), GlobalDataManager.getInstance().getAssessmentPenMarks().get(selectedAssesmentID).getPenColl());
				GlobalDataManager.getInstance().broadcastPenUndoListner(deletedPenCollection.get(0));
				// deletedPenCollection and deletedPenMarkers are the same list, so removing index
				// 0 of the reversed list drops the entry just restored; the second reverse puts
				// the rest back in oldest-first order.
				deletedPenMarkers.remove(0);
				Collections.reverse(deletedPenCollection);
			}
		}
	}

	/**
	 * Works on the database's unsynced marks for the page, unlike the teacher variant.
	 */
	public void undoDrawedPenMark(long bookId, long pageId, boolean isResubmit) {
		ArrayList<PentoolVO> penColl = DatabaseManager.getInstance(context).getNonSyncedPenCollections(bookId, pageId);
		if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
			if (penColl != null && penColl.size() > 0) {
				// After reversing, index 0 is the newest unsynced mark; it is flagged "D" and
				// unsubmitted.
				Collections.reverse(penColl);
				penColl.get(0).setMode("D");
				penColl.get(0).setSyncStatus(false);
				penColl.get(0).setIsSubmitted(false);
				penColl.get(0).setDateTime(Utils.getDateTime());
				// A mark with a positive UGCID is kept and updated with mode "D"; one without is
				// deleted outright, which deletePenMarkFromDB does because the mode was just set
				// to "D".
				if (penColl.get(0).getUGCID() > 0) {
					DatabaseManager.getInstance(context).updatePenMarkers(penColl.get(0), bookId, pageId, isResubmit);
				} else {
					deletePenMarkFromDB(penColl.get(0), bookId);
				}
				String folioId = penColl.get(0).getFolioID();
				// The page's markers are reloaded after the change so the viewer gets the state
				// the database now holds.
				ArrayList<PentoolVO> currentPagePenColl = DatabaseManager.getInstance(context).getAllPenMarkersByPage(bookId, folioId, pageId);
				if (currentPagePenColl != null && currentPagePenColl.size() >= 0) {
					SDKManager.getInstance().setAllPenMarkerVO(folioId, currentPagePenColl);

				}
				GlobalDataManager.getInstance().broadcastPenUndoListner(penColl.get(0));
				// Only the local list from the database is trimmed and put back in order.
				penColl.remove(0);
				Collections.reverse(penColl);
			}
		} else {
			if (getDeletedPenMarkerVO() != null && getDeletedPenMarkerVO().size() > 0) {
				ArrayList<PentoolVO> deletedPenCollection = getDeletedPenMarkerVO();
				Collections.reverse(deletedPenCollection);
				deletedPenCollection.get(0).setMode("N");
				deletedPenCollection.get(0).setSyncStatus(false);
				deletedPenCollection.get(0).setIsSubmitted(false);
				deletedPenCollection.get(0).setDateTime(Utils.getDateTime());
				// The restored mark goes through addPenMarkToDB, so in review mode it is not
				// written back and gains no new local ID.
				addPenMarkToDB(deletedPenCollection.get(0), bookId, isResubmit, pageId);
				SDKManager.getInstance().setAllPenMarkerVO(deletedPenCollection.get(0).getFolioID(),
						DatabaseManager.getInstance(context).getAllPenMarkersByPage(bookId, deletedPenCollection.get(0).getFolioID(), pageId));
				GlobalDataManager.getInstance().broadcastPenUndoListner(deletedPenCollection.get(0));
				deletedPenMarkers.remove(0);
				Collections.reverse(deletedPenCollection);
			}
		}
	}

	public void refreshAssestOnPage() {
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	public void removeAudioSyncIconsFromPage(String pageID,boolean audioItem) {
		GlobalDataManager.getInstance().removeAudioSyncIconsFromPage(pageID, audioItem);
	}

	public void addCurrentAudioSync(LinkVO linkVO) {
		GlobalDataManager.getInstance().addCurrentAudioSync(linkVO);
	}

	/**
	 * Deletes only marks whose mode is "D" in any letter case; any other mode leaves the database
	 * untouched.
	 */
	public void deletePenMarkFromDB(PentoolVO penToolVO, long bookId) {
		if (penToolVO.getMode().equalsIgnoreCase("D")) {
			DatabaseManager.getInstance(context).deletePenMarkers(penToolVO, bookId);
		}
	}

	/**
	 * Inserts only outside review mode and only for mode "N"; the new row's local ID is stored on
	 * the VO.
	 */
	public void addPenMarkToDB(PentoolVO penToolVO, long bookId, boolean isResubmit, long pageId) {
		if (!GlobalDataManager.getInstance().isReviewMode()) {
			if (penToolVO.getMode().equalsIgnoreCase("N")) {
				long newLocalID = DatabaseManager.getInstance(context).addPenMarkers(penToolVO, pageId, bookId, isResubmit);
				penToolVO.setLocalID(newLocalID);
			}
		}

	}

	private void sortPenMarkersByPage(long bookId, String folioId, long assementID) {
		ArrayList<PentoolVO> penMarkListOfPage = DatabaseManager.getInstance(context).getAllPenMarkersByPage(bookId, folioId, assementID);
		// Ascending by path area, so smaller areas come first; equal areas compare as 0.
		Collections.sort(penMarkListOfPage, new Comparator<PentoolVO>() {
			public int compare(PentoolVO o1, PentoolVO o2) {
				return compareByPathArea(o1, o2);
			}

			public int compareByPathArea(PentoolVO o1, PentoolVO o2) {
				if (o1.getPentoolPathArea() < o2.getPentoolPathArea()) {
					return -1;
				} else if (o1.getPentoolPathArea() > o2.getPentoolPathArea()) {
					return 1;
				} else {
					return 0;
				}

			}

		});
	}

	/**
	 * Safe to call before openSizePopup, since a null popup is skipped.
	 */
	public void dissmissPenSizePopup() {
		if (sizePopup != null)
			sizePopup.dismiss();
	}

	/**
	 * A button click dismisses the popup before passing the index on; both callbacks use
	 * textAnnotationListener, so it must be set first.
	 */
	public void openTextAlignmentPopup(View view, HashMap<Integer, String> images, ArrayList<Integer> types, Typeface typeface) {
		try {
			final TextAnnotationAlignmentPicker alignmentPopup = TextAnnotationAlignmentPicker.newInstance(context, images, types, types.size(), themeSettings,typeface);
			alignmentPopup.setAlignmentCallback(new TextAnnotationAlignmentPicker.onAlignmentCallback() {
				@Override
				public void onAlignmentBtnClicked(int index) {
					alignmentPopup.dismiss();
					textAnnotationListener.onTextAnnotationAlignmentChanged(index);
				}
			});
			alignmentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					textAnnotationListener.onTextAnnotationPopupDismiss();
				}
			});
			try {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int x = location[0];
				int halfPopupWidth = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
				int halfViewWidth = view.getWidth() / 2;
				int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
				int popupWidth = (int) context.getResources().getDimension(R.dimen.pop_width);
				Rect rect = new Rect();
				rect.left = location[0];
				// The top is raised by half of color_popup_width; adding the view height gives the
				// y passed to showAtLocation.
				rect.top = location[1] - (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
				rect.right = rect.left + view.getWidth();
				rect.bottom = rect.top + view.getHeight();
				// Horizontal offset is half the popup width minus half the view width: with 200
				// and 40 that is 80.
				int arrowPointX = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2 - view.getWidth() / 2;
				alignmentPopup.showAtLocation(view, Gravity.TOP, arrowPointX, rect.bottom);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A numberOfColorsToDisplay of 0 shows the whole palette; any other value sets the count.
	 */
	public void openTextAnnotationTextColorPopup(View view, FragmentManager fragmentManager, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] colors,
			int numberOfColorsToDisplay) {
		try {
			textAnnotationTextColors = colors;
			int numColors = textAnnotationTextColors.length;
			if (numberOfColorsToDisplay != 0)
				numColors = numberOfColorsToDisplay;
			// Any text-color popup still open is dismissed first, so one instance is kept at a
			// time.
			if (textColorPopup != null) {
				textColorPopup.dismiss();
			}
			textColorPopup = TextAnnotationTextColorPickerDialog.newInstance(context, R.string.color_picker_default_title, textAnnotationTextColors,
					getCurrTextAnnotationTextColorInt(), numColors, themeSettings);
			// A pick goes only to textAnnotationListener; the caller's listener hears only the
			// dismissal.
			textColorPopup.setOnColorSelectedListener(new TextAnnotationTextColorPickerDialog.OnColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					textAnnotationListener.onTextAnnotationTextColorChanged(color);
				}

				@Override
				public void onDismiss() {
				}
			});
			textColorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					listener.onDismiss();
					textAnnotationListener.onTextAnnotationPopupDismiss();
				}
			});

			try {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int x = location[0];
				int halfPopupWidth = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
				int halfViewWidth = view.getWidth() / 2;
				int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
				int popupWidth = (int) context.getResources().getDimension(R.dimen.pop_width);
				Rect rect = new Rect();
				rect.left = location[0];
				rect.top = location[1] - (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
				rect.right = rect.left + view.getWidth();
				rect.bottom = rect.top + view.getHeight();
				// Placed at the view's left edge and the raised bottom computed above.
				textColorPopup.showAtLocation(view, Gravity.TOP, rect.left, rect.bottom);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same resolution as getCurrPenColorInt but reads SDKManager, and tests for '#' with
	 * startsWith rather than contains.
	 */
	private int getCurrTextAnnotationTextColorInt() {
		int currentColor = 0;
		if (textAnnotationTextColors != null && textAnnotationTextColors.length > 0) {
			currentColor = textAnnotationTextColors[0];
			String currentPenColor = SDKManager.getInstance().getCurrentTextColorOfTextAnnotation();
			if (!currentPenColor.isEmpty()) {
				if (currentPenColor.startsWith("#")) {
					currentColor = Color.parseColor(currentPenColor);
				} else {
					currentColor = Color.parseColor("#" + currentPenColor);
				}

			}

		}
		return currentColor;
	}

	/**
	 * Background-color counterpart: palette[0] unless SDKManager reports a current background
	 * color, with '#' added when absent.
	 */
	private int getCurrTextAnnotationBackgroundColorInt() {
		int currentColor = 0;
		if (textAnnotationBackgroundColors != null && textAnnotationBackgroundColors.length > 0) {
			currentColor = textAnnotationBackgroundColors[0];
			String currentPenColor = SDKManager.getInstance().getCurrentBackgroundColorOfTextAnnotation();
			if (!currentPenColor.isEmpty()) {
				if (currentPenColor.startsWith("#")) {
					currentColor = Color.parseColor(currentPenColor);
				} else {
					currentColor = Color.parseColor("#" + currentPenColor);
				}

			}

		}
		return currentColor;
	}

	public void setTextAnnotationListener(TextAnnotationRecyclerItemClick textAnnotationListener) {
		this.textAnnotationListener = textAnnotationListener;
	}

	/**
	 * Mirrors openTextAnnotationTextColorPopup: 0 shows all colors, an older popup is dismissed,
	 * and picks go to textAnnotationListener.
	 */
	public void openTextAnnotationBackgroundColorPopup(View view, FragmentManager fragmentManager, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] colors,
			int numberOfColorsToDisplay) {
		try {
			textAnnotationBackgroundColors = colors;
			int numColors = textAnnotationBackgroundColors.length;
			if (numberOfColorsToDisplay != 0)
				numColors = numberOfColorsToDisplay;
			if (backgroundColorPopup != null) {
				backgroundColorPopup.dismiss();
			}
			backgroundColorPopup = TextAnnotationBackgroundColorPickerDialog.newInstance(context, R.string.color_picker_default_title, textAnnotationBackgroundColors,
					getCurrTextAnnotationBackgroundColorInt(), numColors, themeSettings);
			backgroundColorPopup.setOnColorSelectedListener(new TextAnnotationBackgroundColorPickerDialog.OnColorSelectedListener() {
				@Override
				public void onColorSelected(int color) {
					textAnnotationListener.onTextAnnotationBackgroundColorChanged(color);
				}

				@Override
				public void onDismiss() {
				}
			});
			// Dismissal notifies the caller's listener first, then textAnnotationListener.
			backgroundColorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					listener.onDismiss();
					textAnnotationListener.onTextAnnotationPopupDismiss();
				}
			});

			try {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int x = location[0];
				int halfPopupWidth = (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
				int halfViewWidth = view.getWidth() / 2;
				int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
				int popupWidth = (int) context.getResources().getDimension(R.dimen.pop_width);
				Rect rect = new Rect();
				rect.left = location[0];
				rect.top = location[1] - (int) context.getResources().getDimension(R.dimen.color_popup_width) / 2;
				rect.right = rect.left + view.getWidth();
				rect.bottom = rect.top + view.getHeight();
				// Same placement as the text-color popup: the view's left edge and the raised
				// bottom.
				backgroundColorPopup.showAtLocation(view, Gravity.TOP, rect.left, rect.bottom);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
