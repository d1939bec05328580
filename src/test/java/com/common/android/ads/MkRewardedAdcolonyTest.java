/*
 * Runs the AdColony rewarded adapter under Robolectric with a zone that gives 10 coins. It checks
 * the show sequence and analytics, the requested ad orientation, the retry after an unfilled
 * request, show before load, and how preload treats a request in flight and a held ad. Each test
 * resets the adapter singleton first. The zone reward is kept in a static map, so setting it again
 * in every test is harmless.
 */
package com.common.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.common.android.ads.platform.adcolony.MkRewardedAdcolony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MkRewardedAdcolonyTest {

    private static final String ZONE = "vz-example-zone";

    private final RecordingListener listener = new RecordingListener();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        RecordingListener.resetInstance(MkRewardedAdcolony.class);
        AdColony.getZone(ZONE).setReward("coins", 10);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MkRewardedAdcolony rewarded() {
        MkRewardedAdcolony ads = MkRewardedAdcolony.getInstance(activity);
        ads.setAdsListener(listener);
        return ads;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadsPlaysRewardsCollapsesAndLoadsTheNext() {
        MkRewardedAdcolony ads = MkRewardedAdcolony.getInstance(activity);
        // getInstance has already configured AdColony. This activity asks for 0; the landscape one
        // in the next test asks for 1.
        assertEquals(0, AdColony.getAppOptions().getRequestedAdOrientation());
        // Shows the first ad as soon as it is loaded, as an app does.
        RecordingListener app = new RecordingListener() {
            @Override
            public void onAdsLoaded(AdType adType) {
                super.onAdsLoaded(adType);
                if (events.size() == 1) {
                    assertTrue(ads.show());
                }
            }
        };
        ads.setAdsListener(app);

        ads.preload();
        // Open, reward and close all follow the show at once; collapsed and the next loaded come
        // 300 ms later.
        idle(299);
        assertEquals(List.of("loaded", "expanded", "rewarded coins 10 false"), app.events);
        idle(1);
        assertEquals(List.of("loaded", "expanded", "rewarded coins 10 false", "collapsed", "loaded"), app.events);

        // The reward adds its own line between impression and collapse.
        assertEquals(Arrays.asList("ads/request/rewarded", "ads/load/rewarded", "ads/impression/rewarded",
                "ads/reward/rewarded", "ads/collapse/rewarded"), RecordingListener.analytics());
    }

    @Test
    public void landscapeActivityAsksForLandscapeAds() {
        // Qualifiers reach only activities built afterwards, so a new one is built.
        RuntimeEnvironment.setQualifiers("land");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        rewarded();
        assertEquals(1, AdColony.getAppOptions().getRequestedAdOrientation());
    }

    @Test
    public void unfilledRequestFailsAndIsRetriedAfterTheReloadInterval() {
        rewarded().preload();
        // The network stops serving the zone.
        AdColony.configure(activity, new AdColonyAppOptions(), "app-example-rewarded");
        idle(0);
        assertEquals(List.of("failed UNSPECIFIED"), listener.events);

        AdColony.configure(activity, new AdColonyAppOptions(), "app-example-rewarded", ZONE);
        // Once reconfigured with the zone, the retry 10000 ms after the failure is filled; nothing
        // comes at 9999 ms.
        idle(9999);
        assertEquals(List.of("failed UNSPECIFIED"), listener.events);
        idle(1);
        assertEquals(List.of("failed UNSPECIFIED", "loaded"), listener.events);
    }

    @Test
    public void showBeforeLoadReturnsFalseAndStartsAPreload() {
        MkRewardedAdcolony ads = rewarded();
        // Besides returning false, show starts a preload, seen in the loaded event after idle.
        assertFalse(ads.show());
        idle(0);
        assertEquals(List.of("loaded"), listener.events);
        assertTrue(ads.isPreloaded());
    }

    @Test
    public void preloadInFlightIsSkippedAndAnExpiringAdIsRequestedAnew() {
        MkRewardedAdcolony ads = rewarded();
        ads.preload();
        // The second call finds the first request in flight and asks for nothing, so only one
        // loaded event follows.
        ads.preload();
        idle(0);
        assertEquals(List.of("loaded"), listener.events);

        ads.preload();
        idle(0);
        assertEquals("a held ad is reused", List.of("loaded"), listener.events);

        // When the held ad expires, the adapter requests another, which loads at once.
        idle(AdColonyInterstitial.EXPIRES_AFTER_MS);
        assertEquals(List.of("loaded", "loaded"), listener.events);
    }
}
