package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a video book from the shelf: the file in the extra "mediapath", started at once when
 * "isPlaying" is set.
 */
public class VideoMediaPlayer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("mediapath")));
		if (getIntent().getBooleanExtra("isPlaying", false)) {
			videoView.start();
		}
	}
}
