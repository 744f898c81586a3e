package com.rentalio.customui.interfaces;

import android.view.View;

/**
 * Host of the audio links: moves read-aloud playback on from one audio to the next.
 */
public interface AudioAutoPlayControlListener {
	public void playNextAudio();
	public void noAudiosFoundForThePage();
	public void AudioStateChanged(View linkView);
	public void getCurrentPageAudioSyncList(String folioID);
}
