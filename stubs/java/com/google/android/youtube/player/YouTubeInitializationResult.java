// Stand-in for the YouTube Android player API's YouTubeInitializationResult: why a player could
// not start. Here the player service is always missing and nothing can fix that.
// Not the vendor's code.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return false;
    }

    /** A plain dialog naming the result; callers only ask for it when the error is recoverable. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(toString()).create();
    }
}
