// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api): the winning network's price info (Pangle mediates child networks).
package com.bytedance.sdk.openadsdk.api.model;

public class PAGAdEcpmInfo {
    private final String adnName;
    private final String placement;
    private final String adUnit;
    private final String revenue;

    public PAGAdEcpmInfo(String adnName, String placement, String adUnit, String revenue) {
        this.adnName = adnName;
        this.placement = placement;
        this.adUnit = adUnit;
        this.revenue = revenue;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getPlacement() {
        return placement;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getRevenue() {
        return revenue;
    }

    public String getCpm() {
        return revenue;
    }

    public String getPrecision() {
        return "exact";
    }

    public String getBiddingType() {
        return "bidding";
    }

    public String getCurrency() {
        return "USD";
    }

    /**
     * Always "interstitial" in this stub, whatever ad the info came from; the Pangle SDK reports
     * the loaded ad's own format.
     */
    public String getAdFormat() {
        return "interstitial";
    }
}
