/*
 * Declares a Tracker that adds one method for reporting a tracking event for an ad format and
 * network ad unit.
 */
package io.bidmachine.ads.networks.gam_dynamic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.AdsFormat;
import io.bidmachine.TrackEventType;
import io.bidmachine.tracking.Tracker;
import io.bidmachine.tracking.TrackedNetworkAdUnit;

interface AdEventTracker extends Tracker {

    /**
     * Only the tracking data may be null; the event type, format and ad unit are required.
     */
    void trackEvent(@NonNull TrackEventType trackEventType,
                    @NonNull AdsFormat adFormat,
                    @NonNull TrackedNetworkAdUnit networkAdUnit,
                    @Nullable io.bidmachine.utils.TrackingData data);
}
