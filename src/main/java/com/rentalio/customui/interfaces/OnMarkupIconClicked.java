package com.rentalio.customui.interfaces;

import android.view.View;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Told when the markup icon of a media link is tapped.
 */
public interface OnMarkupIconClicked {
	public void OnMarkupClick(LinkVO linkVO, View view);
}
