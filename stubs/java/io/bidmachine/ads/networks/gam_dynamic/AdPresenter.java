// Stand-in for the BidMachine SDK's banner ad presenter (AdPresenter).
package io.bidmachine.ads.networks.gam_dynamic;

public interface AdPresenter {
}
