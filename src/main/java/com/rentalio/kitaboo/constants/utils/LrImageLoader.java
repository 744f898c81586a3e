/*
 * The loader keeps two pieces of state. The static cache is shared by every loader instance, and
 * each view's tag records which book the view currently wants. display answers from the cache on
 * the calling thread. Otherwise it shows the placeholder and fetches on the shared thread pool.
 * The worker caches the decoded bitmap and posts to the main looper, where the tag decides whether
 * the view still gets it.
 */
package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.kitaboocloud.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads book thumbnails into ImageViews: the placeholder at once, then the picture from its URL
 * (kept in memory by book id) when it arrives. A view asked for another book meanwhile keeps that
 * one.
 */
public class LrImageLoader {

	/**
	 * With no sizeOf override the LruCache counts entries, so it holds at most 40 bitmaps whatever
	 * their size, evicting the least recently used.
	 */
	private static final LruCache<Long, Bitmap> CACHE = new LruCache<Long, Bitmap>(40);

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public LrImageLoader(Context context) {
	}

	public void display(final long bookId, final String url, final ImageView imageView, int placeholderResId) {
		// The tag is set before any early return, so a reply still in flight for an earlier book
		// sees that this view has moved on.
		imageView.setTag(R.id.shelf_thumb_book_id, bookId);
		Bitmap cached = CACHE.get(bookId);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholderResId);
		// With a null or empty URL the placeholder stays and nothing is fetched.
		if (url == null || url.isEmpty()) {
			return;
		}
		GlobalThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// load gives null on any exception or on a stream BitmapFactory cannot decode;
				// then nothing is cached and the placeholder stays.
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				CACHE.put(bookId, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a view asked for book 7 and then for book 9. The reply for 7
						// finds the tag holding 9, so it is only cached and not shown.
						if (Long.valueOf(bookId).equals(imageView.getTag(R.id.shelf_thumb_book_id))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
