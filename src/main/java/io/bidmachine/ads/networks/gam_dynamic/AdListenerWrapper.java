/*
 * Relays a BaseAd subclass's load, finish and close events to the UnifiedBannerAdListener kept by
 * AdListenerBase. On load, it first stores the loaded ad in the shared AdHolder.
 */
package io.bidmachine.ads.networks.gam_dynamic;

import androidx.annotation.NonNull;

class AdListenerWrapper<InternalAdType extends BaseAd>
        extends AdListenerBase<InternalAdType, io.bidmachine.unified.UnifiedBannerAdListener>
        implements AdEventListener<InternalAdType>, AdCloseListener {

    @NonNull
    private final AdHolder holder;

    AdListenerWrapper(@NonNull io.bidmachine.unified.UnifiedBannerAdListener listener, @NonNull AdHolder holder) {
        super(listener);
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(@NonNull InternalAdType ad) {
        // holder.ad is set before the listener is notified, so anything that reads the holder
        // during that callback sees this ad.
        holder.ad = ad;
        getListener().onAdLoaded();
    }

    @Override
    public void onAdFinished() {
        getListener().onAdFinished();
    }

    @Override
    public void onAdClosed() {
        getListener().onAdClosed();
    }

}
