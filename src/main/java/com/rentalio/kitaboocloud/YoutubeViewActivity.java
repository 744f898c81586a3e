package com.rentalio.kitaboocloud;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.rentalio.bookreader.views.link.youtube.YouTubeFailureRecoveryActivity;

/**
 * Plays a YouTube video book from the shelf: the video in the extra "VideoID". A player that
 * cannot start is told by YouTubeFailureRecoveryActivity, which retries after a recoverable error.
 */
public class YoutubeViewActivity extends YouTubeFailureRecoveryActivity {

	private YouTubePlayerView playerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playerView = new YouTubePlayerView(this);
		setContentView(playerView);
		playerView.initialize(getString(R.string.youtubeDeveloperKey), this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		if (!wasRestored) {
			player.cueVideo(getIntent().getStringExtra("VideoID"));
		}
	}

	@Override
	protected YouTubePlayer.Provider getPlayerProvider() {
		return playerView;
	}
}
