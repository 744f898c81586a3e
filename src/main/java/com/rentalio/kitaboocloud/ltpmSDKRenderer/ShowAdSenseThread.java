/*
 * Runs a background loop that every two seconds checks how long it has been since the last touch()
 * call, and once that idle time reaches the period, asks the main thread to show an ad screen. The
 * static timestamp is shared by all instances, so touch() from anywhere resets every running loop.
 */
package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rentalio.commons.sdkDatamodel.SDKManager;

public class ShowAdSenseThread extends Thread {
    private static final String TAG = ShowAdSenseThread.class.getName();
    /**
     * Set only by touch(); read unsynchronized by the loop.
     */
    private static long lastUsed;

    private long period;

    private volatile boolean stop = false;

    private static Context mContext;
    private AddSenseCallBack mAddSenseCallBack;

    public ShowAdSenseThread(Context mContext,
                             long period) {
        this.period = period;
        this.stop = false;
        this.mContext = mContext == null ? null : mContext.getApplicationContext();
        // The given context must implement AddSenseCallBack, or this cast throws
        // ClassCastException.
        this.mAddSenseCallBack=(AddSenseCallBack)mContext;
    }

    public static void setContext(Context mContext)
    {
        ShowAdSenseThread.mContext=mContext == null ? null : mContext.getApplicationContext();
    }

    @Override
    public void run() {
        touch();
        do {
            long now = System.currentTimeMillis();
            // Idle is measured before the sleep, so a check can act on a value up to two seconds
            // old.
            long idle = now - lastUsed;

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.d(TAG, "AutoLogOutThread interrupted!");
            }
            // With period 30000 and the last touch at 0, a check at 31000 gives idle 31000 and
            // posts.
            if (idle == period || idle > period) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Queued posts can pile up before the main thread runs, so only the first
                        // one that finds no ad showing acts, and touch() restarts the idle count.
                        if (!SDKManager.getInstance().isAddShowing()) {
                            touch();
                            mAddSenseCallBack.showAddSenseScreen();

                            SDKManager.getInstance().setAddShowing(true);

                        }
                    }

                });
            }
        } while (!stop);
    }

    public synchronized static void touch() {
        lastUsed = System.currentTimeMillis();
    }

    /**
     * The loop exits only after finishing its current sleep and check.
     */
    public synchronized void stopThread() {
        this.stop = true;
    }
}
