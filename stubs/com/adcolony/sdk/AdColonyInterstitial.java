package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a filled AdColony ad: see AdColony. It expires an hour after the fill unless shown.
 * A shown ad is spent, but not expired.
 */
public class AdColonyInterstitial {

    public static final long EXPIRES_AFTER_MS = 60 * 60 * 1000;

    private final AdColonyZone zone;
    private final AdColonyInterstitialListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable expire = this::expire;
    private boolean expired;
    private boolean shown;

    AdColonyInterstitial(AdColonyZone zone, AdColonyInterstitialListener listener) {
        this.zone = zone;
        this.listener = listener;
        handler.postDelayed(expire, EXPIRES_AFTER_MS);
    }

    public boolean isExpired() {
        return expired;
    }

    /** Opens the ad, plays it through, rewards its zone's reward and closes it. */
    public boolean show() {
        if (expired || shown) {
            return false;
        }
        shown = true;
        handler.removeCallbacks(expire);
        // Opens, rewards and closes in one posted task with nothing drawn; the SDK shows a
        // full-screen ad that stays open until the viewer closes it.
        handler.post(() -> {
            listener.onOpened(this);
            AdColonyRewardListener rewardListener = AdColony.getRewardListener();
            if (zone.getRewardName() != null && rewardListener != null) {
                rewardListener.onReward(new AdColonyReward(zone.getRewardName(), zone.getRewardAmount(), true));
            }
            listener.onClosed(this);
        });
        return true;
    }

    private void expire() {
        expired = true;
        listener.onExpiring(this);
    }
}
