/*
 * Drives InlineVideoHelper through a video's lifecycle on a player view backed by Robolectric's
 * ShadowVideoView. The test fires the shadow's prepared and completion listeners by hand, then
 * checks the helper's status and the shadow's state after each step. The statuses seen are 1 after
 * setVideoPlayer and before preparation, 2 while playing, 3 while paused, and 0 after completion
 * or stop.
 */
package com.rentalio.bookreader.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.InlinePlayer;
import com.rentalio.commons.datamodel.LinkVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InlineVideoHelperTest {

    private Context context;
    private InlineVideoHelper helper;
    private InlinePlayer view;
    private ShadowVideoView player;
    /**
     * Keeps listener callbacks in arrival order, so a test can compare the whole sequence in one
     * assertion.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = new InlineVideoHelper(context);
        view = new InlinePlayer(context);
        // Giving the view a parent lets the first test see close() detach it.
        new FrameLayout(context).addView(view);
        // The shadow exposes the video path and the listeners set on the view, so the test can
        // stand in for the media framework.
        player = shadowOf(view);
        helper.setSeekBar(new SeekBar(context), new TextView(context), new TextView(context),
                new InlineVideoHelper.PlayerEventListener() {
                    public void onChange() { events.add("change"); }
                    public void onStop() { events.add("stop"); }
                    public void onStart() { events.add("start"); }
                    public void onBuffer() { events.add("buffer"); }
                    public void onPlay() { events.add("play"); }
                    public void onClose() { events.add("close"); }
                });
        // The path is set before setVideoPlayer, which hands it to the view, as the first
        // assertion of the first test shows.
        helper.setUpVideoFrom("/books/1/video.mp4");
    }

    @Test
    public void autoplayPausesResumesEndsAndCloses() {
        helper.setVideoPlayer(view, 0, true);
        assertEquals("/books/1/video.mp4", player.getVideoPath());
        assertEquals(1, helper.getSTATUS());

        // Robolectric prepares no media, so the test calls the registered prepared listener
        // itself, passing null as the MediaPlayer.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(2, helper.getSTATUS());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        helper.pause();
        assertEquals(3, helper.getSTATUS());
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());

        // Resuming from pause returns the status to 2 and adds a second "play" event.
        helper.play(LinkVO.LinkType.VIDEO);
        assertEquals(2, helper.getSTATUS());

        player.getOnCompletionListener().onCompletion(null);
        assertEquals(0, helper.getSTATUS());

        helper.close();
        assertNull(view.getParent());
        // The exact list shows that pause fires no callback; the two "play" entries match the
        // autoplay start and the resume.
        assertEquals(Arrays.asList("buffer", "start", "play", "play", "stop", "close"), events);
    }

    @Test
    public void withoutAutoplayWaitsPausedAndStopEndsPlayback() {
        // Without autoplay, preparation seeks to the 5000 ms start position and holds in status 3
        // instead of playing.
        helper.setVideoPlayer(view, 5000, false);
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(3, helper.getSTATUS());
        assertEquals(5000, view.getCurrentPosition());

        helper.stop();
        assertEquals(0, helper.getSTATUS());
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        // No "play" event appears because playback never started; stop adds only "stop".
        assertEquals(Arrays.asList("buffer", "start", "stop"), events);
    }
}
