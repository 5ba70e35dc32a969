// Stand-in for Amazon Publisher Services (com.amazon.device.ads): mediation network info.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
