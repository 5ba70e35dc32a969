/*
 * Receives one load outcome for an internal ad: ready with the network's tracking data, or failed.
 */
package io.bidmachine.ads.networks.gam_dynamic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.utils.TrackingData;

public interface AdLoadCallback {

    void onAdReady(@NonNull InternalAd internalAd, @NonNull TrackingData networkAdUnit);

    /**
     * Cause may be null, so handlers must cope without a reason.
     */
    void onAdFailed(@NonNull InternalAd internalAd, @Nullable AdLoadError cause);

}
