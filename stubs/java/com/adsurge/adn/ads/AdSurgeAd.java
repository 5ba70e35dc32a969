// Stand-in for the AdSurge ad SDK (com.adsurge.adn): a loaded ad's info.
package com.adsurge.adn.ads;

public class AdSurgeAd {
    private final String creativeId;
    private final double revenue;

    public AdSurgeAd(String creativeId, double revenue) {
        this.creativeId = creativeId;
        this.revenue = revenue;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getRevenue() {
        return revenue;
    }
}
