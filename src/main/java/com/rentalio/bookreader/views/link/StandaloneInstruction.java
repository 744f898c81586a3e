/*
 * Shows an instruction text inside a popup and dismisses that popup when the device configuration
 * changes or system dialogs are closed. The caller constructs it with a context and text, then
 * calls buildView to inflate a layout whose instructionText view receives the text. It then
 * supplies the PopupWindow and calls setLinkView, which registers the broadcast receiver.
 * setPosition shows the popup below an anchor view, and destroy dismisses it and unregisters the
 * receiver.
 */
package com.rentalio.bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.epubreader.R;

public class StandaloneInstruction implements IDestroyable
{
	private View linkView;
	
	/**
	 * Both handled actions lead to the same dismiss, so the popup must have been set before either
	 * broadcast arrives.
	 */
	BroadcastReceiver configReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED"))
			{
				popupWindow.dismiss();
			}
			else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				popupWindow.dismiss();
			}

		}
	};

	private PopupWindow popupWindow;
	private Context context;
	private View contentView;
	private String instructionText;
	private TextView instructionTextView;

	public PopupWindow getPopupWindow()
	{
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow)
	{
		this.popupWindow = popupWindow;
	}

	public View getLinkView()
	{
		return linkView;
	}

	public void setLinkView(View linkView)
	{
		this.linkView = linkView;
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// The receiver is registered here rather than in the constructor, so destroy expects
		// setLinkView to have been called first.
		context.registerReceiver(configReceiver, filter);
	}

	public StandaloneInstruction(Context ctx, String insText)
	{
		this.context = ctx;
		this.instructionText = insText;
	}

	public void buildView(int idLayout)
	{
		LayoutInflater inflater;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(idLayout, null);
		instructionTextView = (TextView) contentView.findViewById(R.id.instructionText);
		instructionTextView.setText(instructionText);

	}

	public View getView()
	{
		return contentView;
	}

	public void setPosition(View view)
	{
		popupWindow.showAsDropDown(view);
	}

	@Override
	public void destroy()
	{
		if (popupWindow != null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
		context.unregisterReceiver(configReceiver);
	}
}
