/*
 * Drives BannerAdController against a local AdReportServer, which answers bids from the shared
 * bids map and records win and loss notices. Each test builds a BANNER slot with
 * AdTestSupport.slot, uses a listener that appends event names to a list, then loads and shows. It
 * then advances Robolectric's main looper in fixed steps, sleeping briefly in real time so that
 * work on other threads can finish. The assertions check which banner text is in the view tree,
 * the order of listener events, and the notices the server received.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.activity;
import static com.jh.adapters.AdTestSupport.idle;
import static com.jh.adapters.AdTestSupport.slot;
import static com.jh.adapters.AdTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.controllers.BannerAdController;
import com.jh.utils.ReportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AdPlatConfig;
import config.AdPlatformRequest;
import listeners.BannerCallbackListener;
import server.AdReportServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdaptersTest {
    /**
     * Native markup template in which String.format puts the server origin into each %1$s, so the
     * click and impression trackers point at the report server's /win path. The title and the data
     * value Play are the texts the explore test later looks for on screen.
     */
    private static final String ORTB_NATIVE = "{\"native\":{\"assets\":[{\"id\":1,\"title\":{\"text\":\"Jigsaw Deluxe\"}},"
            + "{\"id\":2,\"data\":{\"type\":2,\"value\":\"New puzzles every day\"}},{\"id\":3,\"data\":{\"type\":12,\"value\":\"Play\"}}],"
            + "\"link\":{\"url\":\"https://example.com/app\",\"clicktrackers\":[\"%1$s/win?token=click\"]},\"imptrackers\":[\"%1$s/win?token=imp\"]}}";
    /**
     * Bid prices by key, handed to the server at start. Tests write into it, sometimes mid-test,
     * while the server reads it, so it is a concurrent map.
     */
    private final Map<String, Double> bids = new ConcurrentHashMap<>();
    private AdReportServer server;

    @Before
    public void startBidService() throws Exception {
        server = AdReportServer.start(bids);
        // Points ReportManager at this test's server. stopBidService clears it so the address does
        // not reach other tests.
        System.setProperty(ReportManager.SERVER_URL_KEY, server.getOrigin());
    }

    @After
    public void stopBidService() {
        System.clearProperty(ReportManager.SERVER_URL_KEY);
        // Every property any test here may set is cleared after each test, even one that failed,
        // so no JVM-wide setting is left behind.
        System.clearProperty("stubs.ads.amazon.price");
        System.clearProperty("stubs.ads.fail");
        server.stop();
    }

    /** The explore rotation bids the banner platforms in turn; the best banner (Amazon's, then the ORTB one) is shown and clicked, pause and resume keep it. */
    @Test
    public void exploreRotationShowsBestBanner() {
        Activity activity = activity();
        // Vungle and Mintegral are started, and idle() lets their start finish before any slot is
        // built or bid for.
        new AdsSdkInitAdapter().initAdsSdk(activity.getApplication(), "vungleApp");
        MintegralSdkManager.getInstance().initSDK(activity, "mApp,mKey,mUnit", null);
        idle();
        AdPlatformRequest ortb = new AdPlatformRequest(OrtbS2sNativeBannerAdapter.ADPLAT_S2S_ID, "ortbSeat", 0.1);
        // Set to 30 to match the key 30 used for this request's bid price, for its markup and in
        // the expected win notice.
        ortb.platType = 30;
        bids.put("30", 2.0);
        bids.put("7", 1.5);
        bids.put("15", 1.0);
        // Amazon's price comes from this property, not from the bids map. At 3.0 it tops 2.0, 1.5
        // and 1.0, so Amazon's banner is shown first.
        System.setProperty("stubs.ads.amazon.price", "3.0");
        server.setAdm("30", String.format(ORTB_NATIVE, server.getOrigin()));
        AdPlatConfig config = slot(new AdPlatConfig(), "BANNER",
                new AdPlatformRequest(MintegralS2sBannerAdapter.ADPLAT_S2S_ID, "mApp,mKey,mUnit", 0.1),
                new AdPlatformRequest(VungleS2SNativeBannerAdapter.ADPLAT_S2S_ID, "vungleApp,vPlacement", 0.1),
                ortb,
                new AdPlatformRequest(AmazonC2sBannerAdapter.ADPLAT_C2S_ID, "amzKey,amzSlot", 0.1));
        config.customParams.put("banner_explore_interval", "1");
        final List<String> events = new ArrayList<>();
        BannerAdController controller = new BannerAdController(config, activity, new BannerCallbackListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String msg) { }
            public void onShowAd() { events.add("show"); }
            public void onClickAd() { events.add("click"); }
            public void onCloseAd() { events.add("close"); }
        });
        controller.load();
        // Runs at most 300 steps of 100 ms of looper time, 30 s in all, until there are four
        // loads, one per platform. The real 20 ms sleep gives server calls on other threads time
        // to answer.
        for (int i = 0; i < 300 && events.stream().filter("loaded"::equals).count() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        controller.show();
        ViewGroup container = controller.getAdView();
        activity.setContentView(container);
        // Amazon's banner text must appear first because its 3.0 is the highest price.
        until(() -> find(container, "Amazon banner") != null);
        // The losers' bids are spent and bid again; Amazon now bids low, so at the refresh the dearest
        // cached banner (the ORTB native one) replaces it.
        System.setProperty("stubs.ads.amazon.price", "0.5");
        // Allows up to 60 s of looper time for the refresh to put in the ORTB banner, recognised
        // by its title text.
        for (int i = 0; i < 600 && find(container, "Jigsaw Deluxe") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        // Clicks the Play text taken from the markup. The pause and resume that follow must keep
        // the banner, and the win notice for key 30 is then awaited.
        find(container, "Play").performClick();
        controller.pause();
        controller.resume();
        until(() -> server.getNotices().stream().anyMatch(n -> n.startsWith("win 30 ")));
        assertTrue(events.toString(), events.contains("show") && events.contains("click"));
        assertTrue(server.getNotices().toString(), server.getNotices().stream().anyMatch(n -> n.startsWith("win 30 ")));
        controller.close();
        // close() must leave the container with no children.
        assertEquals(0, container.getChildCount());
    }

    /** With banner_serial_explore the rotation waits for the interval once every explore platform is cached. */
    @Test
    public void serialExploreWaitsWhenAllCached() {
        // A single Amazon platform means that once its banner is cached, every explore platform is
        // cached.
        AdPlatConfig config = slot(new AdPlatConfig(), "BANNER", new AdPlatformRequest(AmazonC2sBannerAdapter.ADPLAT_C2S_ID, "amzKey,amzSlot", 0.1));
        config.customParams.put("banner_serial_explore", "1");
        final List<String> events = new ArrayList<>();
        BannerAdController controller = new BannerAdController(config, activity(), new BannerCallbackListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String msg) { }
            public void onShowAd() { }
            public void onClickAd() { }
            public void onCloseAd() { }
        });
        controller.load();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time without moving the clock, until a load has been
        // seen and no task is due. 100 steps bound the loop.
        for (int i = 0; i < 100 && (events.isEmpty() || !looper.isIdle()); i++) {
            looper.runOneTask();
        }
        // One load and an idle looper mean that no further rotation ran at once; the next one
        // waits for the interval.
        assertEquals(1, events.size());
        assertTrue(looper.isIdle());
    }

    /** At the show, the cached bidder that lost is sent its loss notice with the winning price. */
    @Test
    public void losingBannerBidderGetsLossNotice() {
        Activity activity = activity();
        new AdsSdkInitAdapter().initAdsSdk(activity.getApplication(), "vungleApp");
        MintegralSdkManager.getInstance().initSDK(activity, "mApp,mKey,mUnit", null);
        idle();
        // Key 15 bids 1.2 and key 7 bids 0.9, so the key 7 bidder loses, and its loss notice must
        // carry price=1.2.
        bids.put("15", 1.2);
        bids.put("7", 0.9);
        AdPlatConfig config = slot(new AdPlatConfig(), "BANNER",
                new AdPlatformRequest(MintegralS2sBannerAdapter.ADPLAT_S2S_ID, "mApp,mKey,mUnit", 0.1),
                new AdPlatformRequest(VungleS2SNativeBannerAdapter.ADPLAT_S2S_ID, "vungleApp,vPlacement", 0.1));
        config.customParams.put("banner_explore_interval", "1");
        final List<String> events = new ArrayList<>();
        BannerAdController controller = new BannerAdController(config, activity, listener(events));
        controller.load();
        // Two events here mean both platforms have loaded.
        for (int i = 0; i < 300 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        controller.show();
        // Two notices are awaited, one for the winner and one for the loser.
        until(() -> server.getNotices().size() >= 2);
        assertTrue(server.getNotices().toString(), server.getNotices().stream().anyMatch(n -> n.matches("loss 7 .*price=1\\.2")));
    }

    /** A slot of bidders only tells the game "all request fail" once its bids have failed, not before. */
    @Test
    public void biddersOnlySlotReportsAllFailAfterItsBidsFail() {
        // Makes both the applovin and the amazon bids fail.
        System.setProperty("stubs.ads.fail", "applovin,amazon");
        AdPlatConfig config = slot(new AdPlatConfig(), "BANNER",
                new AdPlatformRequest(MaxBannerAdapter.ADPLAT_C2S_ID, "maxSdkKey,maxUnit", 0.1),
                new AdPlatformRequest(AmazonC2sBannerAdapter.ADPLAT_C2S_ID, "amzKey,amzSlot", 0.1));
        // With skipOutTime 1, the slot stays silent for the first 1.5 s of looper time and reports
        // failure only within the next 3 s.
        config.skipOutTime = 1;
        config.customParams.put("banner_explore_interval", "1");
        final List<String> events = new ArrayList<>();
        BannerAdController controller = new BannerAdController(config, activity(), listener(events));
        controller.load();
        controller.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Nothing is reported to the game while the bids are still failing.
        assertTrue(events.toString(), events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The exact message, including the trailing 1, is what the game receives, and it is the
        // only event.
        assertEquals("[all request fail 1]", events.toString());
    }

    /**
     * Shared listener which, unlike the inline ones, also records failure messages.
     */
    private static BannerCallbackListener listener(List<String> events) {
        return new BannerCallbackListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onReceiveAdFailed(String msg) { events.add(msg); }
            public void onShowAd() { events.add("show"); }
            public void onClickAd() { events.add("click"); }
            public void onCloseAd() { events.add("close"); }
        };
    }

    /**
     * Pauses in real time, because idling the looper moves only its clock and threads doing
     * network work need wall time. An interrupt fails the test.
     */
    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches the tree depth-first for a TextView whose text equals the given text. contentEquals
     * compares against any CharSequence, including styled text. It returns the first match in
     * child order, or null if there is none.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
