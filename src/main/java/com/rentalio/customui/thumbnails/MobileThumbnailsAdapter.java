/*
 * Binds each grid cell to one ThumbnailVO. getView reuses a MobileThumbLayout when one is offered
 * and passes it the open book's thumbnail folder, the page entry and the .png extension. It marks
 * the cell selected when its position equals currentPosition. setdata swaps the list, current
 * position and theme together, and the grid shows them when it next redraws.
 */
package com.rentalio.customui.thumbnails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.io.File;
import java.util.ArrayList;

/**
 * Cells of the mobile thumbnail grid. Each cell loads the page's image from the open book's
 * thumbnail folder; the cell at the current position is shown selected.
 */
public class MobileThumbnailsAdapter extends BaseAdapter {

	private static final String THUMBNAIL_EXTENSION = ".png";

	private Context context;
	private ArrayList<ThumbnailVO> thumbnails;
	private ThemeUserSettingVo theme;
	/**
	 * Stays 0 until setdata sets it; a value outside the list leaves no cell selected.
	 */
	private int currentPosition;

	public MobileThumbnailsAdapter(Context context, ArrayList<ThumbnailVO> thumbnails, ThemeUserSettingVo theme) {
		this.context = context;
		this.thumbnails = thumbnails;
		this.theme = theme;
	}

	public void setdata(ArrayList<ThumbnailVO> thumbnails, int currentPosition, ThemeUserSettingVo theme) {
		this.thumbnails = thumbnails;
		this.currentPosition = currentPosition;
		this.theme = theme;
	}

	@Override
	public int getCount() {
		// The list must be non-null; unlike the sharing adapter, null is not mapped to zero rows.
		return thumbnails.size();
	}

	@Override
	public Object getItem(int position) {
		return thumbnails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MobileThumbLayout cell = convertView instanceof MobileThumbLayout ? (MobileThumbLayout) convertView
				: new MobileThumbLayout(context, theme);
		// Rebuilt on each bind from the book SDKManager currently holds: book path P gives P, a
		// separator, THUMBNAIL_PATH and a trailing separator, so the cell only has to append a
		// file name.
		String thumbnailFolder = new File(SDKManager.getInstance().getGetLocalBookData().getBookFilePath(),
				MobileThumbLayout.THUMBNAIL_PATH).getPath() + File.separator;
		cell.setData(thumbnailFolder, thumbnails.get(position), THUMBNAIL_EXTENSION);
		// Set on every bind, because a recycled cell may still be marked from its earlier
		// position.
		cell.setSelected(position == currentPosition);
		return cell;
	}
}
