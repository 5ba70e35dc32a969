// Stand-in for Amazon Publisher Services (com.amazon.device.ads): mediation network kinds.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    CUSTOM_MEDIATION
}
