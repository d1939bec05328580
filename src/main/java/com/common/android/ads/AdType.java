/*
 * One value per adapter: rewarded and crosspromo.
 */
package com.common.android.ads;

/**
 * The kind of ad a listener callback is about.
 */
public enum AdType {
    AdTypeRewardedAds,
    AdTypeCrosspromoAds
}
