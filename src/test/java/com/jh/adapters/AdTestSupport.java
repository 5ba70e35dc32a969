/*
 * Helpers shared by the ad adapter tests: a started activity, a slot config builder, and three
 * ways to run the main looper. It can run once, over a full-screen ad's show time, or repeatedly
 * until a condition holds.
 */
package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import config.AdPlatformRequest;
import configs.AdsConfig;
import org.robolectric.Robolectric;
import stubs.ads.StubAds;

/**
 * What the adapter tests share: the game activity, the main looper, waiting for worker threads.
 */
final class AdTestSupport {
    private AdTestSupport() {
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Fills the given config in place and returns it, so a slot can be built and passed in one
     * expression. Platforms are appended after any already present.
     */
    static <T extends AdsConfig> T slot(T config, String adzCode, AdPlatformRequest... platforms) {
        config.adzCode = adzCode;
        for (AdPlatformRequest platform : platforms) {
            config.adPlatDistribConfigs.add(platform);
        }
        return config;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a full-screen ad run its course until it closes. */
    static void watch() {
        // Advances the looper clock by StubAds.SHOW_MS, running every task that falls due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StubAds.SHOW_MS));
    }

    /** Runs the main looper until cond holds, while bids and notices travel on worker threads. */
    static void until(BooleanSupplier cond) {
        // A 20 s wall-clock limit turns a condition that never holds into a failure instead of a
        // hang.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                // The short sleep gives worker threads time to post results before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
