package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.activity;
import static com.jh.adapters.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AdPlatConfig;

@RunWith(RobolectricTestRunner.class)
public class MaxJhBannerViewTest {

    @After
    public void clearPrice() {
        System.clearProperty("stubs.ads.applovin.price");
    }

    /** Job 36: MAX fills only above the floor handed to it; an unfilled load times out; the loaded ad's revenue is the ecpm. */
    @Test
    public void loadTimesOutUnderFloorAndKeepsEcpmOfLoadedAd() {
        System.setProperty("stubs.ads.applovin.price", "1.5");
        AdPlatConfig config = new AdPlatConfig();
        config.skipOutTime = 2;
        final MaxJhBannerView view = new MaxJhBannerView("maxUnit", activity(), config, new MaxAdViewConfiguration());
        final List<String> events = new ArrayList<>();
        view.setBannerRequestListener(() -> events.add("timeout"));
        view.setListener(new MaxAdViewAdListener() {
            public void onAdLoaded(MaxAd ad) {
                view.removeTimeOutRunnable();
                view.setEcpm(ad);
                events.add("loaded " + view.getEcpm());
            }
            public void onAdLoadFailed(String adUnitId, MaxError error) { events.add("failed"); }
            public void onAdClicked(MaxAd ad) { }
        });

        view.setBannerBackFloorPriceToMax(2.0);
        view.postLoadRunnable(0);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.setBannerBackFloorPriceToMax(1.0);
        view.postLoadRunnable(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[failed, timeout, loaded 1.5]", events.toString());

        // Meta answers without a price: the floor stands in for it.
        view.setEcpm(new MaxAd("Facebook", 0));
        assertEquals(1.0, view.getEcpm(), 0);
    }
}
