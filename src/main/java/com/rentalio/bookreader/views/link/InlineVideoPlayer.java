/*
 * Embeds an inline video player in a page and passes playback to an InlineVideoHelper, which
 * reports back through the PlayerEventListener callbacks. The link data comes in through setData.
 * setVideoPosition then picks a route: streaming types go straight to playInlineVideo, and other
 * types first have their file found under the book folder and converted by ConversionUtils.
 * playInlineVideo attaches the view from InlineVideoHelper.getVideoInstance to the play area and
 * hands it to the helper. A shared 4 s CountDownTimer fades the controls out unless a finger is
 * held on them. The hosting context must implement OnMarkupIconClicked and must be an Activity for
 * fullscreen to start.
 */
package com.rentalio.bookreader.views.link;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.AssetView;
import com.rentalio.bookreader.utils.DialogUtils2;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.ILink;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

import java.io.File;
import java.io.IOException;

public class InlineVideoPlayer extends FrameLayout implements
        View.OnClickListener, View.OnTouchListener,
        InlineVideoHelper.PlayerEventListener, AssetView {

    private static boolean initialized;
    /**
     * Set true while a finger is on the control layout or seek bar, so hideTimer's onFinish leaves
     * the controls up.
     */
    boolean touchHeld = false;
    private Typeface typeface;
    /**
     * Changed only when a fade animation ends, so a tap during the 500 ms fade still sees the old
     * value.
     */
    private boolean controlsVisible;
    private Context context;
    private OnMarkupIconClicked markupListener;
    private View container;
    private FrameLayout videoPlayArea;
    private Button oneTimePlayButton;
    private Button playPauseButton;
    private Button fullscreenButton = null;
    private LinkVO linkData;
    private InlineVideoHelper playerHelper;
    private boolean hideOneTimeButton;
    private ProgressBar progressBar;
    private boolean zoomable;
    private float zoomScale;
    private KitabooFixedBook bookInfo;
    private RelativeLayout controlLayout;
    private long lastPosition = 0;
    private SeekBar seekBar;
    /**
     * bookId and isbn are stored by playdefaultVideo and read again by setVideoPosition and the
     * fullscreen bundle; until then they hold 0 and null.
     */
    private long bookId;
    private String isbn;
    private Button closeButton = null;
    private boolean paused = false;
    /**
     * playdefaultVideo stores the link's relative URL here, and playInlineVideo then replaces it
     * with the path it plays; launchFullscreenPlayer sends whichever is current.
     */
    private String videoPath;

    /**
     * Runs once for 4000 ms; ticks are ignored and only onFinish acts. Every start restarts the
     * full 4 s.
     */
    CountDownTimer hideTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (!touchHeld) {
                hideControls();
            }
        }
    };

    public InlineVideoPlayer(Context context, boolean hideOneTimeButton) {
        super(context);
        this.context = context;
        this.hideOneTimeButton = hideOneTimeButton;
        // The context must implement OnMarkupIconClicked, or this cast throws ClassCastException
        // and the view is never built.
        markupListener = (OnMarkupIconClicked) context;
        initView();
    }

    public void initView() {
        // Typefaces for icons
        String fontPath = Utils.getFontFilePath();
        // A null or empty font path falls back to the bundled icon font file.
        if (fontPath == null || fontPath.isEmpty()){
            typeface = Typefaces.get(this.context, "kitabooread.ttf");

        }else {
            typeface = Typefaces.get(this.context, fontPath);
        }
        // Inflating with this view as root attaches the layout to it and returns the root, so
        // container is this player itself.
        container = LayoutInflater.from(getContext()).inflate(R.layout.inlinevideoplayer, this);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.TRANSPARENT);

        videoPlayArea = (FrameLayout) findViewById(R.id.videoPlayArea);
        videoPlayArea.setOnClickListener(this);
        videoPlayArea.setBackgroundColor(Color.TRANSPARENT);

        playPauseButton = (Button) findViewById(R.id.playPause);
        playPauseButton.setOnClickListener(this);
        playPauseButton.setAllCaps(false);

        oneTimePlayButton = (Button) findViewById(R.id.playPauseOneTime);
        if (hideOneTimeButton) oneTimePlayButton.setVisibility(GONE);
        oneTimePlayButton.setOnClickListener(this);
        oneTimePlayButton.setAllCaps(false);
        progressBar = (ProgressBar) findViewById(R.id.progressBarInlineVideo);

        fullscreenButton = (Button) findViewById(R.id.fullscreen);
        fullscreenButton.setAllCaps(false);
        fullscreenButton.setOnClickListener(this);

        controlLayout = (RelativeLayout) findViewById(R.id.controllayout);
        controlLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every event cancels the countdown and only ACTION_UP or ACTION_CANCEL restarts
                // it, so the 4 s count begins when the gesture ends. Returning false lets the
                // child views still receive the touch.
                hideTimer.cancel();
                touchHeld = true;
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchHeld = false;
                    hideTimer.start();
                }
                return false;
            }
        });

        // The helper must exist before the getPlayerHelper().setSeekBar call at the end of this
        // method.
        setPlayerHelper(new InlineVideoHelper(getContext()));

        seekBar = (SeekBar) findViewById(R.id.seekbarcontrol);
        // Same rule as the control layout listener: dragging the seek bar holds the controls up,
        // and the 4 s count restarts on release.
        seekBar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                hideTimer.cancel();
                touchHeld = true;
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchHeld = false;
                    hideTimer.start();
                }

                return false;
            }
        });
        closeButton = (Button) findViewById(R.id.btnclose);
        closeButton.setAllCaps(false);
        closeButton.setOnClickListener(this);

        // The helper drives the seek bar and both time labels, and reports player events back to
        // this view.
        getPlayerHelper().setSeekBar(seekBar,
                (TextView) findViewById(R.id.videotimeprogress),
                (TextView) findViewById(R.id.totaltime), this);
    }

    public void setPropertiesToVideoPlayer(LinkVO videoPlayerlinkData) {

        fullscreenButton.setTypeface(videoPlayerlinkData.getTypeface());
        // This sets the link's typeface, but the call further down replaces it with the icon
        // typeface, so the later call wins.
        oneTimePlayButton.setTypeface(videoPlayerlinkData.getTypeface());
        fullscreenButton.setTypeface(videoPlayerlinkData.getTypeface());
        closeButton.setTypeface(videoPlayerlinkData.getTypeface());
        // Uses the link's markup text when present; otherwise it uses the icon text LinkView gives
        // for the link type.
        oneTimePlayButton.setText(videoPlayerlinkData.getMarkupText() != null ? videoPlayerlinkData.getMarkupText() : LinkView.getIconText(videoPlayerlinkData.getType()));
        oneTimePlayButton.setTypeface(typeface);
        playPauseButton.setTypeface(typeface);
    }

    public void playInlineVideoPlayer(){

        try {
            // Status 2 pauses the helper and stops the auto-hide; any other status blacks the
            // background, plays and starts the 4 s countdown. Exceptions are only printed, so the
            // button text stays as it was.
            if (playerHelper.getSTATUS() == 2) {
                playerHelper.pause();
                playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
                hideTimer.cancel();
            } else {
                container.setBackgroundColor(Color.BLACK);
                videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
                playerHelper.play(linkData.getType());
                hideTimer.start();
                playPauseButton.setText("K");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        Utils.hideKeyboard(context, view);
        // This check is separate from the chain below, but btnclose matches none of those ids, so
        // only the close steps run.
        if (view.getId() == R.id.btnclose) {
            playerHelper.close();
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (view.getId() == R.id.playPause) {

            playInlineVideoPlayer();
        } else if (view.getId() == R.id.playPauseOneTime) {
            if (markupListener != null){
                markupListener.OnMarkupClick(linkData, this);
            }
        } else if (view.getId() == R.id.videoPlayArea) {

            // Trace: at status 0 a tap shows the spinner, asks the host to handle the link, and
            // sets status 4. Status 4 matches neither branch, so further taps do nothing until the
            // helper changes status.
            if (playerHelper.getSTATUS() == 0 || playerHelper.getSTATUS() == 1) {
                progressBar.setVisibility(VISIBLE);
                if (playerHelper.getSTATUS() == 0) {
                    markupListener.OnMarkupClick(linkData, this);
                    playerHelper.setStatus(4);
                }
            } else if (playerHelper.getSTATUS() == 2) {
                if (controlsVisible) hideControls();
                else showControls();
            }
        } else if (view.getId() == R.id.fullscreen) {

            // The inline helper is closed before fullscreen starts. For link types other than the
            // three listed, the tap only closes the player.
            playerHelper.close();

            if (linkData.getType() == LinkVO.LinkType.VIMEO_VIDEO
                    || linkData.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                launchFullscreenPlayer();
            } else if (linkData.getType() == LinkVO.LinkType.VIDEO) {
                launchFullscreenPlayer();
            }
        }

    }

    private void resetPlayerState(int position, boolean autoplay) {
        oneTimePlayButton.setVisibility(View.GONE);
        container.setBackgroundColor(Color.BLACK);
        // The view from getVideoInstance may already sit in another parent. That parent's player
        // is reached through getPlayerRef and stopped before the view is detached, so the view can
        // be reused here.
        InlinePlayer videoView = InlineVideoHelper.getVideoInstance(getContext());

        if (videoView.getParent() != null) {
            videoView.getPlayerRef().getPlayerHelper().stop();

            if (videoView.getParent() != null)
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            progressBar.setVisibility(GONE);
        }
        if (playerHelper.getSTATUS() == 2) {
            playerHelper.pause();
            playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
            hideTimer.cancel();
            progressBar.setVisibility(GONE);
        }

        else if (linkData.getType() == LinkVO.LinkType.KALTURASTREAMING) {
            if (!Utils.isOnline(getContext())) {
                progressBar.setVisibility(View.GONE);
                if (!hideOneTimeButton)
                    oneTimePlayButton.setVisibility(View.VISIBLE);
                container.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (linkData.getType() == LinkVO.LinkType.VIMEO_VIDEO) {
            if (!Utils.isOnline(getContext())) {
                progressBar.setVisibility(View.GONE);
                if (!hideOneTimeButton)
                    oneTimePlayButton.setVisibility(View.VISIBLE);
                container.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
    public void playdefaultVideo(LinkVO linkData, long bookId, String isbn,
                                 int position, boolean autoplay) {

        this.bookId = bookId;
        this.isbn = isbn;
        this.videoPath = linkData.getUrl();
        String bookPath;
        resetPlayerState(position,autoplay);
        // resolveVideoPath chooses the isbn folder or the bookId folder, and the link's relative
        // URL is joined to it with the platform separator.
        bookPath = resolveVideoPath(bookId+"", isbn);
        String videofilepath = bookPath + File.separator
                + linkData.getUrl();
        File videoFile = new File(videofilepath);
        if (videoFile.exists() == false) {
            //Show error if video not found
            showPlayFailure();
            return;
        } else {
            // Decrypts the video before playing it inline
            try {
                // The cache name is isbn plus file name; for example, isbn "978" and file "a.mp4"
                // give "978a.mp4".
                String path = (String) ConversionUtils.getAssetFromPath(
                        getContext(), videoFile.getAbsolutePath(),
                        ConversionUtils.TYPE_VIDEO, isbn + videoFile.getName());

                if("Error: Video"==path)
                {

                    showPlayFailure();
                    return;}
                playInlineVideo(path,position,autoplay);

            } catch (Exception e) {
                // A failure in conversion or in playInlineVideo ends in the same toast and idle
                // look.
                showPlayFailure();
                return;
            }
        }
    }

    /** Tells that the video can't play and puts the player back in its idle look. */
    private void showPlayFailure() {
        // The toast appears centred on screen.
        DialogUtils2.showToast(getContext(), getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
        progressBar.setVisibility(View.GONE);
        if (!hideOneTimeButton)
            oneTimePlayButton.setVisibility(View.VISIBLE);
        container.setBackgroundColor(Color.TRANSPARENT);
    }

    public void playInlineVideo(String videoPath, int position, boolean autoplay) throws IOException {
        this.videoPath = videoPath;
        // When called from playdefaultVideo, this runs resetPlayerState a second time.
        resetPlayerState(position,autoplay);
        // In sticky-note mode the player refuses to play and only shows a toast.
        if (GlobalDataManager.getInstance().getCurrMode().toString().equalsIgnoreCase(GlobalDataManager.PlayerState.STICKYNOTE.toString())) {
            DialogUtils2.showToast(context,
                    context.getResources().getString(R.string.msg_sticky_note_cannot_placed),
                    Toast.LENGTH_SHORT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            return;
        }
        InlinePlayer videoView = InlineVideoHelper.getVideoInstance(getContext());

        if (videoView.getParent() != null) {
            videoView.getPlayerRef().getPlayerHelper().stop();
            if (videoView.getParent() != null)
                ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // The helper gets its source before the view is attached and bound to it below.
        playerHelper.setUpVideoFrom(videoPath);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        videoPlayArea.addView(videoView);
        // Storing this player on the shared view lets a later resetPlayerState or playInlineVideo
        // reach this player's helper through getPlayerRef and stop it.
        videoView.setPlayerRef(this);
        try {
            playerHelper.setVideoPlayer(videoView, position,autoplay);
        } catch (Exception e) {
            e.printStackTrace();
            showPlayFailure();
            return;
        }
        // Autoplay starts the 4 s auto-hide and shows the pause glyph; without autoplay the play
        // icon string is shown.
        if (autoplay) {
            hideTimer.start();
            playPauseButton.setText("K");
        } else
            playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
    }
    void showControls() {
        // Fades the controls to full opacity over 500 ms.
        final ViewPropertyAnimator viewAnimator = controlLayout
                .animate()
                .alpha(1f)
                .setDuration(500);
        viewAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // ViewPropertyAnimator is reused for a view and keeps its listener, so the
                // listener is cleared here to keep it from running on the next fade.
                viewAnimator.setListener(null);
                controlsVisible = true;
                controlLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Showing the controls restarts the 4 s countdown to hide them again.
        hideTimer.start();
    }

    void hideControls() {
        final ViewPropertyAnimator viewAnimator = controlLayout
                .animate()
                .alpha(0f)
                .setDuration(500);
        viewAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                viewAnimator.setListener(null);
                controlsVisible = false;
                // After the fade, GONE takes the controls out of layout and out of touch handling.
                controlLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onChange() {


        // Called by the helper on each change it reports; cancelling first makes the countdown
        // start over from 4 s.
        hideTimer.cancel();
        hideTimer.start();
    }

    @Override
    public void onStop() {
        // Puts the player back in its idle look: seek bar at 0, play icon, one-time button (unless
        // hidden), controls gone, transparent backgrounds.
        seekBar.setProgress(0);
        playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
        if (!hideOneTimeButton) oneTimePlayButton.setVisibility(View.VISIBLE);

        controlLayout.setVisibility(View.GONE);
        container.setBackgroundColor(Color.TRANSPARENT);
        videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public ILink getData() {
        return linkData;
    }

    @Override
    public void setData(ILink data, boolean isInEditor) {
        // Any ILink that is not a LinkVO throws ClassCastException here.
        linkData = (LinkVO) data;
        setPropertiesToVideoPlayer(linkData);
        // A markup visibility of 4 makes the one-time button's background transparent.
        if (linkData.getMarkupVisibility() == 4)
            oneTimePlayButton.setBackgroundColor(Color.TRANSPARENT);
    }
    public void setLinkData(LinkVO linkData) {
        this.linkData = linkData;

        // A markup visibility of 4 makes the container, play button and play area backgrounds
        // transparent.
        if (this.linkData.getMarkupVisibility() == 4) {
            container.setBackgroundColor(Color.TRANSPARENT);
            playPauseButton.setBackgroundColor(Color.TRANSPARENT);
            videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public void setZoomable(boolean isZoomable) {
        this.zoomable = isZoomable;
    }

    @Override
    public void setZoomScale(float scale) {
        zoomScale = scale;
        // The layout request is posted to the play area so it runs on the UI thread after the
        // current pass.
        videoPlayArea.post(new Runnable() {
            @Override
            public void run() {
                videoPlayArea.requestLayout();
            }
        });
    }

    @Override
    public void setBookInfo(KitabooFixedBook bookInfo) {
        this.bookInfo = bookInfo;
    }

    public InlineVideoHelper getPlayerHelper() {
        return playerHelper;
    }

    public void setPlayerHelper(InlineVideoHelper playerHelper) {
        this.playerHelper = playerHelper;
    }

    @Override
    public void onStart() {
        progressBar.setVisibility(GONE);
        // Takes the shared video view again and clears its background once playback starts.
        View inlineVideoView = InlineVideoHelper.getVideoInstance(getContext());
        inlineVideoView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onBuffer() {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onPlay() {

        // Hides the buffering spinner that onBuffer showed.
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onClose() {
        // Resets to the same idle look as onStop.
        seekBar.setProgress(0);
        playPauseButton.setText(context.getResources().getString(R.string.inline_video_play_icon));
        if (!hideOneTimeButton)
            oneTimePlayButton.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        container.setBackgroundColor(Color.TRANSPARENT);
        videoPlayArea.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(View.GONE);
    }

    public void setVideoPosition(int position, boolean autoplay) throws IOException {

        // Without autoplay, the controls are shown and the helper is set to status 3 before
        // playback restarts from the given position.
        if (!autoplay) {

            // Without autoplay the controls stay in place and the helper is set to status 3.
            playPauseButton.setVisibility(VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            playerHelper.setStatus(3);
        }
        progressBar.setVisibility(VISIBLE);

        // Streaming types play from the link's mVideoPath. Every other type goes through
        // playdefaultVideo, which reuses the bookId and isbn fields set earlier.
        if (linkData.getType() == LinkVO.LinkType.VIMEO_VIDEO
                || linkData.getType() == LinkVO.LinkType.KALTURASTREAMING) {


            playInlineVideo(linkData.getmVideoPath(),position,autoplay);
        } else  {
            playdefaultVideo(linkData, bookId, isbn,position, autoplay);
        }
    }

    private String resolveVideoPath(String bookId, String isbn) {
        try {
            // Each call rewrites the static Constants.DATA and ALLBOOKROOTPATH, which are shared
            // with other code. If getExternalFilesDir returns null, String.valueOf gives the text
            // "null".
            File appFolder = context.getExternalFilesDir("");
            try {
                Constants.DATA =  String
                        .valueOf(appFolder);
                // ALLBOOKROOTPATH is DATA, "/" and ROOTFOLDER; the isbn or bookId is appended
                // below with no separator added.
                Constants.ALLBOOKROOTPATH = Constants.DATA + "/"
                        + Constants.ROOTFOLDER;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The isbn folder is preferred. If it does not exist, the bookId folder path is returned
        // without checking that it exists.
        if (new File(Constants.ALLBOOKROOTPATH + isbn).exists()) {
            return Constants.ALLBOOKROOTPATH + isbn;
        } else {
            return Constants.ALLBOOKROOTPATH + bookId;
        }
    }

    public void stopVIdeo() {

        playerHelper.stop();
        // The spinner becomes INVISIBLE here, so it still takes up its space in the layout.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void launchFullscreenPlayer() {
        try {
            // Any exception here, including from the Activity cast, is only printed, and no
            // fullscreen player opens.
            Intent intent = new Intent(context, LinkVideoPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOriantationLocked", false);
            bundle.putString("videopath", videoPath);
            bundle.putString("isbnNo", isbn);
            bundle.putBoolean("error", linkData.isError());
            bundle.putBoolean("isInline", linkData.isInline());
            // isOnline is true only when the click mode equals "online", ignoring case. For a
            // local VIDEO link it is then forced to false.
            if (linkData.getmResourceClickMode()
                    .equalsIgnoreCase("online")) {
                bundle.putBoolean("isOnline", true);
            } else {
                bundle.putBoolean("isOnline", false);
            }
            if (linkData.getType() == LinkVO.LinkType.VIDEO) {
                bundle.putBoolean("isOnline", false);
            }
            // The result returns to the hosting activity with request code
            // BOOKPLAYER_PROCESS_LINKTYPE_REQUESTCODE.
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent,
                    Constants.BOOKPLAYER_PROCESS_LINKTYPE_REQUESTCODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
