package com.rentalio.kitaboocloud.download.controller;

import android.content.Context;

import com.rentalio.kitaboocloud.download.e.manager.DownloadManager;

/**
 * Hands out the one download manager of the app, so every screen sees the same queue.
 */
public class DownloadController {

	private static DownloadController instance;
	private DownloadManager downloadManager;

	private DownloadController(Context context) {
		downloadManager = new DownloadManager(context.getApplicationContext());
	}

	public static synchronized DownloadController getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadController(context);
		}
		return instance;
	}

	public DownloadManager getDownloadManager() {
		return downloadManager;
	}
}
