// Stand-in for Amazon Publisher Services (com.amazon.device.ads): bid request: answers at once with a price (setting stubs.ads.amazon.price) or fails.
package com.amazon.device.ads;

import android.content.Context;

import java.util.UUID;

import stubs.ads.StubAds;

public class DTBAdRequest {
    private DTBAdSize size;

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
    }

    public void setSizes(DTBAdSize... sizes) {
        size = sizes.length > 0 ? sizes[0] : null;
    }

    public void loadAd(DTBAdCallback callback) {
        StubAds.post(() -> {
            if (!AdRegistration.isInitialized() || size == null || StubAds.fails("amazon")) {
                callback.onFailure(new AdError("no bid"));
                return;
            }
            // Price times 1000 as text (2.5 gives "2500"); real Amazon price points are opaque
            // codes.
            String pricePoint = String.valueOf(Math.round(StubAds.price("amazon") * 1000));
            callback.onSuccess(new DTBAdResponse("amazon-" + size.getSlotUUID(), pricePoint, "amazon-bid-" + UUID.randomUUID()));
        });
    }
}
