package com.rentalio.kitaboocloud.model;

import android.os.Handler;
import android.os.Looper;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.service.datamodel.UserBookVO;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * The shelf's work on a book's files.
 */
public class BookShelfViewHelper {

	/**
	 * Told on the main thread once a book's files have been deleted.
	 */
	public interface OnDeleteFinishListener {
		void onDeleteFinish(IBook vo);
	}

	/**
	 * Deletes the book's unpacked folder off the main thread, then tells the listener.
	 */
	public void deleteBookFromCategory(final UserBookVO book, final OnDeleteFinishListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		GlobalThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				FileUtils.deleteQuietly(new File(Utils.getBookFolderPathCompat(String.valueOf(book.getBookID()), book.getBookISBN())));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onDeleteFinish(book);
						}
					}
				});
			}
		});
	}
}
