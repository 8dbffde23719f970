/*
 * Tests AdmobHelper under Robolectric against a MainActivity. Before each test the singleton is
 * cleared by reflection so that no counts or loaded ads carry over. The tests expect ad loads and
 * show outcomes to arrive as tasks on the paused main looper. Calling idle() runs every queued
 * task, while runOneTask runs only the first, which lets a test choose the order in which loads,
 * dismissals and failures land.
 */
package com.mibetor.prayerwheels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdmobHelperTest {

    private AdmobHelper ads;
    private Activity activity;
    private int callbacks;

    @Before
    public void freshHelper() throws Exception {
        // The helper is a process-wide singleton: each test starts from a new one.
        Field instance = AdmobHelper.class.getDeclaredField("instance");
        // The field is static, so set takes null as its target.
        instance.setAccessible(true);
        instance.set(null, null);
        ads = AdmobHelper.getInstance();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No ad is ready until the main looper runs the queued load.
     */
    private void initialized() {
        ads.initialize(activity);
        assertFalse(ads.isInterstitialAdReady());
        idle();
        assertTrue(ads.isInterstitialAdReady());
    }

    /** AdmobHelper reads the wall clock: age its last show as minutes passing would. */
    private void lastShowMinutesAgo(int minutes) throws Exception {
        Field last = AdmobHelper.class.getDeclaredField("lastAdTime");
        last.setAccessible(true);
        // Moves the last show back in time, for example 3 minutes back is 180000 ms. The L suffix
        // keeps the product in long arithmetic.
        last.setLong(ads, System.currentTimeMillis() - minutes * 60000L);
    }

    @Test
    public void showsAreRateLimitedUnlessPriority() throws Exception {
        initialized();
        assertTrue(ads.showInterstitialAd(activity));
        idle();
        assertTrue(ads.isInterstitialAdReady());
        // An ad is ready again, but a plain show this soon after the last one is refused.
        assertFalse(ads.showInterstitialAd(activity));
        // While rate limited, a non-blocking show adds nothing to the count, which stays 1.
        ads.showInterstitialAdNonBlocking(activity);
        assertEquals(1, ads.getSessionAdCount());

        // A priority show bypasses the limit; idling after each one lets it be dismissed and the
        // next ad load. This brings the count to 9.
        for (int i = 2; i <= 9; i++) {
            assertTrue(ads.showInterstitialAd(activity, true));
            idle();
        }
        lastShowMinutesAgo(3);
        // Once three minutes have passed, a plain show goes through, and it is the tenth of the
        // session.
        assertTrue(ads.showInterstitialAd(activity));
        assertEquals(10, ads.getSessionAdCount());
        lastShowMinutesAgo(3);
        // A further three minutes does not help, so the test expects plain shows to stop once the
        // session count reaches 10.
        assertFalse(ads.showInterstitialAd(activity));

        // After a reset, a non-blocking show is counted again, starting from 1.
        ads.resetSession();
        ads.showInterstitialAdNonBlocking(activity);
        assertEquals(1, ads.getSessionAdCount());
    }

    @Test
    public void postAdCallbackRunsOnceOnDismissalAndOnAFailedShow() {
        initialized();
        ads.setPostAdCallback(() -> callbacks++);
        ads.showInterstitialAd(activity, true);
        idle();
        assertEquals(1, callbacks);
        // The callback is used up by the first run, so a second show without a new callback leaves
        // the count at 1.
        ads.showInterstitialAd(activity, true);
        idle();
        assertEquals(1, callbacks);

        // The same ad shown twice: its first show is dismissed, the second fails.
        ads.showInterstitialAd(activity, true);
        ads.showInterstitialAd(activity, true);
        // Runs only the first show's outcome, its dismissal, while the second show's failure stays
        // queued.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // A fresh callback set between the two outcomes is run by the failure, which brings
        // callbacks to 2.
        ads.setPostAdCallback(() -> callbacks++);
        idle();
        assertEquals(2, callbacks);
        // After the failure, an ad is ready again.
        assertTrue(ads.isInterstitialAdReady());
    }

    @Test
    public void anAdLoadedWhileAnotherShowsOutlivesItsDismissal() {
        initialized();
        // The reload is queued before the show, so it lands first while the shown ad is still on
        // screen.
        ads.reloadAds(activity);
        ads.showInterstitialAd(activity, true);
        // The reload lands while the first ad is on screen; then that ad is dismissed.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(ads.isInterstitialAdReady());
    }

    @Test
    public void bannersReplaceWhatTheContainerHeld() {
        FrameLayout container = new FrameLayout(activity);
        container.addView(new TextView(activity));
        // The container starts with a TextView. Each banner load is expected to clear the
        // container, so two loads leave a single AdView.
        ads.loadBannerAd(activity, container);
        ads.loadBannerAd(activity, container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);

        // The native ad replaces the AdView once its queued load runs, and it is expected to carry
        // the "Ad" attribution and a registered headline view.
        ads.loadAboutPageBannerAd(activity, container);
        idle();
        assertEquals(1, container.getChildCount());
        NativeAdView nativeAd = (NativeAdView) container.getChildAt(0);
        assertEquals("Ad", ((TextView) nativeAd.findViewById(R.id.ad_attribution)).getText().toString());
        assertEquals(nativeAd.findViewById(R.id.ad_headline), nativeAd.getHeadlineView());
    }

    @Test
    public void aFailedNativeLoadFallsBackToABanner() {
        Resources res = activity.getResources();
        // Only the native ad unit id is swapped for a blank one; every other string comes from the
        // real resources.
        Resources noNativeId = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.admob_native_banner_id ? "" : super.getString(id);
            }
        };
        // The wrapper changes nothing but getResources, and the container is still built on the
        // real activity.
        ContextWrapper context = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return noNativeId;
            }
        };
        FrameLayout container = new FrameLayout(activity);
        ads.loadAboutPageBannerAd(context, container);
        idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }
}
