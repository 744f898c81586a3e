/*
 * Shows one glossary entry (word, keyword and description) in a fixed-size popup, with up to four
 * buttons for the entry's audio, video, image and web link. Callers usually build it with
 * newInstance(context, link), which runs initView to inflate the layout, size and style the popup
 * and buttons, and fill or hide parts from the LinkVO. Tapping a button dismisses the popup,
 * rewrites that same LinkVO's type and url to the chosen media, and passes it to the listener.
 * setListener therefore has to be called before any button can be tapped.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.customui.iconify.Utils;
import com.rentalio.epubreader.R;

/**
 * This class is responsible to show popup for glossary type of link
 */
public class GlossaryViewPopUpWindow extends PopupWindow implements
		OnClickListener {

	protected Context context;
	private TextView audioView;
	private TextView videoView;
	private TextView imageView;
	private TextView urlView;
	/**
	 * Set by initView and changed in place by onClick, so the object the caller passed in is the
	 * one that receives the new type and url.
	 */
	LinkVO link;
	private OnGlossarySubItemClick listener;
	private Typeface typeface;

	/**
	 * Only stores the context; the popup has no content, size or background until initView runs.
	 */
	public GlossaryViewPopUpWindow(Context context) {
		this.context = context;
	}

	/**
	 * Runs initView straight away, so the returned popup is fully built for this link and only
	 * needs a listener and a show call.
	 */
	public static GlossaryViewPopUpWindow newInstance(Context context,
			LinkVO link) {
		GlossaryViewPopUpWindow glossaryViewPopUpWindow = GlossaryViewPopUpWindow
				.newInstance(context);
		glossaryViewPopUpWindow.initView(link);
		return glossaryViewPopUpWindow;
	}

	public static GlossaryViewPopUpWindow newInstance(Context context) {
		return new GlossaryViewPopUpWindow(context);
	}

	/**
	 * This method initiate view and set attribute
	 */

	public void initView(LinkVO link) {
		this.link = link;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup has no parent view group, so the layout is inflated without a root.
		View popUpView = inflater.inflate(R.layout.glossary_item, null);
		GradientDrawable gradientDrawable = Utils.getRectAngleDrawable(
				Color.WHITE, new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 4,
				Color.LTGRAY);
		// getDimension returns a float in pixels, and the cast drops any fractional part.
		int height = (int) context.getResources().getDimension(R.dimen.pop_height);
		int width = (int) context.getResources().getDimension(R.dimen.pop_width);
		setBackgroundDrawable(gradientDrawable);
		setHeight(height);
		setWidth(width);
		// Focusable lets the popup take input focus while it is shown.
		setFocusable(true);
		setContentView(popUpView);
		audioView = (TextView) popUpView
				.findViewById(R.id.glossary_audioPath);
		videoView = (TextView) popUpView.findViewById(R.id.glossary_videoPath);
		imageView = (TextView) popUpView.findViewById(R.id.glossary_imagePath);
		urlView = (TextView) popUpView.findViewById(R.id.glossary_urlPath);
		// Turning off all-caps shows each button's text exactly as it is set below.
		audioView.setAllCaps(false);
		videoView.setAllCaps(false);
		imageView.setAllCaps(false);
		urlView.setAllCaps(false);
		typeface = Typefaces.get(context, context.getResources().getString(R.string.kitaboo_font_file_name));
		audioView.setTypeface(typeface);
		videoView.setTypeface(typeface);
		imageView.setTypeface(typeface);
		urlView.setTypeface(typeface);
		audioView.setGravity(Gravity.CENTER);
		videoView.setGravity(Gravity.CENTER);
		imageView.setGravity(Gravity.CENTER);
		urlView.setGravity(Gravity.CENTER);
		audioView.setOnClickListener(this);
		videoView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		urlView.setOnClickListener(this);
		// In landscape the font size is two thirds of the configured size, using integer division.
		// For example, 30 gives 20, and 31 also gives 20 because 62 / 3 truncates.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			audioView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context
					.getResources().getInteger(
							R.integer.link_ic_font_size) * 2) / 3);
			videoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context
					.getResources().getInteger(
							R.integer.link_ic_font_size) * 2) / 3);
			imageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context
					.getResources().getInteger(
							R.integer.link_ic_font_size) * 2) / 3);
			urlView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context
					.getResources().getInteger(
							R.integer.link_ic_font_size) * 2) / 3);
		}  else {
			audioView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context
					.getResources().getInteger(
							R.integer.link_ic_font_size)));
			videoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context
					.getResources().getInteger(
							R.integer.link_ic_font_size)));
			imageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context
					.getResources().getInteger(
							R.integer.link_ic_font_size)));
			urlView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (context
					.getResources().getInteger(
							R.integer.link_ic_font_size)));
		}

		//check if description tags are null
		if(link.getAlphabet() ==  null && link.getKeyword() == null &&
				link.getDescription() ==  null){
			// With all three fields null, the word and keyword rows are hidden and the description
			// shows the fallback message. Only the final else branch sets up the four media
			// buttons, so here they keep their inflated look, though their click listeners are
			// already attached.
			popUpView.findViewById(R.id.glossary_word).setVisibility(View.GONE);
			popUpView.findViewById(R.id.glossary_keyword).setVisibility(View.GONE);
			((TextView) popUpView
					.findViewById(R.id.glossary_desc))
					.setText(context.getResources()
							.getString(R.string.glossary_no_description_message));
		} else if((link.getAlphabet() == null || link.getAlphabet().isEmpty())
				&& (link.getKeyword() == null || link.getKeyword().isEmpty())
				&& (link.getDescription() == null || link.getDescription().isEmpty())) {
			// All three being null or empty strings gets the same fallback message as the all-null case.
			popUpView.findViewById(R.id.glossary_word).setVisibility(View.GONE);
			popUpView.findViewById(R.id.glossary_keyword).setVisibility(View.GONE);
			((TextView) popUpView
					.findViewById(R.id.glossary_desc))
					.setText(context.getResources()
							.getString(R.string.glossary_no_description_message));
		} else {
			((TextView) popUpView
					.findViewById(R.id.glossary_word)).setText(link.getAlphabet());
			((TextView) popUpView
					.findViewById(R.id.glossary_keyword)).setText(link.getKeyword());
			((TextView) popUpView
					.findViewById(R.id.glossary_desc))
					.setText(link.getDescription());


			// A path of exactly "/" counts as no audio and hides the button. Only null and "/" are
			// rejected, so an empty string still shows it; the video and image checks below follow
			// the same rule.
			if (link.getGlossaryAudioPath() != null
					&& !link.getGlossaryAudioPath().equalsIgnoreCase("/")) {

				audioView.setBackgroundResource(R.drawable.glossary_icon_bg);
				audioView.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
				audioView.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_AUDIO_UNSELECTED_FC);
			} else {
				audioView.setVisibility(View.GONE);
			}
			if (link.getGlossaryVideoPath() != null
					&& !link.getGlossaryVideoPath().equalsIgnoreCase("/")) {

				videoView.setBackgroundResource(R.drawable.glossary_icon_bg);
				videoView.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
				videoView.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_VIDEO_UNSELECTED_FC);
			} else {
				videoView.setVisibility(View.GONE);
			}
			if (link.getGlossaryImagePath() != null
					&& !link.getGlossaryImagePath().equalsIgnoreCase("/")) {

				imageView.setBackgroundResource(R.drawable.glossary_icon_bg);
				imageView.setText(PlayerUIConstants.OS_LINK_IC_IMAGE_TEXT);
				imageView.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_IMAGE_UNSELECTED_FC);
			} else {
				imageView.setVisibility(View.GONE);
			}
			// Unlike the other three media checks, the web link also treats an empty string as
			// missing.
			if (link.getGlossaryUrlPath() != null
					&& !link.getGlossaryUrlPath().equalsIgnoreCase("/") && !link.getGlossaryUrlPath().isEmpty()) {
				urlView.setBackgroundResource(R.drawable.glossary_icon_bg);
				urlView.setText(PlayerUIConstants.OS_LINK_IC_WEBLINK_TEXT);
				urlView.setTextColor(PlayerUIConstants.OS_LINK_IC_GLOSSARY_WEBLINK_UNSELECTED_FC);
			} else {
				urlView.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */


	@Override
	public void onClick(View view) {
		// Each branch dismisses the popup first, then points the link's type and url at the
		// matching glossary path, so the listener receives it as a plain media link.
		if (view.getId() == R.id.glossary_audioPath) {
			dismissPopUp();
			link.setType(LinkVO.LinkType.AUDIO.toString());
			link.setUrl(link.getGlossaryAudioPath());
		} else if (view.getId() == R.id.glossary_videoPath) {
			dismissPopUp();
			link.setType(LinkVO.LinkType.VIDEO.toString());
			link.setUrl(link.getGlossaryVideoPath());

		} else if (view.getId() == R.id.glossary_imagePath) {
			dismissPopUp();
			link.setType(LinkVO.LinkType.IMAGE.toString());
			link.setUrl(link.getGlossaryImagePath());
		} else if (view.getId() == R.id.glossary_urlPath) {
			dismissPopUp();
			link.setType(LinkVO.LinkType.WEB_ADDRESSES.toString());
			link.setUrl(link.getGlossaryUrlPath());

		}
		// Runs after whichever branch matched and needs the listener set beforehand.
		listener.onGlossaryItemClick(link);
	}

	/**
	 * This method is responsible to close open popup
	 */
	public void dismissPopUp() {
		dismiss();
	}

	/**
	 * Called by whoever shows the popup; onClick uses this listener for every button tap.
	 */
	public void setListener(OnGlossarySubItemClick listener) {
		this.listener = listener;
	}
}
