// Stand-in for the BidMachine SDK's internal network ad (InternalAd).
package io.bidmachine.ads.networks.gam_dynamic;

import java.util.Map;

import io.bidmachine.AdsFormat;
import io.bidmachine.protobuf.Waterfall;

public abstract class InternalAd extends BaseAd {

    public InternalAd(AdRequest adRequest, AdUnitConfig adConfig, AdsFormat format,
                      Waterfall.Configuration.AdUnit adUnit, AdLoadOptions adOptions) {
        super(adRequest, adConfig, format, adUnit, adOptions);
    }

    public abstract void onPause();

    public abstract Map<String, Object> getCustomParamsMap();
}
