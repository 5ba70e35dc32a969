/*
 * Declares the contract a network adapter fulfils: setup with a Context and an initialized check,
 * and banner, interstitial and rewarded loads for a NetworkAdUnit, each reporting through its own
 * listener type. It also covers unit release and a per-unit, per-format BidAdInfo lookup that may
 * yield null.
 */
package io.bidmachine.ads.networks.gam_dynamic;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.AdsFormat;
import io.bidmachine.NetworkAdUnit;

interface AdNetworkAdapter {

    void loadBanner(@NonNull NetworkAdUnit adUnit, @NonNull BannerLoadListener listener);

    void loadInterstitial(@NonNull NetworkAdUnit adUnit, @NonNull InterstitialLoadListener listener);

    void cache();

    @Nullable
    String getVersion();

    void init(@NonNull Context context);

    boolean isInitialized();

    void release(@NonNull NetworkAdUnit adUnit);

    @Nullable
    BidAdInfo getAdData(@NonNull NetworkAdUnit adUnit, @NonNull AdsFormat adsFormat);

    void loadRewarded(@NonNull NetworkAdUnit adUnit, @NonNull RewardedLoadListener listener);

    boolean isFormatSupported(@NonNull AdsFormat adsFormat, boolean flag);

}
