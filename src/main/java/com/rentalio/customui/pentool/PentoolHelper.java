/*
 * Gives a reader screen one place to open its pen and text-annotation popups and to undo pen
 * strokes. Each popup method builds a picker, wires its callbacks to the caller's listener or to
 * the text-annotation listener, and positions it next to an anchor view. Popup failures are mostly
 * caught and printed rather than thrown. Pen color, pen size, selection and eraser mode live in
 * the GlobalDataManager singleton. Stroke storage goes through DatabaseManager, and refreshed
 * stroke lists are pushed to SDKManager before an undo is broadcast. Undo in eraser mode pops from
 * a per-helper stack of erased strokes that setDeletedPenMarkerVO fills.
 */
package com.rentalio.customui.pentool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow.OnDismissListener;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.PentoolVO;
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

public class PentoolHelper {

    /**
     * Stroke widths offered to the pen; BIG's 24 is handed to the size popup alongside the current
     * size.
     */
    public enum PenSize {
        BIG(24), MEDIUM(12), SMALL(3), SMALLEST(1);

        int	size;

        PenSize(int size) {
            this.size =	size;
        }

        public int getSize() {
            return size;
        }
    }

    /**
     * Six-digit RGB hex codes with no leading '#', the same form openColorPopup formats and
     * getCurrPenColorInt accepts by prepending '#'.
     */
    public enum PenColor {
        YELLOW("fcb000"), DEFAULT("010002"), BLUE("01a7fc"), GREEN("33cc33"),RED("cc0033");

        String colorCode;
        PenColor(String color) {
            colorCode =	color;
        }

        public String getColor() {
            return colorCode;
        }
    }

    private Context							context;
    /**
     * Palette from the latest openColorPopup call; until that call getCurrPenColorInt returns 0,
     * and that 0 also reaches the size popup.
     */
    private int[]							penColors;
    /**
     * Styling for the size popup, recorded by the openSizePopup* setters and applied only when
     * openSizePopup next builds it; unset visibilities stay 0, which is View.VISIBLE.
     */
    private Drawable seekBarDrawable;
    private int separatorLineVisibility;
    private int imagePenSizeVisibility;
    private ColorSizeDialogDash				sizePopup																= null;
    private String							sizePopupBackgroundColor								= "";
    private ColorPickerDialogDash			colorPicker															= null;
    private ThemeUserSettingVo				themeSettings;
    private final PentoolVO				penMarkerVO;
    /**
     * Stack of strokes erased in delete mode, newest last; both undo methods pop from its end when
     * undoing in delete mode.
     */
    private ArrayList<PentoolVO> deletedPenMarkers;

    // Text-annotation
    private int[] textColors;
    private TextAnnotationTextColorPickerDialog			textColorPicker;
    private TextAnnotationBackgroundColorPickerDialog	backgroundColorPicker;
    /**
     * Palettes from the latest text and background color popup calls; the first entry of each is
     * the fallback when SDKManager holds no current choice.
     */
    private int[]						textBackgroundColors;
    /**
     * Shared by every text-annotation popup for color, alignment and dismissal results.
     */
    private TextAnnotationRecyclerItemClick textAnnotationListener;

    public PentoolHelper(Context context, ThemeUserSettingVo themeSettings) {
        this.context = context;
        this.themeSettings = themeSettings;
        penMarkerVO = new PentoolVO();
        deletedPenMarkers = new ArrayList<>();
    }

    /**
     * Pushes an erased stroke so a later undo in delete mode can restore it; duplicates are kept.
     */
    public void	setDeletedPenMarkerVO(PentoolVO pentoolVO) {
        deletedPenMarkers.add(pentoolVO);
    }

    /**
     * Returns the field itself, and the undo methods rely on that when they reverse and remove
     * through it.
     */
    public ArrayList<PentoolVO>	getDeletedPenMarkerVO() {
        return deletedPenMarkers;
    }

    public void	clearDeletedPenMarkerVO() {
        deletedPenMarkers.clear();
    }

    /**
     * Builds a new color picker over colorSet, preselects the current pen color, and forwards
     * picks and dismissals to the caller. colorSet must be non-null because its length is read
     * before any guard; a failure there is caught and printed, and no popup appears. Eraser mode
     * is switched off afterward whether or not the popup was shown.
     */
    public void openColorPopup(View anchor,
                               FragmentManager fm, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] colorSet) {

        try {
            // Stored before the picker is built because getCurrPenColorInt reads this field for
            // the preselected color.
            penColors = colorSet;
            colorPicker = ColorPickerDialogDash.newInstance(context, R.string.color_picker_default_title,
                    penColors, getCurrPenColorInt(), penColors.length,themeSettings);
            colorPicker.setOnColorSelectedListener(new ColorPickerDialogDash.OnColorSelectedListener() {

                @Override
                public void onColorSelected(int color) {
                    GlobalDataManager.getInstance().setLastSelectedPenColor(color);
                    // Masking drops alpha and %06X pads to six upper-case hex digits, e.g.
                    // 0xFF01A7FC gives 01A7FC and 0xFF0000FF gives 0000FF.
                    String colorString =
                            String.format("%06X", 0xFFFFFF & color);
                    setPenColor(colorString);
                    listener.onColorSelected(color);

                }

                @Override
                public void onDismiss() {
                    listener.onDismiss();

                }
            });
            // Dismissal can reach the caller through the picker's own onDismiss callback and
            // through this window listener, so the caller should tolerate it from either path.
            colorPicker.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                }
            });
            try {
                final int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // x is the screen left edge that would centre a color_popup_width popup under the
                // anchor. For an anchor at 900 px that is 40 px wide, with a 300 px popup: 900 -
                // (150 - 20) = 770.
                int x = location[0] - (((int)context.getResources().getDimension(R.dimen.color_popup_width))/2 - anchor.getWidth()/2);
                // Requires the context to be an Activity; otherwise the cast throws, the catch
                // below prints it, and the picker is never shown.
                int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
                int pickerWidth = (int)context.getResources().getDimension(R.dimen.pop_width);
                int sum = pickerWidth + x;
                // A popup that would run past the right screen edge is shifted left by the
                // overflow. With x = 770, pop_width 300 and a 1080 px screen the sum is 1070,
                // which fits, so the centred branch runs with offset -130.
                if(sum > width) {
                    colorPicker.showAsDropDown(anchor , -((sum-width)), (int)context.getResources().getDimension(R.dimen.pop_offset));
                } else if(x<0) {
                    // Centring would push the popup past the left edge, so it is pinned 10 px
                    // right of the anchor's left edge instead.
                    colorPicker.showAsDropDown(anchor , 10, (int)context.getResources().getDimension(R.dimen.pop_offset));
                } else {
                    colorPicker.showAsDropDown(anchor , -(((int)context.getResources().getDimension(R.dimen.color_popup_width))/2 - anchor.getWidth()/2), (int)context.getResources().getDimension(R.dimen.pop_offset));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when building or showing the popup failed, so opening the color picker leaves
        // eraser mode.
        GlobalDataManager.getInstance().setPenDeleteMode(false);
    }

    /**
     * Returns 0 when no palette is known; otherwise it returns the global pen color, or the
     * palette's first entry if none is stored. A stored value containing '#' anywhere is parsed as
     * is; otherwise '#' is prepended, so 01a7fc becomes #01a7fc and parses to 0xFF01A7FC. Text
     * that Color.parseColor cannot read makes it throw IllegalArgumentException.
     */
    public int getCurrPenColorInt() {
        if (penColors!=null && penColors.length > 0) {
            int currPenColor = penColors[0];
            String pencolor = GlobalDataManager.getInstance().getPenColor();
            if (pencolor != null && !pencolor.isEmpty()) {
                if (pencolor.contains("#")) {
                    currPenColor = Color.parseColor(pencolor);
                } else {
                    currPenColor = Color.parseColor("#"+pencolor);
                }
            }
            return currPenColor;
        } else {
            return 0;
        }
    }

    /**
     * Requires openSizePopup to have run first, since it writes straight into sizePopup.
     */
    public void	setOpenSizePopupBackgroundColor(String color) {
        sizePopupBackgroundColor = color;
        sizePopup.setBackgroundColorPopup(color);
    }

    public ColorSizeDialogDash getSizePopup() {
        return sizePopup;
    }
    /**
     * Builds a new size popup for the current global pen size and color, and forwards size changes
     * and dismissals to the caller. Creation and listener wiring sit outside any try, so failures
     * there propagate; only positioning failures are caught and printed.
     */
    public void openSizePopup(View anchor,
                              FragmentManager fm, final ColorSizeDialogDash.OnSizeChangedListener onSizeChangedListener) {

        sizePopup = ColorSizeDialogDash.newInstance(context, R.string.pentool_size_default_title,
                getCurrPenColorSizeInt(), PenSize.BIG.getSize(), getCurrPenColorInt(),themeSettings);

        sizePopup.setOnSizeChangedListener(new ColorSizeDialogDash.OnSizeChangedListener() {
            @Override
            public void OnSizeChanged(final int pensize) {
                onSizeChangedListener.OnSizeChanged(pensize);
            }
            @Override
            public void onSizeDismiss() {
                onSizeChangedListener.onSizeDismiss();
            }
        });
        // As with the color picker, onSizeDismiss may arrive through this window listener or
        // through the popup's own callback.
        sizePopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onSizeChangedListener.onSizeDismiss();
            }
        });

        try {
            final int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0] - (((int)context.getResources().getDimension(R.dimen.color_popup_width))/2 - anchor.getWidth()/2);
            int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            int pickerWidth = (int)context.getResources().getDimension(R.dimen.pop_width);
            int sum = pickerWidth + x;
            if(sum > width) {
                sizePopup.showAsDropDown(anchor ,-((sum-width)), (int)context.getResources().getDimension(R.dimen.pop_offset));
            } else if(x<0) {
                sizePopup.showAsDropDown(anchor ,-x, (int)context.getResources().getDimension(R.dimen.pop_offset));
            } else {
                sizePopup.showAsDropDown(anchor, -(((int)context.getResources().getDimension(R.dimen.color_popup_width))/2 - anchor.getWidth()/2), (int)context.getResources().getDimension(R.dimen.pop_offset));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applied after showing, so each newly built popup gets whatever the openSizePopup*
        // setters last stored.
        sizePopup.setProgressBarDrawable(seekBarDrawable);
        sizePopup.showOrHideSeparatorLine(separatorLineVisibility);
        sizePopup.hideOrShowImagePenSizeDrawable(imagePenSizeVisibility);
    }

    /**
     * Takes effect only on the next openSizePopup call; the stored value persists across later
     * opens.
     */
    public void openSizePopupSeekbarDrawable(Drawable drawable) {
        seekBarDrawable = drawable;
    }

    public void openSizePopupSeparatorLineVisibility(int visibility) {
        separatorLineVisibility = visibility;
    }

    public void openSizePopupImagePenSizeVisibility(int visibility) {
        imagePenSizeVisibility = visibility;
    }

    /**
     * Reads the size held in GlobalDataManager, so it also reflects changes made outside this
     * helper.
     */
    public int getCurrPenColorSizeInt() {
        return GlobalDataManager.getInstance().getPenSize();
    }

    /**
     * Stores the eraser flag globally, then loads the page's strokes from the database and sorts
     * them by path area, smallest first.
     */
    public void setEraserMode(boolean isenable, long pageno, String folioid, long uid) {
        GlobalDataManager.getInstance().setPenDeleteMode(isenable);
        sortPenMarkersByArea(pageno, folioid, uid);
    }

    public boolean isInPenDeleteMode() {
        return GlobalDataManager.getInstance().isInPenDeleteMode();
    }

    /**
     * True when the shared selection list in GlobalDataManager holds at least one stroke;
     * clearSelectedPenTool empties that same list in place.
     */
    public boolean isAnyPenToolSelected(){
        if (GlobalDataManager.getInstance().getSelectedPenPathVos().size()>0) {
            return true;
        }else {
            return false;
        }
    }

    public void clearSelectedPenTool(){
        GlobalDataManager.getInstance().getSelectedPenPathVos().clear();
    }

    /**
     * Undo for teacher review marks, which are held in memory per assessment instead of in the
     * database. Outside delete mode it drops the newest stroke from both the assessment's added
     * list and its full collection. In delete mode it re-adds the newest erased stroke. The
     * current assessment must have an entry in getAssessmentPenMarks, since its collection is read
     * without a null check.
     */
    public void undoTeacherReviewDrawedPenMark(long pageno, long folioid, boolean addHighlight) {
        int assesmentno = GlobalDataManager.getInstance().getLocalBookData().getCurrentTeacherAssesment();
        ArrayList<PentoolVO> newlyAddedPenMarkerVo = GlobalDataManager.getInstance().getNewlyAddedPenMarkersList(assesmentno);
        ArrayList<PentoolVO> allPenMarkerVO = GlobalDataManager.getInstance().getAssessmentPenMarks().get(assesmentno).getPenColl();
        if(!GlobalDataManager.getInstance().isInPenDeleteMode()) {
            if (newlyAddedPenMarkerVo!=null && newlyAddedPenMarkerVo.size()>0) {
                if(allPenMarkerVO.size() > 0) {
                    // The last entries of both lists are taken to be the same most recent stroke.
                    // Reversing puts it at index 0 so it can be removed from both, the second pair
                    // of reverses restores the original order, and only then is the undo broadcast.
                    Collections.reverse(newlyAddedPenMarkerVo);
                    Collections.reverse(allPenMarkerVO);
                    PentoolVO undoneMark = newlyAddedPenMarkerVo.get(0);
                    newlyAddedPenMarkerVo.remove(0);
                    allPenMarkerVO.remove(0);
                    Collections.reverse(newlyAddedPenMarkerVo);
                    Collections.reverse(allPenMarkerVO);
                    SDKManager.getInstance().setAllPenMarkerVO(undoneMark.getFolioID(), allPenMarkerVO);
                    GlobalDataManager.getInstance().broadcastPenUndoListner(undoneMark);
                }
            }
        } else {
            // Pops the newest erased stroke: [a, b, c] reverses to [c, b, a], c is restored,
            // remove(0) leaves [b, a], and the final reverse gives [a, b]. deletedPenMarkers is
            // the same list object, so removing through it pops c from the stack.
            if(getDeletedPenMarkerVO()!=null && getDeletedPenMarkerVO().size() > 0) {
                ArrayList<PentoolVO> deletedPenMarkerVO = getDeletedPenMarkerVO();
                Collections.reverse(deletedPenMarkerVO);
                // Same reset as in undoDrawedPenMark: mode N, sync and submitted flags false, and
                // a current timestamp.
                deletedPenMarkerVO.get(0).setMode("N");
                deletedPenMarkerVO.get(0).setSyncStatus(false);
                deletedPenMarkerVO.get(0).setIsSubmitted(false);
                deletedPenMarkerVO.get(0).setDateTime(Utils.getDateTime());
                GlobalDataManager.getInstance().getAssessmentPenMarks().get(assesmentno).getPenColl().add(deletedPenMarkerVO.get(0));
                SDKManager.getInstance().setAllPenMarkerVO(deletedPenMarkerVO.get(0).getFolioID(), GlobalDataManager.getInstance().getAssessmentPenMarks().get(assesmentno).getPenColl());
                GlobalDataManager.getInstance().broadcastPenUndoListner(deletedPenMarkerVO.get(0));
                deletedPenMarkers.remove(0);
                Collections.reverse(deletedPenMarkerVO);
            }
        }
    }

    /**
     * Undo for the reader's own strokes, backed by the database. Outside delete mode it removes
     * the last unsynced stroke returned for the page; in delete mode it restores the newest erased
     * stroke. In both branches the page's strokes are reloaded from the database and given to
     * SDKManager for that stroke's folio, and the undo is then broadcast with the affected stroke.
     */
    public void undoDrawedPenMark(long pageno, long folioid, boolean addHighlight) {
        String folioid2;
        ArrayList<PentoolVO> nonSyncedVOList = DatabaseManager.getInstance(context).getNonSyncedPenCollections(pageno, folioid);
        if(!GlobalDataManager.getInstance().isInPenDeleteMode()) {
            if (nonSyncedVOList!=null && nonSyncedVOList.size() > 0) {
                // Reversing moves the last stroke the database returned to index 0.
                Collections.reverse(nonSyncedVOList);
                // Mode D is set first because deletePenMarkFromDB deletes only strokes in that
                // mode.
                nonSyncedVOList.get(0).setMode("D");
                nonSyncedVOList.get(0).setSyncStatus(false);
                nonSyncedVOList.get(0).setIsSubmitted(false);
                nonSyncedVOList.get(0).setDateTime(Utils.getDateTime());
                // A stroke with a positive UGCID goes to updatePenMarkers instead of being
                // deleted; all others are deleted from the database.
                if(nonSyncedVOList.get(0).getUGCID() > 0) {
                    DatabaseManager.getInstance(context).updatePenMarkers(nonSyncedVOList.get(0), pageno, folioid, addHighlight);
                } else {
                    deletePenMarkFromDB(nonSyncedVOList.get(0), pageno);
                }
                folioid2 = nonSyncedVOList.get(0).getFolioID();
                // Reloaded after the change, so SDKManager receives the page's strokes as the
                // database now holds them.
                ArrayList<PentoolVO> penVos = DatabaseManager.getInstance(context).getAllPenMarkersByPage(pageno, folioid2, folioid);
                if(penVos!=null && penVos.size() >= 0) {
                    SDKManager.getInstance().setAllPenMarkerVO(folioid2, penVos);
                }
                GlobalDataManager.getInstance().broadcastPenUndoListner(nonSyncedVOList.get(0));
                nonSyncedVOList.remove(0);
                Collections.reverse(nonSyncedVOList);
            }
        } else {
            if(getDeletedPenMarkerVO()!=null && getDeletedPenMarkerVO().size() > 0) {
                ArrayList<PentoolVO> deletedPenMarkerVO = getDeletedPenMarkerVO();
                Collections.reverse(deletedPenMarkerVO);
                deletedPenMarkerVO.get(0).setMode("N");
                deletedPenMarkerVO.get(0).setSyncStatus(false);
                deletedPenMarkerVO.get(0).setIsSubmitted(false);
                deletedPenMarkerVO.get(0).setDateTime(Utils.getDateTime());
                // addPenMarkToDB inserts only outside review mode and only for mode N, which the
                // lines above set; the new local ID is written back onto the stroke.
                addPenMarkToDB(deletedPenMarkerVO.get(0), pageno, addHighlight, folioid);
                SDKManager.getInstance().setAllPenMarkerVO(deletedPenMarkerVO.get(0).getFolioID(), DatabaseManager.getInstance(context).getAllPenMarkersByPage(pageno, deletedPenMarkerVO.get(0).getFolioID(), folioid));
                GlobalDataManager.getInstance().broadcastPenUndoListner(deletedPenMarkerVO.get(0));
                deletedPenMarkers.remove(0);
                Collections.reverse(deletedPenMarkerVO);
            }
        }
    }

    public void refreshAssestOnPage() {
        GlobalDataManager.getInstance().refreshHighLightOnPage();
    }

    public void removeAudioSyncIconsFromPage(String folioid, boolean isRemoveCurrent) {
        GlobalDataManager.getInstance().removeAudioSyncIconsFromPage(folioid, isRemoveCurrent);
    }

    public void addCurrentAudioSync(LinkVO link) {
        GlobalDataManager.getInstance().addCurrentAudioSync(link);
    }

    /**
     * Deletes only strokes whose mode is D, ignoring case; any other mode does nothing, and a null
     * mode throws.
     */
    public void deletePenMarkFromDB(PentoolVO selectedPentoolVo, long pageno) {
        if(selectedPentoolVo.getMode().equalsIgnoreCase("D"))
        DatabaseManager.getInstance(context).deletePenMarkers(selectedPentoolVo, pageno);
    }

    /**
     * Inserts only when not in review mode and the stroke's mode is N, ignoring case, then stores
     * the local ID the database returns on the stroke.
     */
    public void addPenMarkToDB(PentoolVO selectedPentoolVo, long pageno, boolean addHighlight, long folioid) {
        if (!GlobalDataManager.getInstance().isReviewMode() && selectedPentoolVo.getMode().equalsIgnoreCase("N")) {
            selectedPentoolVo.setLocalID(DatabaseManager.getInstance(context).addPenMarkers(selectedPentoolVo, folioid, pageno, addHighlight));
        }
    }

    /**
     * Loads every stroke for the page and sorts that list in ascending order of pen path area.
     * Equal areas keep their order, since Collections.sort is stable.
     */
    private void sortPenMarkersByArea(long pageno, String folioid, long uid) {
        ArrayList<PentoolVO> penMarkerVoList = DatabaseManager.getInstance(context).getAllPenMarkersByPage(pageno, folioid, uid);
        Collections.sort(penMarkerVoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareAreas((PentoolVO) o1, (PentoolVO) o2);
            }
            public int compareAreas(PentoolVO apenMarkerVO, PentoolVO bPenMarkerVO){
                if(apenMarkerVO.getPentoolPathArea() < bPenMarkerVO.getPentoolPathArea()) return -1;
                if(apenMarkerVO.getPentoolPathArea() > bPenMarkerVO.getPentoolPathArea()) return 1;
                return 0;
            }
        });
    }

    /**
     * Does nothing if openSizePopup has never run.
     */
    public void dissmissPenSizePopup() {
        if(sizePopup!=null)
        sizePopup.dismiss();
    }

    /**
     * Shows an alignment picker built from mPopList and mIconArray and sends its results to
     * textAnnotationListener. A click first dismisses the picker and then reports the alignment,
     * and closing the picker also reports a popup dismissal through the listener below.
     */
    public void openTextAlignmentPopup(View anchor, HashMap<Integer, String> mPopList,
                                       ArrayList<Integer> mIconArray, final Typeface mtypeface) {
        try {
            TextAnnotationAlignmentPicker alignmentPicker = TextAnnotationAlignmentPicker.newInstance(
                    context, mPopList, mIconArray, mIconArray.size(),themeSettings, mtypeface);
            final TextAnnotationAlignmentPicker alignmentPicker1 = alignmentPicker;
            alignmentPicker.setAlignmentCallback(new TextAnnotationAlignmentPicker.onAlignmentCallback() {
                @Override
                public void onAlignmentBtnClicked(int alignment) {
                    alignmentPicker1.dismiss();
                    textAnnotationListener.onTextAnnotationAlignmentChanged(alignment);
                }
            });
            alignmentPicker.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    textAnnotationListener.onTextAnnotationPopupDismiss();
                }
            });
            try {
                final int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                int x = location[0] - (((int)context.getResources().getDimension(R.dimen.color_popup_width))/2 - anchor.getWidth()/2);
                int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
                int pickerWidth = (int)context.getResources().getDimension(R.dimen.pop_width);
                Rect rect = new Rect();
                rect.left=location[0];
                rect.top=location[1]-((int)context.getResources().getDimension(R.dimen.color_popup_width))/2;
                rect.right=rect.left+anchor.getWidth();
                rect.bottom=rect.top+anchor.getHeight();
                // The picker is placed relative to the top of the window. x is half the popup
                // width less half the anchor width; y is the anchor top minus half
                // color_popup_width plus the anchor height. For example, top 400, height 60 and a
                // 300 px width give y = 400 - 150 + 60 = 310.
                alignmentPicker.showAtLocation(anchor, Gravity.TOP, (((int)context.getResources().getDimension(R.dimen.color_popup_width))/2 - anchor.getWidth()/2), rect.bottom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any open text color picker with a new one over colorSet and preselects the current
     * text-annotation text color. Picks go only to textAnnotationListener; the caller's listener
     * hears only the dismissal. A maxColumns of 0 means as many columns as the palette has colors.
     */
    public void openTextAnnotationTextColorPopup(View anchor,
                                                 FragmentManager fm, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] colorSet,int maxColumns) {
        try {
            textColors = colorSet;
            if(maxColumns==0)
                maxColumns = textColors.length;

            // Dismissing the previous picker before the field is overwritten keeps this helper
            // from leaving a picker on screen that it no longer references.
            if (textColorPicker != null) {
                textColorPicker.dismiss();
            }
            textColorPicker = TextAnnotationTextColorPickerDialog.newInstance(context,
                    R.string.color_picker_default_title, textColors, getCurrTextAnnotationTextColorInt(),
                    maxColumns,themeSettings);
            textColorPicker.setOnColorSelectedListener(new TextAnnotationTextColorPickerDialog.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                    textAnnotationListener.onTextAnnotationTextColorChanged(color);

                }

                // Left empty because dismissal is reported by the window listener below, which
                // notifies both the caller and textAnnotationListener.
                @Override
                public void onDismiss() {

                }
            });
            textColorPicker.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                    textAnnotationListener.onTextAnnotationPopupDismiss();
                }
            });
            try {

                final int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                int x = location[0] - (((int)context.getResources().getDimension(R.dimen.color_popup_width))/2 - anchor.getWidth()/2);
                int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
                int pickerWidth = (int)context.getResources().getDimension(R.dimen.pop_width);
                Rect rect = new Rect();
                rect.left=location[0];
                rect.top=location[1]-((int)context.getResources().getDimension(R.dimen.color_popup_width))/2;
                rect.right=rect.left+anchor.getWidth();
                rect.bottom=rect.top+anchor.getHeight();
                // Placed at the anchor's left edge, with y = anchor top - half color_popup_width +
                // anchor height, as in openTextAlignmentPopup.
                textColorPicker.showAtLocation(anchor, Gravity.TOP,rect.left , rect.bottom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 with no palette. Falls back to the palette's first entry when SDKManager reports
     * an empty text color. Here only a leading '#' counts; otherwise one is prepended before
     * parsing.
     */
    private int getCurrTextAnnotationTextColorInt() {
        if (textColors!=null && textColors.length > 0) {
            int defaultTextColorSet = textColors[0];
            String selectedTextColor = SDKManager.getInstance().getCurrentTextColorOfTextAnnotation();
            if (selectedTextColor.isEmpty()) {
                return defaultTextColorSet;
            } else {
                if (selectedTextColor.startsWith("#")) {
                    defaultTextColorSet=Color.parseColor(selectedTextColor);
                } else {
                    defaultTextColorSet=Color.parseColor("#"+selectedTextColor);
                }
            }
            return defaultTextColorSet;
        } else {
            return 0;
        }
    }

    /**
     * Follows the same rules as getCurrTextAnnotationTextColorInt, applied to the background
     * palette and SDKManager's current background color.
     */
    private int getCurrTextAnnotationBackgroundColorInt() {
        if (textBackgroundColors!=null && textBackgroundColors.length > 0) {
            int defaultBackgroundSet = textBackgroundColors[0];
            String selectedBackgroundColor = SDKManager.getInstance().getCurrentBackgroundColorOfTextAnnotation();
            if (selectedBackgroundColor.isEmpty()) {
                return defaultBackgroundSet;
            } else {
                if (selectedBackgroundColor.startsWith("#")) {
                    defaultBackgroundSet=Color.parseColor(selectedBackgroundColor);
                } else {
                    defaultBackgroundSet=Color.parseColor("#"+selectedBackgroundColor);
                }
            }
            return defaultBackgroundSet;
        } else {
            return 0;
        }
    }

    /**
     * Must be set before any text-annotation popup callback runs, since none of them checks this
     * listener for null.
     */
    public void setTextAnnotationListener(TextAnnotationRecyclerItemClick textAnnotationListener) {
        this.textAnnotationListener = textAnnotationListener;
    }

    /**
     * Mirrors openTextAnnotationTextColorPopup for background colors. It keeps its own picker
     * field and palette, so the two pickers are replaced independently.
     */
    public void openTextAnnotationBackgroundColorPopup(View anchor,
                                                       FragmentManager fm, final ColorPickerDialogDash.OnColorSelectedListener listener, int[] colorSet,int maxColumns) {
        try {
            textBackgroundColors = colorSet;
            if(maxColumns==0)
                maxColumns = textBackgroundColors.length;
            if (backgroundColorPicker != null) {
                backgroundColorPicker.dismiss();
            }
            backgroundColorPicker = TextAnnotationBackgroundColorPickerDialog.newInstance(context,
                    R.string.color_picker_default_title, textBackgroundColors, getCurrTextAnnotationBackgroundColorInt(),
                    maxColumns,themeSettings);
            backgroundColorPicker.setOnColorSelectedListener(new TextAnnotationBackgroundColorPickerDialog.OnColorSelectedListener() {

                @Override
                public void onColorSelected(int color) {
                    textAnnotationListener.onTextAnnotationBackgroundColorChanged(color);
                }

                @Override
                public void onDismiss() {

                }
            });
            backgroundColorPicker.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    listener.onDismiss();
                    textAnnotationListener.onTextAnnotationPopupDismiss();
                }
            });
            try {
                final int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                int x = location[0] - (((int)context.getResources().getDimension(R.dimen.color_popup_width))/2 - anchor.getWidth()/2);
                int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
                int pickerWidth = (int)context.getResources().getDimension(R.dimen.pop_width);
                Rect rect = new Rect();
                rect.left=location[0];
                rect.top=location[1]-((int)context.getResources().getDimension(R.dimen.color_popup_width))/2;
                rect.right=rect.left+anchor.getWidth();
                rect.bottom=rect.top+anchor.getHeight();
                backgroundColorPicker.showAtLocation(anchor, Gravity.TOP,rect.left , rect.bottom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPenColor(String actualColorValue) {
        // DO Nothing
    }
}
