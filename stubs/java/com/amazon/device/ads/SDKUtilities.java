// Stand-in for Amazon Publisher Services (com.amazon.device.ads): bid response accessors. The price point is a plain value: the bid in thousandths.
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint;
    }

    public static String getBidInfo(DTBAdResponse response) {
        return response.bidInfo;
    }
}
