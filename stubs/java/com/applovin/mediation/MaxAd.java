// Stand-in for AppLovin MAX (com.applovin.mediation): a loaded ad's info.
package com.applovin.mediation;

/**
 * A class with a public constructor here; in AppLovin's SDK, MaxAd is an interface.
 */
public class MaxAd {
    private final String networkName;
    private final double revenue;

    public MaxAd(String networkName, double revenue) {
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }
}
