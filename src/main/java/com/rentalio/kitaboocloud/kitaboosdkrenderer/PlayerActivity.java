package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.os.Bundle;

import com.rentalio.kitaboocloud.abstracts.BaseActivity;

/**
 * The reader's Activity, started by the preview dialogs' openBook with the book's folder
 * ("media_path"), id ("book_id"), type ("booktype") and token ("token").
 */
public class PlayerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
