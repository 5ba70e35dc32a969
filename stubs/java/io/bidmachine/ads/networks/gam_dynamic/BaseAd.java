// Stand-in for the BidMachine SDK's ad base (BaseAd).
package io.bidmachine.ads.networks.gam_dynamic;

import io.bidmachine.AdsFormat;
import io.bidmachine.protobuf.Waterfall;

public abstract class BaseAd {

    private final AdUnitConfig adConfig;

    public BaseAd(AdRequest adRequest, AdUnitConfig adConfig, AdsFormat format, Waterfall.Configuration.AdUnit adUnit,
                  AdLoadOptions adOptions) {
        this.adConfig = adConfig;
    }

    public AdUnitConfig getAdUnitConfig() {
        return adConfig;
    }

    public abstract void destroy();
}
