/*
 * Runs Pangle and Vungle interstitials through InterstitialController and InterstitialAdController
 * against a local AdReportServer that records reports. The game callback and showCallback append
 * to one events list, so each test checks the full order of load, show attempt, show, click and
 * close as one string. A show attempt records price, platform id and name, which shows whether a
 * bid price or a waterfall price won. Pangle's load price comes from the stubs.ads.pangle.price
 * property, which is cleared after each test together with the server address.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.activity;
import static com.jh.adapters.AdTestSupport.idle;
import static com.jh.adapters.AdTestSupport.slot;
import static com.jh.adapters.AdTestSupport.until;
import static com.jh.adapters.AdTestSupport.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.ads.controllers.InterstitialAdController;
import com.ads.controllers.InterstitialController;
import com.jh.utils.ReportManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.InterstitialCallback;
import config.AdPlatformRequest;
import config.InterstitialConfig;
import listeners.AdSlotListener;
import server.AdReportServer;
import testsupport.TestServers;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    /**
     * Shared by both callbacks, so their calls interleave in the order they happen.
     */
    private final List<String> events = new ArrayList<>();
    private AdReportServer server;

    @Before
    public void startReportService() throws Exception {
        server = AdReportServer.start(new HashMap<>());
        System.setProperty(ReportManager.SERVER_URL_KEY, server.getOrigin());
    }

    @After
    public void stopReportService() {
        System.clearProperty(ReportManager.SERVER_URL_KEY);
        // Cleared here so that a price set by one test cannot change the winner in another.
        System.clearProperty("stubs.ads.pangle.price");
        server.stop();
    }

    private final InterstitialCallback game = new InterstitialCallback() {
        public void onAdLoad(String adzCode) { events.add("load"); }
        public void onAdLoadFailed(String adzCode, String msg) { events.add("failed"); }
        public void onShowAd(String adzCode) { events.add("show"); }
        public void onClickAd(String adzCode) { events.add("click"); }
        public void onCloseAd(String adzCode) { events.add("close"); }
    };

    private final AdSlotListener.ShowCallback showCallback = new AdSlotListener.ShowCallback() {
        // Records "try price platId platName", for example "try 2.0 393 PangleInterstitial".
        public void onTryShowSuccess(String adzCode, double price, int platId, String platName) { events.add("try " + price + " " + platId + " " + platName); }
        public void onTryShowFailed(String adzCode, String msg) { events.add("try failed"); }
    };

    /** A Pangle interstitial shown through InterstitialController; its revenue reaches the report service. */
    @Test
    public void pangleInterstitialShowsReportsRevenueAndReloads() {
        Activity activity = activity();
        InterstitialController controller = new InterstitialController(slot(new InterstitialConfig(), "INTERSTITAL",
                new AdPlatformRequest(PangleInterstitialAdapter.ADPLAT_ID, "appKey1,pid1", 2.0)), activity, game);
        controller.requestAdapters();
        until(controller::isLoaded);
        controller.show(showCallback);
        // idle() runs queued main-thread work so the ad view is in the activity's content before
        // it is clicked.
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad view is the last child added to the content view.
        content.getChildAt(content.getChildCount() - 1).performClick();
        watch();
        // After the close the controller loads again, and the final load in the expected list is
        // that reload.
        until(controller::isLoaded);
        assertEquals("[load, try 2.0 393 PangleInterstitial, show, click, close, load]", events.toString());

        // Waits for a report whose path is /revenue and checks that it names the platform shown,
        // 393.
        until(() -> server.getReports().stream().anyMatch(r -> "/revenue".equals(r.optString("path"))));
        JSONObject revenue = server.getReports().stream().filter(r -> "/revenue".equals(r.optString("path"))).findFirst().get();
        assertEquals("393", revenue.optString("platId"));
    }

    /** Pangle's bidding id bids by loading; its load's price beats the waterfall Pangle and is shown. */
    @Test
    public void pangleBidderIsPricedFromItsLoadAndShown() {
        // The bidding entry's load is priced at 2.5, above the waterfall entry's 1.0, so it wins
        // even though its own floor is only 0.5.
        System.setProperty("stubs.ads.pangle.price", "2.5");
        InterstitialController controller = new InterstitialController(slot(new InterstitialConfig(), "INTERSTITAL",
                new AdPlatformRequest(PangleInterstitialAdapter.ADPLAT_C2S_ID, "appKey1,pid1", 0.5),
                new AdPlatformRequest(PangleInterstitialAdapter.ADPLAT_ID, "appKey1,pid2", 1.0)), activity(), game);
        controller.requestAdapters();
        // Two events mean that both the bidding entry and the waterfall entry have loaded.
        until(() -> events.size() == 2);
        controller.show(showCallback);
        idle();
        assertEquals("[load, load, try 2.5 439 PangleInterstitial, show]", events.toString());
    }

    /** Once a load-bidder has loaded, the game hears that the rewarded-video button can play (callback 66). */
    @Test
    public void loadBidderTellsTheVideoButtonState() {
        InterstitialController controller = new InterstitialController(slot(new InterstitialConfig(), "VIDEO",
                new AdPlatformRequest(PangleInterstitialAdapter.ADPLAT_C2S_ID, "appKey1,pid1", 0.5)), activity(), game);
        controller.requestAdapters();
        until(controller::isLoaded);
        // TestServers.bridge() lists the messages sent to the game, and the list is printed if the
        // check fails.
        assertTrue(TestServers.bridge().toString(), TestServers.bridge().contains("66 {\"status\":1}"));
    }

    /** A Vungle interstitial shown through InterstitialAdController. */
    @Test
    public void vungleInterstitialShowsAndCloses() {
        Activity activity = activity();
        // InterstitialAdController takes an AdSlotListener rather than an InterstitialCallback;
        // the video callbacks are ignored here.
        InterstitialAdController controller = new InterstitialAdController(slot(new InterstitialConfig(), "INTERSTITAL",
                new AdPlatformRequest(VungleInterstitialAdapter.ADPLAT_ID, "vungleApp,placement1", 1.5)), activity, new AdSlotListener() {
            public void onAdLoad(String adzCode) { events.add("load"); }
            public void onAdLoadFailed(String adzCode, String msg) { events.add("failed " + msg); }
            public void onShowAd(String adzCode) { events.add("show"); }
            public void onClickAd(String adzCode) { events.add("click"); }
            public void onCloseAd(String adzCode) { events.add("close"); }
            public void onVideoCompleted(String adzCode) { }
            public void onVideoRewarded(String adzCode, String msg) { }
        });
        controller.requestAdapters();
        until(controller::isLoaded);
        controller.show(showCallback);
        watch();
        // No click is made, so the expected order goes straight from show to close.
        assertEquals("[load, try 1.5 111 VungleInterstitial, show, close]", events.toString());
    }
}
