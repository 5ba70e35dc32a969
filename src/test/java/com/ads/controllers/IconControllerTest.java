/*
 * Robolectric test of IconController against a local report server: a show on an empty slot fails
 * and starts a load, the next show displays the ad, and a click is tracked in StatisticFilter and
 * sent to the server. The server origin is set through a system property before each test and
 * cleared after it.
 */
package com.ads.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.utils.ReportManager;

import app.stats.StatisticFilter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import config.AdPlatformRequest;
import configs.IconSlotConfig;
import listeners.IconListener;
import server.AdReportServer;

@RunWith(RobolectricTestRunner.class)
public class IconControllerTest {
    private AdReportServer server;

    @Before
    public void setUp() throws Exception {
        server = AdReportServer.start(new HashMap<>());
        System.setProperty(ReportManager.SERVER_URL_KEY, server.getOrigin());
    }

    @After
    public void tearDown() {
        System.clearProperty(ReportManager.SERVER_URL_KEY);
        server.stop();
    }

    /** An empty slot queues a load on show, the next show shows it, and a click is reported. */
    @Test
    public void queuedLoadThenShowThenClickReported() throws Exception {
        IconSlotConfig config = new IconSlotConfig();
        config.adzCode = "ICON";
        config.adPlatDistribConfigs.add(new AdPlatformRequest(902, "app,unit", 1));
        final List<String> events = new ArrayList<>();
        IconController icon = new IconController(config, RuntimeEnvironment.getApplication(), new IconListener() {
            public void onReceiveAdSuccess() { events.add("loaded"); }
            public void onShowAd() { events.add("shown"); }
            public void onShowAdError(String msg) { events.add("error:" + msg); }
            public void onClickAd() { events.add("clicked"); }
            public void onCloseAd() { events.add("closed"); }
        });

        // Nothing is loaded yet, so this show reports isLoaded false and starts a load that the
        // looper drain completes.
        icon.show();
        shadowOf(Looper.getMainLooper()).idle();
        icon.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The click goes two ways: a local analytics event whose icon_event is click, and a report
        // to the server.
        icon.reportIconClick();
        assertEquals("[error:isLoaded false, loaded, shown]", events.toString());
        assertEquals("ad_native_feed_entry_click", StatisticFilter.getInstance().getLastEvent());
        assertEquals("click", StatisticFilter.getInstance().getLastEventMap().get("icon_event"));

        // Reports reach the server asynchronously, so this polls for up to 20 seconds for one with
        // upType 12 and scene ICON; if none comes, click stays null and the getString below
        // throws.
        long end = System.currentTimeMillis() + 20000;
        JSONObject click = null;
        while (click == null && System.currentTimeMillis() < end) {
            for (JSONObject report : server.getReports()) {
                if (report.optInt("upType") == 12 && "ICON".equals(report.optString("scene"))) {
                    click = report;
                }
            }
            Thread.sleep(20);
        }
        // The click report carries the application's package name.
        assertEquals("com.zaldetec.game.jigsaw.puzzles", click.getString("pkg"));
    }
}
