/*
 * Supplies an ExpandableListView with one group per chapter and one child per TEKS resource of
 * that chapter, building rows from two layouts styled by a ThemeUserSettingVo. The constructor
 * loads two typefaces, and setData must then supply the chapter list before the list asks for
 * counts or rows, since those methods read mChapterList. Group positions are shifted by one, so
 * the first entry of the list is never shown. Rows reuse recycled views through holder objects
 * kept as view tags.
 */
package com.rentalio.customui.toc.standard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * This adapter is used to create List view of ExpandableList view
 *
 */
public class TEKSEnterpriseExpandapleListAdapter extends
		BaseExpandableListAdapter {
	
	/// A class member variables
	public Context mContext;
	/**
	 * Set only by setData; null until then, so any count or row call made earlier fails.
	 */
	public ArrayList<UserChapterVO> mChapterList;
	private ThemeUserSettingVo settings;
	/// The default typeface of the application.
	public Typeface mTypeface;
	private Typeface textTypeface;

	public TEKSEnterpriseExpandapleListAdapter(Context context, ThemeUserSettingVo _settings) {
		super();
		mContext = context;
		settings = _settings;
		// textTypeface is used for row text, while mTypeface draws the arrow glyphs in the icon
		// views.
		textTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
		mTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_font_file_name));
	}

	public void setData(ArrayList<UserChapterVO> _mChapterList) {
		mChapterList = _mChapterList;
	}

	@Override
	public int getGroupCount() {
		// The first chapter is left out, so a list of 4 chapters gives 3 groups; a list of one
		// chapter gives 0 groups.
		return mChapterList.size() -1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group position is mapped to list index position + 1, matching the skipped first
		// entry; for example, group 0 reads the chapter at index 1.
		return mChapterList.get(groupPosition+1).getTEKSResourcelist().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mChapterList.get(groupPosition+1);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChapterList.get(groupPosition+1).getTEKSResourcelist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids come from the chapter's position and the resource ID, which hasStableIds below does
		// not declare stable.
		return mChapterList.get(groupPosition+1).getPostion();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return mChapterList.get(groupPosition+1).getTEKSResourcelist().get(childPosition).getResourceID();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
			
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Colours are set only when a row is first inflated, because they come from settings
			// that the adapter never changes; Color.parseColor throws if a setting is not a valid
			// colour string.
			convertView = inflater.inflate(R.layout.teksenterprise_itemview, null);
			viewHolder = new GroupViewHolder();
			viewHolder.unitNumber = (TextView) convertView
					.findViewById(R.id.txtViewUnitNum);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.txtViewTitle);
			viewHolder.expandIcon = (TextView) convertView
					.findViewById(R.id.expandableIcon);

			viewHolder.selectedView = convertView
					.findViewById(R.id.selectedview);
			
			viewHolder.selectedView.setBackgroundColor(Color
					.parseColor(settings.get_reader_icon_color()));
			
			viewHolder.expandIcon.setTextColor(Color
					.parseColor(settings.getReaderFont()));
			
			
			viewHolder.title.setTextColor(Color
					.parseColor(settings.getDefaultChapterNameColor()));
			
			viewHolder.unitNumber.setTextColor(Color
					.parseColor(settings.getDefaultChapterNameColor()));
			
			
			convertView.setTag(viewHolder);
		} else {
			// A recycled row keeps its colours, but size, typeface, selection and text below are
			// set again on every bind.
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		// Integer.parseInt throws NumberFormatException if the size setting is not a whole number.
		viewHolder.unitNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(settings.getDefaultPanelChapterFontSize()));
		viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(settings.getDefaultPanelChapterFontSize()));

		// The text typeface is applied only when the login header font face setting is non-empty;
		// otherwise the layout's own typeface stays.
		if (!settings.getLoginHeaderFontFace().isEmpty()) {
			viewHolder.unitNumber.setTypeface(textTypeface);
			viewHolder.title.setTypeface(textTypeface);
		}

		// Reset to the collapsed look first, because a recycled row may come from an expanded
		// group; expanded groups then show the highlight bar and the up arrow.
		viewHolder.selectedView.setVisibility(View.GONE);
		viewHolder.expandIcon.setTypeface(mTypeface);
		viewHolder.expandIcon.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
		if(isExpanded){
			viewHolder.selectedView.setVisibility(View.VISIBLE);
			viewHolder.expandIcon.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);
		}
		// A chapter whose position is 3 shows "3." before its name.
		viewHolder.unitNumber.setText(mChapterList.get(groupPosition+1).getPostion() +".");
		viewHolder.title.setText(mChapterList.get(groupPosition+1).getChapterName());
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder viewHolder;
		
		if (convertView == null) {
			
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.teks_child_item_view,
					parent, false);

			viewHolder = new ChildViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.txttitle);
			viewHolder.resourceType  = (TextView) convertView.findViewById(R.id.imgresourcetype);
			viewHolder.arrow  = (TextView)convertView.findViewById(R.id.btnArrow);
			viewHolder.pageNumber = (TextView)convertView.findViewById(R.id.txtresourcepageno);
			// The arrow is hidden when the row is created, though it is still given its glyph,
			// typeface and colour on each bind.
			viewHolder.arrow.setVisibility(View.INVISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(settings.getDefaultPanelChapterFontSize()));
		viewHolder.pageNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				Integer.parseInt(settings.getDefaultPanelPageFontSize()));

		if (!settings.getLoginHeaderFontFace().isEmpty()) {
			viewHolder.title.setTypeface(textTypeface);
			viewHolder.pageNumber.setTypeface(textTypeface);
		}
		
		viewHolder.arrow.setTypeface(mTypeface);
		viewHolder.arrow.setAllCaps(false);
		viewHolder.arrow
				.setText(PlayerUIConstants.BD_RESOURCES_ARROW_IC_TEXT);
		viewHolder.arrow
				.setTextColor(PlayerUIConstants.BD_RESOURCES_ARROW_IC_FC);
		viewHolder.title.setText(mChapterList.get(groupPosition + 1).getTEKSResourcelist().get(childPosition).getResourceTitle());
		viewHolder.title.setTextColor(Color.parseColor(settings.getDefaultChapterNameColor()));
		// This resource flag decides for every child row whether a page label is shown.
		boolean isVisual = mContext.getResources().getBoolean(R.bool.show_toc_folio_id);
		if (isVisual) {
			// Shows the page label, a space, and the resource ID.
			viewHolder.pageNumber.setText(mContext.getResources().getString(R.string.ugc_mydata_page_label) + " " + mChapterList.get(groupPosition + 1).getTEKSResourcelist().get(childPosition).getResourceID());
			viewHolder.pageNumber.setTextColor(Color.parseColor(settings.getmReaderDefaultPanelHighlightData()));
		} else {
			// With the flag off the page number takes no space in the row.
			viewHolder.pageNumber.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Holds the views of a group row so rebinding a recycled row needs no new findViewById calls.
	 */
	class GroupViewHolder {
		TextView unitNumber;
		TextView title;
		TextView expandIcon;
		View selectedView;
	}
	
	class ChildViewHolder {
		TextView title;
		TextView resourceType;
		TextView arrow;
		TextView pageNumber;
	}

}
