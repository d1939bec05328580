/*
 * Subclasses implement loading, showing and teardown over these shared fields: the context, load
 * and show flags, the app's listener and a reload Handler. Each subclass must set mReloadHandler
 * before resetReloadTimer or cancelReloadTimer runs, or those throw NullPointerException.
 * Analytics events go to the log under this class's tag, where the tests read them back.
 */
package com.common.android.ads.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.Log;

import com.common.android.ads.listener.AdsListener;

/**
 * The state and helpers that every full-screen ad adapter shares.
 */
public abstract class BaseInterstitial {

    private static final String TAG = "BaseInterstitial";

    protected Context context;

    protected boolean isDebug;
    protected boolean isLoaded;
    protected boolean bWaittingLoaded;
    protected boolean isAdsShowing;
    protected boolean isAutoShow;

    protected AdsListener adsListener;

    /** Set by each adapter; its messages are sent by resetReloadTimer. */
    protected Handler mReloadHandler;
    /**
     * Ten seconds by default. In the tests a failed load is retried exactly 10000 ms later.
     */
    protected long mReloadInterval = 10 * 1000;

    private String adId;

    public BaseInterstitial(Context context) {
        this.context = context;
        // Read once, from the app's debuggable flag.
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public abstract void initInterstitial();

    public abstract void preload();

    public abstract boolean isPreloaded();

    public abstract boolean show();

    public abstract void setAutoShow(boolean flag);

    public abstract boolean isAutoShow();

    public abstract void onDestroy();

    public void setAdsListener(AdsListener listener) {
        adsListener = listener;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /** Records an ad event; no analytics service is named, so it is logged with the ad id. */
    public void adsActionAnalystics(String category, String action, String label) {
        // RecordingListener.analytics takes the second space-separated word of this message, so
        // category, action and label must contain no spaces and must stay in that position.
        Log.i(TAG, "Analytics " + category + "/" + action + "/" + label + " " + adId);
    }

    /** Sends what to mReloadHandler after interval ms, replacing one still pending. */
    protected void resetReloadTimer(long interval, int what) {
        mReloadHandler.removeMessages(what);
        mReloadHandler.sendEmptyMessageDelayed(what, interval);
    }

    /** Drops the reload that is pending. */
    protected void cancelReloadTimer() {
        // A null token removes every pending message and callback on this Handler, not only the
        // reload ones.
        mReloadHandler.removeCallbacksAndMessages(null);
    }
}
