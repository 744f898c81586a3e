package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.rentalio.bookreader.interfaces.AssetView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.ILink;

import java.util.ArrayList;

/**
 * The drop-down of a "dropdown" activity-injection link. It lists the tooltips of the link's
 * items (its multi-link list) after an empty first entry, shows the link's user answer as the
 * chosen entry, and stores the entry the reader picks as the user answer.
 */
public class LinkDropDownViewer extends Spinner implements AssetView,
		AdapterView.OnItemSelectedListener {

	private LinkVO linkVO;
	private boolean zoomable;
	private float zoomScale = 1f;
	private KitabooFixedBook bookInfo;
	private ArrayList<String> items = new ArrayList<String>();

	public LinkDropDownViewer(Context context) {
		super(context, Spinner.MODE_DROPDOWN);
	}

	@Override
	public ILink getData() {
		return linkVO;
	}

	@Override
	public void setData(ILink data, boolean flag) {
		linkVO = (LinkVO) data;
		items = new ArrayList<String>();
		// Position 0 stands for "no answer yet".
		items.add("");
		if (linkVO.getMultiLink() != null) {
			for (LinkVO item : linkVO.getMultiLink()) {
				items.add(item.getTooltip());
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setOnItemSelectedListener(null);
		setAdapter(adapter);
		int selected = items.indexOf(linkVO.getUserAnswer());
		setSelection(selected < 0 ? 0 : selected, false);
		setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (linkVO != null) {
			linkVO.setUserAnswer(items.get(position));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean isZoomable() {
		return zoomable;
	}

	@Override
	public void setZoomable(boolean isZoomable) {
		this.zoomable = isZoomable;
	}

	@Override
	public void setZoomScale(float scale) {
		this.zoomScale = scale;
	}

	@Override
	public void setBookInfo(KitabooFixedBook bookInfo) {
		this.bookInfo = bookInfo;
	}
}
