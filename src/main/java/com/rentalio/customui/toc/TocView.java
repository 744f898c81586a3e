/*
 * Shows a table of contents as a tab dialog placed just below an anchor view, with one tab per key
 * of the map given to setData and tab contents supplied by the TocListner. Callers create it with
 * newInstance, then set the data, theme, listeners and size before it is shown, because
 * onCreateView, setupViews and onStart read those fields. onCreateView inflates the layout, styles
 * the back button, builds the tabs and places the window. updateTab and onTabChanged restyle the
 * tabs so that only the current one looks selected. The dialog closes itself on a configuration
 * change.
 */
package com.rentalio.customui.toc;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.renderer.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TocView extends DialogFragment implements TabHost.OnTabChangeListener {

	/**
	 * Each key becomes a tab's tag and label; values are only printed while the tabs are set up.
	 */
	private HashMap data;

    /**
     * Built only when theme settings exist; otherwise they stay null, so tabs get no indicator
     * icon or themed background.
     */
    protected Drawable unselectedTabDrawable;
    protected Drawable selectedTabDrawable;
    /**
     * This is static, so the last newInstance call sets the anchor for every instance. When it is
     * null at onCreateView, the dialog dismisses itself.
     */
    public static View _anchor;
	private RelativeLayout buttonHolder;
	private TextView backButton;

	
    protected TabHost tabHost;
    private View underline;
	private com.rentalio.customui.playerTheme.ThemeUserSettingVo themeSettings;
	private TOCEnterpriseView.TocItemClickListener itemClickListener;
    protected TOCHelper tocHelper;
    private TocListner listener;
    /**
     * Applied in onStart; both stay 0 unless setParams is called before then.
     */
    private int width;
    private int height;
    private static ArrayList<TableOfContentVO> tocEntries = new ArrayList<TableOfContentVO>();
	private Typeface typeface;
	private String readerType;
	/**
	 * Read from the arguments in onCreate; chooses between the mobile and the standard layout.
	 */
	private boolean mobile;

    /**
     * The anchor goes into the shared static field, not the arguments, so it is not restored when
     * the system recreates the fragment. A null data string or type throws on toString here.
     */
    public static TocView newInstance(String data, View anchor, EBookType type, boolean ismobile) {
        TocView frag = new TocView();
        _anchor = anchor;
        Bundle args = new Bundle();
        args.putString("data", data.toString());
		args.putString("readertype",type.toString());
		args.putBoolean("ismobile", ismobile);
        frag.setArguments(args);
        return frag;
    }

	/**
	 * Captured into each TabContentProvider as tabs are added, so a listener set after the view is
	 * created does not reach existing tabs.
	 */
	public void setitemclickListener(TOCEnterpriseView.TocItemClickListener listener){
		itemClickListener = listener;

	}

	public void setviewlistner(TocListner listner){

        this.listener = listner;
    }

    public void setParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setData(HashMap data) {
        this.data = data;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		mobile = getArguments().getBoolean("ismobile");
		readerType = getArguments().getString("readertype");

	}

	/**
	 * Inflate the view from XML.
	 */
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


        if (_anchor == null || data == null) {
            // Recreated by the system without the anchor and tab data, so it cannot be shown.
            dismissAllowingStateLoss();
            return null;
        }
        tocHelper = new TOCHelper();
        View v;
        if(mobile){
            v = inflater.inflate(R.layout.tocviewmobile, container, false);
        }
        else
            v = inflater.inflate(R.layout.tocview, container, false);

		// Gives the listener the inflated root before anything inside it is configured.
		if(listener != null) {
			listener.setTocLayout(v);
		}

		backButton = (TextView) v.findViewById(R.id.back);
		if(backButton != null) {
			// Uses the configured font file when one is set, otherwise the bundled default,
			// because the back text is an icon glyph drawn from that font.
			final String fontFilePath = Utils.getFontFilePath();
			if (fontFilePath == null || fontFilePath.isEmpty()) {
				typeface = Typefaces.get(getContext(), "kitabooread.ttf");
			} else {
				typeface = Typefaces.get(getContext(), fontFilePath);
			}
			backButton.setTypeface(typeface);
			backButton.setText(PlayerUIConstants.TB_BACK_CIRCLE_IC_TEXT);

			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null)
						listener.onDialogBackpressed();
				}
			});
		}

		// requestFeature must run before the window's content is set, which DialogFragment does
		// after onCreateView. The cleared background leaves only the inflated layout visible.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int[] location = new int[2];
        _anchor.getLocationOnScreen(location);
        final int viewX = location[0];
        final int viewY = location[1];

        setupViews(v);
        positionDialog(viewX, viewY, _anchor.getMeasuredWidth(), _anchor.getMeasuredHeight());
        return v;
    }

	/**
	 * Finish setting up the views
	 *
	 * @param view
	 */
	private void setupViews(View view) {

		// Device type here comes from Utility, not the mobile argument. The button holder is
		// styled only on non-mobile devices and only when theme settings exist.
		if(!Utility.isDeviceTypeMobile(getContext())) {

			if(themeSettings != null) {

				buttonHolder = (RelativeLayout) view.findViewById(R.id.buttonholder);


                float[] outerR = new float[]{2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f};
                // Color.parseColor throws IllegalArgumentException for any theme color string it
                // cannot parse, here and in every other themed step.
                Drawable buttonHolderDrawable = com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.WHITE, outerR, 2, Color.parseColor(themeSettings.get_reader_tab_color()));

				buttonHolder.setBackgroundDrawable(buttonHolderDrawable);
			}
		}
		tabHost = (TabHost) view.findViewById(R.id.toctab);

		if(themeSettings != null) {

			float[] outerR = new float[]{2f, 2f, 2f, 2f, 2f, 2f, 2f, 2f};
			Drawable backgroundDrawable = com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.parseColor("#FFFFFF"), outerR, 1, Color.parseColor(themeSettings.getmKitabooMainColor()));
			tabHost.setBackgroundDrawable(backgroundDrawable);

			outerR = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
			selectedTabDrawable = com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.parseColor(themeSettings.getmTocSelectedTabBackground()), outerR, 2, Color.parseColor(themeSettings.get_reader_tab_color()));
			unselectedTabDrawable = com.rentalio.customui.iconify.Utils.getRectAngleDrawable(Color.parseColor(themeSettings.getmTocUnSelectedTabBackground()), outerR, 2, Color.parseColor(themeSettings.get_reader_tab_color()));
		}

		underline = view.findViewById(R.id.underline);
		// The listener gets the tab host before any tab is added, so its setup is in place when
		// setUpTabHost runs.
		if(listener != null) {
			listener.initialiseTabHost(tabHost);
		}

        setUpTabHost();
	}




    /**
     * Puts the window's top-left at x = 10 and y = the anchor's bottom. For example, an anchor at
     * y 100 with measured height 48 gives y = 148. LEFT|TOP gravity makes x and y offsets from the
     * screen's top-left. The listener may then adjust the dialog itself.
     */
    private void positionDialog(int viewX, int viewY, int measuredWidth, int measuredHeight) {

        Rect pos = new Rect();
        int dialogX = viewX + measuredWidth;
        int dialogY = viewY + measuredHeight;
        pos.set(viewX, viewY, dialogX, dialogY);
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
        wmlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        wmlp.x = 10;   //x position
        wmlp.y = pos.bottom;   //y position
        wmlp.gravity = Gravity.LEFT  | Gravity.TOP;


        getDialog().getWindow().setAttributes(wmlp);
		if(listener != null) {

			listener.setDialogPosition(getDialog());
		}

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change closes the dialog instead of repositioning it.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            params.dimAmount = 0f;
            window.setAttributes(params);

            if (getActivity().getWindowManager().getDefaultDisplay() != null) {
                setLayout(width, height);
            }
        }
    }

	/**
	 * Lets touches outside the dialog reach the windows behind it.
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getDialog() != null) {
			Window window = this.getDialog().getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		}
	}

    /**
     * Utility method to set the layout
     * @param width
     * @param height
     */
    public void setLayout(int width, int height) {
        getDialog().getWindow().setLayout(width,
                height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }



	/**
	 * Method used to initialize tabhost
	 */
	public void setUpTabHost() {
		// Clears tabs from an earlier setup so that running this again does not duplicate them.
		if( tabHost.getTabContentView() != null ) {
			tabHost.clearAllTabs();
		}
		tabHost.setup();
		int position=0;
		// For a plain HashMap the iteration order is unspecified, so tab order, and which key
		// becomes the first tab with the selected drawable, follow the map's order rather than
		// insertion order.
		for (Object o : data.entrySet()) {
			Map.Entry pair = (Map.Entry) o;
			System.out.println(pair.getKey() + " = " + pair.getValue());
			if(position==0) {
				position++;
				// TabContentProvider builds each tab's content from its tag, the key's string
				// form.
				tabHost.addTab(tabHost.newTabSpec(pair.getKey().toString())
						.setIndicator(pair.getKey().toString(), selectedTabDrawable)
						.setContent(new TabContentProvider(itemClickListener)));
			}
			else
				tabHost.addTab(tabHost.newTabSpec(pair.getKey().toString())
						.setIndicator(pair.getKey().toString(), unselectedTabDrawable)
						.setContent(new TabContentProvider(itemClickListener)));

		}
        // The change listener is attached only after every tab is added and styled, so adding tabs
        // does not call onTabChanged.
        updateTab();
        tabHost.setOnTabChangedListener(this);
    }


    /**
     * Resets every tab to the unselected style: height from the dimension resource, normal
     * centered 16sp text without caps, and the themed unselected background and color. It then
     * gives the current tab the selected background and color. onTabChanged repeats the same
     * steps.
     */
    public void updateTab() {

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) getActivity().getResources().getDimension(R.dimen.toc_dialog_tab_hight);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
			tv.setTypeface(null, Typeface.NORMAL);
			tv.setGravity(Gravity.CENTER);
			tv.setAllCaps(false);
			tv.setTextSize(16);

			if(themeSettings != null) {
				tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(unselectedTabDrawable);
				tv.setTextColor(Color.parseColor(themeSettings.getmTocUnSelectedTabColor()));
			}
        }
        TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
		tv.setTypeface(null, Typeface.NORMAL);
		tv.setGravity(Gravity.CENTER);
		tv.setAllCaps(false);
		tv.setTextSize(16);

		if(themeSettings != null) {
			tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(selectedTabDrawable);
			tv.setTextColor(Color.parseColor(themeSettings.getmTocSelectedTabColor()));
		}
    }

	/**
	 * Defining our own TabContentProvider class
	 */
	class TabContentProvider implements TabHost.TabContentFactory {

		private TOCEnterpriseView.TocItemClickListener itemClickListener;

		public TabContentProvider(TOCEnterpriseView.TocItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}
		@Override
		public View createTabContent(String tag) {

			if(listener != null)
				return listener.returnTabView(tag, itemClickListener);
			else
				return new View(getActivity());

  }

    }



	/**
	 * Runs on each tab switch and restyles the tabs as updateTab does, so only the newly current
	 * tab shows the selected style.
	 */
	@Override
	public void onTabChanged(String arg) {

        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) getActivity().getResources().getDimension(R.dimen.toc_dialog_tab_hight);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
			tv.setTypeface(null, Typeface.NORMAL);
			tv.setGravity(Gravity.CENTER);
			tv.setAllCaps(false);
			tv.setTextSize(16);

			if(themeSettings != null) {
				tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(unselectedTabDrawable);
				tv.setTextColor(Color.parseColor(themeSettings.getmTocUnSelectedTabColor()));
			}
        }

        TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
		tv.setTypeface(null, Typeface.NORMAL);
		tv.setGravity(Gravity.CENTER);
		tv.setAllCaps(false);
		tv.setTextSize(16);

		if(themeSettings != null) {
			tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(selectedTabDrawable);
			tv.setTextColor(Color.parseColor(themeSettings.getmTocSelectedTabColor()));
		}
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }




	/**
	 * Read in setupViews, updateTab and onTabChanged, so it must be set before the view is created
	 * for the themed drawables to exist.
	 */
	public void setThemeColor(ThemeUserSettingVo themeSettings) {
		this.themeSettings = themeSettings;
	}
}
