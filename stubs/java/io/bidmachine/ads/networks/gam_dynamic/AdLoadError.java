// Stand-in for the BidMachine SDK's ad load error (AdLoadError).
package io.bidmachine.ads.networks.gam_dynamic;

public class AdLoadError {
}
