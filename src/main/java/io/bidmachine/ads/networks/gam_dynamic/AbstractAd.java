package io.bidmachine.ads.networks.gam_dynamic;

import androidx.annotation.NonNull;

import io.bidmachine.AdsFormat;
import io.bidmachine.protobuf.Waterfall;

/**
 * Adds no behaviour of its own; every constructor argument goes unchanged to BaseAd.
 */
public abstract class AbstractAd extends BaseAd {

    public AbstractAd(@NonNull AdRequest adRequest,
                      @NonNull AdUnitConfig adConfig,
                      @NonNull AdsFormat format,
                      @NonNull Waterfall.Configuration.AdUnit adUnit,
                      @NonNull AdLoadOptions adOptions) {
        super(adRequest, adConfig, format, adUnit, adOptions);
    }

}
