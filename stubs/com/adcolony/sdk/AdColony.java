package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the AdColony SDK, an ad service that is not rebuilt here. It keeps what configure
 * was given and answers requests on the main looper: a configured zone is filled, any other is not.
 */
public class AdColony {

    private static String appId;
    private static AdColonyAppOptions appOptions;
    private static final Set<String> zoneIds = new HashSet<>();
    private static final Map<String, AdColonyZone> zones = new HashMap<>();
    private static AdColonyRewardListener rewardListener;

    /**
     * Only stores its arguments and returns whether an id was given; the SDK also starts itself
     * here.
     */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String id, String... zones) {
        appId = id;
        appOptions = options;
        zoneIds.clear();
        zoneIds.addAll(Arrays.asList(zones));
        return id != null;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    /** The zone of that id; the network's servers decide its reward (AdColonyZone#setReward). */
    public static AdColonyZone getZone(String id) {
        return zones.computeIfAbsent(id, key -> new AdColonyZone());
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdColonyZone zone = getZone(zoneId);
            // Fill depends only on configure's ids here, never on the network's servers.
            if (appId != null && zoneIds.contains(zoneId)) {
                listener.onRequestFilled(new AdColonyInterstitial(zone, listener));
            } else {
                listener.onRequestNotFilled(zone);
            }
        });
        return true;
    }
}
