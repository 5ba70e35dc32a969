// Stand-in for the BidMachine SDK's ad base (BaseAd2).
package io.bidmachine.ads.networks.gam_dynamic;

import io.bidmachine.AdsFormat;
import io.bidmachine.protobuf.Waterfall;

public abstract class BaseAd2 {

    private final AdConfig2 adConfig;

    public BaseAd2(AdRequest2 adRequest, AdConfig2 adConfig, AdsFormat format, Waterfall.Configuration.AdUnit adUnit,
                   AdLoadOptions adOptions) {
        this.adConfig = adConfig;
    }

    public AdConfig2 getAdUnitConfig() {
        return adConfig;
    }

    public abstract void destroy();
}
