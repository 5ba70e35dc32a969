// Stand-in for the BidMachine SDK's ad unit config (AdConfig2).
package io.bidmachine.ads.networks.gam_dynamic;

public class AdConfig2 {

    private final boolean overrideCallbacks;

    public AdConfig2(boolean overrideCallbacks) {
        this.overrideCallbacks = overrideCallbacks;
    }

    public boolean getOverrideCallbacks() {
        return overrideCallbacks;
    }
}
