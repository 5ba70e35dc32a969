// Stand-in for the BidMachine SDK's ad load options (AdLoadOptions).
package io.bidmachine.ads.networks.gam_dynamic;

public class AdLoadOptions {
}
