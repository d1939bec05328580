/*
 * Sets the rewarded zone's reward, builds the example activity through create, start and resume,
 * and lets five seconds of main-looper time pass so both ads load and show. It then sends the
 * more-apps broadcast, destroys the activity and prints every lifecycle call Chartboost recorded.
 * The only check is what a person reads in the output.
 */
package com.common.android.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.chartboost.sdk.Chartboost;
import com.common.android.ads.tools.AdsTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts ExampleActivity under Robolectric, which stands in for the phone, with the SDK stand-ins
 * answering: see the README. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        // What the network's servers would decide: the rewarded zone gives 10 coins.
        String zone = AdsTools.getMetaData(RuntimeEnvironment.getApplication(), "Rewarded Signature");
        AdColony.getZone(zone).setReward("coins", 10);

        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        // Posted main-looper work runs only as this advances the clock; without it no load or show
        // would happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        System.out.println("send com.chartboost.MORE_APPS");
        controller.get().sendBroadcast(new Intent("com.chartboost.MORE_APPS"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        controller.pause().stop().destroy();
        for (String call : Chartboost.lifecycle) {
            System.out.println("Chartboost." + call);
        }
    }
}
