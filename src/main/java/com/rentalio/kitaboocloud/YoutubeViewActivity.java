package com.rentalio.kitaboocloud;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * Plays a YouTube video book from the shelf: the video in the extra "VideoID". A player that
 * cannot start is told with a toast.
 */
public class YoutubeViewActivity extends FragmentActivity implements YouTubePlayer.OnInitializedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.youtube_view_container);
		setContentView(container);
		YouTubePlayerSupportFragment playerFragment = new YouTubePlayerSupportFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.youtube_view_container, playerFragment).commit();
		playerFragment.initialize(getString(R.string.youtubeDeveloperKey), this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		if (!wasRestored) {
			player.cueVideo(getIntent().getStringExtra("VideoID"));
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Toast.makeText(this, String.format(getString(R.string.alert_youtube_player_initialisation_error), result.toString()),
				Toast.LENGTH_LONG).show();
	}
}
