package com.rentalio.customui.mydata;

import android.content.Context;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * The list of OldMyDataLayout: the same rows without a theme, row actions going to the holder.
 */
public class OldMydataListAdapter extends MydataListAdapter
{
	public OldMydataListAdapter(Context context)
	{
		super(context);
	}

	public void setUgcHolderInstance(OldMyDataFragment ugcHolder)
	{
		setMydataListener(ugcHolder);
	}

	public void setData(ArrayList<HighlightVO> data, int pendingCount)
	{
		setData(data, pendingCount, null);
	}
}
