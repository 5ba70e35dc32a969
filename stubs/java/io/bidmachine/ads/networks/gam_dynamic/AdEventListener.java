// Stand-in for the BidMachine SDK's ad event listener (AdEventListener).
package io.bidmachine.ads.networks.gam_dynamic;

public interface AdEventListener<T> {

    void onAdLoaded(T ad);

    default void onAdFinished() {
    }
}
