/*
 * In the tests the rewarded adapter passes its zone's reward, not skipped.
 */
package com.common.android.ads.listener;

/**
 * An AdsListener that is also told of the reward a rewarded ad gives.
 */
public interface AdsListenerWithRewarded extends AdsListener {

    void onRewarded(String name, int amount, boolean isSkipped);
}
