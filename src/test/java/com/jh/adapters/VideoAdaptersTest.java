package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.activity;
import static com.jh.adapters.AdTestSupport.slot;
import static com.jh.adapters.AdTestSupport.until;
import static com.jh.adapters.AdTestSupport.watch;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ads.controllers.MixClusterVideoController;
import com.ads.controllers.VideoController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ads.VideoAdListener;
import config.AdPlatformRequest;
import config.AdSlotConfig;
import listeners.AdListener3;

@RunWith(RobolectricTestRunner.class)
public class VideoAdaptersTest {
    private final List<String> events = new ArrayList<>();

    private final AdListener3.ShowCallback showCallback = new AdListener3.ShowCallback() {
        public void onTryShowSuccess(String adzCode, double price, int platId, String platName) { events.add("try " + platId); }
        public void onTryShowFailed(String adzCode, String msg) { events.add("try failed"); }
    };

    private class Events implements AdListener3, VideoAdListener {
        public void onAdLoad(String adzCode) { events.add("load"); }
        public void onAdLoadFailed(String adzCode, String msg) { events.add("failed " + msg); }
        public void onShowAd(String adzCode) { events.add("started"); }
        public void onClickAd(String adzCode) { events.add("click"); }
        public void onCloseAd(String adzCode) { events.add("closed"); }
        public void onVideoCompleted(String adzCode) { events.add("completed"); }
        public void onVideoRewarded(String adzCode, String msg) { events.add("rewarded"); }
    }

    /** Job 32: a Mintegral video through VideoController is started, completed, rewarded and closed. */
    @Test
    public void mintegralVideoRewardsThePlayer() {
        Activity activity = activity();
        VideoController controller = new VideoController(slot(new AdSlotConfig(), "VIDEO",
                new AdPlatformRequest(MintegralInterstitialVideoAdapter.ADPLAT_ID, "app1,key1,unitVideo", 1.0)), activity, new Events());
        controller.requestAdapters();
        until(controller::isLoaded);
        controller.show(showCallback);
        watch();
        // The slot starts its next load a second after the show.
        assertEquals("[load, try 241, started, load, completed, rewarded, closed]", events.toString());
    }

    /** Job 32: an AdSurge video through MixClusterVideoController is started, completed, rewarded and closed. */
    @Test
    public void adSurgeVideoRewardsThePlayer() {
        Activity activity = activity();
        MixClusterVideoController controller = new MixClusterVideoController(slot(new AdSlotConfig(), "VIDEO3",
                new AdPlatformRequest(SerafinoRewardedAdapter.ADPLAT_ID, "surgeApp,surgeUnit", 1.0)), activity, new Events());
        controller.requestAdapters();
        until(controller::isLoaded);
        controller.show(showCallback);
        watch();
        assertEquals("[load, try 420, started, completed, rewarded, closed]", events.toString());
    }
}
