// Stand-in for Amazon Publisher Services (com.amazon.device.ads): bid callback.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse response);
}
