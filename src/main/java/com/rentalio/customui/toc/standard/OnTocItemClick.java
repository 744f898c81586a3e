package com.rentalio.customui.toc.standard;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click on an entry of the expandable TEKS table of contents.
 */
public interface OnTocItemClick {

	void OnClick(AdapterView<?> parent, View view, int position, long id);
}
