/*
 * Shows a reader's annotation list in one Android view, with a "my data" tab, an optional "shared
 * with me" tab, a notes/highlights switch, an important toggle and a count badge on each tab. The
 * constructor inflates a mobile or tablet layout, themes every control from ThemeUserSettingVo,
 * and builds the tab host with only the my-data tab. setData stores the full list and hands it to
 * a DataFilter. Every filter request (button, toggle or tab change) combines filterMode,
 * filterType and important, and the result comes back through onFilteringCompleted into
 * refreshData, which feeds the adapter. Badge counts are always recomputed from the full
 * unfiltered list. The host should call setListner before the user can click, and call
 * enableSetting with VISIBLE after the tab host is built to add the shared tab.
 */
package com.rentalio.customui.mydata;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.iconify.Utils;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MyDataLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, IDestroyable, DataFilter.FilterListener
{

	/**
	 * Filter-type codes: ALL_DATA and SHARED_WITH_ME go to DataFilter.setFilterBy, while the two
	 * ACTION_TAKEN codes and NOTES_DATA only select a branch in filterByAction.
	 */
	public static final int					ALL_DATA					= 100;
	public static final int					SHARED_WITH_ME				= 200;
	public static final int					SHARED_WITH_ME_ACTION_TAKEN_YES	= 201;
	public static final int					SHARED_WITH_ME_ACTION_TAKEN_NO	= 202;
	public static final int					NOTES_DATA				= 301;
	/**
	 * State of the important toggle; applyFilter passes it to the filter and getTheCountsOfMyData
	 * reads it, and styleSharedTab and reloadData force it back to false.
	 */
	boolean						important					= false;

	private MydataListAdapter				adapter;
	private DataFilter					dataFilter;
	/**
	 * Set to ALL_DATA or SHARED_WITH_ME by the tab styling methods, so the filter knows which
	 * tab's items to keep.
	 */
	private int						filterType;
	private String						ugcPath						= "";
	private TabHost						tabHost;
	private TextView					notesCount, sharedCount;
	private Button						notesButton, highlightsButton;
	private TextView					importantButton, notesTitle, sharedTitle;
	private TextView					settingsButton;
	private ListView					listView;
	private TextView					emptyMessage;
	private ProgressBar					progressBar;
	private View						myDataTabView, sharedTabView;
	/**
	 * The unfiltered list from setData; both badge counters scan this list, not the filtered one.
	 */
	private ArrayList<HighlightVO>			allHighlights				= new ArrayList<HighlightVO>();
	private ArrayList<HighlightVO>			filteredHighlights			= new ArrayList<HighlightVO>();
	private LinearLayout					sharedLayout;
	private boolean						needsRefresh				= true;
	private boolean						sharedTabSelected			= false;
	/**
	 * Both labels are resolved during field initialisation, which runs after the LinearLayout
	 * super constructor has attached the context, and they also serve as the tab tags matched in
	 * onTabChanged.
	 */
	private final String				myDataLabel					= getResources().getString(R.string.ugc_my_data);
	private final String				sharedLabel					= getResources().getString(R.string.ugc_shared_with_me);
	/**
	 * The code here sets only "notes" or "highlights"; each filter and count call passes it on as
	 * the filter tag.
	 */
	private String						filterMode					= "notes";
	/**
	 * Label of the selected tab, kept across tab rebuilds so restoreTabSelection can select the
	 * same tab again.
	 */
	private String						currentTab					= "";
	private MydataLayoutCallback			listener;
	private Context						context;
	private TextView					titleView;
	private RelativeLayout					ugcMainLayout;
	private ThemeUserSettingVo				theme;
	private Typeface					typeface;
	private boolean						mobileView					= false;
	/**
	 * Passed to the adapter only when the adapter is first created in refreshData.
	 */
	private int							settingVisibility			= 0;
	private View						mainView;
	private LayoutInflater				inflater;
	/**
	 * Tab backgrounds: the selected one draws a coloured bar at the bottom of the tab, and the
	 * unselected one has a zero-height bar, so it is all white.
	 */
	Drawable							selectedTabDrawable, unselectedTabDrawable;
	private View						underlineView;

	public MyDataLayout(Context context, boolean isMobileView, ThemeUserSettingVo userSettingVo)
	{
		super(context);
		this.context = context;
		this.theme = userSettingVo;
		this.mobileView = isMobileView;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only the mobile layout contains the underline view; parseColor throws
		// IllegalArgumentException if a theme colour string is malformed.
		if (isMobileView)
		{
			mainView = inflater.inflate(R.layout.mydata_mobile_view, this);
			underlineView = findViewById(R.id.underline);
			underlineView.setBackgroundColor(Color.parseColor(theme.getmKitabooMainColor()));
		}
		else
			mainView = inflater.inflate(R.layout.mydata_tab_view, this);

		mainView.setBackgroundColor(Color.TRANSPARENT);
		// The tab indicator views must exist before reloadData at the end of the constructor,
		// because setUpTabHost adds myDataTabView to the host.
		setupTabViews(isMobileView);
		titleView = (TextView) mainView.findViewById(R.id.title);
		settingsButton = (TextView) mainView.findViewById(R.id.sharingSettings);
		ugcMainLayout = (RelativeLayout) findViewById(R.id.ugcMainLayoutID);
		ugcMainLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE,
				new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 2, Color.parseColor(theme.get_reader_tab_color())));
		// Both tab drawables are created before reloadData, because restoreTabSelection applies
		// them while the host is being built.
		selectedTabDrawable = new ColorBarDrawable(Color.parseColor(theme.get_reader_icon_color()), (int) this.context
				.getResources().getDimension(R.dimen.selected_tab_height));
		unselectedTabDrawable = new ColorBarDrawable(Color.WHITE, 0);
		tabHost = (TabHost) mainView.findViewById(R.id.ugctab);
		tabHost.setBackgroundColor(Color.WHITE);
		notesButton = (Button) mainView.findViewById(R.id.btnNote);
		notesButton.setAllCaps(false);
		notesButton.setText(getResources().getString(R.string.ugc_tab_notes));
		notesButton.setTextColor(this.context.getResources().getColor(R.color.white));
		notesButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(theme.get_reader_tab_color()),
				new float[] { 2, 2, 0, 0, 0, 0, 2, 2 }, 2, Color.parseColor(theme.get_reader_default_panel_background())));
		highlightsButton = (Button) mainView.findViewById(R.id.btnHighlight);
		highlightsButton.setText(getResources().getString(R.string.ugc_tab_highlights));
		highlightsButton.setAllCaps(false);
		highlightsButton.setTextColor(Color.parseColor(theme.get_reader_tab_color()));
		highlightsButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(theme.get_reader_default_panel_background()),
				new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color.parseColor(theme.get_reader_tab_color())));

		importantButton = (TextView) mainView.findViewById(R.id.important);
		notesButton.setOnClickListener(this);
		highlightsButton.setOnClickListener(this);
		importantButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		listView = (ListView) mainView.findViewById(R.id.lstNoteshareAcceptReject);
		listView.setOnItemClickListener(this);
		emptyMessage = (TextView) mainView.findViewById(R.id.txtmessage);
		emptyMessage.setBackgroundColor(Color.TRANSPARENT);
		emptyMessage.setTextColor(Color.parseColor(theme.getReaderFont()));
		emptyMessage.setVisibility(View.GONE);
		progressBar = (ProgressBar) mainView.findViewById(R.id.progLoading);
		sharedLayout = (LinearLayout) mainView.findViewById(R.id.allSharedllID);
		currentTab = myDataLabel;
		// The typeface is loaded first, so the single-letter texts set on the important and
		// settings buttons draw in it.
		applyTextStyles();
		// Builds the tab host with only the my-data tab and starts in notes mode; no list is shown
		// until setData is called.
		reloadData(false);
	}

	public void setListner(MydataLayoutCallback callback)
	{
		listener = callback;
	}

	private void setupTabViews(boolean isMobileView)
	{
		// Both tab indicators are inflated without a parent so the TabHost can take them as
		// indicators; each has a title and a count badge that starts at "0".
		myDataTabView = inflater.inflate(R.layout.custom_tabhost_view, null);
		myDataTabView.setBackgroundColor(Color.WHITE);
		notesTitle = (TextView) myDataTabView.findViewById(R.id.title);
		notesCount = (TextView) myDataTabView.findViewById(R.id.count);
		notesTitle.setText(getResources().getString(R.string.ugc_my_notes));
		notesTitle.setTextColor(Color.parseColor(theme.get_reader_tab_color()));
		notesCount.setTextColor(Color.WHITE);
		notesCount.setText("0");

		if (isMobileView)
		{
			notesTitle.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		}
		sharedTabView = inflater.inflate(R.layout.custom_tabhost_view, null);
		sharedTabView.setBackgroundColor(Color.WHITE);
		sharedTitle = (TextView) sharedTabView.findViewById(R.id.title);
		sharedCount = (TextView) sharedTabView.findViewById(R.id.count);
		sharedTitle.setText(getResources().getString(R.string.ugc_shared_with_me));
		sharedCount.setText("0");
		sharedCount.setTextColor(Color.WHITE);
		sharedTitle.setTextColor(Color.parseColor(theme.get_reader_default_panel_color()));
		if (isMobileView)
		{
			sharedTitle.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		}

	}

	/**
	 * Stores the visibility for the adapter, shows or hides the settings area (and the toolbar on
	 * mobile), and adds the shared tab only for VISIBLE. setUpTabHost rebuilds the host with the
	 * my-data tab alone, so after update() the shared tab exists again only if this is called
	 * again with VISIBLE.
	 */
	public void enableSetting(int visibility)
	{
		settingVisibility = visibility;
		if (mobileView)
		{
			Toolbar toolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
			toolbar.setVisibility(visibility);
		}
		RelativeLayout settingLayout = (RelativeLayout) mainView.findViewById(R.id.shareSettinglayout);
		settingLayout.setVisibility(visibility);
		if (visibility == View.VISIBLE)
			tabHost.addTab(tabHost.newTabSpec(sharedLabel).setIndicator(sharedTabView).setContent(new PlaceholderTabFactory()));
	}

	/**
	 * Both tabs get an empty View as content, because the list below the tabs is shared by both
	 * and is filled through filtering rather than tab content.
	 */
	class PlaceholderTabFactory implements TabHost.TabContentFactory
	{
		@Override
		public View createTabContent(String tag)
		{
			return new View(context);
		}
	}

	public void setUpTabHost()
	{
		// Before the first setup() the content view is null, so clearing is skipped then. On later
		// rebuilds the listener is removed first, so clearing, adding and selecting tabs do not
		// run onTabChanged and its filtering.
		if (tabHost.getTabContentView() != null)
		{
			tabHost.setOnTabChangedListener(null);
			tabHost.clearAllTabs();
		}
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(myDataLabel).setIndicator(myDataTabView).setContent(new PlaceholderTabFactory()));
		tabHost.getTabWidget().setDividerDrawable(null);
		// Selection is restored before the listener is attached again, for the same reason.
		restoreTabSelection();
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Resets the view to notes mode, then disables the tab indicators; setData enables them again
	 * through enableAllViews when the new data arrives.
	 */
	public void update()
	{
		reloadData(true);
		disableAllViews();
	}

	public void setUGCHolder(UGCBaseDataFragment ugcDataFragment)
	{
	}

	public void setUGCpath(String uGCpath)
	{
		ugcPath = uGCpath;
	}

	public String getUGCpath()
	{
		return ugcPath;
	}

	/**
	 * The parameter is not read. The tab host is rebuilt before styling, because
	 * restoreTabSelection may turn a shared currentTab back into myDataLabel when only one tab
	 * exists; for example, after update() the shared tab is gone, so the view falls back to
	 * my-data styling.
	 */
	private void reloadData(boolean refreshData)
	{
		filterMode = "notes";
		selectNotesTab();
		setUpTabHost();
		requestRefresh();
		if (currentTab.equalsIgnoreCase(myDataLabel))
		{
			styleAllDataTab();
		}
		else if (currentTab.equalsIgnoreCase(sharedLabel))
		{
			styleSharedTab();
		}
		else
		{
			styleAllDataTab();
		}
		deSelectAllTabs();
		important = false;
		emptyMessage.setVisibility(View.GONE);
		sharedLayout.setSelected(true);
	}

	@SuppressWarnings("deprecation")
	public void disableAllViews()
	{
		// Disabling the indicators blocks tab switching while a reload is pending.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
		{
			tabHost.getTabWidget().getChildAt(i).setEnabled(false);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void enableAllViews()
	{
		// Also hides the loading spinner, since setData calls this once the data has arrived.
		progressBar.setVisibility(View.INVISIBLE);
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
		{
			tabHost.getTabWidget().getChildAt(i).setEnabled(true);
		}
	}

	private void applyTextStyles()
	{
		loadTypeface();
		importantButton.setTypeface(typeface);
		importantButton.setAllCaps(false);
		importantButton.setText("D");
		importantButton.setTextColor(Color.parseColor(theme.getReaderFont()));
		settingsButton.setTypeface(typeface);
		settingsButton.setAllCaps(false);
		settingsButton.setText("B");
		settingsButton.setTextColor(Color.parseColor(theme.get_reader_icon_color()));
		titleView.setText(getResources().getString(R.string.ugc_my_data));
		titleView.setTextColor(Color.parseColor(theme.get_reader_icon_color()));
		settingsButton.setVisibility(View.VISIBLE);
	}

	private void loadTypeface()
	{

		String fontPath = com.rentalio.commons.utils.Utils.getFontFilePath();
		// Uses the font path from the commons utility when it is non-empty, and otherwise falls
		// back to a bundled font file name.
		if (fontPath != null && !fontPath.isEmpty())
			typeface = com.rentalio.customui.iconify.Typefaces.get(context, fontPath);
		else
			typeface = com.rentalio.customui.iconify.Typefaces.get(context, "kitabooread.ttf");

	}

	@Override
	public void onClick(View arg0)
	{
		// Views are matched by resource id. Switching between notes and highlights refilters the
		// list and recounts both badges for the new mode.
		if (arg0.getId() == notesButton.getId())
		{
			notesTitle.setText(getResources().getString(R.string.ugc_my_notes));
			selectNotesTab();
			applyFilter(filterMode);
			getTheCountOfSharedWithMe(filterMode);
			getTheCountsOfMyData(filterMode);
		}
		else if (arg0.getId() == settingsButton.getId())
		{
			// The listener must have been set by then, because this call is not null-checked.
			listener.settingsClicked();
		}
		else if (arg0.getId() == highlightsButton.getId())
		{
			notesTitle.setText(getResources().getString(R.string.ugc_my_highlights));
			selectHighlightsTab();
			applyFilter(filterMode);
			getTheCountOfSharedWithMe(filterMode);
			getTheCountsOfMyData(filterMode);
		}
		else if (arg0.getId() == importantButton.getId())
		{
			// The important toggle only refilters and recounts the my-data badge, since the shared
			// count does not depend on the important flag.
			if (important)
			{
				important = false;
				importantButton.setTextColor(Color.parseColor(theme.getReaderFont()));
				applyFilter(filterMode);
				getTheCountsOfMyData(filterMode);
			}
			else
			{
				important = true;
				importantButton.setTextColor(getResources().getColor(R.color.ugcdata_important_select));
				applyFilter(filterMode);
				getTheCountsOfMyData(filterMode);
			}	
		}
	}

	public void deSelectAllTabs()
	{
		// The important toggle stays disabled while the shared tab is styled as selected.
		if (!sharedTabSelected)
			importantButton.setEnabled(true);
		showSharedLayout();
	}

	private void requestRefresh()
	{
		needsRefresh = true;
	}

	private void selectNotesTab()
	{ 
		// The selected button gets a filled background with white text, and the other gets the
		// panel background with tab-coloured text; the corner arrays round the outer side of each
		// button.
		notesButton.setTextColor(context.getResources().getColor(R.color.white));
		highlightsButton.setTextColor(Color.parseColor(theme.get_reader_tab_color()));
		notesButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(theme.get_reader_tab_color()),
				new float[] { 2, 2, 0, 0, 0, 0, 2, 2 }, 2, Color.parseColor(theme.get_reader_tab_color())));
		highlightsButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(theme.get_reader_default_panel_background()),
				new float[] { 0, 0, 2, 2, 2, 2, 0, 0 }, 2, Color.parseColor(theme.get_reader_tab_color())));
		filterMode = "notes";
	}

	private void selectHighlightsTab()
	{ 
		notesButton.setTextColor(Color.parseColor(theme.get_reader_tab_color()));
		highlightsButton.setTextColor(context.getResources().getColor(R.color.white));
		notesButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(theme.get_reader_default_panel_background()),
				new float[] { 0, 0, 2, 2, 2, 2, 0, 0 }, 2, Color.parseColor(theme.get_reader_tab_color())));
		highlightsButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(theme.get_reader_tab_color()),
				new float[] { 2, 2, 0, 0, 0, 0, 2, 2 }, 2, Color.parseColor(theme.get_reader_tab_color())));
		filterMode = "highlights";

	}

	private void styleAllDataTab()
	{
		// My-data styling: the important toggle is usable and filterType becomes ALL_DATA, so the
		// filter keeps the user's own items.
		importantButton.setEnabled(true);
		sharedTabSelected = false;
		filterType = ALL_DATA;
		notesTitle.setTextColor(Color.parseColor(theme.get_reader_tab_color()));
		notesCount.setTextColor(Color.WHITE);
		notesCount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(theme.get_reader_tab_color()),
				new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2, Color.parseColor(theme.get_reader_tab_color())));
		sharedTitle.setTextColor(Color.parseColor(theme.get_reader_default_panel_color()));
		sharedCount.setTextColor(Color.WHITE);
		sharedCount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(theme.get_reader_default_panel_color()),
				new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2, Color.parseColor(theme.get_reader_default_panel_color())));
	}

	private void styleSharedTab()
	{
		// Shared styling disables the important toggle and clears the flag, so a filter run while
		// this tab is selected never filters by importance.
		importantButton.setEnabled(false);
		important = false;
		sharedTabSelected = true;
		importantButton.setTextColor(Color.parseColor(theme.getReaderFont()));
		filterType = SHARED_WITH_ME;
		sharedTitle.setTextColor(Color.parseColor(theme.get_reader_icon_color()));
		sharedCount.setTextColor(Color.parseColor(theme.get_reader_icon_color()));
		sharedCount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2,
				Color.parseColor(theme.get_reader_tab_color())));

		sharedTitle.setTextColor(Color.parseColor(theme.get_reader_tab_color()));
		sharedCount.setTextColor(Color.WHITE);
		sharedCount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(theme.get_reader_tab_color()),
				new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2, Color.parseColor(theme.get_reader_tab_color())));

		notesTitle.setTextColor(Color.parseColor(theme.get_reader_default_panel_color()));
		notesCount.setTextColor(Color.WHITE);
		notesCount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(theme.get_reader_default_panel_color()),
				new float[] { 8, 8, 8, 8, 8, 8, 8, 8 }, 2, Color.parseColor(theme.get_reader_default_panel_color())));
	}

	public void setData(final ArrayList<HighlightVO> dataList)
	{
		// The list reference is kept as is; it is both the counting source and the data handed to
		// the DataFilter, which is created only once.
		allHighlights = dataList;
		if (dataFilter == null)
		{
			dataFilter = new DataFilter();
		}
		dataFilter.setData(allHighlights, context);
		enableAllViews();
		// Shows the whole list first. filterByAction in NOTES_DATA mode then starts applyFilter,
		// whose result replaces the list through onFilteringCompleted, and the badges are counted
		// for notes.
		refreshData(dataList);
		filterByAction(dataList, NOTES_DATA);
		getTheCountOfSharedWithMe("notes");
		getTheCountsOfMyData("notes");
	}

	public void refreshData(ArrayList<HighlightVO> datalist)
	{
		listView.setVisibility(View.VISIBLE);
		// Items still awaiting action come first, followed by accepted ones
		ArrayList<HighlightVO> dummyArray = filterByAction(datalist, SHARED_WITH_ME_ACTION_TAKEN_NO);
		// Number of pending ("n") items. The adapter gets it as the index where accepted items
		// begin: with 2 pending and 3 accepted items, the merged list has 5 entries and the split
		// is at 2.
		int rejectedCount = dummyArray.size();
		// Items with a null status, or a status other than "y" or "n", are left out of the merged
		// list.
		dummyArray.addAll(dummyArray.size(), filterByAction(datalist, SHARED_WITH_ME_ACTION_TAKEN_YES));
		if (!dummyArray.isEmpty())
		{
			// The adapter is created lazily on the first non-empty list. The listener is handed
			// over on every refresh, because setListner may be called after the adapter exists.
			if (adapter == null)
			{
				adapter = new MydataListAdapter(context);
				adapter.setMydataListener(listener);
				adapter.setData(dummyArray, rejectedCount, theme);
				adapter.setShareSettingVisibility(settingVisibility);
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.setMydataListener(listener);
				adapter.setData(dummyArray, rejectedCount, theme);
				adapter.notifyDataSetChanged();
			}
		}
		else
		{
			// An empty result still clears the existing adapter (split 0), so stale rows
			// disappear. The empty message is hidden again by applyFilter and reloadData, not by
			// this method.
			if (adapter != null)
			{
				adapter.setMydataListener(listener);
				adapter.setData(dummyArray, 0, theme);
				adapter.notifyDataSetChanged();
			}
			emptyMessage.setVisibility(View.VISIBLE);
			// Every branch shows the same no-data text; the branches differ only by mode and
			// filter type.
			if (filterMode == "all")
			{
				if (filterType == SHARED_WITH_ME)
					emptyMessage.setText(getResources().getString(R.string.alert_no_data));
				else
					emptyMessage.setText(getResources().getString(R.string.alert_no_data));
			}
			else if (filterMode == "notes")
			{
				if (filterType == SHARED_WITH_ME)
				{
					emptyMessage.setText(getResources().getString(R.string.alert_no_data));
				}
				else
				{
					emptyMessage.setText(getResources().getString(R.string.alert_no_data));
				}
			}
			else if (filterMode == "highlights")
			{
				if (filterType == SHARED_WITH_ME)
				{
					emptyMessage.setText(getResources().getString(R.string.alert_no_data));
				}
				else
				{
					emptyMessage.setText(getResources().getString(R.string.alert_no_data));
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, final View arg1, int arg2, long arg3)
	{
		// The position indexes the merged pending-then-accepted list last given to the adapter.
		listener.onItemClickListener(this.adapter.getData().get(arg2));
	}

	public String getDisplayFormatOfDate(String strDate)
	{
		// Turns "yyyy-MM-dd HH:mm:ss" input into a 12-hour time followed by day, short month name
		// and year; unparseable input gives an empty string.
		SimpleDateFormat formatterGet = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatterShow = new SimpleDateFormat("hh:mm a dd MMM yyyy");
		String date = "";
		try
		{
			Date initDate = formatterGet.parse(strDate);
			date = formatterShow.format(initDate).toString();
		}
		catch (ParseException e)
		{
			date = "";
			e.printStackTrace();
		}
		return date;
	}

	private void applyFilter(String filterTag)
	{
		// If setData has not yet created the DataFilter, the calls here throw, and the catch only
		// prints the trace, so nothing is filtered and the list stays as it was.
		try
		{
			emptyMessage.setVisibility(View.GONE);
			dataFilter.setlistner(this);
			dataFilter.setImpSelected(important);
			dataFilter.setFilterBy(filterType);
			dataFilter.filter(filterTag);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFilteringCompleted(ArrayList<HighlightVO> array)
	{
		// Completion callback from the DataFilter; the filtered list goes through the same
		// pending-then-accepted ordering as the full list.
		filteredHighlights = array;
		refreshData(array);
	}

	private ArrayList<HighlightVO> filterByAction(ArrayList<HighlightVO> filterableArray, int mode)
	{
		// Collects items whose action status matches "y" or "n", ignoring case. In NOTES_DATA mode
		// nothing is collected: each non-null item runs applyFilter with the current filterMode,
		// and an empty list is returned.
		ArrayList<HighlightVO> highlightsAfterActionFilter = new ArrayList<HighlightVO>();
		for (int i = 0; i < filterableArray.size(); i++)
		{
			HighlightVO highlightVO = filterableArray.get(i);
			if (highlightVO != null)
			{
				if (mode == SHARED_WITH_ME_ACTION_TAKEN_YES)
				{
					if (highlightVO.getActionTakenStatus() != null && highlightVO.getActionTakenStatus().equalsIgnoreCase("y"))
					{
						highlightsAfterActionFilter.add(highlightVO);
					}
				}
				else if (mode == SHARED_WITH_ME_ACTION_TAKEN_NO)
				{
					if (highlightVO.getActionTakenStatus() != null && highlightVO.getActionTakenStatus().equalsIgnoreCase("n"))
					{
						highlightsAfterActionFilter.add(highlightVO);
					}
				}
				else if (mode == NOTES_DATA)
				{
					applyFilter(filterMode);
				}
			}
		}
		// Each status group is sorted on its own by HighlightVO's natural order before refreshData
		// concatenates the groups.
		Collections.sort(highlightsAfterActionFilter);
		return highlightsAfterActionFilter;
	}

	private void showSharedLayout()
	{
		sharedLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Host callbacks. Item clicks and the settings button call it directly here, and the adapter
	 * receives the same instance for its row actions.
	 */
	public interface MydataLayoutCallback
	{
		void onItemClickListener(HighlightVO highlight);

		void onSharebtnClick(HighlightVO ugcItem);

		void onAcceptRejectBtnClicked(boolean isAccepted, HighlightVO highlight);

		void openUgcItemCommentScreen(HighlightVO highlight);

		void settingsClicked();
	}

	@Override
	public void destroy()
	{
		// Dropping the adapter means a later non-empty refreshData builds and attaches a new one.
		adapter = null;
	}
	
	@Override
	public void onTabChanged(String tabName)
	{
		// Every indicator is reset to the unselected background and a fixed height, then only the
		// current one gets the bar drawable.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
		{
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(unselectedTabDrawable);
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.tab_hight);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(selectedTabDrawable);

		// The my-data tag is compared ignoring case and the shared tag exactly. In both cases both
		// badges are recounted for the current mode, and the list is refiltered afterwards with
		// the new filterType.
		if (tabName.equalsIgnoreCase(myDataLabel))
		{
			currentTab = myDataLabel;
			styleAllDataTab();
			getTheCountOfSharedWithMe(filterMode);
			getTheCountsOfMyData(filterMode);
		}
		else if (tabName.equals(sharedLabel))
		{
			currentTab = sharedLabel;
			styleSharedTab();
			getTheCountOfSharedWithMe(filterMode);
			getTheCountsOfMyData(filterMode);
		}
		applyFilter(filterMode);
	}

	private void restoreTabSelection()
	{
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
		{
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(unselectedTabDrawable);
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.tab_hight);
		}
		if (currentTab.equalsIgnoreCase(myDataLabel))
		{
			tabHost.setCurrentTab(0);
		}
		else if (currentTab.equalsIgnoreCase(sharedLabel))
		{
			// The shared tab exists only after enableSetting(VISIBLE), so with a single tab the
			// selection falls back to my data.
			if (tabHost.getTabWidget().getChildCount() > 1)
				tabHost.setCurrentTab(1);
			else
				currentTab = myDataLabel;
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(selectedTabDrawable);
	}

	/**
	 * Draws a solid bar of the given colour along the bottom edge of its bounds and white above
	 * it. The bar's height in pixels is bottomOffset.
	 */
	public class ColorBarDrawable extends Drawable
	{

		private int	color;
		private int	bottomOffset;

		public ColorBarDrawable(int color, int bottomOffset)
		{
			this.color = color;
			this.bottomOffset = bottomOffset;
		}

		@Override
		public void draw(Canvas canvas)
		{
			// Drawing starts at canvas (0,0) and uses only the width and height of the bounds.
			// Example: bounds 100x48 with offset 4 give a colour fill of 100x48, then white over
			// the top 100x44, leaving a 4-pixel bar; with offset 0 the white covers everything.
			Rect rect = getBounds();
			int intrinsicWidth = rect.right - rect.left;
			int intrinsicHeight = rect.bottom - rect.top;
			Paint paint = new Paint();
			paint.setColor(color);
			canvas.drawRect(0, 0, intrinsicWidth, intrinsicHeight, paint);
			paint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, intrinsicWidth, intrinsicHeight - bottomOffset, paint);
		}

		@Override
		public void setAlpha(int alpha)
		{
		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{
		}

		@Override
		public int getOpacity()
		{
			// Reported as opaque because every pixel is painted with an opaque colour, and alpha
			// and colour filters are ignored.
			return PixelFormat.OPAQUE;
		}

	}

	/**
	 * Counts accepted ("y") items created by the current user or with no creator. Notes are items with non-empty note
	 * text, highlights are items whose note text is exactly "" (null is excluded). With the
	 * important toggle on, only important items count. Any other mode leaves the count at 0.
	 */
	public void getTheCountsOfMyData(String currentTab2)
	{
		// Ownership test: an item counts as the user's own when it has no creator or its creator's
		// id equals the current SDK user id. Example: three accepted notes, one without a creator,
		// one by the user and one by someone else, give 2 here and 1 in the shared count.
		int countOfMyData = 0;
		if (currentTab2.equalsIgnoreCase("notes"))
		{
			ArrayList<HighlightVO> dataList = new ArrayList<HighlightVO>();
			for (int i = 0; i < allHighlights.size(); i++)
			{
				HighlightVO highlightVO = allHighlights.get(i);

				if (!TextUtils.isEmpty(highlightVO.getNoteData())
						&& "y".equalsIgnoreCase(highlightVO.getActionTakenStatus()))
				{
					if(important)
					{
						if ((highlightVO != null&&highlightVO.isImportant()) && (highlightVO.getCreatedByUserVO() == null || highlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()))
							countOfMyData++;
					}
					else
					{
						if ((highlightVO.getCreatedByUserVO() == null || highlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()))
							countOfMyData++;
					}
				}
			}
		}
		else if (currentTab2.equalsIgnoreCase("highlights"))
		{
			ArrayList<HighlightVO> dataList = new ArrayList<HighlightVO>();
			for (int i = 0; i < allHighlights.size(); i++)
			{
				HighlightVO highlightVO = allHighlights.get(i);

				if (highlightVO != null&&(highlightVO.getNoteData() != null) && highlightVO.getNoteData().equals("")
						&& "y".equalsIgnoreCase(highlightVO.getActionTakenStatus()))
				{
					if(important)
					{
						if ((highlightVO != null&&highlightVO.isImportant()) && (highlightVO.getCreatedByUserVO() == null || highlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()))
							countOfMyData++;
					}
					else
					{
						if ((highlightVO.getCreatedByUserVO() == null || highlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()))
							countOfMyData++;
					}
				}
			}
		}
		
		// Single-digit counts get 10 px of horizontal padding; counts of 10 or more keep whatever
		// padding was set last.
		if (countOfMyData < 10)
		{
			notesCount.setPadding(10, 0, 10, 0);
		}

		notesCount.setText(Integer.toString(countOfMyData));
		
	}
	/**
	 * Counts accepted ("y") notes or highlights, using the same tests as the my-data count, whose
	 * creator is set and whose id differs from the current user's. The important flag is ignored,
	 * and any mode other than notes or highlights leaves the badge at 0.
	 */
	public void getTheCountOfSharedWithMe(String currentTab2)
	{
		int countofMyData = 0;
		if (currentTab2.equalsIgnoreCase("notes"))
		{
			ArrayList<HighlightVO> dataList = new ArrayList<HighlightVO>();
			for (int i = 0; i < allHighlights.size(); i++)
			{
				HighlightVO highlightVO = allHighlights.get(i);

				if (!TextUtils.isEmpty(highlightVO.getNoteData())
						&& "y".equalsIgnoreCase(highlightVO.getActionTakenStatus()))
				{
					if (highlightVO.getCreatedByUserVO() != null && highlightVO.getCreatedByUserVO().getUserID() != KitabooSDKModel.getInstance().getUserID())
						countofMyData++;
				}
			}
		}
		else if (currentTab2.equalsIgnoreCase("highlights"))
		{
			ArrayList<HighlightVO> dataList = new ArrayList<HighlightVO>();
			for (int i = 0; i < allHighlights.size(); i++)
			{
				HighlightVO highlightVO = allHighlights.get(i);

				if (highlightVO != null&&(highlightVO.getNoteData() != null) && highlightVO.getNoteData().equals("")
						&& "y".equalsIgnoreCase(highlightVO.getActionTakenStatus()))
				{
					
					if (highlightVO.getCreatedByUserVO() != null && highlightVO.getCreatedByUserVO().getUserID() != KitabooSDKModel.getInstance().getUserID())
						countofMyData++;
				}
			}
		}
		
		sharedCount.setText(Integer.toString(countofMyData));
		
	}
	public void enableButtons(){};
	public void disableButtons(){};
}
