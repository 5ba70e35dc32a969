/*
 * Read-only view over the bid service's JSON answer. A missing key gives an empty string from the
 * text getters and 0 from getPrice, so callers get neither null nor an exception for it.
 */
package bid;

import org.json.JSONObject;

/**
 * The bid service's answer to a BidRequest.
 */
public class BidResult {
    private final JSONObject json;

    public BidResult(JSONObject json) {
        this.json = json;
    }

    public String getPayLoad() {
        return json.optString("payLoad");
    }

    public double getPrice() {
        return json.optDouble("price", 0);
    }

    public String getNurl() {
        return json.optString("nurl");
    }

    public String getLurl() {
        return json.optString("lurl");
    }

    public String getAdm() {
        return json.optString("adm");
    }

    public String getBurl() {
        return json.optString("burl");
    }
}
