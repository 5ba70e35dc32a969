// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): SDK entry: init and bid tokens.
package com.vungle.ads;

import android.content.Context;

import stubs.ads.StubAds;

public class VungleAds {
    private static volatile boolean initialized;

    /**
     * Accepts any app id unless StubAds.fails("vungle-init") is true, and sends nothing to
     * Vungle's service.
     */
    public static void init(Context context, String appId, InitializationListener listener) {
        StubAds.post(() -> {
            if (StubAds.fails("vungle-init")) {
                listener.onError(new VungleError(3, "init failed: " + appId));
                return;
            }
            initialized = true;
            listener.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void getBiddingToken(Context context, BidTokenCallback callback) {
        if (initialized) {
            callback.onBidTokenCollected(StubAds.token("vungle"));
        } else {
            callback.onBidTokenError("sdk not initialized");
        }
    }
}
