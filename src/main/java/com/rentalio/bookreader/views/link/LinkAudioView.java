/*
 * Shows a popup audio player for a book link and drives one `MediaPlayer` held in a static field,
 * so every instance shares it. The constructors resolve the audio path, register a broadcast
 * receiver and a read-aloud state listener, and `buildView` inflates the layout, creates and
 * starts the player, then wires the seek bar, buttons and completion handling. While audio plays,
 * `updateProgress` posts itself every 100 ms to refresh the seek bar, the time labels and the
 * audio-sync highlight rect stored in `GlobalDataManager`. `close` stops and releases the shared
 * player, dismisses the popup and unregisters the receiver; the close button, completion, the
 * system-dialog broadcast and read-aloud state 3 all reach it.
 */
package com.rentalio.bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.ReadAloudStateControlListener;
import com.rentalio.epubreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Besides the popup controls, playback is driven from outside through `ReadAloudStateChanged`,
 * which maps state values 1 to 4 to play, pause, stop and resume.
 */
public class LinkAudioView implements OnErrorListener, ReadAloudStateControlListener {
    /**
     * Static, so a second view sees and can release the player built by the first; `close` on any
     * instance sets it to null for all.
     */
    private static MediaPlayer mediaPlayer;
    private Context   context;
    private View playerView;
    private String audioPath;
    /**
     * `progressHandler` carries both the 100 ms refresh loop and the retry loop of
     * `playAudioWhenPrepared`. The no-argument `Handler` binds to the constructing thread's
     * `Looper`, so construction must happen on a thread that has one.
     */
    private Handler progressHandler = new Handler();
    private Handler callbackHandler = new Handler();
    private Handler spareHandler    = new Handler();
    private Typeface                     typeface;
    private SeekBar                      seekBar;
    private Button                       playButton, closeButton, dragHandle;
    private Runnable                     progressRunnable;
    private Runnable                     delayedRunnable;
    private TextView                     currentTimeView,
            totalTimeView;
    View linkView;
    private LinkVO linkVo;
    private String folioId;
    /**
     * These flags stay false under the first constructor, so `setSeekBar` hides the seek bar, both
     * time labels and the drag handle, and `popupPosition` stays 0 (top left).
     */
    private boolean seekBarVisible;
    private boolean timeVisible;
    private boolean dragHandleVisible;
    private int     popupPosition;
    private PopupWindow                  audioPopup;
    private ArrayList<AudioSyncWordInfo> audioSyncWords;
    private AudioAutoPlayControlListener autoPlayListener;

    /**
     * Assigns `context` before `setData` because local paths are converted through it. The
     * receiver registered here is unregistered in `close`, so each view should end with a `close`
     * call.
     */
    public LinkAudioView(Context context, String audioPath, LinkVO linkVO,
            long duration, String bookTitle, String folioId) {
        this.context = context;
        this.folioId = folioId;
        setData(audioPath, linkVO, bookTitle);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.context.registerReceiver(configReceiver, intentFilter);
        GlobalDataManager.getInstance().getLocalBookData()
        .addReadAloudStateChangedListener(this);
    }
    /**
     * Same as the first constructor, but also takes the seek bar, time and drag handle visibility
     * and a popup position code (0 to 4, see `setAudioPlayerPosition`).
     */
    public LinkAudioView(Context context, String audioPath, LinkVO linkVO,
            long duration, String bookTitle, String folioId, boolean seekbar,
            boolean timeVisible2, boolean drahandle, int position) {
        this.context = context;
        this.folioId = folioId;
        this.seekBarVisible = seekbar;
        this.timeVisible = timeVisible2;
        this.dragHandleVisible = drahandle;
        this.popupPosition = position;
        setData(audioPath, linkVO, bookTitle);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.context.registerReceiver(configReceiver, intentFilter);
        GlobalDataManager.getInstance().getLocalBookData()
        .addReadAloudStateChangedListener(this);
    }
    public PopupWindow getAudioPlayerPopup() {
        return audioPopup;
    }

    public void setAudioPlayerPopup(PopupWindow audioPlayerPopup) {
        this.audioPopup = audioPlayerPopup;
    }

    public void setLinkView(View linkView) {
        this.linkView = linkView;
    }

    /**
     * External links keep the given path as the data source. For local ones whose file exists, the
     * path is replaced by what `ConversionUtils.getAssetFromPath` returns, keyed by book title
     * plus file name. For example, title "Tale" and "/x/a.mp3" give the key "Talea.mp3". If
     * conversion throws or yields nothing, the raw path is kept.
     */
    public void setData(String audioPath, LinkVO linkVO, String bookTitle) {
        this.linkVo = linkVO;
        if (linkVO.isExternal())
            this.audioPath = audioPath;
        else {
            try {
                File path2Url = new File(audioPath);
                if (path2Url.exists()) {
                    this.audioPath = (String) ConversionUtils
                            .getAssetFromPath(context, audioPath, ConversionUtils.TYPE_AUDIO, bookTitle
                                    + path2Url.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.audioPath == null)
                this.audioPath = audioPath;
        }
    }

    /**
     * Must run after `setData` and before `setAudioPlayerPopup` users touch `playerView`, since
     * every control lookup here and in `setSeekBar` goes through the inflated layout.
     */
    public void buildView(int layoutId) {
        // load the typeface to apply.
        String fontFilePath = Utils.getFontFilePath();

        if (fontFilePath == null || fontFilePath.isEmpty()) {
            // An empty or missing configured font path falls back to the font bundled under that
            // asset name.
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }else{
            typeface = Typefaces.get(context, fontFilePath);
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root means the layout's root layout params are not applied; the popup supplies
        // its own size.
        playerView = inflater.inflate(layoutId, null);
        playButton = (Button) playerView.findViewById(R.id.play);
        closeButton = (Button) playerView.findViewById(R.id.close);
        dragHandle = (Button) playerView.findViewById(R.id.draghandle);
        currentTimeView = (TextView) playerView.findViewById(R.id.currentTime);
        totalTimeView = (TextView) playerView.findViewById(R.id.totaltime);

        playButton.setTypeface(this.typeface);
        playButton.setAllCaps(false);
        closeButton.setTypeface(this.typeface);
        closeButton.setAllCaps(false);
        dragHandle.setTypeface(this.typeface);
        dragHandle.setAllCaps(false);

        // On down, stores the touch point inside the handle. On move, the raw screen point minus
        // that offset gives the popup position. For example, rawY 500 and downY 20 give offsetY
        // 480. X is shifted left by the content width plus 45 so the popup sits left of the
        // finger.
        dragHandle.setOnTouchListener(new OnTouchListener() {
            private int downX = 0 , downY = 0;
            private int rawX = 0 , rawY = 0;
            // These starting values are overwritten on the first `ACTION_MOVE`, before they are
            // ever read.
            int offsetX = -120, offsetY = 100;
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Any touch on the handle, even a plain tap, switches the global mode to audio.
                GlobalDataManager.getInstance()
                .setCurrMode(PlayerState.AUDIOMODE);
                switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) e.getX();
                    downY = (int) e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = (int) e.getRawX();
                    rawY = (int) e.getRawY();
                    offsetX = rawX - downX;
                    offsetY = rawY - downY;
                    // The popup only moves while its top stays below 0 and more than 100 px above
                    // the screen bottom, keeping the handle reachable.
                    if (offsetY > 0 && offsetY < context.getResources().getDisplayMetrics().heightPixels - 100){
                        audioPopup.update(offsetX - audioPopup.getContentView().getMeasuredWidth() + 45, offsetY , -1, -1, true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
                }
                // Consuming every event is what keeps `ACTION_MOVE` and `ACTION_UP` coming to this
                // listener after `ACTION_DOWN`.
                return true;
            }
        });
        // Since `&&` binds tighter than `||`, a new player is built when none exists or the shared
        // one is not playing. While another view's audio plays, nothing is created and no button
        // or completion listeners are wired for this view.
        if (mediaPlayer != null && !mediaPlayer.isPlaying() || mediaPlayer == null) {
            if (linkVo.isExternal()) {
                mediaPlayer = new MediaPlayer();
                if (mediaPlayer != null) {
                    try {
                        // External sources are prepared synchronously here, so `setSeekBar` can
                        // read the duration right after.
                        mediaPlayer.setDataSource(audioPath);
                        mediaPlayer.prepare();
                        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();

                            }
                        });
                        setSeekBar();
                        // The new player is not yet playing, so the `playAudio` toggle takes its
                        // start branch and begins the refresh loop.
                        playAudio();
                    } catch (Exception e) {
                        // A source that cannot be set or prepared is dropped and the view closes,
                        // as the local path does when create() returns null.
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        close();
                    }
                } else {
                    close();
                }
                // Runs even after the catch block has closed the view, so the buttons still get
                // listeners.
                onActionListener();
            } else {
                // make the sd card file read able.
                File audioFile = new File(audioPath);
                // Read access for all users lets the media framework, running outside this app,
                // open the file.
                audioFile.setReadable(true, false);
                // `create` returns an already prepared player, or null when the source can't be
                // opened, which leads to `close` below.
                mediaPlayer = MediaPlayer.create(context,
                        Uri.parse(audioPath));
                if (mediaPlayer != null) {
                    mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();

                        }
                    });
                    setSeekBar();
                    // Both sorts load the same word list for this link and order it the same way.
                    if (linkVo.isAudioSync()) {
                        if (linkVo.isLineAudioSync())
                            sortLineInfos();
                        else
                            sortWordInfos();
                    }
                    playAudio();
                } else {
                    close();
                }

                onActionListener();
            }
        }
    }

    /**
     * Replaces `audioSyncWords` with the list stored for this link's ID and sorts it in place,
     * ascending by `startPoint`. `Collections.sort` is stable, so words with equal start points
     * keep their stored order.
     */
    private void sortWordInfos() {
        audioSyncWords = GlobalDataManager.getInstance().getLocalBookData()
                ._getAudioSyncWordInfosByLinkId(linkVo.getLinkID());

        Collections.sort(audioSyncWords, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {
                return compareStartPoints((AudioSyncWordInfo) obj1,
                        (AudioSyncWordInfo) obj2);
            }

            public int compareStartPoints(AudioSyncWordInfo i1,
                    AudioSyncWordInfo i2) {
                if (i1.startPoint > i2.startPoint)
                    return 1;
                else if (i1.startPoint < i2.startPoint)
                    return -1;
                else
                    return 0;
            }
        });
    }

    /**
     * Loads and orders exactly as `sortWordInfos` does.
     */
    private void sortLineInfos() {
        audioSyncWords = GlobalDataManager.getInstance().getLocalBookData()
                ._getAudioSyncWordInfosByLinkId(linkVo.getLinkID());

        Collections.sort(audioSyncWords, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {
                return compareStartPoints((AudioSyncWordInfo) obj1,
                        (AudioSyncWordInfo) obj2);
            }

            public int compareStartPoints(AudioSyncWordInfo i1,
                    AudioSyncWordInfo i2) {
                if (i1.startPoint > i2.startPoint)
                    return 1;
                else if (i1.startPoint < i2.startPoint)
                    return -1;
                else
                    return 0;
            }
        });
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
    public View getView() {
        return playerView;
    }
    /**
     * Needs `buildView`'s inflated view and a non-null player. The max is the duration in
     * milliseconds, so a progress value can be passed straight to `seekTo`.
     */
    public void setSeekBar() {
        seekBar = (SeekBar) playerView.findViewById(R.id.seekbar);
        seekBar.setVisibility(seekBarVisible ? View.VISIBLE : View.GONE);
        totalTimeView.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
        currentTimeView.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
        dragHandle.setVisibility(dragHandleVisible ? View.VISIBLE : View.GONE);
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging paused the player in `onStartTrackingTouch`, so releasing resumes it
                // and restarts the refresh loop that stopped when playback paused.
                playButton.setText("K");
                mediaPlayer.start();
                updateProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mediaPlayer.pause();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    // A programmatic `setProgress` reports `fromUser` as false, so this call does
                    // not seek a second time.
                    LinkAudioView.this.seekBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * Must run after `buildView` has found the buttons.
     */
    public void onActionListener() {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // `autoPlayListener` is used without a null check, so `setAudioControlListener`
                // must have been called before the button can be clicked.
                close();
                // Updating the stored type with the Last Read Aloud type.
                GlobalDataManager.getInstance().getLocalBookData()
                .setLastReadAloudType();
                GlobalDataManager.getInstance().setAutoPlay(false);
                autoPlayListener.AudioStateChanged(linkView);
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                playAudio();
            }
        });
        
        if (mediaPlayer != null){
            // On completion, `autoPlayListener` must be set too, and `linkVo` must have a non-null
            // type.
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("TAG", "OnCompletion");

                    // With the `show_audio_popup` flag on and a popup present, the view closes
                    // early. The final `close` below then runs again, which works because `close`
                    // checks for a null player and ignores a receiver that is already
                    // unregistered.
                    if(context.getResources().getBoolean(R.bool.show_audio_popup)) {
                        if(audioPopup != null) {
                            close();
                            // Updating the stored type with the Last Read Aloud
                            // type.
                            GlobalDataManager.getInstance().getLocalBookData()
                            .setLastReadAloudType();
                        }
                    }
                    autoPlayListener.AudioStateChanged(linkView);
                    
                    // Stops any pending refresh, then resets the seek bar, time label and button
                    // text for a possible replay.
                    if (progressHandler != null)
                        progressHandler.removeCallbacks(progressRunnable);
                    if (seekBar != null)
                        seekBar.setProgress(0);
                    if (currentTimeView != null)
                        currentTimeView.setText("00:00");
                    if (playButton != null)
                        playButton.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
                    GlobalDataManager.getInstance().setCurrAudioSyncRect(null);
                    // For plain audio links, the 1-based link sequence advances. For example, 1
                    // becomes 2, so `playReadAloudNextLinkOnCurrentPage` picks index 1. The
                    // listener is then asked for the sync list of the folio being played.
                    if (linkVo.getType().equals(LinkType.AUDIO)) {
                      SDKManager.getInstance().setLinkSequence(SDKManager.getInstance().getLinkSequence()+1);
                      Log.d("LinkSequence", SDKManager.getInstance().getLinkSequence()+"");
                      autoPlayListener.getCurrentPageAudioSyncList(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
                      SDKManager.getInstance().setAudioSyncCompleted(true);
                    }
                    // After this the shared player is null.
                    close();
                }
            });
        }
    }
    
    
    public int nextAudioSyncPageID() {
        GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID();
        return -1;
    }

    /**
     * Rebuilds SDKManager's page audio link list in place. It is cleared first, then refilled with
     * the `AUDIO_SYNC` links whose folio ID matches the playing folio, ignoring case. A null sync
     * list leaves it empty.
     */
    public void getCurrentPageAllAudioLinks() {
        ArrayList<LinkVO> currentPageAudioSyncList = SDKManager.getInstance().getCurrentPageAudioSyncList();
        SDKManager.getInstance().getCurrentPageAudioLinkList().clear();
        if (currentPageAudioSyncList != null) {
            for (LinkVO linkVo : currentPageAudioSyncList) {
                if (linkVo.getType() == LinkType.AUDIO_SYNC && linkVo.getFolioID().equalsIgnoreCase(SDKManager.getInstance().getCurrentAudioPlayingFolioID())) {
                    SDKManager.getInstance().getCurrentPageAudioLinkList().add(linkVo);
                }
            }
        }
    }
    
    public void playReadAloudNextLinkOnCurrentPage() {
        // `linkSequence` is 1-based here and must lie between 1 and the list size; otherwise `get`
        // throws `IndexOutOfBoundsException`.
        SDKManager.getInstance().setTocSelectLinkId(SDKManager.getInstance().getCurrentPageAudioSyncList().get(SDKManager.getInstance().getLinkSequence()-1).getLinkID());
        SDKManager.getInstance().setAutoPlay(true);
    }

    public void flipAndPlayNextPageForAutoPlayMode() {
        // When `nextAudioSyncPageID` reports -1, auto scroll is turned on and the end of
        // read-aloud playback is announced.
        if (nextAudioSyncPageID() == -1) {
            GlobalDataManager.getInstance().getLocalBookData().setAutoScroll(true);
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudPlayingEnd(true);
        }
    }
    
    public void playCurrentPageForReadToMeMode(){
        GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudPlayingEnd(true);
    }

    /**
     * The mode is reset even when there is no player. The player is stopped before release, and
     * both runnables are removed first so no queued refresh calls into a released player. Setting
     * the static field to null is what other methods test for absence.
     */
    public void close() {
        GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
        if (mediaPlayer != null) {
            GlobalDataManager.getInstance().getLocalBookData().setAudioIsPlaying(false);
            mediaPlayer.stop();
            callbackHandler.removeCallbacks(delayedRunnable);
            progressHandler.removeCallbacks(progressRunnable);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioPopup != null) {
            audioPopup.dismiss();
        }
        GlobalDataManager.getInstance().getLocalBookData()
        .addReadAloudStateChangedListener(null);
        // `Context.unregisterReceiver` throws `IllegalArgumentException` for a receiver that is
        // not registered, so swallowing it makes repeated `close` calls harmless.
        try {
            context.unregisterReceiver(configReceiver);
        } catch (IllegalArgumentException e) {
        }
    }
    /**
     * Acts as a toggle under a lock on this instance. With no player, it only creates an empty one
     * with no source and does not start it. A playing player is paused; a stopped or paused one
     * starts and restarts the refresh loop.
     */
    public void playAudio() {
        GlobalDataManager.getInstance().setCurrMode(PlayerState.AUDIOMODE);
        synchronized (this) {
            if (mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
            }else{
                if (mediaPlayer.isPlaying()) {
                    if (playButton != null)
                        playButton.setText(context.getResources().getString(R.string.online_audio_play_icon));
                    mediaPlayer.pause();
                }else{
                    if (playButton != null)
                        playButton.setText("K");
                    mediaPlayer.start();
                    updateProgress();
                }
            }
        }
    }
    /**
     * Only ever pauses; a player that is not playing, or a null one, is left as it is.
     */
    public void pauseAudio() {
        GlobalDataManager.getInstance().setCurrMode(PlayerState.AUDIOMODE);
        synchronized (this) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    if (playButton != null)
                        playButton.setText(context.getResources().getString(R.string.online_audio_play_icon));
                    mediaPlayer.pause();
                }
            }
        }
    }

    /**
     * Label and seek bar updates are skipped in auto-play, read-to-me and let-me-read modes, but
     * the word highlight always runs. Each call stores its new runnable in `progressRunnable`, so
     * `close` removes the most recent one.
     */
    private void updateProgress() {
        if (!GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay() && !GlobalDataManager.getInstance().getLocalBookData().isReadToMe()
                && !GlobalDataManager.getInstance().getLocalBookData().isLetMeRead()) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            totalTimeView.setText(getUpdatedTime(mediaPlayer.getDuration()));
            currentTimeView.setText(getUpdatedTime(mediaPlayer.getCurrentPosition()));
        }
        highlightCurrentWord();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop ends by itself once the player pauses, completes or is released,
                // because the runnable only recurses while playing.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    updateProgress();
                }
            }
        };
        progressHandler.postDelayed(progressRunnable, 100);
    } // Repeated every 100 ms while the MediaPlayer is playing to update
    // its progress

    private void highlightCurrentWord() {
        if (linkVo.isAudioSync()) {
            // Loaded lazily with the word sort. The line sort uses the same comparator, so the
            // order is the same. A link without audio sync has no words to load.
            if (audioSyncWords == null) {
                sortWordInfos();
            }
            // Milliseconds become seconds, so `startPoint` and `endPoint` are compared in seconds.
            // For example, 2350 ms gives 2.35. Both bounds are inclusive, and the loop does not
            // break, so when spans overlap the last matching word in sorted order sets the rect.
            float currentTime = (float) mediaPlayer.getCurrentPosition() / 1000;
            for (AudioSyncWordInfo audioSyncWord : audioSyncWords) {
                if (audioSyncWord.startPoint <= currentTime
                        && audioSyncWord.endPoint >= currentTime) {
                    GlobalDataManager
                    .getInstance()
                    .setCurrAudioSyncRect(
                            new Pair<>((long)linkVo.getPageID(),audioSyncWord.rectWord));
                }
            }
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and drops the remainder below a second.
     * For example, 3,725,000 ms gives 1 h, with 125,000 left for 2 min and 5,000 for 5 s, so
     * "01:02:05". 65,000 ms gives "01:05", since hours appear only when above zero.
     */
    public String getUpdatedTime(long time) {
        int hours = (int) (time / (60 * 60 * 1000));
        long rem1 = time % (60 * 60 * 1000);
        int minutes = (int) (rem1 / (60 * 1000));
        long rem2 = rem1 % (60 * 1000);
        int seconds = (int) (rem2 / (1000));
        StringBuffer buf = new StringBuffer();
        if (hours > 0) {
            buf.append(String.format("%02d", hours)).append(":");
        }
        buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
        return buf.toString();
    }

    /**
     * Shows the popup with its top left at the screen centre so its content gets measured. One
     * millisecond later it moves it to the corner or centre chosen by `popupPosition`. For
     * example, on a 1080x1920 screen with 400x120 content, centre (case 4) gives (340, 900). Other
     * codes leave the top left at the centre. Exceptions are silently ignored.
     */
    public void setAudioPlayerPosition() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point audioPlayerPopupPosition = null;
        try {
            Point screenSize = new Point();
            display.getSize(screenSize);
            audioPlayerPopupPosition = new Point(screenSize.x / 2, screenSize.y / 2);
            if (audioPopup != null) {
                audioPopup.showAtLocation(new View(context), Gravity.TOP | Gravity.LEFT, audioPlayerPopupPosition.x, audioPlayerPopupPosition.y);
                final Point position = audioPlayerPopupPosition;
                getView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        switch (popupPosition) {
                        case 0: // top left
                            position.x = (int) context.getResources().getDimension(R.dimen.highlightpopup_btn_height);
                            position.y = (int) context.getResources().getDimension(R.dimen.highlightpopup_btn_height);
                            break;
                        case 1: // top right
                            // The right and bottom cases use the page container size from
                            // `GlobalDataManager`, not the screen size, and the measured popup
                            // size from the first show.
                            position.x = GlobalDataManager.getInstance().getPagesContainerWidth() - audioPopup.getContentView().getMeasuredWidth();
                            position.y = 5;
                            break;
                        case 2: // bottom left
                            position.x = 5;
                            position.y = (GlobalDataManager.getInstance().getPagesContainerHeight() - audioPopup.getContentView().getMeasuredHeight());
                            break;
                        case 3: // bottom right
                            position.x = GlobalDataManager.getInstance().getPagesContainerWidth() - audioPopup.getContentView().getMeasuredWidth();
                            position.y = GlobalDataManager.getInstance().getPagesContainerHeight() - audioPopup.getContentView().getMeasuredHeight();
                            break;
                        case 4: // center
                            position.x = position.x - (audioPopup.getContentView().getMeasuredWidth() / 2);
                            position.y = position.y - (audioPopup.getContentView().getMeasuredHeight() / 2);
                            break;
                        default:
                            break;
                        }
                        audioPopup.update(position.x, position.y, -1, -1);
                    }
                }, 1);
            }
        } catch (Exception e) {
        }
    }

    // Retries every 100 ms until a MediaPlayer exists, then plays.
    private void playAudioWhenPrepared() {
        // A missing handler skips the wait. Because `playAudio` toggles, a player that is already
        // playing is paused by this call rather than kept playing.
        if (mediaPlayer != null || progressHandler == null) {
            playAudio();
        } else {
            progressHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    playAudioWhenPrepared();
                }
            }, 100);
        }
    }

    /**
     * A configuration change moves the popup again unless auto-play or read-to-me is active.
     * Closing system dialogs closes the player. An action containing the orientation suffix closes
     * it when external markup was clicked, otherwise it only unregisters this receiver.
     */
    BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                if (!GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay()) {
                    if (!GlobalDataManager.getInstance().getLocalBookData().isReadToMe())
                        setAudioPlayerPosition();
                }
            } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                close();
            }else if(intent.getAction().contains(".com.rentalio.bookreader.views.link.LinkAudioView.onChangeOrientation"))
                if (GlobalDataManager.getInstance().getLocalBookData().isExternalMarkUpClicked()){
                    close();
                }
                else
                    LinkAudioView.this.context.unregisterReceiver(configReceiver);
        }
    };

    /**
     * Works on the static player directly, so it affects playback started by any instance.
     */
    @Override
    public void ReadAloudStateChanged(int state_Value) {
        switch (state_Value) {
        case 1: // play
            playAudioWhenPrepared();
            android.util.Log.d("State called :", " play");
            break;
        case 2: // pause
            // Pausing swaps the button text to the play label but does not stop the refresh loop
            // explicitly; the loop ends at its next tick because the player is no longer playing.
            synchronized (this) {
                if (LinkAudioView.mediaPlayer != null) {
                    if (playButton != null)
                        playButton.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
                    LinkAudioView.mediaPlayer.pause();
                    android.util.Log.d("State called :", " pause");
                }

            }
            break;
        case 3: // stop
            close();
            android.util.Log.d("State called :", " stop");
            // Clears the highlight after `close`, so no word stays marked once playback stops.
            GlobalDataManager.getInstance().setCurrAudioSyncRect(null);
            break;
        case 4: // prepare and resume
            // The shared player is prepared when built, so a paused one resumes with its progress
            // loop. A null player throws here; the exception is caught and logged.
            try {
                if (playButton != null)
                    playButton.setText("K");
                LinkAudioView.mediaPlayer.start();
                updateProgress();
                android.util.Log.d("State called :", " prepare n start");
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Has to be called before the close button or completion can fire, since both use the listener
     * without a null check.
     */
    public void setAudioControlListener(AudioAutoPlayControlListener listener) {
        this.autoPlayListener = listener;
    }

    /**
     * By the `MediaPlayer` contract, returning false marks the error as unhandled, which makes the
     * player call its `OnCompletionListener`.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
