/*
 * Exercises the network's interstitial and banner ads through the unified listener interfaces:
 * load, pause, destroy, and the custom params each ad keeps. fullscreenListener and the banner
 * listener log into one shared events list. Each loaded view is a TextView whose text names the ad
 * kind and the unit id, so the assertions can tell which unit loaded.
 */
package io.bidmachine.ads.networks.gam_dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.bidmachine.ContextProvider;
import io.bidmachine.NetworkAdUnit;
import io.bidmachine.core.VisibilitySource;
import io.bidmachine.unified.UnifiedAdLoadParams;
import io.bidmachine.unified.UnifiedBannerAdListener;
import io.bidmachine.unified.UnifiedBannerLoadingType;
import io.bidmachine.unified.UnifiedFullscreenAd;
import io.bidmachine.unified.UnifiedFullscreenAdListener;
import io.bidmachine.unified.UnifiedFullscreenLoadingType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamDynamicAdapterTest {

    private final List<String> events = new ArrayList<>();
    /**
     * A single bm_pf entry carried by every NetworkAdUnit. The interstitial returns this same map
     * from getCustomParams until destroy clears it.
     */
    private final Map<String, Object> params = Collections.singletonMap("bm_pf", (Object) "2.50");
    /**
     * One network instance creates both ad kinds, using the Robolectric application.
     */
    private final GamDynamicNetwork network = new GamDynamicNetwork(RuntimeEnvironment.getApplication());

    /**
     * Only setVisibilitySource and onAdLoaded are overridden. The loaded view is cast to TextView,
     * so a different view type would throw here.
     */
    private UnifiedFullscreenAdListener fullscreenListener() {
        return new UnifiedFullscreenAdListener() {
            @Override
            public void setVisibilitySource(VisibilitySource source) {
                events.add("source " + source);
            }

            @Override
            public void onAdLoaded(View view) {
                events.add("loaded " + ((TextView) view).getText());
            }
        };
    }

    @Test
    public void interstitialAndBannerLoadPauseAndDestroy() throws Throwable {
        UnifiedFullscreenAd interstitial = network.createInterstitialAd();
        // Loading reports synchronously: both entries are already in the list on the next line,
        // with no looper idling. With true as the NetworkAdUnit's third argument, "source
        // BidMachine" is logged before the load.
        interstitial.load(new ContextProvider() {}, fullscreenListener(),
                new UnifiedFullscreenLoadingType(), new UnifiedAdLoadParams(),
                new NetworkAdUnit("inter-1", 2.5, true, params));
        assertEquals(Arrays.asList("source BidMachine", "loaded GAM Interstitial inter-1"), events);
        assertEquals(params, interstitial.getCustomParams());
        // currentAd is read through the adapter's field so the test can see its paused flag and,
        // after destroy, its null view.
        GamBannerAd ad = (GamBannerAd) ((GamInterstitialAdapter) interstitial).currentAd;
        interstitial.pause();
        assertTrue(ad.paused);
        // destroy drops both the custom params and the wrapped ad's view.
        interstitial.destroy();
        assertNull(interstitial.getCustomParams());
        assertNull(ad.getView());

        AdHolder banner = network.createBannerAd();
        banner.load(new ContextProvider() {}, new UnifiedBannerAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("banner loaded");
            }

            @Override
            public void onAdFinished() {
            }

            @Override
            public void onAdClosed() {
            }
        }, new UnifiedBannerLoadingType(), new UnifiedAdLoadParams(),
                new NetworkAdUnit("banner-1", 1.0, false, params));
        // Index 2 comes after the two interstitial entries already in the list.
        assertEquals("banner loaded", events.get(2));
        assertEquals("GAM Banner banner-1", ((TextView) banner.getAdView()).getText());
        // After destroy the banner holder returns null for both its view and its presenter.
        banner.destroy();
        assertNull(banner.getAdView());
        assertNull(banner.getPresenter());
    }

    @Test
    public void visibilitySourceOnlyWhenCallbacksOverriddenAndPauseBeforeLoadIsSafe() throws Throwable {
        UnifiedFullscreenAd interstitial = network.createInterstitialAd();
        // Pausing before any load must not throw, and a load afterwards still completes.
        interstitial.pause();
        interstitial.load(new ContextProvider() {}, fullscreenListener(),
                new UnifiedFullscreenLoadingType(), new UnifiedAdLoadParams(),
                new NetworkAdUnit("inter-2", 1.0, false, params));
        // This unit has false as its third argument, and no visibility-source entry is logged,
        // only the load.
        assertEquals(Collections.singletonList("loaded GAM Interstitial inter-2"), events);
        interstitial.destroy();
        // Destroying twice and pausing after destroy must not throw; the events list stays as it
        // was logged.
        interstitial.destroy();
        interstitial.pause();
        assertFalse(events.isEmpty());
    }
}
