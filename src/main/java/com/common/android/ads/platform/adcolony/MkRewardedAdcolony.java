/*
 * Wraps the AdColony SDK as a singleton rewarded-video provider built on BaseInterstitial.
 * Construction installs a main-looper reload handler, reads the app and zone IDs from manifest
 * metadata, configures AdColony and registers this object as the reward listener. preload requests
 * an interstitial for the zone on the UI thread. The shared interstitial listener either stores
 * the filled ad and sets isLoaded, or on no fill reports a failure and arms a reload whose message
 * makes the handler call preload again. show plays the stored ad once it is loaded; closing it
 * reports the collapse, drops the ad and requests the next one, while onReward forwards successful
 * rewards.
 */
package com.common.android.ads.platform.adcolony;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.listener.AdsListenerWithRewarded;
import com.common.android.ads.platform.BaseInterstitial;
import com.common.android.ads.tools.AdsTools;

public class MkRewardedAdcolony extends BaseInterstitial implements AdColonyRewardListener {

    private final String TAG = "MkRewardedAdcolony";

    /**
     * Created lazily by getInstance; later calls return this same object whatever context they
     * pass.
     */
    private static MkRewardedAdcolony instance;

    protected static final int MAX_REQUEST_TIMES = 3;

    /**
     * Both IDs are read from manifest metadata in adcolonyConfigure; zoneid is also the zone that
     * every preload requests.
     */
    private String appid = null;
    private String zoneid = null;

    protected int request_times = 0;
    protected boolean isSkipped;

    /**
     * Set by onRequestFilled and cleared after the ad closes, so the null check in preload lets a
     * new request through.
     */
    private AdColonyInterstitial ad;
    private AdColonyAdOptions ad_options;
    /**
     * Built once in initListener and reused for every requestInterstitial call.
     */
    protected AdColonyInterstitialListener listener;

    /**
     * Installs the retry handler and then configures the SDK; getInstance is the only caller.
     */
    private MkRewardedAdcolony(Context context) {
        super(context);
        initReloadHandler();
        initInterstitial();
    }

    public static MkRewardedAdcolony getInstance(Context context) {
        if (instance == null) {
            instance = new MkRewardedAdcolony(context);
        }
        return instance;
    }

    @Override
    public void initInterstitial() {
        // adcolonyConfigure builds the listener first, so listener is non-null by the time preload
        // passes it to requestInterstitial.
        adcolonyConfigure();
        // Routes AdColony reward callbacks to onReward on this object.
        AdColony.setRewardListener(this);
    }

    @Override
    public void preload() {
        if (isDebug) {
            Log.i(TAG, "JavaLog Rewarded ads preload()");
        }
        synchronized (this) {
            // Only an Activity can post to its UI thread; with any other context preload does
            // nothing.
            if(context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // bWaittingLoaded is set before the request and cleared only by the fill,
                        // no-fill and expiry callbacks, so repeated preload calls in between only
                        // log.
                        if (!bWaittingLoaded) {
                            // A request goes out only when no ad is held or the held one has
                            // expired; a still-valid ad is kept.
                            if ((ad == null) || ad.isExpired()) {
                                bWaittingLoaded = true;
                                AdColony.requestInterstitial(zoneid, listener);

                                adsActionAnalystics("ads", "request", "rewarded");
                            }
                        } else {
                            Log.d(TAG, "preload is already started,waitting the task done");
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean isPreloaded() {
        // Reflects the fill state kept by the listener callbacks, not whether ad is non-null.
        return isLoaded;
    }

    @Override
    public boolean show() {
        if (isDebug) {
            Log.i(TAG, "Javalog show Rewarded ads");
        }

        boolean result = false;

        // While an ad is on screen, show reports success without showing again; isAdsShowing is
        // set in onOpened and cleared 300 ms after onClosed.
        if (isAdsShowing) {
            result = true;
        } else {
            if (isPreloaded() && context != null) {
                ((Activity)context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(ad != null) {
                            ad.show();
                        }
                    }
                });

                // True as soon as the show is posted, before AdColony actually opens the ad.
                result = true;
            } else {
                // With nothing loaded, show returns false but starts a request so that a later
                // call can succeed.
                preload();
            }
        }

        return result;
    }

    @Override
    public void setAutoShow(boolean flag) {
        this.isAutoShow = flag;
    }

    @Override
    public boolean isAutoShow() {
        return isAutoShow;
    }

    @Override
    public void onDestroy() {
    }

    private void adcolonyConfigure() {
        initListener();

        appid = AdsTools.getMetaData(context, "Rewarded AppID");
        zoneid = AdsTools.getMetaData(context, "Rewarded Signature");
        String adinfo = "Rewarded AppID:" + appid + ";Rewarded Signature:" + zoneid;
        Log.d(TAG, "adcolony appid&zoneid:" + adinfo);
        setAdId(adinfo);

        AdColonyAppOptions app_options = new AdColonyAppOptions();
        // Orientation is requested only for an Activity context: landscape maps to 1, portrait to
        // 0 and any other value to 2; otherwise the options are left unset.
        if (context != null) {
            if (context instanceof Activity) {
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    app_options.setRequestedAdOrientation(1);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    app_options.setRequestedAdOrientation(0);
                } else {
                    app_options.setRequestedAdOrientation(2);
                }
            }
        }

        // Configures with the app ID and the single zone that preload requests.
        AdColony.configure((Activity)context, app_options, appid, zoneid);
    }

    /**
     * Runs 300 ms later on the main looper. The listener gets onAdsCollapsed while isLoaded is
     * still true. isLoaded drops to false only afterwards, the shown ad is dropped, and then preload
     * fetches the next ad.
     */
    private void notifyRewardCollapse() {
        // Built on the main looper, so the collapse work runs on the UI thread whichever thread
        // delivered onClosed.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(isDebug) {
                    Log.i(TAG, "JavaLog: rewarded video collposed");
                }

                isAdsShowing = false;

                if (adsListener != null) {
                    adsListener.onAdsCollapsed(AdType.AdTypeRewardedAds);
                }

                adsActionAnalystics("ads", "collapse", "rewarded");
                isLoaded = false;
                ad = null;
                preload();
            }

        }, 300);
    }

    private void notifyRewardLoaded() {
        if(isDebug) {
            Log.i(TAG, "JavaLog onRewardedVideoLoadSuccess.");
        }
        // Clearing bWaittingLoaded here lets the preload that runs after the collapse issue a
        // fresh request.
        isLoaded = true;
        bWaittingLoaded = false;
        if (adsListener != null) {
            adsListener.onAdsLoaded(AdType.AdTypeRewardedAds);
        }
        adsActionAnalystics("ads", "load", "rewarded");
        // Cancels any retry armed by an earlier no-fill, so a scheduled preload does not fire
        // after a fill.
        cancelReloadTimer();
    }

    @Override
    public void onReward(AdColonyReward reward) {
        // An unsuccessful reward is dropped entirely, with no listener call and no analytics
        // event.
        if (reward.success()) {
            String name = reward.getRewardName();
            int amount = reward.getRewardAmount();

            if (isDebug) {
                Log.i(TAG, "JavaLog onRewarded.");
                Log.i(TAG, "JavaLog Reward name : " + name);
                Log.i(TAG, "JavaLog Reward amount : " + amount);
            }
            isSkipped = false;
            if (adsListener != null) {
                // Only a listener implementing AdsListenerWithRewarded receives the reward; a
                // plain listener gets nothing.
                if (adsListener instanceof AdsListenerWithRewarded) {
                    ((AdsListenerWithRewarded) adsListener).onRewarded(name, amount, isSkipped);
                }
            }
            adsActionAnalystics("ads", "reward", "rewarded");
        }
    }

    private void initReloadHandler() {
        if (mReloadHandler==null) {
            mReloadHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Acts only on code 60004, the code that the no-fill callback passes to
                    // resetReloadTimer, and retries the request.
                    if (msg.what == 60004) {
                        preload();
                    }
                }
            };
        }
    }

    private void initListener() {
        if(listener == null) {
            listener = new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    // The ad is stored before notifyRewardLoaded so isLoaded never turns true
                    // while ad is still null.
                    ad = adColonyInterstitial;
                    notifyRewardLoaded();
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    // Both flags are cleared so the timed preload can issue a new request instead
                    // of taking the already-started branch.
                    isLoaded = false;
                    bWaittingLoaded = false;

                    if(isDebug) {
                        Log.i(TAG, "JavaLog: rewarded video is not available with an error，will try to reload after 10s.");
                    }

                    if (adsListener != null) {
                        adsListener.onAdsFailed(AdType.AdTypeRewardedAds, AdsErrorCode.UNSPECIFIED);
                    }

                    resetReloadTimer(mReloadInterval, 60004);
                }

                @Override
                public void onOpened(AdColonyInterstitial ad) {
                    if(isDebug) {
                        Log.i(TAG, "JavaLog onRewardedVideoExpanded.");
                    }
                    if (adsListener != null) {
                        adsListener.onAdsExpanded(AdType.AdTypeRewardedAds);
                    }

                    adsActionAnalystics("ads", "impression", "rewarded");
                    // From here on, show returns true without showing until the delayed collapse
                    // clears the flag.
                    isAdsShowing = true;
                }

                @Override
                public void onClosed(AdColonyInterstitial ad) {
                    notifyRewardCollapse();
                }

                @Override
                public void onExpiring(AdColonyInterstitial ad) {
                    // Request a new ad if ad is expiring
                    Log.e(TAG, "Rewarded video was expired...will request new one!");
                    // Clearing bWaittingLoaded lets preload pass its first check; it then requests
                    // only if ad is null or reports itself expired.
                    isLoaded = false;
                    bWaittingLoaded = false;
                    preload();
                }
            };
        }
    }
}
