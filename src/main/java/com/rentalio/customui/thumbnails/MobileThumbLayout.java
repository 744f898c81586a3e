/*
 * Draws one thumbnail cell: an image loaded from the book folder and the page's folio label below
 * it, colored from the theme by selection state. Both constructors inflate the same layout into
 * this FrameLayout and look up its children. setData resolves the image file with
 * getBookFolderPathCompat and loads it through Picasso.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MobileThumbLayout extends FrameLayout {

	public MobileThumbLayout(Context context,ThemeUserSettingVo theme) {
		super(context);
		this.themeSettings=theme;
		// Inflating with this as the root attaches the layout's children to this view, so
		// findViewById finds them right away.
		itemView = LayoutInflater.from(getContext()).inflate(
				R.layout.image_thumb_view, this);
		thumbImage = (ImageView) findViewById(R.id.thumbView);
		pageLabel = (TextView) findViewById(R.id.tpageView);
		 textContainer=(FrameLayout) findViewById(R.id.textcontainer);
		imageContainer=(RelativeLayout) findViewById(R.id.imageContainer);

	}

	public MobileThumbLayout(Context context, AttributeSet attrs,ThemeUserSettingVo theme) {
		super(context, attrs);
		this.themeSettings=theme;
		itemView = LayoutInflater.from(getContext()).inflate(
				R.layout.image_thumb_view, this);
		thumbImage = (ImageView) findViewById(R.id.thumbView);
		pageLabel = (TextView) findViewById(R.id.tpageView);
		textContainer=(FrameLayout) findViewById(R.id.textcontainer);
		imageContainer=(RelativeLayout) findViewById(R.id.imageContainer);
	}

	

	public static final String THUMBNAIL_PATH = "assets/images/thumbnails/";
	private ImageView thumbImage;
	private TextView pageLabel;
	private String imagePath;

	private FrameLayout textContainer;
	View itemView;
	private RelativeLayout imageContainer;
	private ThemeUserSettingVo themeSettings;

	@Override
	public void setSelected(boolean selected) {
		if (selected) {
			// Selected cells use the selection color behind the label and the tab color behind the
			// image.
			textContainer.setBackgroundColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_selection()));
			imageContainer.setBackgroundColor(Color.parseColor(themeSettings.get_reader_tab_color()));

		}else {
			textContainer.setBackgroundColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_background()));
			// The alpha applies to the background just set, 200 of 255, so an unselected label
			// strip stays slightly see-through.
			textContainer.getBackground().setAlpha(200);
			imageContainer.setBackgroundColor(Color.TRANSPARENT);

		}

		// The label color is reset for both states.
		pageLabel.setTextColor(Color.parseColor(themeSettings.get_reader_thumbnail_panel_color()));
	}

		public void setData(String bookPath,ThumbnailVO thumbnail, String imageExtenstion) {
		pageLabel.setText(thumbnail.getFolioID());
			imagePath = getBookFolderPathCompat(bookPath,thumbnail,imageExtenstion);
			// Clears the image left from any earlier bind while the new file loads.
			thumbImage.setImageResource(R.drawable.transparent);

			// Both target sizes use the item-width dimension, so the image fits inside a square
			// and keeps its aspect ratio.
			Picasso.with(getContext()).load(new File(imagePath))
					.centerInside()
					.resize(
							(int) getResources().getDimension(
									R.dimen.book_gallery_thumbnail_item_width),
							(int) getResources().getDimension(
									R.dimen.book_gallery_thumbnail_item_width))
					.into(thumbImage);
	}

	/**
	 * Resolves the thumbnail image path for the given page, trying the page id
	 * first, then the folio id, and falling back to the book path.
	 */
	public static String getBookFolderPathCompat(String bookPath,ThumbnailVO object,
			String extension) {
		
		// bookPath is joined without a separator, so it must end with one. For "/b/", page 7,
		// folio "iv" and ".jpg", the method tries "/b/7.jpg", then "/b/iv.jpg", and otherwise
		// returns "/b/".
		final File folder = new File(bookPath + object.getPageID() + extension);
		
		final File folderPageName = new File(
				bookPath + object.getFolioID() + extension);
		
		if (folder.exists())
			return bookPath + object.getPageID() + extension;
		else if (folderPageName.exists())
			return bookPath + object.getFolioID() + extension;
		else
			return bookPath;
	}

}
