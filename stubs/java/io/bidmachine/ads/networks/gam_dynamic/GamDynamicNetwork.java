// Stand-in for the BidMachine SDK core's GAM dynamic network: initialises the GAM SDK loader and creates the
// unified banner and interstitial ads on top of it.
package io.bidmachine.ads.networks.gam_dynamic;

import android.content.Context;

import io.bidmachine.unified.UnifiedFullscreenAd;

public class GamDynamicNetwork {

    private final GamSdkLoader loader = new GamSdkLoader();

    public GamDynamicNetwork(Context context) {
        loader.init(context);
    }

    public UnifiedFullscreenAd createInterstitialAd() {
        return new GamInterstitialAdapter(loader);
    }

    public AdHolder createBannerAd() {
        return new GamBannerAdapter(loader);
    }
}
