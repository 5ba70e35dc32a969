/*
 * Robolectric tests for the ad slot controller, using IconController with a scripted adapter and a
 * local report server that holds bid prices. Each test builds a slot whose platform list becomes
 * the waterfall, makes TestAdapter the only adapter class, and records which platform ids were
 * asked to load in a static list cleared before each test. The server's origin is passed through a
 * system property that is removed after each test. One test checks waterfall order and the
 * timeout; the other checks that a bid outranks a waterfall fill at show time.
 */
package com.ads.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jh.adapters.IconAdapter;
import com.jh.utils.ReportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import bid.BidRequest;
import config.AdPlatformRequest;
import configs.IconSlotConfig;
import listeners.IconAdapterListener;
import listeners.IconListener;
import server.AdReportServer;

@RunWith(RobolectricTestRunner.class)
public class AdsControllerTest {
    /**
     * Static because the controller, not the test, creates the adapters; cleared in setUp so tests
     * don't see each other's requests.
     */
    static final List<Integer> requested = new ArrayList<>();
    private AdReportServer server;

    /** Platform 11 fails, 12 never answers, 13 and 14 fill; 20 bids through the bid service. */
    public static class TestAdapter extends IconAdapter {
        public static final int ADPLAT_ID = 11;
        public static final int ADPLAT_ID2 = 12;
        public static final int ADPLAT_ID3 = 13;
        public static final int ADPLAT_ID4 = 14;
        public static final int ADPLAT_S2S_ID = 20;
        /**
         * Set on a successful load and cleared by onFinishClearCache; isLoaded hands it to the
         * controller.
         */
        private boolean loaded;

        public TestAdapter(Context context, IconSlotConfig config, AdPlatformRequest request, IconAdapterListener listener) {
            super(context, config, request, listener);
        }

        @Override
        protected BidRequest preLoadBid() {
            // The bid request carries the platform id as a string, matching the key of the
            // server's bid map, such as "20".
            return new BidRequest().setPlatId(String.valueOf(getAdPlatId()));
        }

        @Override
        public boolean startRequestAd() {
            requested.add(getAdPlatId());
            // Platform 11 fails at once; 12 returns true but never calls back, so only the timeout
            // moves past it; any other id loads.
            if (getAdPlatId() == 11) {
                notifyRequestAdFail(1, "no fill");
            } else if (getAdPlatId() != 12) {
                loaded = true;
                notifyRequestAdSuccess();
            }
            return true;
        }

        @Override
        public void startShowAd() {
            notifyShowAd();
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void onFinishClearCache() {
            loaded = false;
        }
    }

    @Before
    public void setUp() throws Exception {
        requested.clear();
        HashMap<String, Double> bids = new HashMap<>();
        // Only platform 20 has a bid, priced 3.0.
        bids.put("20", 3.0);
        server = AdReportServer.start(bids);
        System.setProperty(ReportManager.SERVER_URL_KEY, server.getOrigin());
    }

    @After
    public void tearDown() {
        System.clearProperty(ReportManager.SERVER_URL_KEY);
        server.stop();
    }

    private IconController slot(int... platIds) {
        IconSlotConfig config = new IconSlotConfig();
        config.adzCode = "ICON";
        // Two seconds, matching the idleFor in the waterfall test.
        config.skipOutTime = 2;
        for (int platId : platIds) {
            // The third value is the platform id divided by 10, e.g. 13 gives 1.3, the waterfall
            // figure quoted for the price test.
            config.adPlatDistribConfigs.add(new AdPlatformRequest(platId, "app,unit", platId / 10.0));
        }
        IconController controller = new IconController(config, RuntimeEnvironment.getApplication(), new IconListener() {
            public void onReceiveAdSuccess() { }
            public void onShowAd() { }
            public void onShowAdError(String msg) { }
            public void onClickAd() { }
            public void onCloseAd() { }
        });
        // Set before init so that every platform in the slot gets a TestAdapter.
        controller.adapters = Collections.singletonList(TestAdapter.class);
        controller.init(RuntimeEnvironment.getApplication());
        return controller;
    }

    /** The waterfall goes in config order, moves on after a failure and after skipOutTime, and stops at the first fill. */
    @Test
    public void waterfallInOrderWithTimeOut() {
        IconController controller = slot(11, 12, 13, 14);
        controller.requestAdapters();
        shadowOf(Looper.getMainLooper()).idle();
        // 11 failed and 12 is still pending, so the chain waits and 13 is not asked yet.
        assertEquals("[11, 12]", requested.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[11, 12, 13]", requested.toString());
        // 13 fills, so 14 is never asked.
        assertTrue(controller.isLoaded());
    }

    /** The bid (3.0) runs before the waterfall (1.3); the best-priced loaded ad is shown. */
    @Test
    public void bestPriceShown() throws Exception {
        IconController controller = slot(13, 20);
        controller.requestAdapters();
        long end = System.currentTimeMillis() + 20000;
        // The bid answer arrives off the main looper, so the loop drains the looper and sleeps
        // until both ids are requested or 20 seconds pass.
        while (requested.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Sorted because the bid and waterfall requests can arrive in either order.
        Collections.sort(requested);
        assertEquals("[13, 20]", requested.toString());
        shadowOf(Looper.getMainLooper()).idle();
        final double[] shown = new double[1];
        controller.show(new AdsController.ShowListener() {
            public void onAdSuccessShow(double price) { shown[0] = price; }
            public void onAdFailedToShow(String msg) { }
        });
        // The bid price 3.0 beats 1.3, so platform 20's adapter is the one shown.
        assertEquals(3.0, shown[0], 0);
        assertEquals(20, controller.mShowAdapter.getAdPlatId());
    }
}
