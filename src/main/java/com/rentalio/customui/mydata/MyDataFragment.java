/*
 * Builds a FrameLayout that swaps between the My Data list and the sharing settings screen.
 * settingsClicked puts the settings view in place, and openMainScreen puts the same list layout
 * back. Data handed in before the view exists is kept in a field and given to the layout when it
 * is built. isMobile and theme travel in the arguments bundle so a rebuilt fragment can restore
 * them, while the listener lives only in a field.
 */
package com.rentalio.customui.mydata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.sharingSetting.UGCSharingSettingsScreen;
import com.rentalio.commons.notifier.GlobalDataManager;

import java.util.ArrayList;

/**
 * Hosts MyDataLayout and, from its settings button, the sharing settings screen of the book's
 * classes. Row actions go to the listener given to newInstance, or, when the system rebuilds the
 * fragment, to its Activity. The sharing screen needs an Activity that implements
 * ISharingSettingListner.
 */
public class MyDataFragment extends UGCBaseDataFragment implements MyDataLayout.MydataLayoutCallback
{
	private MyDataLayout.MydataLayoutCallback	listener;
	private ThemeUserSettingVo					theme;
	private boolean							isMobile;
	private ArrayList<HighlightVO>				data	= new ArrayList<HighlightVO>();
	private FrameLayout						container;
	private MyDataLayout						myDataLayout;

	public static MyDataFragment newInstance(boolean isMobile, ThemeUserSettingVo theme, MyDataLayout.MydataLayoutCallback listener)
	{
		MyDataFragment fragment = new MyDataFragment();
		Bundle arguments = new Bundle();
		arguments.putBoolean("isMobile", isMobile);
		arguments.putSerializable("theme", theme);
		fragment.setArguments(arguments);
		// The listener is not in the bundle, so it is lost when the system recreates the fragment;
		// onAttach then falls back to the Activity.
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Reading the arguments here keeps the values across recreation. getArguments must be
		// non-null, which newInstance ensures.
		isMobile = getArguments().getBoolean("isMobile");
		theme = (ThemeUserSettingVo) getArguments().getSerializable("theme");
		if (listener == null && context instanceof MyDataLayout.MydataLayoutCallback)
			listener = (MyDataLayout.MydataLayoutCallback) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		container = new FrameLayout(getActivity());
		myDataLayout = new MyDataLayout(getActivity(), isMobile, theme);
		// The fragment is both the row-action listener and the UGC holder of the layout, and it
		// forwards each row action to listener.
		myDataLayout.setListner(this);
		myDataLayout.setUGCHolder(this);
		ArrayList<IClass> classes = GlobalDataManager.getInstance().getLocalBookData().getClassList();
		// The settings button shows only when the book has at least one class; a null or empty
		// list hides it.
		myDataLayout.enableSetting(classes != null && !classes.isEmpty() ? View.VISIBLE : View.GONE);
		myDataLayout.setData(data);
		container.addView(myDataLayout);
		return container;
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
		UGCSharingSettingsScreen settingsScreen = new UGCSharingSettingsScreen(getActivity(), this, theme);
		// A new settings screen is built on every tap from the class list and the current user's
		// ID and role.
		settingsScreen.setData(GlobalDataManager.getInstance().getLocalBookData().getClassList(),
				KitabooSDKModel.getInstance().getUserID(), KitabooSDKModel.getInstance().getRoleName());
		// The list layout is detached but still held in myDataLayout, so openMainScreen can add
		// the same object back.
		container.removeAllViews();
		container.addView(settingsScreen);
	}

	public void openMainScreen()
	{
		container.removeAllViews();
		container.addView(myDataLayout);
	}

	@Override
	public void onItemClickListener(HighlightVO highlight)
	{
		// listener must be set by now, either passed to newInstance or supplied by an Activity
		// that implements the callback.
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
