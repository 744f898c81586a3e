/*
 * Shows an edit dialog for a single bookmark's title next to an anchor button, and turns what the
 * user leaves in the field into an add, update or delete on the shared BookMarkVO. The constructor
 * links itself to the BookMarkView, wraps a transparent, dimmed Dialog in a DialogHolder and
 * inflates the popup layout. Callers then pass the bookmark with setBookmarkData, add the edit
 * field with setAlertLayout and open the dialog with one of the show methods. Any dismissal,
 * whether by an outside tap, the Done key or the view, runs saveBookmark and hands the bookmark to
 * the OnHandlerDismissListener unless configChanged is set. The bookmark object is changed in
 * place, with a mode code and a UTC timestamp.
 */
package com.rentalio.customui.bookmark;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BookmarkActionHandler implements PopupWindow.OnDismissListener, TextView.OnEditorActionListener, OnDialogOkActionListner {

  private View rootView;

  private WindowManager windowManager;

  private ViewGroup trackContainer;

  private ImageView arrowDown;

  private ImageView arrowUp;
  
  
  private Dialog dialog;

  private OnDismissListener dismissListener;
  private OnHandlerDismissListener handlerDismissListener;

  private int arrowWidth;
  private int arrowHeight;

  private LayoutInflater inflater;
  private Context context;

  private boolean animateTrack;

  private Animation animation;

  private int animStyle;

  private boolean suppressDismiss;

  private EditText editText;
  private View alertView;

  private ThemeUserSettingVo theme;

  /**
   * Mode codes written to the bookmark by deleteBookmark, addBookmark and updateBookmark
   * respectively.
   */
  public static final String UGC_ITEM_MODE_DELETED = "D";
  public static final String UGC_ITEM_MODE_NEW = "N";
  public static final String UGC_ITEM_MODE_MODIFIED = "M";
  /**
   * Owns the Dialog, its content view and the window manager. The constructor copies these into
   * fields of this handler.
   */
  public DialogHolder mPopupWindows;

  private BookMarkVO bookmark;

  /**
   * Style codes accepted by setAnimStyle; the constructor picks ANIM_GROW_FROM_CENTER.
   */
  public final int DEFAULT_ANIM = -1;
  public final int NO_ANIM = 0;
  public final int ANIM_GROW_FROM_LEFT = 1;
  public final int ANIM_GROW_FROM_RIGHT = 2;
  public final int ANIM_GROW_FROM_CENTER = 3;
  public final int ANIM_AUTO = 4;
/**
 * When true, the dialog's dismiss listener skips saving and notification. BookMarkView sets it
 * before each dismiss it triggers.
 */
private boolean configChanged=false;

  public BookmarkActionHandler(Context context, BookMarkView anchor) {
    this.context = context;
    // The button closes (and so saves) its open dialog when it goes away.
    anchor.actionHandler = this;
    
    // The holder is built before anything else because it creates the Dialog and installs the show
    // and dismiss listeners that drive the keyboard and the save.
    mPopupWindows = new DialogHolder(context);
    
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    animation = AnimationUtils.loadAnimation(context, R.anim.rail);

    animation.setInterpolator(new Interpolator() {
      @Override
      public float getInterpolation(float t) {
        // Pushes past the target area, then snaps back into place.
        // Equation for graphing: 1.2-((x*1.55)-1.1)^2
        float inner = (t * 1.55f) - 1.1f;

        // Traced values: t=0 gives inner=-1.1 and 1.2-1.21=-0.01; t≈0.71 gives inner=0 and the
        // peak 1.2; t=1 gives inner=0.45 and 1.2-0.2025=0.9975, so the track ends just short of
        // full.
        return 1.2f - inner * inner;
      }
    });

    // contentView is still null here. setRootViewId a few lines down replaces rootView with the
    // inflated layout and gives it to the holder.
    rootView = mPopupWindows.contentView;

    windowManager = mPopupWindows.windowManager;
    
    dialog = mPopupWindows.dialog;
    
    // Darkens everything behind the dialog to 40%; the attribute only has an effect together with
    // FLAG_DIM_BEHIND.
    dialog.getWindow().getAttributes().dimAmount=0.4f;
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    setRootViewId(R.layout.quickaction);

    animStyle = ANIM_GROW_FROM_CENTER;

    animateTrack = false;
  }

  public void addOnHandlerDismissListener(OnHandlerDismissListener listener) {
    handlerDismissListener = listener;

  }

  public void setBookmarkData(BookMarkVO data) {
    bookmark = data;

  }

  /**
   * The arrow size comes from the down-arrow drawable's intrinsic size, and show uses the width to
   * center the popup on the anchor. Passing the view to the holder is what lets showDialog pass
   * its null check.
   */
  public void setRootViewId(int id) {
    rootView = inflater.inflate(id, null);
    trackContainer = (ViewGroup) rootView.findViewById(R.id.tracks);
    arrowDown = (ImageView) rootView.findViewById(R.id.arrow_down);
    arrowUp = (ImageView) rootView.findViewById(R.id.arrow_up);

    setArrowHeight(arrowDown.getDrawable().getIntrinsicHeight());
    setArrowWidth(arrowDown.getDrawable().getIntrinsicWidth());
    rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    mPopupWindows.setContentView(rootView);
  }

  /**
   * Get the root view
   *
   * @return The root view
   */
  public View getRootView() {
    return rootView;
  }

  /**
   * Get down arrow
   *
   * @return Arrow view
   */
  public ImageView getArrowDown() {
    return arrowDown;
  }

  /**
   * Get up arrow
   *
   * @return Arrow view
   */
  public ImageView getArrowUp() {
    return arrowUp;
  }

  /**
   * Set if track should animate in.
   *
   * @param b true for animate track, false for not.
   */
  public void mAnimateTrack(boolean b) {
    this.animateTrack = b;
  }

  public void setAnimStyle(int animStyle) {
    this.animStyle = animStyle;
  }

  public void setTheme(ThemeUserSettingVo actionBarProperties) {
    this.theme = actionBarProperties;
  }

  /**
   * Reads bookmark and trackContainer, so setBookmarkData and setRootViewId must both run first.
   * The field starts with the chapter name, and a non-empty saved title replaces it.
   */
  public void setAlertLayout(int layoutResID) {

    alertView = inflater.inflate(layoutResID, null);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    alertView.setLayoutParams(params);

    editText = (EditText) alertView.findViewById(R.id.bookmarkedit_text);
    editText.setText(bookmark.getChaptername());
    editText.setSelection(editText.getText().length());

    RelativeLayout textBody = (RelativeLayout) trackContainer.findViewById(R.id.text_body);

    String bookmarkTitle = bookmark.getBookmarkTitle();

    if (bookmarkTitle != null && !bookmarkTitle.isEmpty()) {

      editText.setText(bookmarkTitle);

      // The cursor is moved to the end only for titles of 50 characters or fewer.
      if (bookmarkTitle.length() < 51) {
        editText.setSelection(bookmarkTitle.length());
      }
    }

    // Registering here routes the Done key to onEditorAction, which closes and so saves the
    // dialog.
    editText.setOnEditorActionListener(this);
    textBody.addView(alertView);

  }

  /**
   * Show window above the anchor view, or below it when there is no room above
   *
   * @param anchor
   */
  @SuppressWarnings("deprecation")
  public void show(View anchor) {
    // Sets the content view and outside-touch cancel before measuring, so the measurement below
    // uses the current layout.
    mPopupWindows.showDialog();
    preShow();

    int xPos, yPos;

    int[] location = new int[2];

    anchor.getLocationOnScreen(location);

    Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getMeasuredWidth(), location[1]
        + anchor.getMeasuredHeight());

    int screenWidth = windowManager.getDefaultDisplay().getWidth();

    suppressDismiss = false;

    rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    int rootHeight = rootView.getMeasuredHeight();
    int rootWidth = rootView.getMeasuredWidth();

    int handlerWidth = anchorRect.width();

    // Centers the popup's arrow on the anchor, shifted 10px left. With anchor left=900, width=60
    // and arrow width=20: 900+30-10-10=910.
    xPos = anchorRect.left + handlerWidth / 2 - getArrowWidth() / 2 - 10;

    yPos = anchorRect.top - rootHeight;

    boolean onBottom = true;

    // location[1] is the room above the anchor in screen pixels. When the popup is taller than
    // that, it is placed under the anchor and onBottom becomes false.
    if (rootHeight > location[1]) {

      yPos = anchorRect.bottom;

      onBottom = false;
    }

    // Shifts the popup left when it would overflow the right edge. With root width=300 and
    // screen=1080, the example above gives 270 > 170, so xPos becomes 900+30-10-300+20+5=645.
    if (rootWidth - handlerWidth / 2 > (screenWidth - xPos)) {

      xPos = anchorRect.left + handlerWidth / 2 - getArrowWidth() / 2 - rootWidth + getArrowWidth() + 5;
    }

    updateArrow(screenWidth, anchorRect.centerX(), onBottom);

    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;

    lp.x = xPos;
    lp.y = yPos;
    // With LEFT|TOP gravity, x and y are offsets from the window's top-left corner, so the
    // computed screen coordinates can be used directly.
    lp.gravity = Gravity.LEFT | Gravity.TOP;

    dialog.getWindow().setAttributes(lp);

    dialog.show();

    if (animateTrack)
      trackContainer.startAnimation(animation);

  }



  /**
   * Returns the view's on-screen bounds, or null when the view is null or its location lookup
   * throws a NullPointerException.
   */
  public Rect locateView(View v) {

	  int[] location = new int[2];
	  if (v == null)
		  return null;
	  try {
		  v.getLocationOnScreen(location);
	  } catch (NullPointerException npe) {
		  // Happens when the view doesn't exist on screen anymore.
		  return null;
	  }
	  Rect location1 = new Rect();
	  location1.left = location[0];
	  location1.top = location[1];
	  location1.right = location1.left + v.getWidth();
	  location1.bottom = location1.top + v.getHeight();
	  return location1;
  }

  @SuppressWarnings("deprecation")
  public void showBookMark(View anchor) {
	  mPopupWindows.showDialog();

	  preShow();

	  int xPos, yPos;

	  int[] location = new int[2];

	  anchor.getLocationOnScreen(location);

	  Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getMeasuredWidth(), location[1]
	                                                                                                + anchor.getMeasuredHeight());

	  int screenWidth = windowManager.getDefaultDisplay().getWidth();

	  suppressDismiss = false;

	  rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	  int rootHeight = rootView.getMeasuredHeight();
	  int rootWidth = rootView.getMeasuredWidth();

	  int handlerWidth = anchorRect.width();

	  xPos = anchorRect.left + handlerWidth / 2 - getArrowWidth() / 2 - 10;

	  yPos = anchorRect.top - rootHeight;

	  boolean onBottom = true;

	  if (rootHeight > location[1]) {
		  yPos = anchorRect.bottom;

		  onBottom = false;
	  }

	  if (rootWidth - handlerWidth / 2 > (screenWidth - xPos)) {

		  xPos = anchorRect.left + handlerWidth / 2 - getArrowWidth() / 2 - rootWidth + getArrowWidth() + 5;
	  }

	  updateArrow(screenWidth, anchorRect.centerX(), onBottom);

	  WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	  lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;

	  lp.x = xPos;
	  lp.y = yPos;
	  lp.gravity = Gravity.LEFT | Gravity.TOP;

	  dialog.getWindow().setAttributes(lp);

	  dialog.show();

	  if (animateTrack)
		  trackContainer.startAnimation(animation);
  }

  /**
   * loc is used as the dialog's top-left screen position as given, with no flipping or edge
   * correction; it needs at least two elements.
   */
  public void showBookmark(View anchor, int[] loc) {
    mPopupWindows.showDialog();

    preShow();

    suppressDismiss = false;

    rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;

    lp.x = loc[0];
    lp.y = loc[1];
    lp.gravity = Gravity.LEFT | Gravity.TOP;

    dialog.getWindow().setAttributes(lp);

    dialog.show();

    if (animateTrack)
      trackContainer.startAnimation(animation);

  }

  private void preShow() {
  }

  private void updateArrow(int deviceWidth, int rectCenterX, boolean onBottom) {

  }

  /**
   * Wraps the Dialog and installs its listeners. Showing it opens the soft keyboard, and
   * dismissing it is where every save begins.
   */
  class DialogHolder {

    /** The root view of the popover. */
    protected View contentView;

    /** The background drawable used. */
    protected Drawable background = null;

    /** The window manager. */
    protected WindowManager windowManager;

    protected Context context;
    protected Dialog dialog;

    DialogHolder(Context context) {
      this.context = context;
      dialog = new Dialog(context, R.style.DialogThemeTransparent);
      
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface arg0) {
					showKeyboard();
					
				}
      });
      
      DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
          	
          	try {
				
				// Both the save and the notification happen only on a real close. Any exception
				// thrown by either is caught and dropped, so the dismissal still completes.
				if(!configChanged)
				{
					saveBookmark();
					handlerDismissListener.onDismiss(bookmark);
				}
				
							} catch (Exception e) {
			}
            
          }
        };
        
        dialog.setOnDismissListener(onDismissListener);
      
      this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    }

    /**
     * Throws if setRootViewId never ran. Enabling cancel on outside touch means a tap off the
     * popup dismisses it, and that dismissal saves the bookmark.
     */
    protected void showDialog() {

      if (this.contentView == null) {
        throw new IllegalStateException("setContentView was not called with a view to display.");
      }
      onPrepare();

      dialog.setCanceledOnTouchOutside(true);
      dialog.setContentView(contentView);
      
     
    }

    /**
     * set the root view for the popver, use this to defined the
     * layout.
     *
     * @param contentView the layout which should be used
     */
    protected void setContentView(View contentView) {
      this.contentView = contentView;
      dialog.setContentView(contentView);
      
    }

    /**
     * inform the local listener about the onPrepare-event.
     */
    protected void onPrepare() {
    }
  }

  /**
   * Listener for window dismiss
   */
  public interface OnDismissListener {
    public abstract void onDismiss();
  }

  public interface OnHandlerDismissListener {
    public void onDismiss(BookMarkVO data);
  }

  /**
   * Forwards only when a listener is set and suppressDismiss is false; every show method resets
   * that flag to false.
   */
  @Override
  public void onDismiss() {
    if (!suppressDismiss && dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  /**
   * Searches alertView, so it works only after setAlertLayout.
   */
  public View findViewById(int id) {
    return alertView.findViewById(id);
  }

  public void dismiss() {
    
	  if(dialog != null) {
		  dialog.dismiss();
	  }
  }

  public void setArrowHeight(int arrowHeight) {
    this.arrowHeight = arrowHeight;
  }

  public void setArrowWidth(int arrowWidth) {
    this.arrowWidth = arrowWidth;
  }

  public int getArrowHeight() {
    return arrowHeight;
  }

  public int getArrowWidth() {
    return arrowWidth;
  }

  /**
   * Decides from the trimmed field text. Non-empty text adds the bookmark when its local id is -1
   * and updates it otherwise, while blank or whitespace-only text turns the save into a delete.
   */
  private void saveBookmark() {
    if (editText.getText().toString().trim().length() > 0) {
      if (bookmark.getLocalID() == -1) {
        addBookmark();
      } else {
        updateBookmark();
      }
    } else {
      deleteBookmark();
    }
  }

  /**
   * Sets mode N with the trimmed title and a fresh timestamp; the sync status is left unchanged
   * here.
   */
  private void addBookmark() {
    if (bookmark != null) {
      bookmark.setBookmarkTitle(editText.getText().toString().trim());

      bookmark.setDateTime(getDateTime());
      bookmark.setMode(BookmarkActionHandler.UGC_ITEM_MODE_NEW);

    }

  }

  /**
   * Marks the bookmark as modified and unsynced so a later sync can pick it up.
   */
  private void updateBookmark() {

    bookmark.setDateTime(getDateTime());
    bookmark.setBookmarkTitle(editText.getText().toString().trim());
    bookmark.setMode(BookmarkActionHandler.UGC_ITEM_MODE_MODIFIED);
    bookmark.setSyncStatus(false);  
  }

  /**
   * Deleting clears the title rather than dropping the object, so BookMarkView will show the plain
   * glyph for it.
   */
  private void deleteBookmark() {
    bookmark.setBookmarkTitle("");
    bookmark.setMode(BookmarkActionHandler.UGC_ITEM_MODE_DELETED);
    bookmark.setSyncStatus(false);
    bookmark.setDateTime(getDateTime());
  }

  /**
   * Formats the current time in UTC with millisecond precision, as a 23-character string in the
   * pattern given.
   */
  public static String getDateTime() {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    Date currentLocalTime = c.getTime();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    return df.format(currentLocalTime);
  }

  /**
   * Runs from the dialog's show listener, so the keyboard opens for the title field as soon as the
   * popup appears.
   */
  private void showKeyboard() {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(editText, 0);
    }
  }

  @Override
  public void onOKClick(final View view) {
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Done drops focus and dismisses, which leads to saveBookmark. Returning false lets the
    // default handling of the action go on.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      editText.setFocusable(false);
      editText.clearFocus();
       dismiss();
      
    }
    return false;
  }

public void setConfigChanged(boolean b) {
	this.configChanged=b;
	
}

}
