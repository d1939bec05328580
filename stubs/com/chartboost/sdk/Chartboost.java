package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK, an ad service that is not rebuilt here. A location is cached
 * when the SDK was started with ids; a show plays what is cached through. The delegate hears it
 * all on the main looper.
 */
public class Chartboost {

    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> moreApps = new HashSet<>();

    /** The lifecycle calls received, each as its name, a space and the activity. */
    public static final List<String> lifecycle = new ArrayList<>();

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
        interstitials.clear();
        moreApps.clear();
    }

    /**
     * Ignored here; in the SDK it decides whether Chartboost follows activity lifecycles itself.
     */
    public static void setActivityCallbacks(boolean enabled) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /** Stand-in only: what a viewer or the network's servers decide is played through it. */
    public static ChartboostDelegate getDelegate() {
        return delegate;
    }

    /**
     * Ignored here, where nothing is logged; the SDK sets its log detail with it.
     */
    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setShouldDisplayLoadingViewForMoreApps(boolean show) {
    }

    /**
     * The lifecycle calls are only recorded here; the SDK uses them to follow the activity it
     * shows in.
     */
    public static void onCreate(Activity activity) {
        lifecycle.add("onCreate " + activity);
    }

    public static void onStart(Activity activity) {
        lifecycle.add("onStart " + activity);
    }

    public static void onResume(Activity activity) {
        lifecycle.add("onResume " + activity);
    }

    public static void onPause(Activity activity) {
        lifecycle.add("onPause " + activity);
    }

    public static void onStop(Activity activity) {
        lifecycle.add("onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        lifecycle.add("onDestroy " + activity);
    }

    public static void cacheInterstitial(String location) {
        post(() -> {
            if (cache(interstitials, location)) {
                delegate.didCacheInterstitial(location);
            } else {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNAL);
            }
        });
    }

    public static void cacheMoreApps(String location) {
        post(() -> {
            if (!cache(moreApps, location)) {
                delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.INTERNAL);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasMoreApps(String location) {
        return moreApps.contains(location);
    }

    public static void showInterstitial(String location) {
        post(() -> {
            if (delegate.shouldDisplayInterstitial(location) && interstitials.remove(location)) {
                delegate.didDisplayInterstitial(location);
                delegate.didDismissInterstitial(location);
                delegate.didCloseInterstitial(location);
            }
        });
    }

    public static void showMoreApps(String location) {
        post(() -> {
            if (moreApps.remove(location)) {
                delegate.didDisplayMoreApps(location);
                delegate.didDismissMoreApps(location);
                delegate.didCloseMoreApps(location);
            }
        });
    }

    private static boolean cache(Set<String> cached, String location) {
        // Caching here succeeds whenever ids were given, with no server asked, unlike the SDK.
        if (appId == null || appSignature == null) {
            return false;
        }
        cached.add(location);
        return true;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate != null) {
                callback.run();
            }
        });
    }
}
