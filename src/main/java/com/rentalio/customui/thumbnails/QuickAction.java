package com.rentalio.customui.thumbnails;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentalio.epubreader.R;

/**
 * Popup dialog shown at an anchor view or rect, with an arrow pointing at the anchor.
 *
 */
public class QuickAction implements DialogInterface.OnDismissListener {
	public PopupWindows _popupWindows;

	public static final int DEFAULT_ANIM = -1;
	public static final int NO_ANIM = 0;
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_AUTO = 4;
	private ViewGroup tracks;
	private ImageView arrowUp;
	private ImageView arrowDown;
	private LayoutInflater inflater;

	private Animation animation;
	private int animStyle;
	private boolean animateTrack;
	private OnDismissListener dismissListener;
	private View alertView;
	private boolean skipDismissCallback;

	private RelativeLayout bodyContainer;
	private View rootView;
	private WindowManager windowManager;
	private Dialog dialog;
	private int arrowWidth;
	private int arrowHeight;
	private boolean protractorActive;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context
	 */
	public QuickAction(Context context) {
		_popupWindows = new PopupWindows(context);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.animation = AnimationUtils.loadAnimation(context, R.anim.rail);
		this.animation.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				// Pushes past the target area, then snaps back into place.
				// Equation for graphing: 1.2-((x*1.55)-1.1)^2
				final float inner = (t * 1.55f) - 1.1f;

				// t=0 gives -0.01, the curve peaks at 1.2 near t=0.71, and t=1 gives about 0.9975,
				// so the animation settles just short of its end value.
				return 1.2f - inner * inner;
			}
		});

		this.rootView = _popupWindows.contentView;
		this.windowManager = _popupWindows.windowManager;
		this.dialog = _popupWindows.dialog;

		setRootViewId(R.layout.quickaction);
		this.animStyle = ANIM_GROW_FROM_CENTER;
		this.animateTrack = false;
	}

	/**
	 * Set root view.
	 * 
	 * @param id
	 *            Layout resource id
	 */
	public void setRootViewId(int id) {
		// The layout must contain tracks, arrow_down and arrow_up, and arrow_down must have a
		// drawable, since its intrinsic size sets the arrow dimensions.
		rootView = inflater.inflate(id, null);

		tracks = (ViewGroup) rootView.findViewById(R.id.tracks);
		arrowDown = (ImageView) rootView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) rootView.findViewById(R.id.arrow_up);

		setArrowHeight(arrowDown.getDrawable().getIntrinsicHeight());
		setArrowWidth(arrowDown.getDrawable().getIntrinsicWidth());

		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// This also sets the dialog's content, so the dialog shows this view even without preShow.
		_popupWindows.setContentView(rootView);

	}

	/**
	 * Set whether the track is animated.
	 * 
	 * @param flag
	 *            true to animate the track
	 */
	public void mAnimateTrack(boolean flag) {
		this.animateTrack = flag;
	}

	/**
	 * Set animation style.
	 * 
	 * @param animStyle
	 *            animation style, default is set to ANIM_GROW_FROM_CENTER
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void setAlertLayout(int layoutResId) {
		// Any inflation or lookup failure is logged and leaves the body unchanged.
		try {
			this.alertView =  this.inflater.inflate(
					layoutResId, null);
			// Setting a click listener makes the view clickable, so taps on the body are consumed
			// instead of reaching the views behind it.
			alertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			alertView.setFocusable(true);
			this.bodyContainer = (RelativeLayout) this.tracks
					.findViewById(R.id.text_body);

			this.bodyContainer.addView(alertView);
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setAlertLayoutBottom(int layoutResId) {
		this.alertView = this.inflater.inflate(
				layoutResId, null);
		alertView.setFocusable(true);
		this.bodyContainer = (RelativeLayout) this.tracks
				.findViewById(R.id.text_body);
		// The bottom variant fills the body's width.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		alertView.setLayoutParams(layoutParams);
		bodyContainer.measure(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.bodyContainer.addView(alertView);
	}


	public void setAlertLayout(View view) {
		this.alertView = view;
		alertView.setFocusable(true);
		this.bodyContainer = (RelativeLayout) this.tracks
				.findViewById(R.id.text_body);
		this.bodyContainer.addView(alertView);
	}

	/**
	 * Show quickaction popup at the given rect. Popup is automatically
	 * positioned, on top or on bottom of it.
	 * 
	 * @param rectf
	 *            Target rect; its right and bottom are taken as width and height (callers pass a
	 *            point as (x, y, 0, 0))
	 */
	public void show(RectF rectf) throws Exception {

		setArrowHeight(arrowDown.getDrawable().getIntrinsicHeight());
		setArrowWidth(arrowDown.getDrawable().getIntrinsicWidth());

		showAtRect((int) rectf.left, (int) rectf.top, (int) rectf.right,
				(int) rectf.bottom);

	}

	/**
	 * Uses the anchor's on-screen position and measured size, so the anchor must already be laid
	 * out; an unmeasured anchor counts as zero-sized.
	 */
	public void show(View anchor) throws Exception {
		
		setArrowHeight(arrowDown.getDrawable().getIntrinsicHeight());
		setArrowWidth(arrowDown.getDrawable().getIntrinsicWidth());
		_popupWindows.preShow();

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		showAtRect(location[0], location[1], anchor.getMeasuredWidth(),
				anchor.getMeasuredHeight());

	}

	public void showonBottom(View anchor) throws Exception {

		setArrowHeight(arrowDown.getDrawable().getIntrinsicHeight());
		setArrowWidth(arrowDown.getDrawable().getIntrinsicWidth());

		// The anchor's position is not used; the dialog sits at the bottom edge at full width.
		showAtBottom(0, 0, anchor.getMeasuredWidth(), anchor.getMeasuredHeight());
		
		

	}

	/**
	 * Show popup window
	 * 
	 * @param x1
	 *            Left of the anchor
	 * @param y1
	 *            Top of the anchor
	 * @param x2
	 *            Width of the anchor
	 * @param y2
	 *            Height of the anchor
	 */
	private void showAtRect(int x1, int y1, int x2, int y2) throws Exception {

		int screenWidth = windowManager.getDefaultDisplay()
				.getWidth();

		int xPos = 0;
		int yPos = 0;
		int arrowPos = 0;

		// Reset so that the dismissal of this showing reaches the listener.
		skipDismissCallback = false;
		final Rect rect = new Rect(x1, y1, x1 + x2, y1 + y2);

		rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootWidth = rootView.getMeasuredWidth();
		int rootHeight = rootView.getMeasuredHeight();

		int div = rect.width() / 2;
		int div1 = rootWidth / 2;
		// Centres the popup on the anchor. Anchor left 100, width 80 and popup width 300 give 100
		// + 40 - 150 = -10, which the next check moves to 5.
		xPos = rect.left + div - div1;

		// keep the popup on screen when it would start left of it
		if (xPos < 0) {
			xPos = 5;
		}

		int lastRight = y1 - rootHeight;

		int striche = x1 + div;

		// The arrow offset is the anchor centre relative to the popup's left edge, less half the
		// arrow width.
		arrowPos = striche - xPos - arrowWidth / 2;

		boolean onTop = true;

		// If the popup is taller than the space above the anchor, it goes below with the up arrow.
		// Otherwise it sits above, its bottom at the anchor's top.
		if (rootHeight > y1) {
			yPos = rect.bottom;
			onTop = false;
		} else {
			onTop = true;
			yPos = lastRight;
		}
		
		// When half the popup is wider than the room right of the anchor centre, it is pinned 5 px
		// from the right edge and the arrow offset is recomputed.
		if (div1 > screenWidth - (rect.left + div)) {
			xPos = screenWidth - rootWidth - 5;
			arrowPos = striche - xPos - arrowWidth / 2;
		}

		int arrowId = onTop ? R.id.arrow_down : R.id.arrow_up;

		setArrowPosition(arrowId, arrowPos);

		Window dialogWindow = dialog.getWindow();
		
		WindowManager.LayoutParams wmlp = dialogWindow.getAttributes();
		wmlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		wmlp.x = xPos;
		wmlp.y = yPos;
		// TOP|LEFT makes x and y offsets from the window's top-left corner.
		wmlp.gravity = Gravity.TOP | Gravity.LEFT;

		dialog.getWindow().setAttributes(wmlp);
		dialog.show();

	}

	private void showAtBottom(int x1, int y1, int x2, int y2) throws Exception {

		rootView.measure(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams wmlp = dialogWindow.getAttributes();
		wmlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

		dialog.getWindow().setAttributes(wmlp);
		dialog.show();

	}

	/**
	 * Position the shown arrow and hide the other one.
	 * 
	 * @param id
	 *            Arrow id
	 * @param requestedX
	 *            Distance from left screen
	 */
	private void setArrowPosition(int id, int requestedX) {

		ImageView arrowTop = (id == R.id.arrow_up) ? arrowUp : arrowDown;
		ImageView arrowBottom = (id == R.id.arrow_up) ? arrowDown : arrowUp;

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowTop.getLayoutParams();

		arrowTop.getLayoutParams().width = arrowWidth;
		param.leftMargin = requestedX;

		arrowTop.setVisibility(View.VISIBLE);
		// INVISIBLE hides the other arrow but keeps its space in the layout.
		arrowBottom.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set listener on window dismissed.
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(QuickAction.OnDismissListener listener) {
		// The dialog starts with an empty dismiss listener; only after this call do dismissals
		// reach onDismiss and the given listener.
		_popupWindows.setOnDismissListener(this);
		this.dismissListener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!skipDismissCallback) {
			if (dismissListener != null) {
				dismissListener.onDismiss();
			}
		}
	}

	/**
	 * Listener for window dismiss
	 * 
	 */
	public interface OnDismissListener {
		public abstract void onDismiss();
	}

	/**
	 * Searches only the alert view, so one of the setAlertLayout methods must have run first.
	 */
	public View findViewById(int id) {
		return alertView.findViewById(id);
	}

	/**
	 * Dismisses the pop-up.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void setArrowHeight(int arrowHeight) {
		this.arrowHeight = arrowHeight;
	}

	public void setArrowWidth(int arrowWidth) {
		this.arrowWidth = arrowWidth;
	}

	/**
	 * Marks this popup as opened on a protractor (HighlightController sets it before showing the
	 * protractor's delete popups).
	 */
	public void setProtractorActive(boolean protractorActive) {
		this.protractorActive = protractorActive;
	}

	public boolean isProtractorActive() {
		return protractorActive;
	}

	class PopupWindows {
		protected Context context;
		protected WindowManager windowManager;
		protected View contentView;
		protected Dialog dialog;
		protected Drawable background = null;

		PopupWindows(Context context) {
			this.context = context;

			this.dialog = new Dialog(context,R.style.DialogThemeTransparent);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
			this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		}

		/**
		 * Throws IllegalStateException if no content view has been set.
		 */
		protected void preShow() {
			if (this.contentView == null) {
				throw new IllegalStateException(
						"setContentView was not called with a view to display.");
			}

			prepare();
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			// Display the dialog
			dialog.setContentView(this.contentView);

		}

		protected void setContentView(View root) {
			this.contentView = root;
			this.dialog.setContentView(contentView);
		}

		protected void setOnDismissListener(DialogInterface.OnDismissListener listener) {
			this.dialog.setOnDismissListener(listener);
		}

		/**
		 * On pre show
		 */
		protected void prepare() {
		}
	}

	public Dialog getDialog() {
		return this.dialog;
	}

	public RelativeLayout getBodyContainer() {
		return this.bodyContainer;
	}

	public ImageView getArrowDown() {
		return this.arrowDown;
	}

	public ImageView getArrowUp() {
		return this.arrowUp;
	}
}
