/*
 * Callbacks between an EPUB settings panel and its host. They cover font size and family, text
 * alignment, and the scroll, night and sepia modes. Other hooks pass over the popup window, the
 * panel view, and the seek bar and switches.
 */
package com.rentalio.customui.interfaces;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

public interface IEpubSettingPanelListner {
	public void fontSeekBarSize(int size);
	public void setFontFamily(String fontFamilyType);
	public void onSettingPanelPopup(PopupWindow window);
	public View returnSettingPanelView(String item, IEpubSettingPanelListner settingPanelListner);
	public void settingPanelViewsCallback(SeekBar seekBar, SwitchCompat scrollmode, SwitchCompat nightmode);
	public void onTextAlignButtodClicked(String textalign);
	public void onScrollmodePressed(Boolean Scrollmode);
	public void onNightmodePressed(Boolean nightmode);
	public void onSepiaModeClicked(boolean setSepiaMode);
}
