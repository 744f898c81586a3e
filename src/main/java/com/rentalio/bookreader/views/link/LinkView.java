package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.rentalio.bookreader.interfaces.AssetView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.commons.interfaces.ILink;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;

/**
 * The icon of a link on a page. It shows the link's markup text in the link's typeface and
 * colours, or, when the link has no markup text, the icon glyph of the view's link type.
 * AssetsViewGroup sizes and places it from the link's box. A tap is passed to the context when it
 * is an OnMarkupIconClicked.
 */
public class LinkView extends TextView implements AssetView, View.OnClickListener {

	private LinkType linkType;
	private LinkVO linkVO;
	private boolean zoomable;
	private float zoomScale = 1f;
	private KitabooFixedBook bookInfo;
	private OnMarkupIconClicked markupClickListener;

	public LinkView(Context context, LinkType linkType) {
		super(context);
		this.linkType = linkType;
		if (context instanceof OnMarkupIconClicked) {
			markupClickListener = (OnMarkupIconClicked) context;
		}
		setGravity(Gravity.CENTER);
		setAllCaps(false);
		setText(getIconText(linkType));
		setOnClickListener(this);
	}

	/**
	 * The icon glyph for a link type: audio, video, image (also a slideshow) or web link (also an
	 * MPO page). Other types have none.
	 */
	public static String getIconText(LinkType linkType) {
		if (linkType == null) {
			return "";
		}
		switch (linkType) {
			case AUDIO:
			case AUDIO_SP:
			case AUDIO_SYNC:
			case EXTERNAL_AUDIO:
				return PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT;
			case VIDEO:
			case EXTERNAL_VIDEO:
			case YOUTUBESTREAMING:
			case KALTURASTREAMING:
			case VIMEO_VIDEO:
				return PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT;
			case IMAGE:
			case EXTERNAL_IMAGE:
			case ZOOMIMAGE:
			case SLIDESHOW:
				return PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT;
			case WEB_ADDRESSES:
			case EXTERNAL_WEB_LINK:
			case LINK:
			case MPO_PLAYER:
				return PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT;
			default:
				return "";
		}
	}

	@Override
	public ILink getData() {
		return linkVO;
	}

	@Override
	public void setData(ILink data, boolean flag) {
		linkVO = (LinkVO) data;
		if (linkVO.getTypeface() != null) {
			setTypeface(linkVO.getTypeface());
		}
		if (linkVO.getMarkupText() != null && !linkVO.getMarkupText().isEmpty()) {
			setText(linkVO.getMarkupText());
		}
		if (linkVO.getMarkupColor() != 0) {
			setTextColor(linkVO.getMarkupColor());
		}
		if (linkVO.getDrawable() != null) {
			setBackground(linkVO.getDrawable());
		} else if (linkVO.getMarkupBackgroundColor() != 0) {
			setBackgroundColor(linkVO.getMarkupBackgroundColor());
		}
		// An invisible markup keeps the tap area but draws nothing.
		if (linkVO.getMarkupVisibility() == View.INVISIBLE) {
			setBackgroundColor(Color.TRANSPARENT);
			setTextColor(Color.TRANSPARENT);
		}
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

	@Override
	public void onClick(View v) {
		if (markupClickListener != null && linkVO != null) {
			markupClickListener.OnMarkupClick(linkVO, this);
		}
	}
}
