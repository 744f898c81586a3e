package com.rentalio.bookreader.interfaces;

/**
 * Host of an audio/video player view: full screen, layout and play state requests.
 */
public interface AVPlayerlistner {
	public void enterFullScreen(boolean fullScreen);

	public void resizeVideoPlayer();

	public void setLayoutParamsToVideoPlayer();

	public void onCloseAVPlayer();

	public void pausePlayingVideo();

	public void startPlayingVideo();
}
