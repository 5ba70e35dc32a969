/*
 * Checks HotSplashController with a Mintegral S2S splash and a Mintegral waterfall splash in one
 * HOT_SPLASH slot. The bids map starts empty, so the first show is the waterfall splash, which the
 * test clicks and lets close. It then puts a bid under key 15 so that the next load finds a priced
 * S2S offer. The second show must send a win notice for that key, and the event list must record
 * both rounds in order.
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
import android.widget.FrameLayout;

import com.ads.controllers.HotSplashController;
import com.jh.utils.ReportManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.HotSplashListener;
import config.AdConfigParams;
import config.AdPlatformRequest;
import server.AdReportServer;

@RunWith(RobolectricTestRunner.class)
public class MintegralSplashAdaptersTest {
    private final Map<String, Double> bids = new ConcurrentHashMap<>();
    private AdReportServer server;

    @Before
    public void startBidService() throws Exception {
        server = AdReportServer.start(bids);
        System.setProperty(ReportManager.SERVER_URL_KEY, server.getOrigin());
    }

    @After
    public void stopBidService() {
        System.clearProperty(ReportManager.SERVER_URL_KEY);
        server.stop();
    }

    /** The hot splash shows Mintegral's waterfall splash, then, once Mintegral bids, its S2S splash. */
    @Test
    public void hotSplashShowsWaterfallSplashThenWinningBidSplash() {
        Activity activity = activity();
        // The splash is added to the activity's content view, not to the FrameLayout given to the
        // controller, so the checks read this view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        final List<String> events = new ArrayList<>();
        HotSplashController controller = new HotSplashController(new FrameLayout(activity), slot(new AdConfigParams(), "HOT_SPLASH",
                new AdPlatformRequest(MintegralSplashAdapter.ADPLAT_S2S_ID, "app1,key1,unitS2S", 1.0),
                new AdPlatformRequest(MintegralHotSplashAdapter.ADPLAT_ID, "app1,key1,unitWf", 1.0)), activity, new HotSplashListener() {
            public void onReceiveAdSuccess() { }
            public void onReceiveAdFailed(String msg) { }
            public void onShowAd() { events.add("show"); }
            public void onClickAd() { events.add("click"); }
            public void onCloseAd() { events.add("close"); }
        });
        controller.requestAdapters();
        until(controller::isLoaded);
        controller.show();
        idle();
        assertEquals(1, content.getChildCount());
        ((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
        // The bid is put in before the close so that the next load sees a 4.0 bid under key 15.
        bids.put("15", 4.0);
        watch();
        // The close removes the splash from the content view.
        assertEquals(0, content.getChildCount());
        assertEquals("[show, click, close]", events.toString());

        until(controller::isLoaded);
        idle();
        controller.show();
        until(() -> !server.getNotices().isEmpty());
        assertTrue(server.getNotices().get(0), server.getNotices().get(0).startsWith("win 15 "));
        watch();
        // The second round has no click, so it adds only show and close.
        assertEquals("[show, click, close, show, close]", events.toString());
    }
}
