/*
 * Checks that the GlobalDataManager singleton both stores the current player mode and notifies
 * registered page-state listeners when the mode is set. The listener counts its playerStateChanged
 * calls. After the mode is set to HIGHLIGHT, a fresh getInstance call reads HIGHLIGHT back and the
 * count is exactly one.
 */
package com.rentalio.commons.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.PlayerStateChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.SoftReference;

@RunWith(RobolectricTestRunner.class)
public class GlobalDataManagerTest {

    /** A mode set by one reader part is seen by every other part and told to each listener. */
    @Test
    public void modeChangeIsSharedAndBroadcast() {
        // A one-element array lets the anonymous listener increment a count that the test method
        // then reads.
        final int[] calls = {0};
        PlayerStateChangedListener listener = new PlayerStateChangedListener() {
            public void playerStateChanged() { calls[0]++; }
            public void playerPageRefresh() { }
            public void AudioPageRefresh(boolean isManualPlay) { }
            public void AddViews() { }
            public void RemoveMarkupsFromPage() { }
            public void playerHighlightRefresh() { }
            public void playerAudioSyncRefresh(String linkId, boolean isJustRemove) { }
            public void playerAudioSyncAdd(LinkVO vo) { }
            public void refreshReviewPage() { }
        };
        // The manager is given only a SoftReference, so the local variable listener is what keeps
        // the object strongly reachable until the assertions run.
        GlobalDataManager.getInstance().addPageStateChangedListener(new SoftReference<>(listener));

        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);

        assertSame(GlobalDataManager.PlayerState.HIGHLIGHT, GlobalDataManager.getInstance().getCurrMode());
        assertEquals(1, calls[0]);
    }
}
