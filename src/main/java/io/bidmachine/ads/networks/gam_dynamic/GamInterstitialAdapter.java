/*
 * Loads interstitials through an AdNetworkAdapter and keeps the loaded ad so that pause,
 * getCustomParams and destroy can reach it. load builds a LoadListener that holds this adapter,
 * stores it, and passes it to loadInterstitial. When loading succeeds, the listener writes the ad
 * into currentAd and forwards its view to the unified listener. currentAd stays null until that
 * callback runs, and destroy drops both references.
 */
package io.bidmachine.ads.networks.gam_dynamic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import io.bidmachine.ContextProvider;
import io.bidmachine.NetworkAdUnit;
import io.bidmachine.core.VisibilitySource;
import io.bidmachine.unified.UnifiedFullscreenAd;
import io.bidmachine.unified.UnifiedFullscreenAdListener;

import java.util.Map;

class GamInterstitialAdapter extends UnifiedFullscreenAd {

    private @NonNull final AdNetworkAdapter sdkLoader;

    protected GamInterstitialAdapter(@NonNull AdNetworkAdapter sdkLoader) {
        this.sdkLoader = sdkLoader;
    }

    @VisibleForTesting
    @Nullable
    InterstitialLoadListener loadListener;

    /**
     * Set only by LoadListener.onAdLoaded; it is null before a load succeeds and after destroy.
     */
    @VisibleForTesting
    @Nullable
    BaseGamAd currentAd;

    @Override
    public void pause() {
        super.pause();
        // Before an ad has loaded, only the superclass pause runs.
        if (currentAd != null) {
            currentAd.onPause();
        }
    }

    @Override
    public void destroy() {
        loadListener = null;
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
    }

    @Override
    public @Nullable
    Map<String, Object> getCustomParams() {
        // Returns null until an ad has loaded, and again after destroy.
        return currentAd != null ? currentAd.getCustomParamsMap() : null;
    }

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedFullscreenAdListener listener,
                     @NonNull io.bidmachine.unified.UnifiedFullscreenLoadingType loadingType,
                     @NonNull io.bidmachine.unified.UnifiedAdLoadParams adLoadParams,
                     @NonNull NetworkAdUnit networkAdUnit) throws Throwable {
        LoadListener newListener = new LoadListener(listener, this);
        loadListener = newListener;
        sdkLoader.loadInterstitial(networkAdUnit, newListener);
    }

    @VisibleForTesting
    static final class LoadListener extends AdListenerBase<BaseGamAd, UnifiedFullscreenAdListener> implements
            InterstitialLoadListener {

        @NonNull
        private final GamInterstitialAdapter adapter;

        LoadListener(@NonNull UnifiedFullscreenAdListener listener,
                     @NonNull GamInterstitialAdapter adapter) {
            super(listener);
            this.adapter = adapter;
        }

        @Override
        public void onAdLoaded(@NonNull BaseGamAd gamAd) {
            adapter.currentAd = gamAd;
            // When the ad unit config overrides callbacks, the visibility source is set to
            // BidMachine before onAdLoaded, so the listener already has that setting when the load
            // is reported.
            if (gamAd.getAdUnitConfig().getOverrideCallbacks()) {
                getListener().setVisibilitySource(VisibilitySource.BidMachine);
            }
            // The view may be null and is passed on as it is.
            getListener().onAdLoaded(gamAd.getView());
        }

    }

}
