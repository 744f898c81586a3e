/*
 * Pager adapter with one page for each ThumbTuple in the list. Each page is a FrameLayout holding
 * a full-size ImageView, tagged with its position. The image is decoded from the tuple's
 * low-resolution thumbnail path, or the placeholder drawable is used when that path is null or
 * empty. The show_thumbnail_landscape resource chooses FIT_CENTER, which keeps the aspect ratio,
 * over FIT_XY, which stretches the image to fill the page.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.model.ThumbTuple;

import java.util.ArrayList;

public class StackAdapter extends android.support.v4.view.PagerAdapter {


	/**
	 * getCollection returns this same list, and getCount reads its current size.
	 */
	private ArrayList<ThumbTuple> _coll;
	private Context mContext;

	public StackAdapter(ArrayList<ThumbTuple> coll, Context con) {
		_coll = coll;	
		mContext = con;

	}

	public ArrayList<ThumbTuple> getCollection(){
		return _coll;
	}

	@Override
	public int getCount() {
		return _coll.size();
	}

	@Override public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout layout = null;

		try{	

			layout = new FrameLayout(mContext);
			ImageView img = new ImageView(mContext);
			img.setAdjustViewBounds(true);
			img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			if(mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape))
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			else
				img.setScaleType(ImageView.ScaleType.FIT_XY);
			// For example, the page at position 2 gets the tag "stack_2".
			img.setTag("stack_"+position);

				// Drawable.createFromPath returns null when the file cannot be decoded, which
				// leaves the view without an image rather than showing the placeholder.
				if(_coll.get(position).getLowResThumb()!=null && !_coll.get(position).getLowResThumb().equalsIgnoreCase(""))
					img.setImageDrawable(Drawable.createFromPath(_coll.get(position).getLowResThumb()));
				else
					img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.placeholder));
				layout.addView(img);
			container.addView(layout);

		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the FrameLayout itself, so it matches only its own view.
		return view.equals(object);
	}

}
