// Stand-in for the BidMachine SDK's ad request of a network adapter (AdRequest).
package io.bidmachine.ads.networks.gam_dynamic;

public interface AdRequest {

    String getNetworkName();

    String getAdapterName();
}
