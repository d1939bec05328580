package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's request and ad callbacks: see AdColony. */
public interface AdColonyInterstitialListener {

    void onRequestFilled(AdColonyInterstitial ad);

    void onRequestNotFilled(AdColonyZone zone);

    void onOpened(AdColonyInterstitial ad);

    void onClosed(AdColonyInterstitial ad);

    void onExpiring(AdColonyInterstitial ad);
}
