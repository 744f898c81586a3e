// Stand-in for the YouTube Android player API's YouTubePlayerSupportFragment: a support Fragment
// whose initialize always reports SERVICE_MISSING to the listener. Not the vendor's code.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
