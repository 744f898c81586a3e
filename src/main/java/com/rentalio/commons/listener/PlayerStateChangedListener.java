package com.rentalio.commons.listener;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Told by GlobalDataManager when the player mode, the page or the audio sync changes.
 */
public interface PlayerStateChangedListener {

    void playerStateChanged();

    void playerPageRefresh();

    void AudioPageRefresh(boolean isManualPlay);

    void AddViews();

    void RemoveMarkupsFromPage();

    void playerHighlightRefresh();

    void playerAudioSyncRefresh(String linkId, boolean isJustRemove);

    void playerAudioSyncAdd(LinkVO vo);

    void refreshReviewPage();
}
