/*
 * Robolectric test of CollapsibleBannerController's life cycle with one platform: a load, a show
 * with the collapsible state and one child view, a hide after banRefreshTime seconds when
 * bannerType is 1, then a show with nothing loaded. Callbacks and the collapse listener append to
 * one list, so the final assertion checks their full order.
 */
package com.ads.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.BannerCallbackListener;

@RunWith(RobolectricTestRunner.class)
public class CollapsibleBannerControllerTest {

    /** Show, hide itself after banRefreshTime (bannerType 1), then "not loaded" ends as onCloseAd. */
    @Test
    public void showsHidesAfterRefreshTimeAndClosesWhenNotLoaded() {
        AdPlatConfig config = new AdPlatConfig();
        config.adzCode = "BANNER2";
        config.bannerType = 1;
        // Five seconds, matched by the idleFor after the show.
        config.banRefreshTime = 5;
        config.adPlatDistribConfigs.add(new AdPlatformRequest(901, "app,unit", 1));
        final List<String> events = new ArrayList<>();
        CollapsibleBannerController banner = new CollapsibleBannerController(config, RuntimeEnvironment.getApplication(), new BannerCallbackListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String msg) { events.add("failed"); }
            public void onShowAd() { events.add("shown"); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        });
        // Fires when the collapsible state shows, so "collapsed" comes right after "shown".
        banner.setCollaspBannerShowListener(() -> events.add("collapsed"));

        banner.requestAdapters();
        shadowOf(Looper.getMainLooper()).idle();
        banner.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isCollaspBannerShow());
        assertEquals(1, banner.getAdView().getChildCount());

        // Five simulated seconds trigger the hide, which removes the view and clears the
        // collapsible state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(banner.isCollaspBannerShow());
        assertEquals(0, banner.getAdView().getChildCount());

        // Nothing is loaded now, and this show is expected to end in onCloseAd rather than an
        // error callback.
        banner.show();
        assertEquals(Arrays.asList("loaded", "shown", "collapsed", "closed"), events);
    }
}
