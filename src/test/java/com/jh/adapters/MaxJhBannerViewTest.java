/*
 * Checks a MAX banner slot run by BannerAdController, whose ad view is a MaxJhBannerView. maxSlot
 * builds a one-bidder BANNER slot with skipOutTime 1 and a listener that records events. The
 * stubs.ads.applovin.price and loadMillis properties set the load's price and its delay. One test
 * follows a priced load through show, click and close to the price report, then checks the floor
 * fallback for an answer without a price. The other lets a load run past its timeout.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.activity;
import static com.jh.adapters.AdTestSupport.slot;
import static com.jh.adapters.AdTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ads.controllers.BannerAdController;
import com.applovin.mediation.MaxAd;
import com.jh.utils.ReportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.BannerCallbackListener;
import server.AdReportServer;

@RunWith(RobolectricTestRunner.class)
public class MaxJhBannerViewTest {
    private final List<String> events = new ArrayList<>();
    private AdReportServer server;

    @Before
    public void startReportService() throws Exception {
        server = AdReportServer.start(new HashMap<>());
        System.setProperty(ReportManager.SERVER_URL_KEY, server.getOrigin());
    }

    @After
    public void clearSettings() {
        System.clearProperty(ReportManager.SERVER_URL_KEY);
        // Both applovin properties are cleared after each test so that neither the price nor the
        // delay carries over.
        System.clearProperty("stubs.ads.applovin.price");
        System.clearProperty("stubs.ads.applovin.loadMillis");
        server.stop();
    }

    private BannerAdController maxSlot() {
        AdPlatConfig config = slot(new AdPlatConfig(), "BANNER", new AdPlatformRequest(MaxBannerAdapter.ADPLAT_C2S_ID, "maxSdkKey,maxUnit", 0.5));
        config.skipOutTime = 1;
        config.customParams.put("banner_explore_interval", "1");
        return new BannerAdController(config, activity(), new BannerCallbackListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String msg) { events.add(msg); }
            public void onShowAd() { events.add("show"); }
            public void onClickAd() { events.add("click"); }
            public void onCloseAd() { }
        });
    }

    /** A MAX banner loads through MaxJhBannerView at the stand-in's price and shows; its price is reported when it leaves. */
    @Test
    public void maxBannerIsPricedFromItsLoadAndShown() {
        System.setProperty("stubs.ads.applovin.price", "1.5");
        BannerAdController controller = maxSlot();
        controller.load();
        controller.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The MAX view is the first child of the controller's container.
        MaxJhBannerView view = (MaxJhBannerView) controller.getAdView().getChildAt(0);
        assertEquals("MAX banner maxUnit", ((TextView) view.getChildAt(0)).getText().toString());
        // The shown banner's eCPM must be the 1.5 set through the property.
        assertEquals(1.5, view.getCurrentShowBannerEcpm(), 0);
        view.performClick();
        controller.close();
        // After the close, waits for the report with upType 22 and then checks that it carries
        // price 1.5.
        until(() -> server.getReports().stream().anyMatch(r -> r.optInt("upType") == 22));
        assertEquals("[loaded, show, click]", events.toString());
        assertTrue(server.getReports().stream().anyMatch(r -> r.optInt("upType") == 22 && r.optDouble("price") == 1.5));

        // Meta answers without a price: the floor stands in for it.
        view.setBannerBackFloorPriceToMax(1.0);
        // The answer has revenue 0, and the expected eCPM equals the 1.0 passed to
        // setBannerBackFloorPriceToMax.
        view.setEcpm(new MaxAd("Facebook", 0));
        assertEquals(1.0, view.getEcpm(), 0);
    }

    /** A load MAX does not answer within skipOutTime times out, its late answer is dropped, and the slot reports all-fail. */
    @Test
    public void unansweredMaxLoadTimesOut() {
        // The answer is delayed 5 s, past skipOutTime 1. The 7 s idle lets the late answer arrive
        // as well, so the test also shows that the late answer is dropped.
        System.setProperty("stubs.ads.applovin.loadMillis", "5000");
        BannerAdController controller = maxSlot();
        controller.load();
        controller.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The first event must be the all-fail message, and no loaded event may follow from the
        // late answer.
        assertEquals("all request fail 1", events.get(0));
        assertFalse(events.toString(), events.contains("loaded"));
    }
}
