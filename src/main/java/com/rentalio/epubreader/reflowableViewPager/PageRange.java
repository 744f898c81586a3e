package com.rentalio.epubreader.reflowableViewPager;

import java.io.Serializable;

/**
 * The vertical span of one chapter in the book-wide scroll, in WebView pixels: start is the sum of
 * the heights of the chapters before it, end is start plus its own height. Kept in prefs
 * Java-serialized (Utils.insertMapObjToSP).
 */
public class PageRange implements Serializable {
    private float start;
    private float end;

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }
}
