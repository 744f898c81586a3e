package com.rentalio.customui.mydata;

import android.support.v4.app.Fragment;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Host of a My Data panel: it opens the sharing settings and goes to a tapped item.
 */
public abstract class UGCBaseDataFragment extends Fragment
{
	public abstract void settingsClicked();

	public abstract void onItemClickListener(HighlightVO highlight);
}
