/*
 * Drives playback of a single inline video through an InlinePlayer and keeps its seek bar and time
 * labels in step. Callers first pass the seek bar, labels and event listener with setSeekBar and
 * the path with setUpVideoFrom, then bind a view with setVideoPlayer, which calls the listener at
 * once and so needs setSeekBar before it. Preparation, completion, play, pause, stop and close set
 * the status field and report to the listener. Playing starts a one-second polling loop on the
 * handler, which ends by itself once status leaves 2.
 */
package com.rentalio.bookreader.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.InlinePlayer;
import com.rentalio.commons.datamodel.LinkVO;

import java.util.Locale;

/**
 * Plays one inline video in the one InlinePlayer view all inline videos share. Status: 0 idle,
 * 1 preparing, 2 playing, 3 paused, 4 asked to play. While a video is bound, the seek bar and the
 * time labels follow it every second.
 */
public class InlineVideoHelper {

    public interface PlayerEventListener {
        void onChange();

        void onStop();

        void onStart();

        void onBuffer();

        void onPlay();

        void onClose();
    }

    /**
     * One view for the process, created lazily with the context of the first call; the context of
     * later calls is not used.
     */
    private static InlinePlayer videoInstance;

    private final Handler handler = new Handler();
    private InlinePlayer videoView;
    private String videoPath;
    private int status;
    private SeekBar seekBar;
    private TextView currentTime;
    private TextView totalTime;
    private PlayerEventListener listener;

    /**
     * Reposts itself only while a view is bound and status is 2, so a pause, stop or close ends
     * the loop at its next tick without removing the callback.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && status == 2) {
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(videoView.getCurrentPosition());
                currentTime.setText(formatTime(videoView.getCurrentPosition()));
                totalTime.setText(formatTime(videoView.getDuration()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public InlineVideoHelper(Context context) {
    }

    public static InlinePlayer getVideoInstance(Context context) {
        if (videoInstance == null) {
            videoInstance = new InlinePlayer(context);
        }
        return videoInstance;
    }

    public int getSTATUS() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSeekBar(SeekBar seekBar, TextView currentTime, TextView totalTime, PlayerEventListener listener) {
        this.seekBar = seekBar;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
        this.listener = listener;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by the polling loop arrives with fromUser
                // false and is ignored, so the loop never seeks the video to where it already is.
                if (fromUser && videoView != null) {
                    videoView.seekTo(progress);
                    InlineVideoHelper.this.listener.onChange();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setUpVideoFrom(String path) {
        videoPath = path;
    }

    /**
     * Binds the shared view to the video set up last and starts at the position, playing at once
     * when autoplay is set.
     */
    public void setVideoPlayer(InlinePlayer view, final int position, final boolean autoplay) {
        // Status stays 1 until the prepared callback runs; the path from setUpVideoFrom is read at
        // the end, so it must be set before this call.
        videoView = view;
        status = 1;
        listener.onBuffer();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeking before play resumes at the saved position; without autoplay the video
                // waits as paused (3).
                videoView.seekTo(position);
                listener.onStart();
                if (autoplay) {
                    play(null);
                } else {
                    status = 3;
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion resets to idle, which also ends the polling loop at its next tick.
                status = 0;
                listener.onStop();
            }
        });
        videoView.setVideoPath(videoPath);
    }

    public void play(LinkVO.LinkType type) {
        if (videoView == null) {
            return;
        }
        videoView.start();
        status = 2;
        listener.onPlay();
        // Removing first keeps a second call to play from starting a second polling loop.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
        status = 3;
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        status = 0;
        if (listener != null) {
            listener.onStop();
        }
    }

    public void close() {
        if (videoView != null) {
            videoView.stopPlayback();
            // Detaching lets the shared view be added to another page; stop leaves it where it is.
            if (videoView.getParent() != null) {
                ((android.view.ViewGroup) videoView.getParent()).removeView(videoView);
            }
        }
        status = 0;
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Whole seconds as minutes and seconds, minutes not capped at 59: 125000 ms gives 125 s and
     * "02:05", 3725000 ms gives "62:05".
     */
    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
