package io.bidmachine.ads.networks.gam_dynamic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.utils.nVmR_2;

public interface AdLoadCallback2 {

    void onAdReady(@NonNull InternalAd internalAd, @NonNull nVmR_2 networkAdUnit);

    /**
     * Cause may be null, so handlers must cope without a reason.
     */
    void onAdFailed(@NonNull InternalAd internalAd, @Nullable AdLoadError cause);

}
