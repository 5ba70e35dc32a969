// Stand-in for the BidMachine SDK's ad unit config (AdUnitConfig).
package io.bidmachine.ads.networks.gam_dynamic;

public class AdUnitConfig {

    private final boolean overrideCallbacks;

    public AdUnitConfig(boolean overrideCallbacks) {
        this.overrideCallbacks = overrideCallbacks;
    }

    public boolean getOverrideCallbacks() {
        return overrideCallbacks;
    }
}
