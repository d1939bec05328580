package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** Stand-in for the Chartboost SDK's callbacks: see Chartboost. */
public interface ChartboostDelegate {

    /**
     * All must be implemented here; in the SDK they are defaulted class methods.
     */
    boolean shouldDisplayInterstitial(String location);

    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    void didDismissInterstitial(String location);

    void didCloseInterstitial(String location);

    void didClickInterstitial(String location);

    void didDisplayInterstitial(String location);

    void didFailToLoadMoreApps(String location, CBError.CBImpressionError error);

    void didDismissMoreApps(String location);

    void didDisplayMoreApps(String location);

    void didCloseMoreApps(String location);
}
