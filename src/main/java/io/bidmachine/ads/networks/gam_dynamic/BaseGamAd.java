/*
 * Declares an abstract InternalAd subclass that passes its five constructor arguments straight to
 * InternalAd and adds a hook for the View the ad displays.
 */
package io.bidmachine.ads.networks.gam_dynamic;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.AdsFormat;
import io.bidmachine.protobuf.Waterfall;

public abstract class BaseGamAd extends InternalAd {

    public BaseGamAd(@NonNull AdRequest adRequest,
                     @NonNull AdUnitConfig adConfig,
                     @NonNull AdsFormat adsFormat,
                     @NonNull Waterfall.Configuration.AdUnit adUnit,
                     @NonNull AdLoadOptions options) {
        super(adRequest, adConfig, adsFormat, adUnit, options);
    }

    /**
     * The result may be null; GamInterstitialAdapter forwards it to the listener's onAdLoaded
     * without checking it.
     */
    @Nullable
    abstract protected View getView();

}
