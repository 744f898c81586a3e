/*
 * Pager adapter with exactly one page, which shows the image at url. The page is a FrameLayout
 * holding a full-size ImageView stretched with FIT_XY. Its image is requested from an
 * LrImageLoader, together with bookID and a placeholder drawable.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;

public class LruStackAdapter extends android.support.v4.view.PagerAdapter {


	private Context mContext;
	private String url;
	private LrImageLoader lrImageLoader; 
	private long bookID ;

	public LruStackAdapter(long bookID,String url, Context context) {
		
		this.url = url;
		this.mContext = context;
		this.bookID= bookID;
		
	}
	
	public String getCOllection(){
		return url;
	}

	@Override
	public int getCount() {
		// Always one page, whatever the url.
		return 1;
	}

	@Override public Object instantiateItem(ViewGroup container, int position) {
		FrameLayout iv = null;

		try{	

			iv = new FrameLayout(mContext);
			ImageView img = new ImageView(mContext);
			img.setAdjustViewBounds(true);
			img.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			

				// A new loader is built each time the page is created; the url is set as the
				// view's tag before display is called.
				lrImageLoader = new LrImageLoader(mContext);

				
				img.setTag(url);
				lrImageLoader.display(bookID,url, img, R.drawable.placeholder);
				
				iv.addView(img);
			container.addView(iv);

		}catch (Exception e) {
			// Any exception is printed, and the page is returned as far as it was built, or null
			// if the FrameLayout was not created.
			e.printStackTrace();
		}
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

}
