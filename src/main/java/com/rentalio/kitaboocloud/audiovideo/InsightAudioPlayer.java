/*
 * onCreate reads the extras and builds the markup list from the table of contents. It creates the
 * player with that list and stacks the two in a vertical layout before giving the player its file.
 * onPause pauses the audio, and onDestroy releases the player. Of the AVPlayerlistner callbacks
 * only onCloseAVPlayer acts, by finishing the Activity; the others do nothing here.
 */
package com.rentalio.kitaboocloud.audiovideo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.rentalio.bookreader.interfaces.AVPlayerlistner;
import com.rentalio.bookreader.views.audiovideo.Content;
import com.rentalio.bookreader.views.audiovideo.MediaMarkupAdapter;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;

import java.util.List;

/**
 * Plays an audio book from the shelf. The extras give the file ("mediapath"), its folder
 * ("mediathumbnail"), "bookTitle", "isOnline", "isPlaying", "isBookshelfLaunch" and the
 * markups ("videoTocDataContent"), listed under the player.
 */
public class InsightAudioPlayer extends Activity implements AVPlayerlistner {

	private CustomInsightAudioMediaPlayer mPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without a table of contents contentList is null, so the markup list gets no adapter and
		// stays empty.
		MediaTocParser toc = (MediaTocParser) extras.getSerializable("videoTocDataContent");
		List<Content> contentList = toc != null ? toc.getContent() : null;

		RecyclerView markupList = new RecyclerView(this);
		markupList.setLayoutManager(new LinearLayoutManager(this));
		if (contentList != null) {
			markupList.setAdapter(new MediaMarkupAdapter(contentList));
		}
		// The "mediathumbnail" folder goes in as the last argument. The callback is set at once,
		// so the player's close reaches onCloseAVPlayer.
		mPlayer = new CustomInsightAudioMediaPlayer(this, extras.getBoolean("isInline"), 0, 0, null,
				contentList, markupList, extras.getString("bookTitle"), extras.getString("mediathumbnail"));
		mPlayer.setCallback(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Both children have height 0 and weight 1, so the player and the markup list each take
		// half the height.
		root.addView(mPlayer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(markupList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// The player gets its path only after the layout is set. Flags missing from the extras are
		// read as false.
		mPlayer.setVideoPath(extras.getString("mediapath"), extras.getBoolean("isOnline"), extras.getBoolean("isInline"),
				0, extras.getBoolean("isPlaying"), extras.getBoolean("isBookshelfLaunch"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The audio stops whenever the screen leaves the foreground.
		mPlayer.pauseAudio();
	}

	@Override
	protected void onDestroy() {
		// The player is released before the Activity's own teardown in super.onDestroy.
		mPlayer.destroy();
		super.onDestroy();
	}

	@Override
	public void enterFullScreen(boolean fullScreen) {
	}

	@Override
	public void resizeVideoPlayer() {
	}

	@Override
	public void setLayoutParamsToVideoPlayer() {
	}

	@Override
	public void onCloseAVPlayer() {
		finish();
	}

	@Override
	public void pausePlayingVideo() {
	}

	@Override
	public void startPlayingVideo() {
	}
}
