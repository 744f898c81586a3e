package com.rentalio.customui.interfaces;

import android.app.Dialog;
import android.view.View;
import android.widget.TabHost;

import com.rentalio.customui.toc.TOCEnterpriseView;

/**
 * Host of the TOC dialog: it lays the dialog out and supplies the content of each tab.
 */
public interface TocListner {
	public void setTocLayout(View view);
	public void onDialogBackpressed();
	public void initialiseTabHost(TabHost tabHost);
	public void setDialogPosition(Dialog dialog);
	public View returnTabView(String tag, TOCEnterpriseView.TocItemClickListener itemClickListener);
}
