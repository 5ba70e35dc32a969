// Stand-in for the BidMachine SDK's network ad unit (io.bidmachine.NetworkAdUnit): one network's ad unit with its
// price, callback override flag and custom targeting parameters.
package io.bidmachine;

import java.util.Map;

public class NetworkAdUnit {

    private final String adUnitId;
    private final double price;
    private final boolean overrideCallbacks;
    private final Map<String, Object> customParams;

    public NetworkAdUnit(String adUnitId, double price, boolean overrideCallbacks, Map<String, Object> customParams) {
        this.adUnitId = adUnitId;
        this.price = price;
        this.overrideCallbacks = overrideCallbacks;
        this.customParams = customParams;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getPrice() {
        return price;
    }

    public boolean isOverrideCallbacks() {
        return overrideCallbacks;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }
}
