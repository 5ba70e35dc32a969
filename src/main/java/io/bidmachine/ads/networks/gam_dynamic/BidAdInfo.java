package io.bidmachine.ads.networks.gam_dynamic;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Objects that implement this interface provide information about a loaded ad.
 */
public interface BidAdInfo {

    /**
     * Never null, so callers can use the ad unit id without checking.
     */
    @NonNull
    String getAdUnitId();

    /**
     * Price associated with this ad.
     *
     * @return price
     */
    double getPrice();

    /**
     * Custom parameters associated with this ad.
     *
     * @return map
     */
    @NonNull
    Map<String, Object> getCustomParamsMap();
}
