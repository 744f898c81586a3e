/*
 * A VideoView that holds a reference to an InlineVideoPlayer, which is only set and read through
 * its accessors so code holding the view can reach that player. Every constructor calls setup,
 * whose body is empty.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class InlinePlayer extends VideoView {

    private InlineVideoPlayer playerRef;

    public InlinePlayer(Context context) {
        super(context);
        setup();
    }

    public InlinePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public InlinePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public InlineVideoPlayer getPlayerRef() {
        return playerRef;
    }

    public void setPlayerRef(InlineVideoPlayer playerRef) {
        this.playerRef = playerRef;
    }

    private void setup() {
    }
}
