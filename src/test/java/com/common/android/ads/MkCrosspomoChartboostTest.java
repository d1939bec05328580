/*
 * Runs the Chartboost crosspromo adapter under Robolectric and checks listener events, logged
 * analytics, retry timing, error mapping, lifecycle forwarding and the more-apps broadcasts. Every
 * test first resets the adapter singleton and the recorded lifecycle, then builds a host that
 * stops after onCreate. That lets crosspromo() take the adapter before the host starts, as an
 * app's onCreate would. Main-looper work runs only when idle moves the clock.
 */
package com.common.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.common.android.ads.platform.chartboost.MkCrosspomoChartboost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MkCrosspomoChartboostTest {

    private static final String LOCATION = "Leaderboard";

    private final RecordingListener listener = new RecordingListener();
    private ActivityController<Activity> host;

    @Before
    public void setUp() throws Exception {
        // The adapter lives in a static field, so without this reset one test's listener and flags
        // would carry into the next.
        RecordingListener.resetInstance(MkCrosspomoChartboost.class);
        Chartboost.lifecycle.clear();
        host = Robolectric.buildActivity(Activity.class).create();
    }

    /** Takes the adapter in the host's onCreate, as an app does, then starts and resumes the host. */
    private MkCrosspomoChartboost crosspromo() {
        MkCrosspomoChartboost ads = MkCrosspomoChartboost.getInstance(host.get());
        ads.setAdsListener(listener);
        host.start().resume();
        return ads;
    }

    /**
     * idle(0) runs only what is already due; a larger value also runs what falls due within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void cachesShowsReportsTheClickAndPreloadsAfterTheDismiss() {
        MkCrosspomoChartboost ads = crosspromo();
        ads.preload();
        idle(0);
        assertEquals(List.of("loaded"), listener.events);
        assertTrue(ads.show());
        idle(0);
        // Clicks come from the viewer, so the test sends one through the delegate the adapter
        // registered.
        Chartboost.getDelegate().didClickInterstitial(LOCATION);
        // Collapse is reported 300 ms after the shown ad closes: nothing arrives at 299 ms, then
        // collapsed and the next loaded come together at 300 ms.
        idle(299);
        assertEquals(List.of("loaded", "expanded", "clicked"), listener.events);
        idle(1);
        assertEquals(List.of("loaded", "expanded", "clicked", "collapsed", "loaded"), listener.events);

        // Every action is logged with the crosspromotion label; the click adds no analytics line.
        assertEquals(Arrays.asList("ads/request/crosspromotion", "ads/load/crosspromotion",
                "ads/impression/crosspromotion", "ads/collapse/crosspromotion"), RecordingListener.analytics());
    }

    @Test
    public void failedLoadIsReportedAndRetriedAfterTheReloadInterval() {
        MkCrosspomoChartboost ads = crosspromo();
        // Chartboost is restarted without ids, so the network refuses loads.
        Chartboost.startWithAppId(host.get(), null, null);
        ads.preload();
        idle(0);
        assertEquals(List.of("failed UNSPECIFIED"), listener.events);
        assertFalse(ads.show());

        Chartboost.startWithAppId(host.get(), "example-crosspromo-app", "example-crosspromo-signature");
        // The retry is due 10000 ms after the failure, so nothing has arrived at 9999 ms. The
        // restart with ids lets the retry succeed.
        idle(9999);
        assertEquals(List.of("failed UNSPECIFIED"), listener.events);
        idle(1);
        assertEquals(List.of("failed UNSPECIFIED", "loaded"), listener.events);
    }

    @Test
    public void loadErrorsMapToErrorCodes() {
        crosspromo();
        // Errors go straight into the delegate, with no load requested, so only the mapping is
        // checked.
        ChartboostDelegate delegate = Chartboost.getDelegate();
        delegate.didFailToLoadInterstitial(LOCATION, CBImpressionError.NO_AD_FOUND);
        delegate.didFailToLoadInterstitial(LOCATION, CBImpressionError.INTERNET_UNAVAILABLE);
        delegate.didFailToLoadInterstitial(LOCATION, CBImpressionError.INVALID_RESPONSE);
        delegate.didFailToLoadInterstitial(LOCATION, CBImpressionError.INTERNAL);
        assertEquals(List.of("failed NO_FILL", "failed NETWORK_TIMEOUT", "failed SERVER_ERROR", "failed UNSPECIFIED"),
                listener.events);
    }

    @Test
    public void onlyTheHostActivityLifecycleReachesChartboost() {
        MkCrosspomoChartboost ads = crosspromo();
        // Fully set up before the host goes down; none of its create, start or resume may reach
        // Chartboost.
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        host.pause().stop().destroy();
        Activity activity = host.get();
        assertEquals(Arrays.asList("onCreate " + activity, "onStart " + activity, "onResume " + activity,
                "onPause " + activity, "onStop " + activity, "onDestroy " + activity), Chartboost.lifecycle);
        assertTrue("the more-apps receiver goes with its activity", shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.chartboost.MORE_APPS")).isEmpty());

        Chartboost.lifecycle.clear();
        // Once other is the host, its next call, the pause, is forwarded.
        ads.setHostActivity(other.get());
        other.pause();
        assertEquals(List.of("onPause " + other.get()), Chartboost.lifecycle);
    }

    @Test
    public void moreAppsBroadcastShowsThePageAndBroadcastsItsDisplayAndClose() {
        crosspromo();
        idle(0);
        // The adapter shows the page on this broadcast. The page's display and dismiss then go out
        // as broadcasts after it, in that order.
        host.get().sendBroadcast(new Intent("com.chartboost.MORE_APPS"));
        idle(0);
        List<String> actions = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).collect(Collectors.toList());
        assertEquals(Arrays.asList("com.chartboost.MORE_APPS", "com.chartboost.MORE_APPS.DISPLAY",
                "com.chartboost.MORE_APPS.DISMISS"), actions);

        // A failed more-apps load becomes a toast naming the error.
        Chartboost.getDelegate().didFailToLoadMoreApps(LOCATION, CBImpressionError.INTERNET_UNAVAILABLE);
        assertEquals("Fail to load more apps,INTERNET_UNAVAILABLE", ShadowToast.getTextOfLatestToast());
    }
}
