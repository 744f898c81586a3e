package com.rentalio.commons.datamodel;

import android.graphics.RectF;

/**
 * One word of an audio-sync link: the time span in which it is spoken and its rectangle on the
 * page.
 */
public class AudioSyncWordInfo {

    public long linkId;
    public float startPoint;
    public float endPoint;
    public RectF rectWord;
}
