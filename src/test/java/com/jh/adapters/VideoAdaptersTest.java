/*
 * Drives the ad video controllers end to end under Robolectric and checks the ordered log of
 * callbacks they produce. A config server is started once for the whole class and serves online
 * parameters that name one platform id as an API platform. Each test builds a slot with
 * AdTestSupport.slot, requests adapters, waits for a load, shows with showCallback, then calls
 * watch before comparing. Both the listener and the show callback write into one shared list, so
 * the order of its entries is what each assertion checks.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.activity;
import static com.jh.adapters.AdTestSupport.slot;
import static com.jh.adapters.AdTestSupport.until;
import static com.jh.adapters.AdTestSupport.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ads.controllers.MixClusterVideoController;
import com.ads.controllers.VideoController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ads.VideoAdListener;
import config.AdPlatformRequest;
import config.AdSlotConfig;
import config.OnlineConfigManager;
import listeners.AdSlotListener;
import server.OnlineConfigServer;

@RunWith(RobolectricTestRunner.class)
public class VideoAdaptersTest {
    /**
     * Filled by both Events and showCallback. JUnit 4 creates a new test instance per method, so
     * every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private final AdSlotListener.ShowCallback showCallback = new AdSlotListener.ShowCallback() {
        // Logs the platId of a successful show attempt, so each expected string shows which
        // adapter won the slot, as "try 420" does in the VIDEO3 test.
        public void onTryShowSuccess(String adzCode, double price, int platId, String platName) { events.add("try " + platId); }
        public void onTryShowFailed(String adzCode, String msg) { events.add("try failed"); }
    };

    /**
     * One object serves as both the slot listener and the video listener. Failure entries keep the
     * message as given, so a message that begins with a space gives the double space seen in
     * "failed  canLoadApiAds false".
     */
    private class Events implements AdSlotListener, VideoAdListener {
        public void onAdLoad(String adzCode) { events.add("load"); }
        public void onAdLoadFailed(String adzCode, String msg) { events.add("failed " + msg); }
        public void onShowAd(String adzCode) { events.add("started"); }
        public void onClickAd(String adzCode) { events.add("click"); }
        public void onCloseAd(String adzCode) { events.add("closed"); }
        public void onVideoCompleted(String adzCode) { events.add("completed"); }
        public void onVideoRewarded(String adzCode, String msg) { events.add("rewarded"); }
    }

    private static OnlineConfigServer server;

    /** The online parameters list Mintegral as an API platform. */
    @BeforeClass
    public static void startConfigServer() throws IOException {
        // The parameters go to a temporary file that OnlineConfigServer.start is given;
        // deleteOnExit removes the file when the JVM exits.
        File data = File.createTempFile("online-config", ".json");
        data.deleteOnExit();
        // api_ad_plat_ids holds only the video adapter's ADPLAT_ID, which is the platform the
        // first test later checks with canRequestApiAds.
        Files.write(data.toPath(), ("{\"params\":{\"api_ad_plat_ids\":\"" + MintegralInterstitialVideoAdapter.ADPLAT_ID + "\"}}").getBytes(StandardCharsets.UTF_8));
        server = OnlineConfigServer.start(data);
        // Pairs OnlineConfigServer.ORIGIN with the running server's origin in the stubs.hosts
        // system property, set once before any test runs.
        System.setProperty("stubs.hosts", OnlineConfigServer.ORIGIN + "=" + server.getOrigin());
    }

    @AfterClass
    public static void stopConfigServer() {
        // The server is static and shared by every test, so it is stopped only after the last one.
        server.stop();
    }

    /** An API platform's fill must outprice the last shown ad; its video requests wait for a click on an empty slot. */
    @Test
    public void apiPlatformWaitsForItsGates() throws InterruptedException {
        // Waits until OnlineConfigManager reports the config ready, so the API platform list is in
        // place before the slot is built.
        until(OnlineConfigManager::isConfigReady);
        AdSlotConfig config = slot(new AdSlotConfig(), "VIDEO",
                new AdPlatformRequest(MintegralInterstitialVideoAdapter.ADPLAT_ID, "app1,key1,unitVideo", 1.0));
        // adzType and the two api_* custom params are set on the config before the controller is
        // created from it.
        config.adzType = 4;
        config.customParams.put("api_show_multiple", "1");
        config.customParams.put("api_show_delay", "2");
        VideoController controller = new VideoController(config, activity(), new Events());
        controller.requestAdapters();
        until(controller::isLoaded);
        controller.show(showCallback);
        watch();
        // The reload after the show bids no more than the shown price.
        assertEquals("[load, try 241, started, failed  canLoadApiAds false, completed, rewarded, closed]", events.toString());
        // Right after the show, the gate stays closed for this platform; the null last argument is
        // passed as it stands.
        assertFalse(controller.canRequestApiAds(MintegralInterstitialVideoAdapter.ADPLAT_ID, config, null));
        // A click counts once the slot is a second old (real time); on an empty slot it opens the gate.
        Thread.sleep(1000);
        // The reload failed, so the slot is empty when the click is reported, and canRequestApiAds
        // flips to true.
        controller.reportVideoClick();
        assertTrue(controller.canRequestApiAds(MintegralInterstitialVideoAdapter.ADPLAT_ID, config, null));
    }

    /** A Mintegral video through VideoController is started, completed, rewarded and closed. */
    @Test
    public void mintegralVideoRewardsThePlayer() {
        Activity activity = activity();
        // This slot has no adzType and no api_* params, so after the show its reload is logged as
        // a plain second "load" where the first test logs a failure.
        VideoController controller = new VideoController(slot(new AdSlotConfig(), "VIDEO",
                new AdPlatformRequest(MintegralInterstitialVideoAdapter.ADPLAT_ID, "app1,key1,unitVideo", 1.0)), activity, new Events());
        controller.requestAdapters();
        until(controller::isLoaded);
        controller.show(showCallback);
        watch();
        // The slot starts its next load a second after the show.
        assertEquals("[load, try 241, started, load, completed, rewarded, closed]", events.toString());
    }

    /** An AdSurge video through MixClusterVideoController is started, completed, rewarded and closed. */
    @Test
    public void adSurgeVideoRewardsThePlayer() {
        Activity activity = activity();
        // MixClusterVideoController takes the same Events listener with a VIDEO3 slot; its
        // expected log has no reload entry between started and completed.
        MixClusterVideoController controller = new MixClusterVideoController(slot(new AdSlotConfig(), "VIDEO3",
                new AdPlatformRequest(SerafinoRewardedAdapter.ADPLAT_ID, "surgeApp,surgeUnit", 1.0)), activity, new Events());
        controller.requestAdapters();
        until(controller::isLoaded);
        controller.show(showCallback);
        watch();
        assertEquals("[load, try 420, started, completed, rewarded, closed]", events.toString());
    }
}
