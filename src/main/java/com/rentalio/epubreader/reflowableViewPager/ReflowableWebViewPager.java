package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.rentalio.epubreader.interfaces.AudioVideoStopCallback;

/**
 * The pager layer of a chapter page, added to the page script as "ReflowableViewPager"; it tells
 * its page (AudioVideoStopCallback) when to refresh.
 */
public class ReflowableWebViewPager extends ViewPager {

    private AudioVideoStopCallback audioVideoStopCallback;

    public ReflowableWebViewPager(Context context) {
        super(context);
    }

    public ReflowableWebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioVideoStopCallback(AudioVideoStopCallback audioVideoStopCallback) {
        this.audioVideoStopCallback = audioVideoStopCallback;
    }
}
