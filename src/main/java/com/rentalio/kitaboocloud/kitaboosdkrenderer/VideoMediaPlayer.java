package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;

import java.io.File;

/**
 * Plays a video book from the shelf: the file in the extra "mediapath", started at once when
 * "isPlaying" is set. A downloaded video is encrypted with its file name; it is decrypted off the
 * main thread, as the shelf's audio player does, then played.
 */
public class VideoMediaPlayer extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);
		final String mediaPath = getIntent().getStringExtra("mediapath");
		final boolean playing = getIntent().getBooleanExtra("isPlaying", false);
		new Thread() {
			@Override
			public void run() {
				String path = mediaPath;
				try {
					path = (String) ConversionUtils.getAssetFromPath(VideoMediaPlayer.this, mediaPath, ConversionUtils.TYPE_VIDEO,
							new File(mediaPath).getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String playable = path;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						videoView.setVideoPath(playable);
						if (playing) {
							videoView.start();
						}
					}
				});
			}
		}.start();
	}
}
