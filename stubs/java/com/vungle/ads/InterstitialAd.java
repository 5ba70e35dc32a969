// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): full-screen interstitial, shown as a placeholder over the activity that closes after StubAds.SHOW_MS.
package com.vungle.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import stubs.ads.StubAds;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void load() {
        load(null);
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context ctx) {
        if (!loaded) {
            adListener.onAdFailedToPlay(this, new VungleError(304, "ad not loaded"));
            return;
        }
        loaded = false;
        // Here ctx must be an Activity, unlike Vungle's play, which takes any Context or none.
        View v = StubAds.showFullScreen((Activity) ctx, "Vungle interstitial " + placementId, view -> adListener.onAdClicked(this));
        StubAds.post(() -> {
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
        });
        StubAds.postDelayed(() -> {
            StubAds.remove(v);
            adListener.onAdEnd(this);
        }, StubAds.SHOW_MS);
    }
}
