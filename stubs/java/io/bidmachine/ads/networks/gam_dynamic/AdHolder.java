// Stand-in for the BidMachine SDK's unified banner ad base (AdHolder): holds the network loader and the loaded ad.
package io.bidmachine.ads.networks.gam_dynamic;

import android.view.View;

import io.bidmachine.ContextProvider;
import io.bidmachine.NetworkAdUnit;

public abstract class AdHolder {

    protected final AdNetworkAdapter adapter;

    BaseAd ad;

    protected AdHolder(AdNetworkAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract void load(ContextProvider contextProvider, io.bidmachine.unified.UnifiedBannerAdListener listener,
                              io.bidmachine.unified.UnifiedBannerLoadingType loadingType,
                              io.bidmachine.unified.UnifiedAdLoadParams adLoadParams,
                              NetworkAdUnit networkAdUnit) throws Throwable;

    protected abstract AdPresenter getPresenter();

    public View getAdView() {
        return ad instanceof BaseGamAd ? ((BaseGamAd) ad).getView() : null;
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
