/*
 * Static helper that puts the slot's floor on a MAX banner view as its floor_price extra
 * parameter. A floor of 0.5 is sent as "0.5", while a floor of 0 or less is sent as null.
 */
package com.jh.adapters;

/**
 * Hands the slot's floor price to the MAX banner; MAX then fills only at or above it.
 */
public class MaxBannerUtils {
    public static void setBannerBackFloorPriceToMax(MaxJhBannerView bannerView, double floorPrice) {
        bannerView.setExtraParameter("floor_price", floorPrice > 0 ? String.valueOf(floorPrice) : null);
    }
}
