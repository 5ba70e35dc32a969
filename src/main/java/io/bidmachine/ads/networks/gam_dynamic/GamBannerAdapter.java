/*
 * Loads banners by wrapping the unified banner listener in a BannerPresenter, keeping it in the
 * presenter field, and passing it to the inherited adapter's loadBanner call. getPresenter gives
 * that field to AdHolder, and destroy clears it before the superclass teardown.
 */
package io.bidmachine.ads.networks.gam_dynamic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import io.bidmachine.ContextProvider;
import io.bidmachine.NetworkAdUnit;

class GamBannerAdapter extends AdHolder {

    protected GamBannerAdapter(@NonNull AdNetworkAdapter androidAdManagerSdkLoader) {
        super(androidAdManagerSdkLoader);
    }

    /**
     * Null before the first load and after destroy; each load replaces it with a new
     * BannerPresenter.
     */
    @VisibleForTesting
    @Nullable
    AdShowCallback presenter;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull io.bidmachine.unified.UnifiedBannerAdListener listener,
                     @NonNull io.bidmachine.unified.UnifiedBannerLoadingType loadingType,
                     @NonNull io.bidmachine.unified.UnifiedAdLoadParams adLoadParams,
                     @NonNull NetworkAdUnit networkAdUnit) throws Throwable {
        // The presenter is stored before loadBanner runs, so getPresenter already returns it while the
        // ad is being shown.
        BannerPresenter bannerPresenter = new BannerPresenter(listener, this);
        presenter = bannerPresenter;
        adapter.loadBanner(networkAdUnit, bannerPresenter);
    }

    @Override
    protected @Nullable
    AdPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void destroy() {
        // Cleared first, so any getPresenter call made from super.destroy sees null.
        presenter = null;
        super.destroy();
    }

    /**
     * Adds no behaviour of its own; it joins the AdListenerWrapper callbacks to the AdShowCallback
     * type that the presenter field requires.
     */
    @VisibleForTesting
    static final class BannerPresenter extends AdListenerWrapper<GamBannerAd> implements AdShowCallback {

        BannerPresenter(@NonNull io.bidmachine.unified.UnifiedBannerAdListener listener,
                        @NonNull AdHolder holder) {
            super(listener, holder);
        }
    }

}
