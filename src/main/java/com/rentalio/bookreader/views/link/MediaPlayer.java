/*
 * Hosts a video view with its own overlay controls, used inside the LinkVideoPlayer activity,
 * whose context every cast here assumes. The constructor inflates the layout and wires listeners,
 * then setVideoPath starts a background thread that resolves the file location and posts message
 * 100 to the handler. The handler opens the video on the UI thread and starts updateProgress,
 * which re-posts itself every 500 ms while playing. seekPosition, fullScreen, activityMode and
 * useUri are shared across these steps. Taps toggle the controls, a pinch switches full screen,
 * and the controls hide about five seconds after the last interaction.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.interfaces.IMediaPlayerCallback;
import com.rentalio.bookreader.listener.VplayerListeners;
import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;

/**
 * Acts as its own listener for player completion, error and info events, button clicks, touches
 * and seek bar changes, so all of the callbacks below share the fields of one view.
 */
public class MediaPlayer extends RelativeLayout implements android.media.MediaPlayer.OnCompletionListener,
		android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnInfoListener, View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, IDestroyable {

	private RelativeLayout videoPlayArea;

	private VideoPlayer videoPlayer;

	private IMediaPlayerCallback callback;

	private ProgressBar progressBar;

	private RelativeLayout controlLayout = null;

	private Button playPauseButton = null, closeButton = null, fullScreenButton = null;

	private SeekBar seekBar = null;

	/**
	 * True while controlLayout is shown; flipped by a single tap and cleared when updateProgress
	 * hides the controls after the timeout.
	 */
	private boolean controlsVisible;

	/**
	 * Elapsed-realtime stamp of the last tap, click or seek release; while it is 0, updateProgress
	 * skips the auto-hide check.
	 */
	private long lastInteractionTime = 0;

	/**
	 * Milliseconds before the controls auto-hide. The check runs only on 500 ms progress ticks, so
	 * an interaction at t=0 hides the controls on the first tick past 5000 ms, around 5.5 s.
	 */
	private int controlsTimeout = 5000;

	private boolean fullScreen = false;

	/**
	 * Used only when useUri is true; loadThread then copies it into videoPath, which is what the
	 * player finally opens.
	 */
	private String videoUrl;

	private String videoPath;

	private Runnable progressRunnable;

	private int retries = 0;

	/**
	 * Finger spans of the current pinch, compared in onScaleEnd to pick zoom in or zoom out.
	 */
	float scaleStartSpan = 1, scaleCurrentSpan = 1;

	private RelativeLayout parentLayout;

	private TextView messageView;

	private Context context;

	/**
	 * Read by the load handler: while either dimension is not positive, it asks the host activity
	 * to resize the player.
	 */
	private int videoWidth = 0;

	private int videoHeight = 0;

	/**
	 * Resume position in ms, or -1 when none is pending; set by setVideoPath, user seeks and
	 * pauses, and cleared by completion and destroy.
	 */
	private int seekPosition = -1;

	private TextView currentTimeView, totalTimeView;

	private Typeface typeface;

	private ScaleGestureDetector scaleDetector;

	/**
	 * These are boxed Booleans unboxed in if statements, so setVideoPath must set them before
	 * loadThread or the handler reads them.
	 */
	private Boolean useUri;

	private Boolean activityMode;

	/**
	 * Serves as both the progress refresh period and the delay before hiding the spinner for local
	 * files.
	 */
	private final int delayMs = 500;

	private Boolean autoPlay;

	/**
	 * Fallback duration used whenever the player reports -1, such as before a stream is prepared.
	 */
	private int durationMs = -1;

	/**
	 * Prepended to the file name when resolving a local asset, unless useFileNameOnly asks for the
	 * bare name.
	 */
	private String assetPrefix;

	private boolean useFileNameOnly = false;

	private long bookId;

	/**
	 * this is called on video play initialization
	 */
	public MediaPlayer(Context context, boolean activityMode, int durationInMs, long bookId, String unsubifiedHexId) {
		// The context must be a LinkVideoPlayer, since the close button, resizing and full-screen
		// code cast it.
		super(context);
		this.context = context;
		this.activityMode = activityMode;
		this.durationMs = durationInMs;
		this.assetPrefix = unsubifiedHexId;
		this.bookId = bookId;
		initViews();
	}

	/**
	 * a callback for reflecting changes of player mode between full screen and minimize
	 */
	public void setCallback(IMediaPlayerCallback mediaPlayerCallback) {
		this.callback = mediaPlayerCallback;
	}

	/**
	 * this is called after a new video url is parsed
	 */
	public void setVideoPath(String videoPathOrUrl, Boolean fileInDevice, Boolean activityMode, int seekPosition, Boolean autoPlay,
			Boolean getVideoUrlFromAtts) {
		// Mode flags are stored before the thread starts because loadThread and the handler read
		// them.
		useUri = fileInDevice;
		this.activityMode = activityMode;
		this.autoPlay = autoPlay;
		this.seekPosition = seekPosition;
		useFileNameOnly = getVideoUrlFromAtts;
		getVideoPlayer().setBackgroundColor(Color.BLACK);
		getProgreesbar().setVisibility(View.VISIBLE);
		if (useUri) {
			videoUrl = videoPathOrUrl;
		} else {
			videoPath = videoPathOrUrl;
		}
		// loadThread is one Thread instance and a Thread can be started only once, so this method
		// can be called once per view.
		loadThread.start();
	}

	@SuppressLint("NewApi")
	private void setupListeners() {
		controlsVisible = false;
		this.fullScreen = activityMode;
		closeButton.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		seekBar.setProgress(0);

		seekBar.setOnSeekBarChangeListener(this);
		getVideoPlayer().setOnCompletionListener(this);

		getVideoPlayer().setOnErrorListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getVideoPlayer().setOnInfoListener(this);
		}

		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
	}

	@SuppressLint("NewApi")
	private void initViews() {

		String fontFilePath = Utils.getFontFilePath();
		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			typeface = Typefaces.get(context, fontFilePath);
		} else {
			typeface = Typefaces.get(context, "kitabooread.ttf");
		}
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.mediaplayercomponents, this);

		videoPlayArea = (RelativeLayout) findViewById(R.id.videoPlayArea);

		parentLayout = (RelativeLayout) findViewById(R.id.mediaplayerParent);

		if (activityMode) {

			int height = (int) getResources().getDimension(R.dimen.link_video_minimize_height);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			videoPlayArea.setLayoutParams(params);
		}

		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		videoPlayer = (VideoPlayer) findViewById(R.id.videoview);

		messageView = (TextView) findViewById(R.id.tv_mediaplayer_message);

		controlLayout = (RelativeLayout) findViewById(R.id.controllayout);

		playPauseButton = (Button) findViewById(R.id.playPause);
		playPauseButton.setTypeface(typeface);
		playPauseButton.setAllCaps(false);

		closeButton = (Button) findViewById(R.id.btnclose);
		closeButton.setTypeface(typeface);
		closeButton.setAllCaps(false);

		fullScreenButton = (Button) findViewById(R.id.fullscreen);
		fullScreenButton.setTypeface(typeface);
		fullScreenButton.setAllCaps(false);

		seekBar = (SeekBar) findViewById(R.id.seekbarcontrol);

		currentTimeView = (TextView) findViewById(R.id.videotimeprogress);

		totalTimeView = (TextView) findViewById(R.id.totaltime);

		videoPlayer.setVisibility(View.GONE);

		controlLayout.setVisibility(View.INVISIBLE);
		setupListeners();
		getVideoPlayer().addTapListener(touchListeners);
	}

	private void toggleControls() {

		// Stamping the time here makes the auto-hide countdown start from this tap.
		lastInteractionTime = SystemClock.elapsedRealtime();

		if (controlsVisible) {
			controlLayout.setVisibility(View.INVISIBLE);
		} else {
			controlLayout.setVisibility(View.VISIBLE);
		}

		controlsVisible = !controlsVisible;

	}

	/**
	 * Formats ms as mm:ss, or hh:mm:ss from one hour up, dropping fractions of a second: 3,725,000
	 * gives h=1, rest=125,000, m=2, s=5, so "01:02:05", while 65,000 gives "01:05".
	 */
	public String getUpdatedTime(long ms) {
		StringBuffer text = new StringBuffer();
		int h = (int) (ms / 3600000);
		long rest = ms % 3600000;
		int m = (int) (rest / 60000);
		int s = (int) (rest % 60000) / 1000;

		if (h > 0) {
			text.append(String.format("%02d", h));
			text.append(":");
		}

		text.append(String.format("%02d", m)).append(":").append(String.format("%02d", s));
		return text.toString();
	}

	/**
	 * Close returns bookID to the host activity as RESULT_OK and finishes it. In activity mode,
	 * full screen hands the live position, or seekPosition when paused, back through the callback.
	 * Otherwise it swaps the glyph and background and notifies the callback. Play/pause delegates
	 * to playAndPause.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnclose) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			bundle.putLong("bookID", bookId);
			intent.putExtras(bundle);
			((LinkVideoPlayer) context).setResult(Activity.RESULT_OK, intent);
			((LinkVideoPlayer) context).finish();
		} else if (id == R.id.fullscreen) {

			lastInteractionTime = SystemClock.elapsedRealtime();
			if (!fullScreen) {
				if (activityMode) {
					callback.finishWithResults(getVideoPlayer().isPlaying() ? getVideoPlayer().getCurrentPosition() : seekPosition, autoPlay);
				} else {
					if (callback != null) {
						fullScreenButton.setText(")");
						fullScreen = true;
						parentLayout.setBackgroundColor(Color.BLACK);
						callback.clickOnZoomInOut(true);
					}
				}
			} else {
				if (activityMode) {
					callback.finishWithResults(getVideoPlayer().isPlaying() ? getVideoPlayer().getCurrentPosition() : seekPosition, autoPlay);
				} else {
					if (callback != null) {
						fullScreenButton.setText("(");
						fullScreen = false;
						parentLayout.setBackgroundColor(getResources().getColor(R.color.Thumb));
						callback.clickOnZoomInOut(true);
					}
				}
			}
		} else if (id == R.id.playPause) {
			lastInteractionTime = SystemClock.elapsedRealtime();
			playAndPause(true);
		}
	}

	/**
	 * Syncs the glyph and flag from outside without resizing anything.
	 */
	public void setFullScreenIcon(boolean mode) {
		if (mode) {
			fullScreenButton.setText(")");
			fullScreen = true;
		} else {
			fullScreenButton.setText("(");
			fullScreen = false;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only drags by the user are handled; storing seekPosition makes a later play from
		// playAndPause resume at the dragged spot.
		if (fromUser) {
			seekPosition = progress;
			getVideoPlayer().seekTo(progress);
			seekBar.setProgress(progress);
			currentTimeView.setText("" + getUpdatedTime(getVideoPlayer().getCurrentPosition()));

		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// nothing
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Releasing the seek bar restarts the auto-hide countdown.
		lastInteractionTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Rewinds and pauses so the next play starts at 0, and clears seekPosition so updateProgress
	 * reads the real position again.
	 */
	public void onCompletion(android.media.MediaPlayer mp) {
		if (getVideoPlayer() != null) {
			getVideoPlayer().seekTo(0);
			getVideoPlayer().pause();
			seekPosition = -1;
		}

		playPauseButton.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
		seekBar.setProgress(0);
		currentTimeView.setText("" + getUpdatedTime(0));
	}

	/**
	 * Resolves a local asset path away from the UI thread. If resolution throws, the exception is
	 * only logged, videoPath keeps its old value and message 100 is still sent.
	 */
	private Thread loadThread = new Thread() {
		public void run() {
			try {
				if (!useUri) {
					File file = new File(videoPath);
					if (useFileNameOnly) {
						videoPath = (String) ConversionUtils.getAssetFromPath(getContext(), videoPath, ConversionUtils.TYPE_VIDEO,
								file.getName());
					} else {
						videoPath = (String) ConversionUtils.getAssetFromPath(getContext(), videoPath, ConversionUtils.TYPE_VIDEO,
								assetPrefix + file.getName());
					}
				} else {
					videoPath = videoUrl;
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			handler.sendEmptyMessage(100);
		}
	};

	/**
	 * Created without a Looper, so it runs on the thread that builds this view; message 100 means
	 * loading is finished.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				if (!useUri) {
					// Makes the resolved file readable by this app so the media framework can open it.
					new File(videoPath).setReadable(true, true);
				}

				// Failures opening the source are logged and the retriever is released; neither
				// stops the setup below.
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();

				try {
					retriever.setDataSource(videoPath);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				} finally {
					try {
						retriever.release();
					} catch (RuntimeException | java.io.IOException ex) {
						// ignore failures while cleaning up
					}
				}

				if (videoWidth <= 0 || videoHeight <= 0) {

					((LinkVideoPlayer) context).resizeVideoPlayer();

				}

				getVideoPlayer().setVisibility(View.VISIBLE);

				getVideoPlayer().requestFocus();

				lastInteractionTime = SystemClock.elapsedRealtime();

				if (useUri) {
					getVideoPlayer().setVideoURI(Uri.parse(videoPath));
				} else {
					getVideoPlayer().setVideoPath(videoPath);
				}

				// Activity mode resumes at seekPosition, plays only if autoPlay is set and takes
				// the seek bar range from durationMs. Embedded mode always plays from 0.
				if (activityMode) {
					getVideoPlayer().seekTo(seekPosition);
					if (autoPlay) {
						getVideoPlayer().start();
					} else {
						playPauseButton.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);

					}
					seekBar.setMax(durationMs);
					fullScreenButton.setText(")");
				} else {
					getVideoPlayer().seekTo(0);
					getVideoPlayer().start();
					fullScreenButton.setText("(");
					seekBar.setMax(getVideoPlayer().getDuration());
				}
				// For URI sources the spinner stays until the player is prepared, then follows
				// buffering start and end. Local files start progress updates at once and hide the
				// spinner after delayMs.
				if (useUri) {
					getVideoPlayer().setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
						public void onPrepared(android.media.MediaPlayer mediaplayer) {
							updateProgress();
							getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
							getProgreesbar().setVisibility(View.GONE);
							getVideoPlayer().start();
						}
					});
					getVideoPlayer().setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
						public boolean onInfo(android.media.MediaPlayer player, int what, int extra) {
							switch (what) {
								case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
									getProgreesbar().setVisibility(View.VISIBLE);
									break;
								case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
									getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
									getProgreesbar().setVisibility(View.GONE);
									break;
							}
							return false;
						}
					});
				} else {
					updateProgress();
					postDelayed(new Runnable() {

						public void run() {
							getProgreesbar().setVisibility(View.GONE);
							getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
						}
					}, delayMs);
				}
				// Touch and full-screen handling are attached only now, so pinches and the button
				// do nothing before loading finishes.
				setOnTouchListener(MediaPlayer.this);
				fullScreenButton.setOnClickListener(MediaPlayer.this);
			}
		}
	};

	/**
	 * While a resume position is pending and the player still reports 0, shows seekPosition
	 * instead, e.g. seekPosition 90,000 displays "01:30". A duration of -1 falls back to
	 * durationMs. It re-posts itself every delayMs only while playing, so after a pause the chain
	 * stops until playAndPause posts it again.
	 */
	private void updateProgress() {
		if (seekPosition != -1 && getVideoPlayer().getCurrentPosition() == 0) {
			if (getVideoPlayer().getDuration() == -1) {
				seekBar.setMax(durationMs);
			} else {
				seekBar.setMax(getVideoPlayer().getDuration());
			}
			seekBar.setProgress(seekPosition);
			currentTimeView.setText("" + getUpdatedTime(seekPosition));
		} else {
			seekBar.setMax(getVideoPlayer().getDuration());
			seekBar.setProgress(getVideoPlayer().getCurrentPosition());
			currentTimeView.setText("" + getUpdatedTime(getVideoPlayer().getCurrentPosition()));

		}
		if (getVideoPlayer().getDuration() == -1) {
			totalTimeView.setText("" + getUpdatedTime(durationMs));
		} else {
			totalTimeView.setText("" + getUpdatedTime(getVideoPlayer().getDuration()));
		}

		if (lastInteractionTime > 0) {
			long timeSinceLastInteraction = SystemClock.elapsedRealtime() - lastInteractionTime;
			if (timeSinceLastInteraction > controlsTimeout) {
				controlLayout.setVisibility(View.INVISIBLE);
				controlsVisible = false;
			}
		}

		progressRunnable = new Runnable() {
			public void run() {
				if (getVideoPlayer().isPlaying()) {
					updateProgress();
				}
			}

		};

		handler.postDelayed(progressRunnable, delayMs);
	}

	/**
	 * Only clears the pending resume position; playback and views are left as they are.
	 */
	public void destroy() {
		seekPosition = -1;
	}

	/**
	 * Returning true marks the error handled, so the completion listener is not called as well.
	 * Streams show the message inline, and local files show a toast.
	 */
	public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
		getVideoPlayer().stopPlayback();
		if (useUri) {
			getProgreesbar().setVisibility(View.GONE);
			getTextView().setVisibility(View.VISIBLE);
			getTextView().setText(getResources().getString(R.string.alert_video_player_initialisation_error));
		} else {
			Toast.makeText(getContext(), getResources().getString(R.string.alert_video_player_initialisation_error), Toast.LENGTH_LONG)
					.show();
		}
		return true;
	}

	/**
	 * Consumes every touch and passes it only to the pinch detector; taps arrive through
	 * touchListeners instead.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * A single tap toggles the controls, while a double tap only shows them.
	 */
	private VplayerListeners touchListeners = new VplayerListeners() {

		public void singleTapListener(MotionEvent e) {

			toggleControls();
		}

		public void DoubleTapListener(MotionEvent e) {
			controlLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Refreshes the glyph to match fullScreen each time the host sets new layout params.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {

		if (fullScreen) {
			fullScreenButton.setText(")");
		} else {
			fullScreenButton.setText("(");
		}
		super.setLayoutParams(params);
	}

	public boolean isInfullScreen() {
		return fullScreen;
	}

	/**
	 * At the end of a pinch, a smaller span means fingers closed, which leaves full screen, and a
	 * larger span enters it; equal spans do nothing.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scaleCurrentSpan = detector.getCurrentSpan();
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			scaleStartSpan = detector.getCurrentSpan();
			scaleCurrentSpan = detector.getCurrentSpan();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			scaleCurrentSpan = detector.getCurrentSpan();
			if (scaleStartSpan > scaleCurrentSpan) {
				// Zoom Out
				switchFullScreen(false);
			} else if (scaleStartSpan < scaleCurrentSpan) {
				// Zoom In
				switchFullScreen(true);
			}
		}
	}

	public VideoPlayer getVideoPlayer() {
		return videoPlayer;
	}

	public RelativeLayout getContainer() {
		return videoPlayArea;

	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/**
	 * Pausing records the position in seekPosition. Playing starts, seeks back to seekPosition and
	 * restarts the progress chain. Passing false dims the view to dark grey at half alpha after
	 * either branch.
	 */
	public void playAndPause(boolean isHighLight) {
		if (getVideoPlayer().isPlaying()) {
			getVideoPlayer().pause();
			seekPosition = getVideoPlayer().getCurrentPosition();
			playPauseButton.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
			getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
			getVideoPlayer().setAlpha(1.0f);
		} else {
			getVideoPlayer().start();
			if (getVideoPlayer().getCurrentPosition() != -1) {
				getVideoPlayer().seekTo(seekPosition);
			}

			handler.postDelayed(progressRunnable, delayMs);
			playPauseButton.setText("K");
			getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
			getVideoPlayer().setAlpha(1.0f);
		}
		if (!isHighLight) {
			getVideoPlayer().setBackgroundColor(Color.DKGRAY);
			getVideoPlayer().setAlpha(0.5f);
		}
	}

	/**
	 * Updates the glyph and flag, then has the host activity resize and re-apply the player's
	 * layout.
	 */
	private void switchFullScreen(boolean isFullScreen) {

		if (isFullScreen) {
			fullScreenButton.setText(")");
			fullScreen = true;
		} else {
			fullScreenButton.setText("(");
			fullScreen = false;
		}
		((LinkVideoPlayer) context).resizeVideoPlayer();

		((LinkVideoPlayer) context).setLayoutParamsToVideoPlayer();
	}

	public ProgressBar getProgreesbar() {
		return progressBar;
	}

	public TextView getTextView() {
		// Forces white text on each call, so callers always get the message view styled for the
		// dark background.
		messageView.setTextColor(Color.WHITE);
		return messageView;
	}

	/**
	 * Default buffering handler; for URI sources the handler replaces it with one that also clears
	 * the background.
	 */
	public boolean onInfo(android.media.MediaPlayer player, int what, int extra) {
		switch (what) {
			case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
				getProgreesbar().setVisibility(View.VISIBLE);
				break;
			case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
				getProgreesbar().setVisibility(View.GONE);
				break;
		}
		return true;
	}

}
