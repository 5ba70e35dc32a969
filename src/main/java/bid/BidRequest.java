/*
 * Builds the JSON body of a bid request one field at a time: every setter writes one key into a
 * single JSONObject, and toJson serializes it at the end. The setters that return the request can
 * be chained, but the three floor-price setters return nothing and must be called as separate
 * statements. Setting a key again overwrites its earlier value.
 */
package bid;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server-to-server bid request, built by an adapter and sent to the bid service as JSON.
 */
public class BidRequest {
    private final JSONObject json = new JSONObject();

    /**
     * A JSONException from org.json, for instance for a NaN or infinite double, is dropped, so
     * that key is simply left out and the chain goes on.
     */
    private BidRequest put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public BidRequest setAppId(String appId) {
        return put("appId", appId);
    }

    public BidRequest setPlacementId(String placementId) {
        return put("placementId", placementId);
    }

    public BidRequest setPlatId(String platId) {
        return put("platId", platId);
    }

    public BidRequest setAdzTag(String adzTag) {
        return put("adzTag", adzTag);
    }

    public BidRequest setInstl(int instl) {
        return put("instl", instl);
    }

    public BidRequest setToken(String token) {
        return put("token", token);
    }

    public BidRequest setSdkVer(String sdkVer) {
        return put("sdkVer", sdkVer);
    }

    public BidRequest setzKey(String zKey) {
        return put("zKey", zKey);
    }

    public BidRequest setAdzType(int adzType) {
        return put("adzType", adzType);
    }

    public BidRequest setOpenRtb(int openRtb) {
        return put("openRtb", openRtb);
    }

    public BidRequest setMaterialType(int materialType) {
        return put("materialType", materialType);
    }

    public BidRequest setIdVal(String idVal) {
        return put("idVal", idVal);
    }

    public void setS2s_return_floor_price(boolean returnFloorPrice) {
        put("s2s_return_floor_price", returnFloorPrice);
    }

    public void setBidFloor(double bidFloor) {
        put("bidFloor", bidFloor);
    }

    public void setBidFloorCur(String bidFloorCur) {
        put("bidFloorCur", bidFloorCur);
    }

    /**
     * Each call serializes the current state, so setters called later still change the next
     * result.
     */
    public String toJson() {
        return json.toString();
    }
}
