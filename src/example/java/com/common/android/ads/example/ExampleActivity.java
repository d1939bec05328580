/*
 * Acts as the host app for the two ad adapters: onCreate takes both singletons, makes this
 * activity their listener, then preloads each. Every callback is printed. onAdsLoaded shows an ad
 * type only the first time it loads, so the reload that follows a closed ad is printed but not
 * shown. A receiver, registered for the whole life of the activity, prints the more-apps display
 * and dismiss broadcasts.
 */
package com.common.android.ads.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;
import com.common.android.ads.listener.AdsListenerWithRewarded;
import com.common.android.ads.platform.BaseInterstitial;
import com.common.android.ads.platform.adcolony.MkRewardedAdcolony;
import com.common.android.ads.platform.chartboost.MkCrosspomoChartboost;

import java.util.EnumSet;
import java.util.Set;

/**
 * Plays an app's part: takes both adapters, prints what they report and shows each one once it has
 * loaded.
 */
public class ExampleActivity extends Activity implements AdsListenerWithRewarded {

    /**
     * Ad types shown so far. EnumSet.add returns false for a type already present, and that is
     * what keeps a second load from showing the ad again.
     */
    private final Set<AdType> shown = EnumSet.noneOf(AdType.class);
    private BaseInterstitial rewarded;
    private BaseInterstitial crosspromo;

    private final BroadcastReceiver moreAppsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("broadcast " + intent.getAction());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.chartboost.MORE_APPS.DISPLAY");
        filter.addAction("com.chartboost.MORE_APPS.DISMISS");
        // Registered before the adapters are taken, so broadcasts sent once they start are already
        // heard. onDestroy undoes this.
        registerReceiver(moreAppsReceiver, filter);

        rewarded = MkRewardedAdcolony.getInstance(this);
        crosspromo = MkCrosspomoChartboost.getInstance(this);
        rewarded.setAdsListener(this);
        crosspromo.setAdsListener(this);
        rewarded.preload();
        crosspromo.preload();
    }

    @Override
    protected void onDestroy() {
        // Without this the receiver would outlive the activity, which Android reports as a leaked
        // receiver.
        unregisterReceiver(moreAppsReceiver);
        super.onDestroy();
    }

    @Override
    public void onAdsLoaded(AdType adType) {
        System.out.println("onAdsLoaded " + adType);
        if (shown.add(adType)) {
            // Any type other than rewarded is taken to be crosspromo, so a new AdType value would
            // be shown through the crosspromo adapter.
            BaseInterstitial ads = adType == AdType.AdTypeRewardedAds ? rewarded : crosspromo;
            System.out.println("show " + adType + ": " + ads.show());
        }
    }

    @Override
    public void onAdsFailed(AdType adType, AdsErrorCode errorCode) {
        System.out.println("onAdsFailed " + adType + " " + errorCode);
    }

    @Override
    public void onAdsExpanded(AdType adType) {
        System.out.println("onAdsExpanded " + adType);
    }

    @Override
    public void onAdsCollapsed(AdType adType) {
        System.out.println("onAdsCollapsed " + adType);
    }

    @Override
    public void onAdsClicked(AdType adType) {
        System.out.println("onAdsClicked " + adType);
    }

    @Override
    public void onRewarded(String name, int amount, boolean isSkipped) {
        System.out.println("onRewarded " + name + " " + amount + " skipped=" + isSkipped);
    }
}
