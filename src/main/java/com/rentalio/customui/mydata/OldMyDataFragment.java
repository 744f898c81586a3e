/*
 * Forwards every OldMyDataLayout callback, settings included, straight to listener; it opens no
 * settings screen of its own. Data set before the view exists is kept and handed to the layout in
 * onCreateView. Only isMobile travels in the arguments bundle, so it survives recreation while the
 * listener does not.
 */
package com.rentalio.customui.mydata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Hosts the older OldMyDataLayout. Its buttons and rows report here; everything goes on to the
 * listener given to newInstance, or, when the system rebuilds the fragment, to its Activity.
 */
public class OldMyDataFragment extends UGCBaseDataFragment implements MyDataLayout.MydataLayoutCallback
{
	private MyDataLayout.MydataLayoutCallback	listener;
	private boolean							isMobile;
	private ArrayList<HighlightVO>				data	= new ArrayList<HighlightVO>();
	private OldMyDataLayout					myDataLayout;

	public static OldMyDataFragment newInstance(boolean isMobile, MyDataLayout.MydataLayoutCallback listener)
	{
		OldMyDataFragment fragment = new OldMyDataFragment();
		Bundle arguments = new Bundle();
		arguments.putBoolean("isMobile", isMobile);
		fragment.setArguments(arguments);
		// The listener is held only in a field, so after recreation onAttach takes the Activity
		// instead, if it implements the callback.
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		isMobile = getArguments().getBoolean("isMobile");
		if (listener == null && context instanceof MyDataLayout.MydataLayoutCallback)
			listener = (MyDataLayout.MydataLayoutCallback) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// The layout is the fragment's whole view, with no container, because nothing is swapped
		// in here.
		myDataLayout = new OldMyDataLayout(getActivity(), isMobile);
		myDataLayout.setUGCHolder(this);
		myDataLayout.setData(data);
		return myDataLayout;
	}

	public void setData(ArrayList<HighlightVO> data)
	{
		this.data = data;
		if (myDataLayout != null)
			myDataLayout.setData(data);
	}

	@Override
	public void settingsClicked()
	{
		// The listener must be non-null here, either from newInstance or from an Activity that
		// implements the callback.
		listener.settingsClicked();
	}

	@Override
	public void onItemClickListener(HighlightVO highlight)
	{
		listener.onItemClickListener(highlight);
	}

	@Override
	public void onSharebtnClick(HighlightVO ugcItem)
	{
		listener.onSharebtnClick(ugcItem);
	}

	@Override
	public void onAcceptRejectBtnClicked(boolean isAccepted, HighlightVO highlight)
	{
		listener.onAcceptRejectBtnClicked(isAccepted, highlight);
	}

	@Override
	public void openUgcItemCommentScreen(HighlightVO highlight)
	{
		listener.openUgcItemCommentScreen(highlight);
	}
}
