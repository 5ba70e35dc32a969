// Stand-in for the BidMachine SDK's ad close listener (AdCloseListener).
package io.bidmachine.ads.networks.gam_dynamic;

public interface AdCloseListener {

    void onAdClosed();
}
