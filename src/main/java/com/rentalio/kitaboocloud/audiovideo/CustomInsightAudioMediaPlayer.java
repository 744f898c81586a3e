/*
 * A RelativeLayout that plays one audio or video source with its own controls: play/pause, a mute
 * button, a seek bar with tick marks and a list of markup items that jump playback. The
 * constructor inflates the layout and creates the MediaPlayer. setVideoPath then starts a worker
 * thread that resolves a local path through ConversionUtils and posts message 100 to handler.
 * handler sets the data source and prepares the player (synchronously for local files,
 * asynchronously for URLs), and startPreparedPlayback seeks and starts. While playing, setProgress
 * reposts itself to refresh the seek bar and time labels, and destroy releases the player and
 * clears pending handler work.
 */
package com.rentalio.kitaboocloud.audiovideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.interfaces.AVPlayerlistner;
import com.rentalio.bookreader.listener.VplayerListeners;
import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;
import com.rentalio.bookreader.views.audiovideo.Content;
import com.rentalio.bookreader.views.audiovideo.CustomMediaSeekbar;
import com.rentalio.bookreader.views.audiovideo.MediaMarkupAdapter;
import com.rentalio.bookreader.views.audiovideo.OnMediaListItemClickListener;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomInsightAudioMediaPlayer extends RelativeLayout implements OnClickListener, OnSeekBarChangeListener,
        OnCompletionListener, IDestroyable, OnErrorListener, OnTouchListener, OnInfoListener, OnMediaListItemClickListener{


    private ImageView thumbView;
    /**
     * Static, so every instance shares it. initAudioView reads it to pick the sound glyph, and the
     * sound button writes it when muting or unmuting.
     */
    public static boolean isSoundMute;
    private RelativeLayout ParentContainer;
    private RelativeLayout mTopButtonContainer;
    private TextView mBackToBookShelfIcon;
    private TextView mTxtBookTitle;
    private RelativeLayout mContainer;
    private ProgressBar mProgessBar;
    private TextView mTvMessage;
    private RelativeLayout mControllerPanel = null;
    private TextView mPlayPause;
    private String mVideoPath;
    private AVPlayerlistner _callback;
    private boolean mIsfullScreen = false;
    private Button mFullScreen = null;
    private Button mBtnSound = null;
    private CustomMediaSeekbar mSeekBar = null;
    /**
     * Elapsed-realtime stamp of the last user action (tap, seek release, play/pause), set from
     * SystemClock.elapsedRealtime.
     */
    private long mLastActionTime = 0;
    private TextView mVideoTimeProgress;
    private TextView mTotalTime;
    private int mDefaultTimeOut = 5000;
    private int SHOW_PROGRESS = 0;
    private Context mContext;
    float startScaleValue = 1.0f;
    float endScaleValue = 1.0f;
    private MediaPlayer mediaPlayer;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean mIsTap;
    /**
     * Playback position in milliseconds to restore, or -1 when none is stored; set by
     * setVideoPath, pausing and user seeks, and cleared by onCompletion and destroy.
     */
    private int CURRENT_POSITION = -1;
    /**
     * Delay in milliseconds between progress refreshes posted by setProgress.
     */
    private final int REFRESH_DURATION = 500;
    private String mVideoUrl;
    /**
     * Duration supplied by the host, used as the seek bar maximum for inline playback and whenever
     * MediaPlayer.getDuration() reports -1.
     */
    private int mTotalDuration = -1;
    private boolean mIsOnline;
    private boolean mIsInline;
    private boolean mIsPlaying;
    private String mIsbnNo;
    private long mBookId;
    private boolean mIsBookshelfLaunch = false;
    private final List<Content> mContentList;
    private final RecyclerView mVideoListView;
    private String mBookTitle;
    private final String mThumbFilePath;

    /**
     * initAudioView runs after every field it reads (context, inline flag, title, thumbnail path,
     * content list) has been assigned, because it uses them to build the layout.
     */
    public CustomInsightAudioMediaPlayer(Context context, boolean isInline, int totalDuration, long bookId, String isbn,
                                         List<Content> contentList, RecyclerView videoListView,
                                         String bookTitle, String thumbFilePath) {
        super(context);
        mContext = context;
        mIsInline = isInline;
        mTotalDuration = totalDuration;
        mIsbnNo = isbn;
        mBookId = bookId;
        mContentList = contentList;
        mVideoListView = videoListView;
        mBookTitle = bookTitle;
        mThumbFilePath = thumbFilePath;
        initAudioView();
        // The list view must be non-null, and any adapter it has must be a MediaMarkupAdapter, or
        // the cast throws; registering this view lets item clicks reach
        // changeProgressOnMediaItemClick.
        if (mVideoListView.getAdapter() != null){
            ((MediaMarkupAdapter) mVideoListView.getAdapter()).setListner(this);//media markup item click listener
        }
    }

    public void setCallback(AVPlayerlistner callback) {
        _callback = callback;
    }

    /**
     * In landscape the parent turns black and the callback is asked to enter full screen, but only
     * when a callback is set; in every branch the full-screen button ends up GONE.
     */
    public void setMediaLayout(boolean isInline) {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (_callback != null) {
                ParentContainer.setBackgroundColor(Color.BLACK);
                _callback.enterFullScreen(true);
            }
            mFullScreen.setVisibility(GONE);
        } else if (isInline) {
            mFullScreen.setVisibility(GONE);
        } else {
            mFullScreen.setVisibility(GONE);
        }

    }

    /**
     * Both branches set the button to GONE, so the argument does not change the result.
     */
    public void makeFullScreenVisible(boolean isVisible) {
        if (isVisible) {
            mFullScreen.setVisibility(GONE);
        } else {
            mFullScreen.setVisibility(GONE);
        }
    }

    /**
     * position is in milliseconds and becomes CURRENT_POSITION. The Boolean arguments are unboxed,
     * so passing null throws NullPointerException.
     */
    public void setVideoPath(String videoPath, Boolean isOnline, Boolean isInline, int position, Boolean isPlaying, Boolean bookshelfLaunch) {

        mIsOnline = isOnline;
        mIsInline = isInline;
        mIsPlaying = isPlaying;
        CURRENT_POSITION = position;
        mIsBookshelfLaunch = bookshelfLaunch;
        thumbView.setBackgroundColor(Color.BLACK);
        getProgreesbar().setVisibility(VISIBLE);
        if (mIsOnline) {
            mVideoUrl = videoPath;
        } else {
            mVideoPath = videoPath;
        }
        // Thread.start throws IllegalThreadStateException on a second call, so setVideoPath can be
        // called only once per instance.
        thread.start();
    }

    /**
     * Worker that resolves the playable path off the UI thread. A URL is used as is; a local file
     * is passed through ConversionUtils.getAssetFromPath and its result replaces mVideoPath.
     */
    private Thread thread = new Thread() {
        @Override
        public void run() {
            try {
                if (!mIsOnline) {
                    File file = new File(mVideoPath);

                    // A name containing ".mp3" is resolved as audio and anything else as video.
                    // Outside a bookshelf launch the lookup name is prefixed with the ISBN, so
                    // ISBN "123" and file "a.mp3" give "123a.mp3".
                    if (file.getName().contains(".mp3")) {
                        if (mIsBookshelfLaunch) {
                            mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, ConversionUtils.TYPE_AUDIO, file.getName());
                        } else {
                            mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, ConversionUtils.TYPE_AUDIO, mIsbnNo + file.getName());
                        }
                    } else {
                        if (mIsBookshelfLaunch) {
                            mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, ConversionUtils.TYPE_VIDEO, file.getName());
                        } else {

                            mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, ConversionUtils.TYPE_VIDEO, mIsbnNo + file.getName());
                        }
                    }
                } else {
                    mVideoPath = mVideoUrl;
                }
            } catch (Exception e) {
                // If the conversion throws, the assignment never happens and mVideoPath keeps its
                // previous value; message 100 is still sent below, so the handler proceeds with
                // that path.
                e.printStackTrace();
            }
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * This handler is bound to the looper of the thread that constructs the view, so message 100
     * is handled there and not on the worker thread. _callback is dereferenced below, so
     * setCallback must come before setVideoPath. Once destroy has released the player, message
     * 100 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // destroy sets mediaPlayer to null, which makes this check skip any message 100 that
            // arrives after release.
            if (msg.what == 100 && mediaPlayer != null) {
                if (!mIsOnline) {
                    File f = new File(mVideoPath);
                    // Grants read permission to all users instead of only the owner, so the player
                    // can open the resolved file.
                    f.setReadable(true, false);
                }
                // Errors from setDataSource are only logged, and the finally block always releases
                // the retriever.
                MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
                try {
                    metaRetriver.setDataSource(mVideoPath);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (RuntimeException ez) {
                    ez.printStackTrace();
                } finally {
                    try {
                        metaRetriver.release();
                    } catch (RuntimeException | java.io.IOException ex) {
                        // Ignore failures while cleaning up.
                    }
                }
                if (videoWidth <= 0 || videoHeight <= 0) {
                    _callback.resizeVideoPlayer();
                }
                thumbView.setVisibility(VISIBLE);
                mLastActionTime = SystemClock.elapsedRealtime();
                try {
                    mediaPlayer.setDataSource(mVideoPath);
                    // Online sources use prepareAsync(), and the prepared listener below seeks and
                    // starts them. prepare() is synchronous and blocks this thread until a local
                    // source is ready or throws.
                    if (mIsOnline) {
                        getMediaPlayer().prepareAsync();
                    } else {
                        getMediaPlayer().prepare();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a failed setDataSource or prepare, the spinner is hidden, a toast is
                    // shown and the method returns, so the touch and full-screen listeners below
                    // are never installed.
                    getProgreesbar().setVisibility(GONE);
                    Toast.makeText(getContext(),
                            getResources().getString(com.rentalio.epubreader.R.string.alert_video_player_initialisation_error),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // A local source is already prepared at this point, so playback can start at once;
                // online sources start from the prepared listener instead.
                if (!mIsOnline) {
                    startPreparedPlayback();
                }
                // Both listeners are installed after prepare() or prepareAsync() is called. MediaPlayer
                // keeps a single info listener, so this one replaces the view's own onInfo for
                // online sources.
                if (mIsOnline) {
                    getMediaPlayer().setOnPreparedListener(new OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {

                            startPreparedPlayback();
                            setProgress();
                            thumbView.setBackgroundColor(Color.TRANSPARENT);
                            getProgreesbar().setVisibility(GONE);
                            getMediaPlayer().start();
                        }
                    });

                    getMediaPlayer().setOnInfoListener(new OnInfoListener() {

                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {

                            if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                                getProgreesbar().setVisibility(VISIBLE);
                            }
                            if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                                thumbView.setBackgroundColor(Color.TRANSPARENT);
                                getProgreesbar().setVisibility(GONE);
                            }
                            return false;
                        }
                    });
                } else {
                    setProgress();
                    // View.postDelayed goes through the view's own queue rather than handler, so
                    // destroy's removeCallbacksAndMessages does not cancel this runnable.
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getProgreesbar().setVisibility(GONE);
                            thumbView.setBackgroundColor(Color.TRANSPARENT);
                            setLayout();
                        }
                    }, 500);
                }
                // Touch handling is attached only after a successful prepare call, so pinch zoom
                // works only once a source has loaded.
                setOnTouchListener(CustomInsightAudioMediaPlayer.this);
                mFullScreen.setOnClickListener(CustomInsightAudioMediaPlayer.this);
            }
        }

    };

    /**
     * Inline playback resumes at CURRENT_POSITION and starts only when mIsPlaying is set;
     * otherwise it shows the play glyph and stays paused. Its seek bar maximum comes from
     * mTotalDuration. Example: inline with position 30000 and mIsPlaying false seeks to 30 s and
     * waits. Non-inline playback always starts from 0, with the player's own duration as the
     * maximum.
     */
    private void startPreparedPlayback() {
        if (mIsInline) {
            getMediaPlayer().seekTo(CURRENT_POSITION);
            if (mIsPlaying) {
                getMediaPlayer().start();
            } else {
                mPlayPause.setText(PlayerUIConstants.AUDIO_PLAY);
            }
            mSeekBar.setMax(mTotalDuration);
        } else {
            getMediaPlayer().seekTo(0);
            getMediaPlayer().start();
            mSeekBar.setMax(getMediaPlayer().getDuration());
        }
    }

    /**
     * The player is created first because initializeComponentListeners, called near the end,
     * registers listeners on it.
     */
    private void initAudioView() {

        mediaPlayer = new MediaPlayer();

        // A configured font file takes priority; otherwise the bundled icon font is used for the
        // glyph buttons.
        String fPath = Utils.getFontFilePath();
        if (fPath != null && !fPath.isEmpty()) {
            typeFace = Typefaces.get(mContext, fPath);
        } else {

            typeFace = Typefaces.get(mContext, "kitabooread.ttf");

        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_insight_media_player_view, this);

        thumbView = ((ImageView) findViewById(R.id.imageview));

        // The thumbnail is decoded only when the path is non-empty and the file exists, so a
        // missing image leaves the ImageView blank.
        if (mThumbFilePath != null && !mThumbFilePath.isEmpty()) {
            File imgFile = new File(mThumbFilePath);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                thumbView.setImageBitmap(myBitmap);
            }
        }

        mTopButtonContainer = ((RelativeLayout) findViewById(R.id.buttonContainerID));
        mBackToBookShelfIcon = ((TextView) findViewById(R.id.buttonBookshelf));
        mBackToBookShelfIcon.setTypeface(typeFace);
        mBackToBookShelfIcon.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
        mBackToBookShelfIcon.setTextColor(this.getResources().getColor(R.color.white));
        mBackToBookShelfIcon.setTextSize(25);
        mBackToBookShelfIcon.setOnClickListener(this);

        mTxtBookTitle = ((TextView) findViewById(R.id.title));
        mTxtBookTitle.setTextColor(this.getResources().getColor(R.color.white));
        mTxtBookTitle.setText(mBookTitle);
        mTxtBookTitle.setVisibility(GONE);

        mContainer = ((RelativeLayout) findViewById(R.id.videoPlayArea));
        ParentContainer = ((RelativeLayout) findViewById(R.id.mediaplayerParent));
        // Inline playback gets a fixed-height container centred in the parent, with the height
        // taken from a dimension resource.
        if (mIsInline) {
            float densityMultiplier = getResources().getDimension(com.rentalio.epubreader.R.dimen.link_video_minimize_height);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (densityMultiplier));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            mContainer.setLayoutParams(lp);
        }

        mProgessBar = ((ProgressBar) findViewById(R.id.progressbar));
        mTvMessage = ((TextView) findViewById(R.id.tv_mediaplayer_message));
        mControllerPanel = ((RelativeLayout) findViewById(R.id.controllayout));
        mPlayPause = ((TextView) findViewById(R.id.playPause));
        mPlayPause.setTypeface(typeFace);
        mPlayPause.setAllCaps(false);

        mBtnSound = ((Button) findViewById(R.id.btn_sound));
        mBtnSound.setTypeface(typeFace);
        mBtnSound.setAllCaps(false);
        mBtnSound.setText(PlayerUIConstants.SOUND_ON);
        // The glyph and its size follow the shared mute flag: size 36 when muted, 26 when not.
        // resumeVideo and the sound button use the same pairs.
        if (isSoundMute) {
            mBtnSound.setText(PlayerUIConstants.SOUND_OFF);
            mBtnSound.setTextSize(36);
        } else {
            mBtnSound.setText(PlayerUIConstants.SOUND_ON);
            mBtnSound.setTextSize(26);
        }

        mFullScreen = ((Button) findViewById(R.id.fullscreen));
        mFullScreen.setTypeface(typeFace);
        mFullScreen.setAllCaps(false);
        mFullScreen.setText(PlayerUIConstants.FULL_SCREEN);

        mSeekBar = ((CustomMediaSeekbar) findViewById(R.id.seekbarcontrol));
        // One tick mark is placed for each markup item in the content list.
        mSeekBar.setTickMarkCount(mContentList);

        // Builds a 20x20 oval thumb, stroked and filled with the main theme colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(2, getResources().getColor(R.color.kitaboo_main_color));
        drawable.setColor(getResources().getColor(R.color.kitaboo_main_color));
        drawable.setSize(20, 20);
        mSeekBar.setThumb(drawable);

        Drawable d = mContext.getResources().getDrawable(R.drawable.media_seekbar_track);
        mSeekBar.setProgressDrawable(d);

        mControllerPanel.setVisibility(VISIBLE);
        mPlayPause.setVisibility(VISIBLE);
        mTopButtonContainer.setVisibility(VISIBLE);
        mVideoTimeProgress = ((TextView) findViewById(R.id.videotimeprogress));
        mTotalTime = ((TextView) findViewById(com.rentalio.epubreader.R.id.totaltime));

        mVideoTimeProgress.setTextSize(15);
        mTotalTime.setTextSize(15);
        initializeComponentListeners();

        // Returning false leaves touches on the parent unconsumed, so they keep propagating.
        ParentContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

    }

    @SuppressLint("NewApi")
    private void initializeComponentListeners() {
        // own-custom controller
        mIsTap = false;
        // The full-screen flag starts equal to the inline flag; zoomVideo and setFullScreenIcon
        // change it later.
        mIsfullScreen = mIsInline;
        mBtnSound.setOnClickListener(this);
        mPlayPause.setOnClickListener(this);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(this);
        getMediaPlayer().setOnCompletionListener(this);
        getMediaPlayer().setOnErrorListener(this);
        // The view's own info listener is registered only on API 17 and later; online sources
        // replace it with their own in handler.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getMediaPlayer().setOnInfoListener(this);
        }
        // Created here because onTouch feeds every event to this detector, and onTouch is
        // installed only afterwards in handler.
        _mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    private Typeface typeFace;
    private ScaleGestureDetector _mScaleDetector;

    /**
     * Compares the finger span at the start and end of a pinch. Example: 300 px down to 180 px
     * calls zoomVideo(false), while spreading calls zoomVideo(true); equal spans change nothing.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            endScaleValue = detector.getCurrentSpan();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            startScaleValue = detector.getCurrentSpan();
            endScaleValue = detector.getCurrentSpan();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            endScaleValue = detector.getCurrentSpan();
            if (startScaleValue > endScaleValue) {
                // make video small
                zoomVideo(false);
            } else if (startScaleValue < endScaleValue) {
                // make video normal size
                zoomVideo(true);
            }
        }

    }

    /**
     * mIsTap starts false, so the first call shows the bars and the second hides them; the flag
     * flips after each call.
     */
    private void toggleControlBars() {
        mLastActionTime = SystemClock.elapsedRealtime();
        if (mIsTap) {
            mControllerPanel.setVisibility(INVISIBLE);
            mPlayPause.setVisibility(INVISIBLE);
            mTopButtonContainer.setVisibility(INVISIBLE);
        } else {
            mControllerPanel.setVisibility(VISIBLE);
            mPlayPause.setVisibility(VISIBLE);
            mTopButtonContainer.setVisibility(VISIBLE);
        }
        mIsTap = !mIsTap;
    }

    /**
     * Converts milliseconds to "mm:ss", or "hh:mm:ss" once an hour is reached. Example: 3,725,000
     * gives hour 1, minute 2, second 5, so "01:02:05", and 65,000 gives "01:05". Integer division
     * truncates toward zero, so -1 gives "00:00".
     */
    public String getUpdatedTime(long time) {

        StringBuffer sb = new StringBuffer();
        int hour = (int) (time / 1000 / 3600);
        int minute = (int) ((time / 1000 / 60) % 60);
        int sec = (int) ((time / 1000) % 60);

        if (hour > 0) {
            sb.append(String.format("%02d", hour));
            sb.append(":");
        }
        sb.append(String.format("%02d", minute));
        sb.append(":");
        sb.append(String.format("%02d", sec));
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returns RESULT_OK with the book id and an empty tracking string to the calling activity
        // and then finishes it; the context must be an Activity or the cast throws.
        if (id == R.id.buttonBookshelf) {
            // back to bookshelf
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
            Intent data = new Intent();
            data.putExtra("Trackingdata", "");
            data.putExtra("bookID", mBookId);
            ((Activity) getContext()).setResult(Activity.RESULT_OK, data);
            /**
             * send book id to bookshelf
             */
            ((Activity) getContext()).finish();


        } else if (id == com.rentalio.epubreader.R.id.btnclose) {
            // close player
            Bundle mBunle = new Bundle();
            Intent data = new Intent();
            mBunle.putLong("bookID", mBookId);
            data.putExtras(mBunle);
            // _callback must be set before this button is used, since it is called without a null
            // check.
            _callback.onCloseAVPlayer();

        } else if (id == R.id.btn_sound) {
            // mute / unmute sound
            AudioManager amanager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // The mode is chosen from the current glyph text, not from isSoundMute. Muting first
            // saves the current music-stream volume under "last_audio_volume".
            if (mBtnSound.getText().equals(PlayerUIConstants.SOUND_ON)) {
                isSoundMute = true;
                int volume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);

                Utils.insertSharedPrefernceIntValues(getContext(),
                        "kitabooSDKPreference", "last_audio_volume",
                        volume);


                // API 23 and later mute through adjustStreamVolume with ADJUST_MUTE; older
                // releases use setStreamMute.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                } else {
                    amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }


                mBtnSound.setText(PlayerUIConstants.SOUND_OFF);
                mBtnSound.setTextSize(36);


            } else {
                /**
                 * Load last audio volume
                 */
                int last_audio_volume = Utils.getSharedPreferenceIntValue(
                        getContext(), "kitabooSDKPreference",
                        "last_audio_volume",
                        amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

                // The volume read just above defaults to the stream maximum when no value was
                // saved.
                isSoundMute = false;


                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
                } else {
                    amanager.setStreamMute(AudioManager.STREAM_MUSIC,
                            false);
                }


                // The volume is restored after unmuting. Example: a stream saved at 7 returns to
                // 7.
                amanager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        last_audio_volume, 0);

                mBtnSound.setText(PlayerUIConstants.SOUND_ON);
                mBtnSound.setTextSize(26);
            }
        } else if (id == com.rentalio.epubreader.R.id.fullscreen) {
            //full screen
            if (_callback != null) {
                // Nothing happens when no callback is set, so the background stays unchanged.
                ParentContainer.setBackgroundColor(Color.BLACK);
                _callback.enterFullScreen(true);
            }
        } else if (id == com.rentalio.epubreader.R.id.playPause) {
            // pause play button
            mLastActionTime = SystemClock.elapsedRealtime();
            // Passing true keeps the thumbnail fully opaque after the toggle; see playAndPause.
            playAndPause(true);
        }

    }

    /**
     * sec is in milliseconds, and -1 means keep the current position. The playing branch starts
     * before seeking and restarts the progress refresh.
     */
    public void resumeVideo(long sec, boolean isPlaying, boolean isSoundMuted) {

        if (isPlaying) {
            getMediaPlayer().start();
            if (sec != -1) {
                getMediaPlayer().seekTo((int) sec);
            }
            setProgress();
            mPlayPause.setText("K");

        } else {

            // The paused branch stores sec even when it is -1, which clears any saved position.
            CURRENT_POSITION = (int) sec;
            if (sec != -1) {
                getMediaPlayer().seekTo(CURRENT_POSITION);
            }
            getMediaPlayer().pause();
            setProgress();
            mPlayPause.setText(PlayerUIConstants.AUDIO_PLAY);
        }


        // Only the sound glyph is updated; the audio stream and the shared isSoundMute flag are
        // left untouched.
        if (isSoundMuted) {
            mBtnSound.setText(PlayerUIConstants.SOUND_OFF);
            mBtnSound.setTextSize(36);
        } else {
            mBtnSound.setText(PlayerUIConstants.SOUND_ON);
            mBtnSound.setTextSize(26);
        }

    }

    /**
     * Only records the flag; no view changes here.
     */
    public void setFullScreenIcon(boolean _isfullscreen) {
        if (_isfullscreen) {
            mIsfullScreen = true;
        } else {
            mIsfullScreen = false;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A user drag stores the position, seeks, and after 300 ms reposts the refresh runnable
        // left by the last setProgress call. The time label uses the player position read before
        // seekTo.
        if (fromUser) {

            CURRENT_POSITION = progress;
            mSeekBar.setProgress(progress);
            mVideoTimeProgress.setText(getUpdatedTime(getMediaPlayer().getCurrentPosition()) + " / ");
            getMediaPlayer().seekTo(progress);
            handler.postDelayed(runnable, 300);


        }
        // Despite the name this holds seconds: a progress of 95,000 ms gives 95.
        long milliseconds = TimeUnit.MILLISECONDS.toSeconds((long) progress);

        if (mContentList != null && mVideoListView != null) {
            long currentMediaMarkupPlayerPosition_sec = 0;
            long nextMediaMarkupPlayerPosition_sec;

            for (int i = 0; i <= mContentList.size() - 1; i++) {
                View selectedView = mVideoListView.getLayoutManager().findViewByPosition(i);

                if (selectedView != null) {
                    TextView mediaTitleTV = (TextView) selectedView.findViewById(R.id.tv_media_title);
                }
            }

            // For each markup row currently laid out, the seek times of that item and the next are
            // read in seconds; the last item uses 0, which means no upper bound. When the progress
            // lies after the item's time and before the next one, for example 25 s between items
            // at 10 s and 40 s, the method returns.
            for (int i = 0; i <= mContentList.size() - 1; i++) {
                if (mVideoListView.getLayoutManager().findViewByPosition(i) != null) {
                    currentMediaMarkupPlayerPosition_sec = Long.parseLong((mContentList.get(i).getSeekTime() != null) ? mContentList.get(i).getSeekTime() : "");
                    if (i != mContentList.size() - 1) {
                        nextMediaMarkupPlayerPosition_sec = Long.parseLong((mContentList.get(i + 1).getSeekTime() != null) ? mContentList.get(i + 1).getSeekTime() : "");
                    } else {
                        nextMediaMarkupPlayerPosition_sec = 0;
                    }


                    if (milliseconds <= currentMediaMarkupPlayerPosition_sec || (nextMediaMarkupPlayerPosition_sec != 0 && milliseconds >= nextMediaMarkupPlayerPosition_sec)) {

                    }else {

                        return;
                    }
                }

            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the action timestamp changes here; seeking itself happens in onProgressChanged.
        mLastActionTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds and pauses instead of stopping, so the player stays prepared and can restart
        // with start(). Clearing CURRENT_POSITION makes setProgress read the live position.
        if (getMediaPlayer() != null) {
            getMediaPlayer().seekTo(0);
            getMediaPlayer().pause();
            CURRENT_POSITION = -1;
        }
        mPlayPause.setText(PlayerUIConstants.AUDIO_PLAY);

        mSeekBar.setProgress(0);
        mVideoTimeProgress.setText(getUpdatedTime(0) + " / ");


    }

    private Runnable runnable;

    /**
     * When a saved position exists but the player still reports 0, for example right after
     * preparing, the saved value is shown. Example: CURRENT_POSITION 45000 shows the bar at 45000
     * and "00:45 / ". Otherwise the live position is used.
     */
    private void setProgress() {
        if (CURRENT_POSITION != -1 && getMediaPlayer().getCurrentPosition() == 0) {
            // A duration of -1 falls back to the host-supplied mTotalDuration for both the seek
            // bar maximum and the total-time label.
            if (getMediaPlayer().getDuration() == -1) {
                mSeekBar.setMax(mTotalDuration);
            } else {
                mSeekBar.setMax(getMediaPlayer().getDuration());
            }
            mSeekBar.setProgress(CURRENT_POSITION);
            mVideoTimeProgress.setText(getUpdatedTime(CURRENT_POSITION) + " / ");

        } else {
            mSeekBar.setMax(getMediaPlayer().getDuration());
            mSeekBar.setProgress(getMediaPlayer().getCurrentPosition());
            mVideoTimeProgress.setText(getUpdatedTime(getMediaPlayer().getCurrentPosition()) + " / ");

        }


        if (getMediaPlayer().getDuration() == -1) {
            mTotalTime.setText(getUpdatedTime(mTotalDuration) + "");
        } else {
            mTotalTime.setText(getUpdatedTime(getMediaPlayer().getDuration()) + "");
        }
        long duration = 0;
        long pos = 0;

        if (mLastActionTime > 0) {
            duration = SystemClock.elapsedRealtime() - mLastActionTime;
            pos = duration < mDefaultTimeOut ? duration : 0;


        }
        // Each call replaces runnable and posts it. The runnable calls setProgress again only
        // while playing, so the refresh chain ends once playback pauses and restarts only when a
        // play path calls setProgress.
        runnable = new Runnable() {

            @Override
            public void run() {
                if (getMediaPlayer().isPlaying()) {
                    setProgress();
                }

            }
        };

        handler.postDelayed(runnable, REFRESH_DURATION);

    }

    @Override
    public void destroy() {

        // Removing every pending message and runnable on handler stops both the refresh chain and
        // an undelivered message 100. After the release getMediaPlayer returns null, so the
        // playback methods must not be called after destroy.
        CURRENT_POSITION = -1;
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // An online failure is reported in the overlay text view and a local one in a toast.
        getMediaPlayer().stop();
        if (mIsOnline) {
            getProgreesbar().setVisibility(GONE);
            getTextView().setVisibility(VISIBLE);
            getTextView().setText(getResources().getString(com.rentalio.epubreader.R.string.alert_video_player_initialisation_error));
        } else {
            Toast.makeText(
                    getContext(),
                    getResources().getString(com.rentalio.epubreader.R.string.alert_video_player_initialisation_error),
                    Toast.LENGTH_LONG).show();
        }
        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called afterwards.
        return true;
    }

    @Override
    public void changeProgressOnMediaItemClick(Content mediaMarkup){

        // The item's seek time is a whole number of seconds, converted to milliseconds: "12"
        // becomes 12000. Routing it through onProgressChanged with fromUser true reuses the drag
        // path to seek and update the UI. A non-numeric value makes parseInt throw.
        onProgressChanged(mSeekBar, Integer.parseInt(mediaMarkup.getSeekTime()) * 1000,true);

        // Paused playback is resumed after the jump, and the button shows its playing glyph.
        if(getMediaPlayer() != null && ! getMediaPlayer().isPlaying()) {
            mPlayPause.setText("K");
            getMediaPlayer().start();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {


        // Every touch goes to the pinch detector and is consumed, so views underneath this one get
        // none.
        _mScaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        super.setLayoutParams(params);
    }

    /**
     * Single taps do nothing; a double tap forces the control bars visible without changing
     * mIsTap.
     */
    private VplayerListeners tapup = new VplayerListeners() {

        @Override
        public void singleTapListener(MotionEvent e) {

        }

        @Override
        public void DoubleTapListener(MotionEvent e) {

            mControllerPanel.setVisibility(VISIBLE);
            mPlayPause.setVisibility(VISIBLE);
            mTopButtonContainer.setVisibility(VISIBLE);

        }
    };

    /**
     * @return the mIsfullScreen
     */
    public boolean isInfullScreen() {
        return mIsfullScreen;
    }

    /**
     * @return the mediaPlayer
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * @return the mContainer
     */
    public RelativeLayout getContainer() {
        return mContainer;
    }

    /**
     * @return the videoWidth
     */
    public int getAudioWidth() {
        return videoWidth;
    }

    /**
     * @return the videoHeight
     */
    public int getAudioHeight() {
        return videoHeight;
    }

    /**
     * The pause branch saves the position and notifies the host; the play branch restarts the
     * progress refresh and notifies the host. Both require _callback to be set.
     */
    public void playAndPause(boolean isTap) {

        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().pause();
            CURRENT_POSITION = getMediaPlayer().getCurrentPosition();
            mPlayPause.setText(PlayerUIConstants.AUDIO_PLAY);
            thumbView.setBackgroundColor(Color.TRANSPARENT);
            thumbView.setAlpha(1.0f);

            _callback.pausePlayingVideo();
        } else {
            getMediaPlayer().start();
            setProgress();
            mPlayPause.setText("K");
            thumbView.setBackgroundColor(Color.TRANSPARENT);
            thumbView.setAlpha(1.0f);

            _callback.startPlayingVideo();
        }

        // Runs after both branches, overriding their transparent, opaque thumbnail with dark gray
        // at half opacity when the toggle was not a tap.
        if (!isTap) {
            thumbView.setBackgroundColor(Color.DKGRAY);
            thumbView.setAlpha(0.5f);
        }

    }

    private void zoomVideo(boolean isZoomIn) {

        // The flag becomes true only when zooming in while not already full screen; every other
        // case clears it.
        if (isZoomIn && !mIsfullScreen) {
            mIsfullScreen = true;
        } else {
            mIsfullScreen = false;
        }

        // The host resizes the player first and then reapplies its layout params.
        _callback.resizeVideoPlayer();
        _callback.setLayoutParamsToVideoPlayer();
    }

    /**
     * @return the mProgessBar
     */
    public ProgressBar getProgreesbar() {
        return mProgessBar;
    }

    /**
     * @return the tvmessage
     */
    public TextView getTextView() {
        // Each call also forces the message text colour to white.
        mTvMessage.setTextColor(Color.WHITE);
        return mTvMessage;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // Shows the spinner during buffering; other info codes are ignored. For online sources the
        // listener set in handler replaces this one.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                getProgreesbar().setVisibility(VISIBLE);
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                getProgreesbar().setVisibility(GONE);
                break;
        }

        // Returning true marks the info event as handled.
        return true;
    }

    /**
     * Pauses the audio if it is playing
     */
    public void pauseAudio() {
        // Does nothing when the player is released or already paused; otherwise it mirrors the
        // pause branch of playAndPause, with the callback still required.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                CURRENT_POSITION = mediaPlayer.getCurrentPosition();
                if (mPlayPause != null) {
                    mPlayPause.setText(PlayerUIConstants.AUDIO_PLAY);
                }
                thumbView.setBackgroundColor(Color.TRANSPARENT);
                thumbView.setAlpha(1.0f);
                _callback.pausePlayingVideo();
            }

        }
    }

    /**
     * The container is stretched to fill the parent. getHeight and getWidth return the size from
     * the most recent layout pass, so the thumbnail's minimum size follows that pass and not the
     * new params.
     */
    public void setLayout() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(lp);
        thumbView.setMinimumHeight(mContainer.getHeight());
        thumbView.setMinimumWidth(mContainer.getWidth());
    }
}
