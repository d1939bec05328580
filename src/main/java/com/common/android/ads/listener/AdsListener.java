/*
 * Five callbacks. In the tests a shown ad gives expanded, then any click, then collapsed, and the
 * next load follows.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdType;
import com.common.android.ads.AdsErrorCode;

/**
 * Set by the app with BaseInterstitial#setAdsListener to follow an ad's load, display and close.
 */
public interface AdsListener {

    void onAdsLoaded(AdType adType);

    void onAdsFailed(AdType adType, AdsErrorCode errorCode);

    void onAdsExpanded(AdType adType);

    void onAdsCollapsed(AdType adType);

    void onAdsClicked(AdType adType);
}
