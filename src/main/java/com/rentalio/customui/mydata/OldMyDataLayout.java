/*
 * Builds a two-tab panel that lists a reader's notes and highlights, with a notes/highlights
 * switch, an important-only toggle and my-data versus shared-with-me tabs. Data enters through
 * setData, which passes the list to a DataFilter. Filter results come back through
 * onFilteringCompleted and are shown by refreshData, which puts items with action status n ahead
 * of those with y. The click and tab-change handlers rewrite the shared fields filterType,
 * filterBy, importantSelected, sharedOnly and currentTabName before filtering again. The expected
 * call order is update, which resets the panel and locks the tabs, then setData, which unlocks
 * them.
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

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.iconify.Utils;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.epubreader.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Is both the view and the listener for its own buttons, list rows, tab changes and filter
 * results, so all of the state below is changed only through its handlers.
 */
public class OldMyDataLayout extends LinearLayout implements
View.OnClickListener,
AdapterView.OnItemClickListener,
TabHost.OnTabChangeListener,
IDestroyable,
DataFilter.FilterListener{
	
	/**
	 * Values stored in filterBy and passed to DataFilter.setFilterBy; styleMyDataTab sets ALL_DATA
	 * and styleSharedTab sets SHARED_WITH_ME.
	 */
	public static final int ALL_DATA = 100;
	public static final int SHARED_WITH_ME = 200;
	/**
	 * The two ACTION_TAKEN values select rows with action status y or n in filterByActionStatus;
	 * NOTES_DATA selects no rows there.
	 */
	public static final int SHARED_WITH_ME_ACTION_TAKEN_YES = 201;
	public static final int SHARED_WITH_ME_ACTION_TAKEN_NO = 202;
	public static final int NOTES_DATA = 301;
	
	private View mainView;
	private Context context;
	private LayoutInflater inflater;
	
	private View sharedTabView;
	private View notesTabView;
	private TextView sharedTitle;
	private TextView notesTitle;
	private TextView notesCount;
	private TextView sharedCount;
	private TextView showAllSharedLayout;
	
	private TextView sharingSettingsView;
	private RelativeLayout ugcMainLayout;
	Drawable selectedDrawable;
	Drawable unselectedDrawable;
	private TabHost tabHost;
	private Button notesButton;
	private Button highlightButton;
	private TextView importantView;
	/**
	 * When true, counts and filtering are limited to items whose isImportant is true; the shared
	 * tab forces it back to false.
	 */
	boolean importantSelected = false;
	private ListView listView;
	private TextView messageView;
	private ProgressBar progressBar;
	private OldMydataListAdapter adapter;
	private String ugcPath="";
	private String filterType;
	/**
	 * Full list from the last setData; the counts always read this list, never the filtered one.
	 */
	private ArrayList<HighlightVO> data = new ArrayList<HighlightVO>();
	private ArrayList<HighlightVO> filteredData= new ArrayList<HighlightVO>();
	private OldMyDataFragment ugcHolder;
	/**
	 * Only ever set to true here.
	 */
	private boolean reloadPending = true;
	private int filterBy;
	/**
	 * True while the shared tab is styled; it keeps deSelectAllTabs from re-enabling the important
	 * toggle.
	 */
	private boolean sharedOnly = false;
	/**
	 * Instance initializers run after super(context), so getResources already has a context here.
	 * These strings also serve as the tab tags that onTabChanged compares against.
	 */
	private final String myDataTabName = getResources().getString(R.string.ugc_my_data);
	private final String sharedTabName = getResources().getString(R.string.ugc_shared_with_me);
	private DataFilter filter;
	/**
	 * Decides which tab index updateTabBackgrounds selects and which styling reloadData applies
	 * after the tabs are rebuilt.
	 */
	private String currentTabName = "";
	private Typeface typeface;
	private View underlineView;
	private LinearLayout allSharedLayout;
	
	public OldMyDataLayout(Context context,boolean isMobile) {
		super(context);
		this.context = context;
		filterType="notes";
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The mobile layout is the only one with an underline view, so the underline is looked up
		// only in this branch.
		if(isMobile){
			mainView = inflater.inflate(R.layout.mydata_mobile_view, this);
			underlineView=findViewById(R.id.underline);
			underlineView.setBackgroundColor(this.context.getResources().getColor(
					R.color.reader_icon_color));
		}else
		mainView = inflater.inflate(R.layout.mydata_tab_view, this);
		mainView.setBackgroundColor(Color.TRANSPARENT);
		
		createTabViews();
		showAllSharedLayout=(TextView)mainView.findViewById(R.id.title);
		sharingSettingsView = (TextView)mainView.findViewById(R.id.sharingSettings);
		ugcMainLayout=(RelativeLayout)findViewById(R.id.ugcMainLayoutID);
		ugcMainLayout.setBackgroundColor(Color.WHITE);
		// Selected tabs get a white body with a bar of selected_tab_height in the icon colour at
		// the bottom; unselected tabs get a zero-height bar, so they are plain white.
		selectedDrawable = new ColorBarDrawable(this.context.getResources().getColor(
				R.color.reader_icon_color), (int) this.context.getResources()
				.getDimension(R.dimen.selected_tab_height));
		unselectedDrawable = new ColorBarDrawable(Color.WHITE, 0);
		
		tabHost = (TabHost) mainView.findViewById(R.id.ugctab);
		tabHost.setBackgroundColor(Color.WHITE);
		
		notesButton = (Button)mainView.findViewById(R.id.btnNote);
		notesButton.setAllCaps(false);
		notesButton.setTextColor(this.context.getResources().getColor(R.color.white));
		float radii[] = { 2, 2, 0, 0, 0, 0, 2, 2};
		notesButton.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(R.color.reader_tab_color), radii,2,this.context.getResources().getColor(R.color.reader_default_panel_background)));
		
		highlightButton = (Button)mainView.findViewById(R.id.btnHighlight);
		highlightButton.setText(getResources().getString(R.string.ugc_tab_highlights));
		highlightButton.setAllCaps(false);
		highlightButton.setTextColor(this.context.getResources().getColor(R.color.reader_tab_color));
		float radii1[] = { 0, 0, 0, 0, 0, 0, 0, 0};
		highlightButton.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(R.color.reader_default_panel_background), radii1,2,this.context.getResources().getColor(R.color.reader_tab_color)));
		
		importantView = (TextView)mainView.findViewById(R.id.important);
		notesButton.setOnClickListener(this);
		highlightButton.setOnClickListener(this);
		importantView.setOnClickListener(this);
		sharingSettingsView.setOnClickListener(this);
		
		listView = (ListView)mainView.findViewById(R.id.lstNoteshareAcceptReject);
		listView.setOnItemClickListener(this);
		
		messageView = (TextView)mainView.findViewById(R.id.txtmessage);
		messageView.setBackgroundColor(Color.TRANSPARENT);
		messageView.setTextColor(this.context.getResources().getColor(R.color.reader_font_color));
		messageView.setVisibility(View.GONE);
		progressBar=(ProgressBar) mainView.findViewById(R.id.progLoading);
		
		allSharedLayout=(LinearLayout)mainView.findViewById(R.id.allSharedllID);
		currentTabName = myDataTabName;
		
		// The font must be loaded before reloadData runs, and reloadData needs every view found
		// above.
		setupTextViews();
		
		reloadData(false);
	}
	
	/**
	 * The cast means any fragment other than OldMyDataFragment fails with ClassCastException. The
	 * holder must be set before a settings click or a row click, since both call it directly.
	 */
	public void setUGCHolder(UGCBaseDataFragment ugcHolder){
		this.ugcHolder = (OldMyDataFragment) ugcHolder;
	}
	
	
	/**
	 * Builds the two tab indicator views from the same layout. Each shows a title and a count, and
	 * the counts start at 0 until the getTheCount methods fill them.
	 */
	private void createTabViews() {
		notesTabView = inflater.inflate(R.layout.custom_tabhost_view, null);
		notesTabView.setBackgroundColor(Color.WHITE);
		notesTitle = (TextView) notesTabView.findViewById(R.id.title);
		notesCount = (TextView) notesTabView.findViewById(R.id.count);
		notesTitle.setText(getResources().getString(R.string.ugc_tab_notes));
		notesCount.setText("0");
		notesTitle.setTextColor(this.context.getResources().getColor(
				R.color.reader_tab_color));
		notesCount.setTextColor(Color.WHITE);

		sharedTabView = inflater.inflate(R.layout.custom_tabhost_view, null);
		sharedTabView.setBackgroundColor(Color.WHITE);
		sharedTitle = (TextView) sharedTabView.findViewById(R.id.title);
		sharedCount = (TextView) sharedTabView.findViewById(R.id.count);
		sharedTitle.setText(getResources().getString(R.string.ugc_shared_with_me));
		sharedCount.setText("0");
		sharedCount.setTextColor(Color.WHITE);		
		sharedTitle.setTextColor(this.context.getResources().getColor(
				R.color.reader_default_panel_color));		
	}
	
	/**
	 * Rebuilds both tabs from scratch. The listener is detached before clearing and attached again
	 * only after the current tab has been set, so the rebuild does not run onTabChanged and its
	 * filtering.
	 */
	public void setUpTabHost(){
		if(tabHost.getTabContentView() != null){
			tabHost.setOnTabChangedListener(null);
			tabHost.clearAllTabs();
		}
		
		tabHost.setup();

		// Tab 0 is my data and tab 1 is shared; updateTabBackgrounds depends on these indexes.
		tabHost.addTab(tabHost
				.newTabSpec(myDataTabName).setIndicator(notesTabView)
				.setContent(new BlankTabContentFactory()));
		tabHost.addTab(tabHost
				.newTabSpec(sharedTabName)
				.setIndicator(sharedTabView)
				.setContent(new BlankTabContentFactory()));
		tabHost.getTabWidget().setDividerDrawable(null);
		updateTabBackgrounds();
		tabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * Resets the panel and disables the tab indicators. They stay disabled until setData calls
	 * enableAllViews.
	 */
	public void update(){
		reloadData(true);
		disableAllViews();
	}
	
	public void setUGCpath(String ugcPath){
		this.ugcPath = ugcPath;
	}
	public String getUGCpath(){
		return ugcPath;
	}
	
	/**
	 * Puts the panel back to notes mode, rebuilds the tabs, styles the remembered tab, clears the
	 * important filter and hides the empty message. The isPending argument is not read.
	 */
	private void reloadData(boolean isPending){
		filterType = "notes";
		selectNotesTab();
		setUpTabHost();
		markReloadPending();
		// Any tab name other than the two known ones falls back to my-data styling.
		if(currentTabName.equalsIgnoreCase(myDataTabName)){
			styleMyDataTab();
		}else if(currentTabName.equalsIgnoreCase(sharedTabName)){
			styleSharedTab();
		}else{
			styleMyDataTab();
		}
		deSelectAllTabs();
		importantSelected = false;
		messageView.setVisibility(View.GONE);
		
		allSharedLayout.setSelected(true);
	}
	
	/**
	 * Disables only the tab indicators; the notes, highlights and important controls stay
	 * clickable.
	 */
	public void disableAllViews(){
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
			tabHost.getTabWidget().getChildAt(i).setEnabled(false);
		}
	}
	
	public void enableAllViews(){
		progressBar.setVisibility(View.INVISIBLE);
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
			tabHost.getTabWidget().getChildAt(i).setEnabled(true);
		}
	}
	
	public void disableButtons(){
		}
	public void enableButtons(){
	}
	
	/**
	 * Uses the font file from the shared utils when it gives a non-empty path, and otherwise the
	 * bundled font file. The single letters set below are drawn in that typeface as the important
	 * and settings icons.
	 */
	private void setupTextViews(){
		String path =com.rentalio.commons.utils.Utils.getFontFilePath();
		if(path != null && !path.isEmpty()){
	        	typeface = Typefaces.get(context, path);
	        }else{
	        	typeface = Typefaces.get(context, "kitabooread.ttf");
	        }
		importantView.setTypeface(typeface);
		importantView.setAllCaps(false);
		importantView.setText("D");
		importantView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
		importantView.setTextSize(20);
		sharingSettingsView.setTypeface(typeface);
		sharingSettingsView.setAllCaps(false);
		sharingSettingsView.setText("B");
		
		sharingSettingsView.setTextColor(context.getResources().getColor(R.color.reader_icon_color));
		showAllSharedLayout.setText(getResources().getString(R.string.ugc_my_data));
		showAllSharedLayout.setTextColor(context.getResources().getColor(R.color.reader_icon_color));
		sharingSettingsView.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id rather than by reference. Notes and highlights first restyle the
		// switch and set filterType, then filter and recount with that new type.
		if(v.getId() == notesButton.getId()){
			notesTitle.setText(getResources().getString(R.string.ugc_my_notes));
			selectNotesTab();
			applyFilter(filterType);
			getTheCountOfSharedWithMe(filterType);
			getTheCountsOfMyData(filterType);
		}else if(v.getId() == sharingSettingsView.getId()){
			ugcHolder.settingsClicked();
		}
		else if(v.getId() == highlightButton.getId()){
			notesTitle.setText(getResources().getString(R.string.ugc_my_highlights));
			selectHighlightsTab();
			applyFilter(filterType);
			getTheCountOfSharedWithMe(filterType);
			getTheCountsOfMyData(filterType);
		}else if(v.getId() == importantView.getId()){
			if(importantSelected){
				importantSelected = false;
				importantView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
				applyFilter(filterType);
				getTheCountsOfMyData(filterType);
			}else{
				importantSelected = true;
				importantView.setTextColor(getResources().getColor(R.color.ugcdata_important_select));
				applyFilter(filterType);
				getTheCountsOfMyData(filterType);
			}
		}
		
	}

	/**
	 * Re-enables the important toggle unless the shared tab is styled, and always shows
	 * allSharedLayout.
	 */
	public void deSelectAllTabs(){
		if(!sharedOnly){
			importantView.setEnabled(true);
		}
		showAllSharedView();
	}
	
	private void markReloadPending(){
		reloadPending = true;
	}
	
	/**
	 * Gives the notes button a tab-colour fill with white text and the highlights button a
	 * panel-colour fill with tab-colour text, then sets filterType to notes. selectHighlightsTab
	 * does the reverse.
	 */
	private void selectNotesTab(){
		notesButton.setTextColor(this.context.getResources().getColor(R.color.white));
		highlightButton.setTextColor(this.context.getResources().getColor(R.color.reader_tab_color));
		float radii[] = { 2, 2, 0, 0, 0, 0, 2, 2};
		notesButton.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(R.color.reader_tab_color), radii,2,this.context.getResources().getColor(R.color.reader_tab_color)));
		
		float radii1[] = { 0, 0, 2, 2, 2, 2, 0, 0};
		highlightButton.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(R.color.reader_default_panel_background), radii1,2,this.context.getResources().getColor(R.color.reader_tab_color)));
		
		filterType ="notes";
	}
	private void selectHighlightsTab(){
		notesButton.setTextColor(this.context.getResources().getColor(R.color.reader_tab_color));
		highlightButton.setTextColor(this.context.getResources().getColor(R.color.white));
		
		float radii[] = { 2, 2, 0, 0, 0, 0, 2, 2};
		float radii1[] = { 0, 0, 2, 2, 2, 2, 0, 0};
		notesButton.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(R.color.reader_default_panel_background), radii1,2,this.context.getResources().getColor(R.color.reader_tab_color)));
		
		highlightButton.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(R.color.reader_tab_color), radii,2,this.context.getResources().getColor(R.color.reader_tab_color)));
		filterType = "highlights";
	}
	
	/**
	 * Highlights the my-data count pill in the tab colour, greys the shared pill, re-enables the
	 * important toggle and sets filterBy to ALL_DATA.
	 */
	private void styleMyDataTab(){
		importantView.setEnabled(true);
		sharedOnly = false;
		filterBy = ALL_DATA;
		notesTitle.setTextColor(this.context.getResources().getColor(
				R.color.reader_tab_color));
		notesCount.setTextColor(Color.WHITE);
		float radii[] = {8.0f,8.0f,8.0f,8.0f,8.0f,8.0f,8.0f,8.0f};
		notesCount.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(
				R.color.reader_tab_color),radii,2,this.context.getResources().getColor(
						R.color.reader_tab_color)));
		
		sharedTitle.setTextColor(this.context.getResources().getColor(
				R.color.reader_default_panel_color));
		sharedCount.setTextColor(Color.WHITE);
		sharedCount.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(
				R.color.reader_default_panel_color),radii,2,this.context.getResources().getColor(
						R.color.reader_default_panel_color)));
	}
	
	/**
	 * Locks the important filter off, since sharedOnly keeps it disabled, and sets filterBy to
	 * SHARED_WITH_ME. Later colour and background calls replace earlier ones, so the shared pill
	 * ends up white text on a tab-colour fill.
	 */
	private void styleSharedTab(){
		importantView.setEnabled(false);
		importantSelected=false;
		sharedOnly = true;
		importantView.setTextColor(context.getResources().getColor(R.color.reader_font_color));
		filterBy = SHARED_WITH_ME;
		sharedTitle.setTextColor(this.context.getResources().getColor(
				R.color.reader_icon_color));
		sharedCount.setTextColor(this.context.getResources().getColor(
				R.color.reader_icon_color));
		float radii[] = {8.0f,8.0f,8.0f,8.0f,8.0f,8.0f,8.0f,8.0f};
		sharedCount.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT,radii,2,this.context.getResources().getColor(
				R.color.reader_tab_color)));
		sharedTitle.setTextColor(this.context.getResources().getColor(
				R.color.reader_tab_color));
		sharedCount.setTextColor(Color.WHITE);
		sharedCount.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(
				R.color.reader_tab_color),radii,2,this.context.getResources().getColor(
						R.color.reader_tab_color)));
		
		notesTitle.setTextColor(this.context.getResources().getColor(
				R.color.reader_tab_color));
		notesCount.setTextColor(Color.WHITE);
		notesCount.setBackgroundDrawable(Utils.getRectAngleDrawable(this.context.getResources().getColor(
				R.color.reader_tab_color),radii,2,this.context.getResources().getColor(
						R.color.reader_default_panel_color)));
	}
	
	/**
	 * The filter is created on the first call and reused after that, and it gets the new list on
	 * every call. Only after this first call can applyFilter reach a DataFilter, so clicks made
	 * earlier fail inside applyFilter's try block.
	 */
	public void setData(ArrayList<HighlightVO>  data){
		this.data=data;
		if(filter == null){
			filter = new DataFilter();
		}
		filter.setData(this.data , context);
		// Hides the progress bar and re-enables the tabs that update disabled.
		enableAllViews();
		refreshData(data);
		// The returned list is discarded. The call runs applyFilter once for each non-null item,
		// with the current filterType.
		filterByActionStatus(data,NOTES_DATA);
		getTheCountOfSharedWithMe("notes");
		getTheCountsOfMyData("notes");
	}
	/**
	 * Shows the pending items (status n), each group sorted by HighlightVO's natural order,
	 * followed by the acted-on items (status y). Items with any other or null status are left out.
	 * The number of pending items goes to the adapter as the index where the acted-on group
	 * starts. For example, 2 n items and 3 y items give a list of 5 and a count of 2.
	 */
	public void refreshData(ArrayList<HighlightVO>  data){
		listView.setVisibility(View.VISIBLE);
		int acceptedCount=0;
		// Items still awaiting action come first, followed by the ones already acted on
		ArrayList<HighlightVO> listData=filterByActionStatus(data, SHARED_WITH_ME_ACTION_TAKEN_NO);
		acceptedCount=listData.size();
		
		ArrayList<HighlightVO> acceptedData=filterByActionStatus(data, SHARED_WITH_ME_ACTION_TAKEN_YES);
		listData.addAll(listData.size(), acceptedData);
		
		if(!listData.isEmpty()){
			
			// The adapter is created and attached once; later calls swap its data and notify it.
			// After destroy clears the adapter, a new one is created here.
			if(adapter==null){
				adapter=new OldMydataListAdapter(context);
				adapter.setUgcHolderInstance(ugcHolder);
				adapter.setData(listData,acceptedCount);
				listView.setAdapter(adapter);
			}else{
				adapter.setUgcHolderInstance(ugcHolder);
				adapter.setData(listData,acceptedCount);
				adapter.notifyDataSetChanged();
				}
		}else{
			// An existing adapter is emptied so that stale rows do not stay visible behind the
			// message.
			if(adapter!=null){
				adapter.setUgcHolderInstance(ugcHolder);
				adapter.setData(listData,0);
				adapter.notifyDataSetChanged();
			}
			
			// Every combination of filterType and filterBy shows the same no-data string.
			messageView.setVisibility(View.VISIBLE);
			if(filterType=="all" ){
				if(filterBy == SHARED_WITH_ME){
					messageView.setText(getResources().getString(R.string.alert_no_data));
				}else{
					messageView.setText(getResources().getString(R.string.alert_no_data));
				}
			}else if(filterType == "notes"){
				if(filterBy == SHARED_WITH_ME){
					messageView.setText(getResources().getString(R.string.alert_no_data));
				}else{
					messageView.setText(getResources().getString(R.string.alert_no_data));
				}
			}else if(filterType == "highlights"){
				if(filterBy == SHARED_WITH_ME){
					messageView.setText(getResources().getString(R.string.alert_no_data));
				}else{
					messageView.setText(getResources().getString(R.string.alert_no_data));
				}
			}
		}
	}
	
	/**
	 * pos indexes the combined pending-then-accepted list that was last given to the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		ugcHolder.onItemClickListener(adapter.getData().get(pos));
	}
	
	/**
	 * Converts a date string from the format "yyyy-MM-dd HH:mm:ss" to a 12-hour format with
	 * minutes, AM or PM, day, short month name and year. Input that cannot be parsed prints the
	 * stack trace and returns an empty string.
	 */
	public String getDisplayFormatOfDate(String strDate)
	{
		String s="";
	    
		SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    SimpleDateFormat sdfDestination = new SimpleDateFormat("hh:mm a dd MMM yyyy");
	    
	    Date date;
		try {
			date = sdfSource.parse(strDate);
			s = sdfDestination.format(date);
			s=s.toString();
		} catch (ParseException e) {
			e.printStackTrace();
			s = "";
		}
	    return s;
	}
	
	/**
	 * Hides the empty message, then pushes the current important flag and filterBy into the filter
	 * before it runs. Results arrive through onFilteringCompleted. Any exception, including a
	 * filter that setData has not yet created, is printed and swallowed.
	 */
	private void applyFilter(String filterType){
		try{
		messageView.setVisibility(View.GONE);
		
		filter.setlistner(this);
		
		filter.setImpSelected(importantSelected);
		filter.setFilterBy(filterBy);
		filter.filter(filterType);
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Keeps the filtered list and redraws it. The counts are not recalculated here; they always
	 * come from the full data list.
	 */
	@Override
	public void onFilteringCompleted(ArrayList<HighlightVO> filteredData) {
		this.filteredData = filteredData;
		refreshData(filteredData);
	}
	
	/**
	 * Matches action status y or n case-insensitively and skips null items and null statuses. For
	 * NOTES_DATA no item is added; instead applyFilter runs with the current filterType once for
	 * each non-null item, so the returned list is empty.
	 */
	private ArrayList<HighlightVO>	filterByActionStatus(ArrayList<HighlightVO> responceData,int filterby){
		ArrayList<HighlightVO> filteredData = new ArrayList<HighlightVO>();
		for(int i=0;i<responceData.size();i++){
			HighlightVO highlightVO = responceData.get(i);
			if(highlightVO != null){
				if(filterby ==SHARED_WITH_ME_ACTION_TAKEN_YES){
					if(highlightVO.getActionTakenStatus() != null && highlightVO.getActionTakenStatus().equalsIgnoreCase("y")){
					filteredData.add(highlightVO);
				}
				}else if(filterby ==SHARED_WITH_ME_ACTION_TAKEN_NO){
					if(highlightVO.getActionTakenStatus() != null && highlightVO.getActionTakenStatus().equalsIgnoreCase("n")){
					filteredData.add(highlightVO);
					}
				}else if(filterby == NOTES_DATA){
					applyFilter(filterType);
				}
				
			}
		}
		Collections.sort(filteredData);
		return filteredData;
	}
	
	private void showAllSharedView(){
		allSharedLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only drops the adapter reference; the list view keeps the adapter it was given.
	 */
	@Override
	public void destroy() {
		adapter = null;
	}
	
	/**
	 * Resets every indicator to the unselected drawable and tab_hight, then marks the current tab
	 * as selected. The my-data tag is compared ignoring case and the shared tag exactly. Either
	 * match restyles the tabs and recounts with the current filterType, and filtering runs again
	 * in every case.
	 */
	@Override
	public void onTabChanged(String tag) {
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(unselectedDrawable);
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) context
					.getResources().getDimension(R.dimen.tab_hight);
		}
		int selectedTab = tabHost.getCurrentTab();
		tabHost.getTabWidget().getChildAt(selectedTab).setBackgroundDrawable(selectedDrawable);		
		if (tag.equalsIgnoreCase(myDataTabName)) {
			currentTabName = myDataTabName;
			styleMyDataTab();
			getTheCountOfSharedWithMe(filterType);
			getTheCountsOfMyData(filterType);
		} else if (tag.equals(sharedTabName)) {
			currentTabName = sharedTabName;
			styleSharedTab();
			getTheCountOfSharedWithMe(filterType);
			getTheCountsOfMyData(filterType);
		}
		applyFilter(filterType);
	}
	
	/**
	 * Same indicator reset as in onTabChanged, but it also chooses the current tab from
	 * currentTabName. If the name matches neither tab, the TabHost's own current tab keeps the
	 * selected drawable.
	 */
	private void updateTabBackgrounds() {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i)
					.setBackgroundDrawable(unselectedDrawable);
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) context
					.getResources().getDimension(R.dimen.tab_hight);
		}
		if(currentTabName.equalsIgnoreCase(myDataTabName)){
			tabHost.setCurrentTab(0);
		}else if(currentTabName.equalsIgnoreCase(sharedTabName)){
			tabHost.setCurrentTab(1);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
				.setBackgroundDrawable(selectedDrawable);
	}
	
	/**
	 * Draws a bar along the bottom edge. The whole bounds area is painted in the colour, then all
	 * but the bottom barHeight pixels are painted white. For example, height 48 and barHeight 4
	 * leave a coloured strip 4 pixels high at the bottom. Drawing starts at the canvas origin and
	 * uses the bounds only for size.
	 */
	public class ColorBarDrawable extends Drawable {
		private int color;
		private int barHeight;
		public ColorBarDrawable(int color, int barHeight) {
			this.color = color;
			this.barHeight = barHeight;
		}
		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;
			Paint paint = new Paint();
			paint.setColor(this.color);
			canvas.drawRect(0, 0, width, height, paint);
			paint.setColor(Color.WHITE);
			canvas.drawRect(0, 0, width, height - barHeight, paint); 		
		}
		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}
		@Override
		public void setAlpha(int alpha) {		
		}
		@Override
		public void setColorFilter(ColorFilter cf) {			
		}		
	}
	
	/**
	 * Each tab's content is an empty View; the list sits outside the TabHost content, so the tabs
	 * act only as a switch.
	 */
	class BlankTabContentFactory implements TabHost.TabContentFactory {
		@Override
		public View createTabContent(String tag) {
			return new View(context);
		}
	}

	/**
	 * Counts items in the full data list with action status y. For notes, the note text must be
	 * non-empty. For highlights, the note text must be exactly empty, not null. When important is
	 * selected, only items with isImportant true count. Any other filterType gives 0. A count
	 * below 10 sets horizontal padding of 10 on the pill; otherwise the padding is left as it was.
	 */
	public void getTheCountsOfMyData(String filterType){
		int myDataCount = 0;
		if(filterType.equalsIgnoreCase("notes")){
			ArrayList<HighlightVO> notesDataList = new ArrayList<HighlightVO>();
			for(int i=0;i<data.size();i++){
				HighlightVO note = data.get(i);
				if(note != null && !TextUtils.isEmpty(note.getNoteData()) && "y".equalsIgnoreCase(note.getActionTakenStatus())){
					if(importantSelected){
						if(note != null){
							if(note.isImportant()){
								myDataCount++;
							}
						}
					}else{
						myDataCount++;
					}
				}
			}
		}else if(filterType.equalsIgnoreCase("highlights")){
			ArrayList<HighlightVO> highlightList = new ArrayList<HighlightVO>();
			for(int i=0;i<data.size();i++){
				HighlightVO note = data.get(i);
				if(note != null && note.getNoteData() != null && note.getNoteData().equals("")&& "y".equalsIgnoreCase(note.getActionTakenStatus())){
					if(importantSelected){
						if(note != null){
							if(note.isImportant()){
								myDataCount++;
							}
						}
					}else{
						myDataCount++;
					}
				}
			}
		}
		if(myDataCount<10){
			notesCount.setPadding(10, 0,10,0);
		}
		notesCount.setText(Integer.toString(myDataCount));
	}
	
	/**
	 * The loops only evaluate the status and keep nothing, so the result depends only on the line
	 * below.
	 */
	public void getTheCountOfSharedWithMe(String filterType) {
		if(filterType.equalsIgnoreCase("notes")){
			ArrayList<HighlightVO> notesDataList = new ArrayList<HighlightVO>();
			for(int i=0;i<data.size();i++){
				HighlightVO note = data.get(i);
				if(note != null && !TextUtils.isEmpty(note.getNoteData()) ){
					"y".equalsIgnoreCase(note.getActionTakenStatus());
				}
			}
		}else if(filterType.equalsIgnoreCase("highlights")){
			ArrayList<HighlightVO> highlightList = new ArrayList<HighlightVO>();
			for(int i=0;i<data.size();i++){
				HighlightVO note = data.get(i);
				if(note != null && note.getNoteData() != null && note.getNoteData().equals("")){
					"y".equalsIgnoreCase(note.getActionTakenStatus());
				}
			}
		}
		// The shared count is always shown as zero
		sharedCount.setText(Integer.toString(0));
	}

	
}
