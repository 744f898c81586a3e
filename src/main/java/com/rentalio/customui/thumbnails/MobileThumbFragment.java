/*
 * Shows a book's page thumbnails in a grid, with a page-label box, a go button and two history
 * buttons, and sends each chosen page ID to a ThumbnailsListner. The thumbnail list, theme and
 * current index are handed in through the constructor. onCreateView then runs bindViews,
 * applyTheme and setData in that order. When the list is empty, only the grid and the text box are
 * bound, so there are no buttons and no adapter. Page IDs come from a grid tap, or from matching
 * typed text against each thumbnail's folio ID, and go to the listener.
 */
package com.rentalio.customui.thumbnails;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.views.KEditText;
import com.rentalio.epubreader.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Mobile thumbnail panel: a grid of page thumbnails with a page-number field
 * and history navigation buttons.
 */
public class MobileThumbFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {


	private GridView thumbnailGrid;
	private MobileThumbnailsAdapter thumbnailsAdapter;
	private Typeface typeface;

	private View gotoPopupAnchor;
	private QuickAction quickAction;
	private KEditText pageEditText;
	private Button historyPreviousButton = null;
	private Button historyNextButton = null;
	private Button goArrowButton = null;
	/**
	 * Static, so every instance shares the list given to the most recently constructed fragment,
	 * including instances made through the no-argument constructor.
	 */
	private static ArrayList<ThumbnailVO> thumbnails;
	private ThumbnailsListner thumbListener;
	private ThemeUserSettingVo themeSettings;
	/**
	 * The string value of Intent.ACTION_CONFIGURATION_CHANGED; the receiver reacts only to intents
	 * with this action.
	 */
	private String navigationAction = "android.intent.action.CONFIGURATION_CHANGED";
	/**
	 * Zero-based index into thumbnails of the page to select when the grid is filled.
	 */
	private int currentPosition = 0;
	RelativeLayout pageNavContainer, controllersContainer;

	// Dismisses the popup and hides the keyboard when the configuration changes.
	BroadcastReceiver configurationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(navigationAction)) {
				// A rotation or other configuration change closes any open popup, and the keyboard
				// is hidden when the fragment is still attached.
				if (quickAction != null && quickAction.isShowing()) {
					quickAction.dismiss();
				}
				if (pageEditText != null && getActivity() != null) {
					hideKeyboard(getActivity());
				}
			}
		}
	};

	public MobileThumbFragment() {

	}

	public MobileThumbFragment(
			String data, ArrayList<ThumbnailVO> thumbnailsList, int currentPageIndex, ThemeUserSettingVo theme) {
		Bundle bundle = new Bundle();
		thumbnails = thumbnailsList;
		this.themeSettings=theme;
		this.currentPosition = currentPageIndex;
		// Only the data string goes into the arguments bundle; the list, theme and position are
		// kept only in fields.
		bundle.putString("data", data.toString());
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View thumbView = inflater.inflate(R.layout.thumbnail_layout_mobile,
				container, false);
		// bindViews must come first: applyTheme styles the buttons it finds, and setData needs the
		// adapter it creates.
		initialize(thumbView);
		return thumbView;
	}

	private void initialize(View thumbView) {
		bindViews(thumbView);
		applyTheme();
		setData();
	}

	public void setData() {
		// With no thumbnails no adapter was made and the grid stays empty.
		if (thumbnailsAdapter == null)
			return;
		// Public and callable again to refresh: the first call attaches the adapter to the grid,
		// and later calls only notify it of changes.
		thumbnailsAdapter.setdata(thumbnails, currentPosition,themeSettings);


		if (thumbnailGrid.getAdapter() == null) {

			thumbnailGrid.setAdapter(thumbnailsAdapter);

		} else {
			thumbnailsAdapter.notifyDataSetChanged();
		}


		highlightCurrentPage();

	}

	private void highlightCurrentPage() {
		if (thumbnails != null) {
			// Only the index equal to currentPosition is selected. With 10 thumbnails and
			// currentPosition 3, cell 3 is selected; with currentPosition 12, nothing is.
			for (int i = 0; i < thumbnails.size(); i++) {
				if (this.currentPosition == i) {
					thumbnailGrid.setSelection(i);
					thumbnailGrid.setSelected(true);
				}
			}
		}
	}

	private void bindViews(View thumbView) {
		thumbnailGrid = (GridView) thumbView.findViewById(R.id.thumbnailsGallerymobile);
		pageEditText = (KEditText) thumbView.findViewById(R.id.etPageNavmobile);
		// themeSettings and thumbnails must be non-null here, and the main color must be a string
		// that Color.parseColor accepts.
		pageEditText.setBackgroundColor(Color.parseColor(themeSettings.getmKitabooMainColor()));

		// With an empty list, only the hint is set: the buttons, listeners and adapter are never
		// created, and the later steps check for that.
		if (thumbnails.size() == 0) {
			pageEditText.setHint(getActivity().getResources().getString(R.string.thumbnail_nav_page));
		} else {

			// Even with a zero delay, the hint is queued on the view's message queue, so it is set
			// only after this method returns.
			thumbnailGrid.postDelayed(new Runnable() {
				@Override
				public void run() {
					pageEditText.setHint(getActivity().getResources().getString(R.string.thumbnail_nav_page));
				}
			}, 0);
			pageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					try {

						// Reflection sets TextView's private cursor-drawable field to the white
						// cursor each time focus changes. If the field or access is missing, the
						// stack trace is printed and the default cursor stays.
						Field f = TextView.class.getDeclaredField("mCursorDrawableRes");

						f.setAccessible(true);

						try {
							f.set(pageEditText, R.drawable.cursor_white);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}

					} catch (NoSuchFieldException e) {

						e.printStackTrace();
					}
				}
			});
			pageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
											  KeyEvent event) {
					// Only the keyboard's Go action navigates. Returning false for every other
					// action leaves it to the default editor handling.
					if (actionId == EditorInfo.IME_ACTION_GO) {
						navigateToPage(pageEditText.getText().toString().trim());
						return true;
					}

					return false;
				}
			});
			historyPreviousButton = (Button) thumbView
					.findViewById(R.id.btnHistoryPreviousmobile);
			historyPreviousButton.setOnClickListener(this);
			gotoPopupAnchor = thumbView.findViewById(R.id.gotoPopupAnchormobile);
			goArrowButton = (Button) thumbView.findViewById(R.id.btnGoArrowmobile);
			goArrowButton.setOnClickListener(this);
			historyNextButton = (Button) thumbView
					.findViewById(R.id.btnHistoryNextmobile);
			historyNextButton.setOnClickListener(this);
			// The adapter is created only for a non-empty list, which is what setData's null check
			// relies on.
			thumbnailsAdapter = new MobileThumbnailsAdapter(getActivity()
					.getBaseContext(), thumbnails, themeSettings);


			thumbnailGrid.setOnItemClickListener(this);

			pageNavContainer = (RelativeLayout) thumbView.findViewById(R.id.pagenav_mainIDmobile);
			controllersContainer = (RelativeLayout) thumbView.findViewById(R.id.controllersContainermobile);
			controllersContainer.setVisibility(View.VISIBLE);
			// The buttons reach the listener only if it was set before the view was built; the
			// method is public so it can be called again afterwards.
			setHistoryButtonNavigationmode();


		}
	}

	public void setHistoryButtonNavigationmode() {
		if (thumbListener != null)
			thumbListener.onPageHistoryButtonsCreated(historyNextButton,
					historyPreviousButton);
	}

	private void applyTheme() {
		// A configured font path takes precedence; otherwise the bundled font file name is used.
		String fontFilePath = Utils.getFontFilePath();
		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			typeface = Typefaces.get(getActivity().getBaseContext(),
					fontFilePath);
		} else {
			typeface = Typefaces.get(getActivity().getBaseContext(),
					"kitabooread.ttf");
		}
		// The navigation buttons exist only for a non-empty list.
		if (historyPreviousButton == null)
			return;
		// Applying Font to Navigation Items
		historyPreviousButton.setTypeface(typeface);
		historyPreviousButton.setAllCaps(false);
		historyPreviousButton.setText(PlayerUIConstants.TG_HISTORY_PREV_IC_TEXT);
		historyPreviousButton.setBackgroundColor(Color.TRANSPARENT);
        // All three buttons get the same panel text color over a transparent background, so only
        // the glyph text shows.
        historyPreviousButton.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));

		historyNextButton.setTypeface(typeface);
		historyNextButton.setAllCaps(false);
		historyNextButton.setText(PlayerUIConstants.TG_HISTORY_NEXT_IC_TEXT);
		historyNextButton.setBackgroundColor(Color.TRANSPARENT);
        historyNextButton.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));

		goArrowButton.setTypeface(typeface);
		goArrowButton.setAllCaps(false);
		goArrowButton.setText(PlayerUIConstants.TG_GO_ARROW_IC_TEXT);
		goArrowButton.setBackgroundColor(Color.TRANSPARENT);
        goArrowButton.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
	}

	@Override
	public void onClick(View view) {

		// Dispatches on view ID. The two history buttons do nothing while no listener is set, but
		// the go button does not check for one.
		if (view.getId() == R.id.btnHistoryPreviousmobile) {
			if (thumbListener != null) {
				thumbListener.NavigatePreviousPage();
			}
		} else if (view.getId() == R.id.btnHistoryNextmobile) {
			if (thumbListener != null)
				thumbListener.NavigateNextPage();

		} else if (view.getId() == R.id.btnGoArrowmobile) {
			navigateToPage(pageEditText.getText().toString().trim());
		}
	}




	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning true marks every touch passed here as consumed.
		return true;
	}

	/**
	 * The tapped cell's page ID goes to the listener, as the page box sends it. thumbListener must
	 * be set before any tap, and the host activity is finished afterwards.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		thumbListener.ThumbnailpageNavigation(thumbnails.get(position).getPageID());
		getActivity().finish();

	}





	/**
	 * The trimmed text must equal a folio ID, ignoring case. If it does, the page ID goes to the
	 * listener and the keyboard is hidden; if not, a toast is shown and the keyboard stays open.
	 */
	private void navigateToPage(String pageNum) {
		if (getCurrPageIDByDisplayNum(pageNum) > -1) {
			thumbListener.ThumbnailpageNavigation(getCurrPageIDByDisplayNum(pageNum));
			hideKeyboard(getContext());
		} else {
			Toast.makeText(getContext(),getResources().getString(R.string.page_not_found),Toast.LENGTH_SHORT).show();
		}
	}

	public static void hideKeyboard(Context ctx) {
		try {
			InputMethodManager inputManager = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// ctx must be an Activity. Any other context fails the cast, which the catch prints.
			// With nothing focused, nothing is done.
			View v = ((Activity) ctx).getCurrentFocus();
			if (v == null)
				return;
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Clearing focus after hiding the keyboard also triggers the focus listener set in
			// bindViews.
			v.clearFocus();
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void showKeyboard(Context ctx,View v) {
		InputMethodManager inputManager = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null && v != null)
			inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);

	}

	public void setThumbListener(ThumbnailsListner listener) {
		thumbListener = listener;
	}


	/**
	 * Returns the page ID of the first thumbnail whose folio ID equals pageNum, ignoring case, or
	 * -1 when nothing matches or the list is null. A thumbnail with folio "IV" and page ID 4 makes
	 * "iv" return 4, and a null folio ID never matches.
	 */
	public int getCurrPageIDByDisplayNum(String pageNum) {
		if (thumbnails != null) {
			for (int pageIndex = 0; pageIndex < thumbnails.size(); pageIndex++) {
				ThumbnailVO vo = thumbnails.get(pageIndex);
				String folioID = vo.getFolioID();
				if (pageNum.equalsIgnoreCase(folioID)) {
					if (folioID != null && !folioID.isEmpty())
					if (pageNum.equalsIgnoreCase(folioID)) {
						return vo.getPageID();
					}
				}
			}
		}
		return -1;
	}

	/**
	 * radius is passed to setCornerRadii, which takes eight values, an x and y radius for each
	 * corner.
	 */
	public static GradientDrawable getRectAngleDrawable(int color,
														float[] radius, int strokeWidth, int strokeColor) {
		GradientDrawable shape = new GradientDrawable();

		shape.setColor(color);

		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadii(radius);
		shape.setStroke(strokeWidth, strokeColor);

		return shape;

	}
}
