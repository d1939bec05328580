/*
 * Turns each callback into a short string in events, so a test compares the whole sequence at
 * once. Its static helpers reset adapter singletons and read analytics back from Robolectric's
 * log.
 */
package com.common.android.ads;

import com.common.android.ads.listener.AdsListenerWithRewarded;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Records each callback as a line, as an app's listener would see it. */
class RecordingListener implements AdsListenerWithRewarded {

    /**
     * Package-private so that subclasses, such as the one in MkRewardedAdcolonyTest, can read its
     * size.
     */
    final List<String> events = new ArrayList<>();

    /** Drops an adapter's singleton, so that the next getInstance makes a new one. */
    static void resetInstance(Class<?> adapter) throws ReflectiveOperationException {
        // The adapter must keep its singleton in a static field named instance, or this throws
        // NoSuchFieldException.
        Field instance = adapter.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The analytics events logged so far, each as category/action/label, without repeats. */
    static List<String> analytics() {
        return ShadowLog.getLogsForTag("BaseInterstitial").stream()
                .map(item -> item.msg.split(" ")[1]).distinct().collect(Collectors.toList());
    }

    @Override
    public void onAdsLoaded(AdType adType) {
        events.add("loaded");
    }

    @Override
    public void onAdsFailed(AdType adType, AdsErrorCode errorCode) {
        events.add("failed " + errorCode);
    }

    @Override
    public void onAdsExpanded(AdType adType) {
        events.add("expanded");
    }

    @Override
    public void onAdsCollapsed(AdType adType) {
        events.add("collapsed");
    }

    @Override
    public void onAdsClicked(AdType adType) {
        events.add("clicked");
    }

    @Override
    public void onRewarded(String name, int amount, boolean isSkipped) {
        events.add("rewarded " + name + " " + amount + " " + isSkipped);
    }
}
