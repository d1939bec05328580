/*
 * Wraps Chartboost as a singleton cross-promotion interstitial on BaseInterstitial, plus a
 * more-apps page that a broadcast triggers. Construction installs a main-looper reload handler and
 * starts Chartboost from manifest metadata with this class's delegate. It also registers for the
 * application's activity lifecycle and, for an Activity context, caches more apps and registers a
 * receiver. Automatic lifecycle callbacks are turned off, so the lifecycle methods forward start,
 * resume, pause, stop and destroy to Chartboost, and only for the host activity held in context.
 * preload caches the interstitial at one fixed location and show displays it. The delegate updates
 * isLoaded and isAdsShowing, reports to the listener, re-caches after a dismissal and arms a retry
 * when a load fails.
 */
package com.common.android.ads.platform.chartboost;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.platform.BaseInterstitial;
import com.common.android.ads.tools.AdsTools;
import com.google.android.gms.ads.AdActivity;

/**
 *
 * 下面几个方法为Chartboost必须要要做的,请谨慎做修改哟!
 * {MkCrosspomoChartboost#onActivityStarted}
 * {MkCrosspomoChartboost#onActivityResumed}
 * {MkCrosspomoChartboost#onActivityPaused}
 * {MkCrosspomoChartboost#onActivityStopped}
 * {MkCrosspomoChartboost#onActivityDestroyed}
 *
 */
public class MkCrosspomoChartboost extends BaseInterstitial implements Application.ActivityLifecycleCallbacks{

    public static final String ACTION_FILTER = "com.ssc.broadcast.life_cricle";

    public static final String LIFE_START = "onStart";

    public static final String LIFE_RESUME = "onResume";

    public static final String LIFE_PAUSE = "onPause";

    public static final String LIFE_STOP = "onStop";

    public static final String LIFE_DESTROY = "onDestroy";

    private static MkCrosspomoChartboost instance;
    private static String TAG = "MkCrosspomoChartboost";

    private boolean isDismissInterstitialCallbacked = false;
    /**
     * Set when an interstitial is displayed and cleared in the delayed dismiss runnable, together
     * with isAdsShowing.
     */
    private boolean isCrosspromoAdsShowing = false;
    private boolean isInitLaunch;
    /**
     * The receiver and the activity it was registered on are set together; the activity is cleared
     * when onActivityDestroyed unregisters it, so unregistering happens at most once.
     */
    private MoreAppsBroadcastReceiver moreAppsBroadcastReceiver;
    private Activity moreAppsReceiverActivity;

    /**
     * In this class the loaded and showing flags change only inside these callbacks.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            // Chartboost may always display a cached interstitial.
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            if(isDebug) {
                Log.i(TAG, "JavaLog onCrosspromoAdsLoaded.");
            }
            isLoaded = true;
            if (adsListener != null) {
                adsListener.onAdsLoaded(AdType.AdTypeCrosspromoAds);
            }
            adsActionAnalystics("ads", "load", "crosspromotion");

            // Cancels a retry armed by an earlier load failure.
            cancelReloadTimer();
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            if(isDebug) {
                Log.i(TAG, "JavaLog onCrosspromoAdsFailed errorCode: " + error.toString() + ",and will try again 10s later");
            }
            isLoaded = false;

            if (adsListener != null) {
                // Maps the Chartboost error to a shared code: no ad found becomes NO_FILL,
                // internet unavailable becomes NETWORK_TIMEOUT, invalid response becomes
                // SERVER_ERROR and anything else becomes UNSPECIFIED.
                if(error.compareTo(CBError.CBImpressionError.NO_AD_FOUND) == 0) {
                    adsListener.onAdsFailed(AdType.AdTypeCrosspromoAds, AdsErrorCode.NO_FILL);
                } else if(error.compareTo(CBError.CBImpressionError.INTERNET_UNAVAILABLE) == 0) {
                    adsListener.onAdsFailed(AdType.AdTypeCrosspromoAds, AdsErrorCode.NETWORK_TIMEOUT);
                } else if(error.compareTo(CBError.CBImpressionError.INVALID_RESPONSE) == 0) {
                    adsListener.onAdsFailed(AdType.AdTypeCrosspromoAds, AdsErrorCode.SERVER_ERROR);
                } else {
                    adsListener.onAdsFailed(AdType.AdTypeCrosspromoAds, AdsErrorCode.UNSPECIFIED);
                }
            }

            // Arms a retry with code 60003, the only code the reload handler acts on; this happens
            // even when no listener is set.
            resetReloadTimer(mReloadInterval, 60003);

        }

        @Override
        public void didDismissInterstitial(String location) {
            if (isDebug) {
                Log.i(TAG, "JavaLog onCrosspromoAdsDismissed.");
            }
            isLoaded = false;
            isDismissInterstitialCallbacked = true;

            Log.i(TAG,"Cross dissmiss thread name = ."+Thread.currentThread().getName());

            // A Handler built without arguments binds to the calling thread's looper and throws if
            // that thread has none.
            Handler handler = new Handler();
            // For 300 ms isAdsShowing stays true while isLoaded is already false, so show returns
            // true without showing; afterwards the flags clear, the listener is told and a new
            // interstitial is cached.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAdsShowing = false;
                    isCrosspromoAdsShowing = false;
                    if (adsListener != null) {
                        adsListener.onAdsCollapsed(AdType.AdTypeCrosspromoAds);
                    }

                    preload();
                }
            }, 300);

            // The collapse analytics event fires at once, ahead of the delayed listener call.
            adsActionAnalystics("ads", "collapse", "crosspromotion");
        }

        @Override
        public void didCloseInterstitial(String location) {
            if(isDebug) {
                Log.i(TAG, "JavaLog CrosspromoAdsClose.");
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            if(isDebug) {
                Log.i(TAG, "JavaLog onCrosspromoAdsClicked.");
            }

            if (adsListener != null) {
                adsListener.onAdsClicked(AdType.AdTypeCrosspromoAds);
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            if(isDebug) {
                Log.i(TAG, "JavaLog onCrosspromoAdsShown.location = "+location);
            }

            isAdsShowing = true;

            isCrosspromoAdsShowing = true;

            if (adsListener != null) {
                adsListener.onAdsExpanded(AdType.AdTypeCrosspromoAds);
            }

            adsActionAnalystics("ads", "impression", "crosspromotion");
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
            // A more-apps load failure is shown to the user as a short toast and is not reported
            // to adsListener.
            Toast.makeText(context, "Fail to load more apps," + error.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void didDismissMoreApps(String location) {
        }

        @Override
        public void didDisplayMoreApps(String location) {
            if (context != null) {
                // Display and close of the more-apps page are announced as app-wide broadcasts; no
                // listener is notified.
                context.sendBroadcast(new Intent("com.chartboost.MORE_APPS.DISPLAY"));
            }
        }

        @Override
        public void didCloseMoreApps(String location) {
            if (context != null) {
                context.sendBroadcast(new Intent("com.chartboost.MORE_APPS.DISMISS"));
            }
        }

    };

    /**
     * Lifecycle registration needs an Activity to reach its Application; with any other context
     * nothing is forwarded to Chartboost.
     */
    private MkCrosspomoChartboost(Context context) {
        super(context);
        initReloadHandler();
        initInterstitial();

        if (context instanceof Activity) {
            Application application = ((Activity) context).getApplication();
            application.registerActivityLifecycleCallbacks(this);
        }

        registerMoreAppsReceiver();
    }

    public static MkCrosspomoChartboost getInstance(Context context) {
        if(instance == null) {
            instance = new MkCrosspomoChartboost(context);
        }
        return instance;
    }

    @Override
    public void initInterstitial() {

        // The IDs come from manifest metadata, and the combined string is passed to setAdId.
        String appid = AdsTools.getMetaData(context, "Crosspromotion AppID");
        String sig = AdsTools.getMetaData(context, "Crosspromotion Signature");
        String idInfo = "Crosspromotion AppID:" + appid + " Crosspromotion Signature:" + sig;
        setAdId(idInfo);
        //chartboost初始化
        Chartboost.startWithAppId((Activity) context, appid, sig);
        //关闭自动生命周期回调，由本类手动转发
        Chartboost.setActivityCallbacks(false);
        //设置回调监听
        Chartboost.setDelegate(delegate);
        //调试log设置
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);

        Chartboost.setShouldDisplayLoadingViewForMoreApps(true);

        // onActivityCreated only logs, so this call is the only onCreate that Chartboost receives
        // from this class.
        Chartboost.onCreate((Activity)context);
    }

    @Override
    public void preload() {

        if(isDebug) {
            Log.i(TAG, "JavaLog preload Crosspromo ads.");
        }

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Every cache, show and more-apps call in this class uses the same location
                // string.
                Chartboost.cacheInterstitial("Leaderboard");
            }
        });

        // The request event is logged at once, before the posted cache call runs.
        adsActionAnalystics("ads", "request","crosspromotion");
    }

    @Override
    public boolean isPreloaded() {
        return isLoaded;
    }

    @Override
    public boolean show() {
        if(isDebug) {
            Log.i(TAG, "JavaLog show Crosspromo ads.isAdsShowing = "+isAdsShowing);
        }

        boolean result = false;

        // While an interstitial is on screen, show reports success without showing again.
        if (isAdsShowing) {
            result = true;
        } else {
            if (isLoaded && context != null) {
                ((Activity)context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Shows only if Chartboost still holds a cached interstitial; by then
                        // result is already true even if this check fails.
                        if (Chartboost.hasInterstitial("Leaderboard")) {
                            Chartboost.showInterstitial("Leaderboard");
                        }
                    }

                });

                result = true;
            } else {
                // A failed show does not call preload; new caching comes from the dismiss callback
                // or the failure retry.
                result = false;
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

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isDebug) {
            Log.i(TAG, "Activity onCreate:" + activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isDebug) {
            Log.i(TAG, "Activity onStart:" + activity);
        }

        // Forwarded only for the host activity; events from any other activity are only logged.
        if (isHostActivity(activity)) {
            Log.i(TAG,"Chartboost.onStart:"+activity);
            Chartboost.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isDebug) {
            Log.i(TAG, "Activity onResume:" + activity);
        }

        if (isHostActivity(activity)) {
            Log.i(TAG,"Chartboost.onResume:"+activity);
            Chartboost.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isDebug) {
            Log.i(TAG, "Activity onPause:" + activity);
        }
        if (isHostActivity(activity)) {
            Log.i(TAG, "Chartboost.onPause:"+activity);
            Chartboost.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isDebug) {
            Log.i(TAG, "Activity onStop:" + activity);
        }
        if (isHostActivity(activity)) {
            Log.i(TAG, "Chartboost.onStop:" + activity);
            Chartboost.onStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isDebug) {
            Log.i(TAG, "Activity onDestroy:" + activity);
        }

        if (isHostActivity(activity)) {
            Log.i(TAG, "Chartboost.onDestroy:"+activity);
            Chartboost.onDestroy(activity);
        }
        // The more-apps receiver is released with the activity it was registered on.
        if (activity == moreAppsReceiverActivity) {
            activity.unregisterReceiver(moreAppsBroadcastReceiver);
            moreAppsReceiverActivity = null;
        }
        onDestroy();
    }

    private boolean isCBorAdxAdActivity(Activity activity) {
        if (activity instanceof CBImpressionActivity|| activity instanceof AdActivity) {
            return true;
        }
        return false;
    }

    /**
     * Compares identity with context, so after setHostActivity switches the context, events from
     * the previous activity are no longer forwarded.
     */
    private boolean isHostActivity(Activity activity) {
        if (context != null && context instanceof Activity) {
            Activity current_activity = (Activity) context;
            if (current_activity == activity) {
                return true;
            } else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * A null argument is ignored and the previous context is kept. The new activity becomes the
     * target for lifecycle forwarding and for the posts in preload and show, while the more-apps
     * receiver stays on the activity it was first registered on.
     */
    public void setHostActivity(Activity activity) {
        if (activity != null ) {
            context = activity;
        }
    }

    private void initReloadHandler() {
        if (mReloadHandler==null) {
            mReloadHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Only code 60003 from the load-failure path triggers a new cache request.
                    if (msg.what == 60003) {
                        preload();
                    }
                }
            };
        }
    }

    /**
     * Shows the more-apps page for the ACTION_MOREAPPS broadcast when Chartboost has it cached;
     * otherwise the broadcast is ignored.
     */
    private class MoreAppsBroadcastReceiver extends BroadcastReceiver {

        public static final String ACTION_MOREAPPS = "com.chartboost.MORE_APPS";

        public MoreAppsBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_MOREAPPS.equals(intent.getAction())) {
                if(Chartboost.hasMoreApps("Leaderboard")) {
                    Log.d(TAG, "Show chartboost more apps");
                    Chartboost.showMoreApps("Leaderboard");
                }
            }
        }
    }

    /**
     * More apps are cached first so hasMoreApps in the receiver can succeed. The receiver is
     * registered on the host activity, and onActivityDestroyed releases it when that activity goes.
     */
    private void registerMoreAppsReceiver() {
        if (context != null && context instanceof Activity) {
            Activity current_activity = (Activity) context;
            Chartboost.cacheMoreApps("Leaderboard");
            moreAppsBroadcastReceiver = new MoreAppsBroadcastReceiver();
            IntentFilter filter = new IntentFilter(MoreAppsBroadcastReceiver.ACTION_MOREAPPS);
            current_activity.registerReceiver(moreAppsBroadcastReceiver, filter);
            // Remembered so that the destroy callback can match the exact activity to unregister
            // from.
            moreAppsReceiverActivity = current_activity;
        }
    }

}
