package io.bidmachine.ads.networks.gam_dynamic;

import androidx.annotation.NonNull;

import io.bidmachine.AdsFormat;
import io.bidmachine.protobuf.Waterfall;

/**
 * Adds no behaviour of its own; every constructor argument goes unchanged to BaseAd2.
 */
public abstract class AbstractAd extends BaseAd2 {

    public AbstractAd(@NonNull AdRequest2 adRequest,
                      @NonNull AdConfig2 adConfig,
                      @NonNull AdsFormat format,
                      @NonNull Waterfall.Configuration.AdUnit adUnit,
                      @NonNull AdLoadOptions adOptions) {
        super(adRequest, adConfig, format, adUnit, adOptions);
    }

}
