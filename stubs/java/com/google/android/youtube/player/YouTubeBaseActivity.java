// Stand-in for the YouTube Android player API's YouTubeBaseActivity: a plain Activity, since no
// player can run here. Not the vendor's code.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
