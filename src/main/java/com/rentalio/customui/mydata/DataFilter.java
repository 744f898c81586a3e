package com.rentalio.customui.mydata;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Filters the My Data list off the UI thread. The constraint is the mode: "notes" keeps items with
 * note text, "highlights" items whose note text is "", "all" keeps both. filterBy SHARED_WITH_ME
 * keeps items created by other users, any other value the current user's own items. With the
 * important flag on, only important items are kept. The result goes to the listener on the thread
 * that called filter().
 */
public class DataFilter extends Filter
{
	public interface FilterListener
	{
		void onFilteringCompleted(ArrayList<HighlightVO> filteredData);
	}

	private ArrayList<HighlightVO>	data		= new ArrayList<HighlightVO>();
	private FilterListener		listener;
	private boolean			impSelected	= false;
	private int				filterBy	= MyDataLayout.ALL_DATA;

	public void setData(ArrayList<HighlightVO> data, Context context)
	{
		this.data = data;
	}

	public void setlistner(FilterListener listener)
	{
		this.listener = listener;
	}

	public void setImpSelected(boolean impSelected)
	{
		this.impSelected = impSelected;
	}

	public void setFilterBy(int filterBy)
	{
		this.filterBy = filterBy;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint)
	{
		String mode = constraint == null ? "all" : constraint.toString();
		long userId = KitabooSDKModel.getInstance().getUserID();
		ArrayList<HighlightVO> filtered = new ArrayList<HighlightVO>();
		for (HighlightVO highlightVO : data)
		{
			if (highlightVO == null)
				continue;
			// An item without a creator was made on this device.
			boolean own = highlightVO.getCreatedByUserVO() == null || highlightVO.getCreatedByUserVO().getUserID() == userId;
			if (own == (filterBy == MyDataLayout.SHARED_WITH_ME))
				continue;
			if (impSelected && !highlightVO.isImportant())
				continue;
			if (mode.equalsIgnoreCase("notes") && TextUtils.isEmpty(highlightVO.getNoteData()))
				continue;
			if (mode.equalsIgnoreCase("highlights") && !TextUtils.isEmpty(highlightVO.getNoteData()))
				continue;
			filtered.add(highlightVO);
		}
		FilterResults results = new FilterResults();
		results.values = filtered;
		results.count = filtered.size();
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results)
	{
		if (listener != null)
			listener.onFilteringCompleted((ArrayList<HighlightVO>) results.values);
	}
}
