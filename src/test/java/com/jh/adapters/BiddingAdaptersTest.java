/*
 * Checks server-side bidding for interstitial and video slots against a local AdReportServer. The
 * server answers bids from the shared bids map, records each bid request as JSON and logs win and
 * loss notices. Each test starts the needed SDK, idles until the start finishes, requests the
 * slot's adapters, waits for them to load, shows through showCallback and waits for the first
 * notice. showCallback records the shown platform id and price, so a test can tell whether the bid
 * or the waterfall price won.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.activity;
import static com.jh.adapters.AdTestSupport.idle;
import static com.jh.adapters.AdTestSupport.slot;
import static com.jh.adapters.AdTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ads.controllers.InterstitialController;
import com.ads.controllers.VideoController;
import com.jh.utils.ReportManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.InterstitialCallback;
import config.AdPlatformRequest;
import config.AdSlotConfig;
import config.InterstitialConfig;
import listeners.AdSlotListener;
import server.AdReportServer;

@RunWith(RobolectricTestRunner.class)
public class BiddingAdaptersTest {
    private final Map<String, Double> bids = new ConcurrentHashMap<>();
    /**
     * Filled by showCallback with "platId price" for each show, or with "failed".
     */
    private final List<String> shown = new ArrayList<>();
    private AdReportServer server;

    private final AdSlotListener.ShowCallback showCallback = new AdSlotListener.ShowCallback() {
        public void onTryShowSuccess(String adzCode, double price, int platId, String platName) { shown.add(platId + " " + price); }
        public void onTryShowFailed(String adzCode, String msg) { shown.add("failed"); }
    };

    /**
     * Ad zone codes in load order, so a test can wait for a count of loads.
     */
    private final List<String> loads = new ArrayList<>();
    private final AdSlotListener videoListener = new AdSlotListener() {
        public void onAdLoad(String adzCode) { loads.add(adzCode); }
        public void onAdLoadFailed(String adzCode, String msg) { }
        public void onShowAd(String adzCode) { }
        public void onClickAd(String adzCode) { }
        public void onCloseAd(String adzCode) { }
        public void onVideoCompleted(String adzCode) { }
        public void onVideoRewarded(String adzCode, String msg) { }
    };

    @Before
    public void startBidService() throws Exception {
        server = AdReportServer.start(bids);
        // Routes ReportManager to this test's server. It is cleared after each test because system
        // properties are JVM-wide.
        System.setProperty(ReportManager.SERVER_URL_KEY, server.getOrigin());
    }

    @After
    public void stopBidService() {
        System.clearProperty(ReportManager.SERVER_URL_KEY);
        server.stop();
    }

    /** The Vungle S2S bid carries Vungle's token and the floor; the bid price wins the show and its win notice is sent. */
    @Test
    public void serverBidCarriesTokenAndWinnerIsNotified() {
        // Key 7 bids 3.0, above the 0.5 floor, so the one Vungle S2S request loads and wins.
        bids.put("7", 3.0);
        Activity activity = activity();
        InterstitialController controller = new InterstitialController(slot(new InterstitialConfig(), "INTERSTITAL",
                new AdPlatformRequest(VungleS2SInterstitialAdapter.ADPLAT_S2S_ID, "vungleApp,placementS2S", 0.5)), activity, new InterstitialCallback() {
            public void onAdLoad(String adzCode) { }
            public void onAdLoadFailed(String adzCode, String msg) { }
            public void onShowAd(String adzCode) { }
            public void onClickAd(String adzCode) { }
            public void onCloseAd(String adzCode) { }
        });
        // The Vungle start is finished before adapters are requested, and the bid request checked
        // below must carry a token beginning with "vungle-".
        new AdsSdkInitAdapter().initAdsSdk(activity.getApplication(), "vungleApp");
        idle();
        controller.requestAdapters();
        until(controller::isLoaded);
        // The first recorded request must carry the placement from the request's config and the
        // floor from its third argument, 0.5.
        JSONObject request = server.getBidRequests().get(0);
        assertTrue(request.toString(), request.optString("token").startsWith("vungle-"));
        assertEquals("placementS2S", request.optString("placementId"));
        assertEquals(0.5, request.optDouble("bidFloor"), 0);

        controller.show(showCallback);
        until(() -> !server.getNotices().isEmpty());
        // "790 3.0" means the show was credited at the bid price, not at the 0.5 floor.
        assertEquals("[790 3.0]", shown.toString());
        assertTrue(server.getNotices().get(0), server.getNotices().get(0).startsWith("win 7 "));
    }

    /** A loaded S2S bidder that loses to a dearer waterfall ad is sent its loss notice with the winner's price. */
    @Test
    public void losingBidderGetsLossNoticeWithWinningPrice() {
        // The bidder under key 217 bids 3.0, while the waterfall Mintegral entry is priced 5.0, so
        // the waterfall ad is the one shown.
        bids.put("217", 3.0);
        Activity activity = activity();
        VideoController controller = new VideoController(slot(new AdSlotConfig(), "VIDEO",
                new AdPlatformRequest(SerafinoS2sVideoAdapter.ADPLAT_S2S_ID, "surgeApp,surgeUnit", 0.5),
                new AdPlatformRequest(MintegralInterstitialVideoAdapter.ADPLAT_ID, "app1,key1,unitVideo", 5.0)), activity, videoListener);
        new AdsSdkManagerAdapter().initAdsSdk(activity.getApplication(), "surgeApp");
        idle();
        controller.requestAdapters();
        // Both ads must have loaded, so that the bidder is cached and has a show to lose.
        until(() -> loads.size() == 2);
        controller.show(showCallback);
        until(() -> !server.getNotices().isEmpty());
        // The loss notice must name key 217 and carry the winner's price, 5.0.
        assertTrue(server.getNotices().get(0), server.getNotices().get(0).matches("loss 217 .*price=5\\.0"));
    }
}
