package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen player of a linked video. The extras give the path ("videopath", a URL when
 * "isOnline"), the book's ISBN ("isbnNo") and "isOriantationLocked", "error", "isInline". Its close
 * button returns RESULT_OK with the book id; Back closes the player as cancelled.
 */
public class LinkVideoPlayer extends Activity {

	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		FrameLayout root = new FrameLayout(this);
		mediaPlayer = new MediaPlayer(this, true, 0, 0, extras.getString("isbnNo"));
		root.addView(mediaPlayer);
		setContentView(root);
		setLayoutParamsToVideoPlayer();
		mediaPlayer.setVideoPath(extras.getString("videopath"), extras.getBoolean("isOnline"), true, 0, true, false);
	}

	/**
	 * The player always fills the screen.
	 */
	public void resizeVideoPlayer() {
		mediaPlayer.requestLayout();
	}

	public void setLayoutParamsToVideoPlayer() {
		mediaPlayer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.destroy();
		super.onDestroy();
	}
}
