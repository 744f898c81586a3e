package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.View;

import com.rentalio.bookreader.interfaces.AssetView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.ILink;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;

/**
 * The tap area over a glossary word on a page; AssetsViewGroup places it on the link's box. It
 * draws nothing. A tap opens the glossary popup of the link below it, and an entry picked there
 * (audio, video, image or web link) is passed to the context, when it is an OnMarkupIconClicked,
 * as a link of that kind.
 */
public class GlossaryView extends View implements AssetView, View.OnClickListener,
		OnGlossarySubItemClick {

	private LinkVO linkVO;
	private boolean zoomable;
	private float zoomScale = 1f;
	private KitabooFixedBook bookInfo;
	private GlossaryViewPopUpWindow popUpWindow;
	private OnMarkupIconClicked markupClickListener;

	public GlossaryView(Context context) {
		super(context);
		if (context instanceof OnMarkupIconClicked) {
			markupClickListener = (OnMarkupIconClicked) context;
		}
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (linkVO == null) {
			return;
		}
		popUpWindow = GlossaryViewPopUpWindow.newInstance(getContext(), linkVO);
		popUpWindow.setListener(this);
		popUpWindow.showAsDropDown(this);
	}

	@Override
	public void onGlossaryItemClick(LinkVO link) {
		if (markupClickListener != null) {
			markupClickListener.OnMarkupClick(link, this);
		}
	}

	@Override
	public ILink getData() {
		return linkVO;
	}

	@Override
	public void setData(ILink data, boolean flag) {
		linkVO = (LinkVO) data;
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
