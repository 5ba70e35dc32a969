// Stand-in for the BidMachine SDK's ad request of a network adapter (AdRequest2).
package io.bidmachine.ads.networks.gam_dynamic;

public interface AdRequest2 {

    String getNetworkName();

    String getAdapterName();
}
