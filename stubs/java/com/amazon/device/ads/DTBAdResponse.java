// Stand-in for Amazon Publisher Services (com.amazon.device.ads): bid response.
package com.amazon.device.ads;

public class DTBAdResponse {
    final String crid;
    final String pricePoint;
    final String bidInfo;

    DTBAdResponse(String crid, String pricePoint, String bidInfo) {
        this.crid = crid;
        this.pricePoint = pricePoint;
        this.bidInfo = bidInfo;
    }

    public String getCrid() {
        return crid;
    }
}
