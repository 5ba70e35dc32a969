/*
 * A plain data holder for one platform entry of a slot.
 */
package config;

/**
 * One platform of a slot: its id, its ad ids ("appId,unitId"), its waterfall price and share.
 */
public class AdPlatformRequest {
    public int platId;
    public String adIdVals;
    public double sharePercent;
    public int platType;
    public int ensure;
    public double price;

    public AdPlatformRequest() {
    }

    /**
     * Sets only the id, ad ids and price; share, type and ensure stay zero.
     */
    public AdPlatformRequest(int platId, String adIdVals, double price) {
        this.platId = platId;
        this.adIdVals = adIdVals;
        this.price = price;
    }
}
