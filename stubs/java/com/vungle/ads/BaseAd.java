// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): an ad's common part: it loads at once (or fails when the stand-in's setting says so).
package com.vungle.ads;

import android.content.Context;

import stubs.ads.StubAds;

public abstract class BaseAd {
    protected final Context context;
    protected final String placementId;
    protected BaseAdListener adListener;
    protected boolean loaded;
    private String creativeId;

    protected BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void load(String adMarkup) {
        StubAds.post(() -> {
            if (adListener == null) {
                return;
            }
            if (!VungleAds.isInitialized() || StubAds.fails("vungle")) {
                adListener.onAdFailedToLoad(this, new VungleError(10001, "no fill: " + placementId));
                return;
            }
            loaded = true;
            creativeId = "vungle-" + placementId + "-" + (adMarkup == null ? "wf" : Integer.toHexString(adMarkup.hashCode()));
            adListener.onAdLoaded(this);
        });
    }
}
