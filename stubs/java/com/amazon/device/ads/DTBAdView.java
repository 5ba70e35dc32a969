// Stand-in for Amazon Publisher Services (com.amazon.device.ads): banner view: renders the bid's creative as a placeholder, impression once on screen, click
// when tapped.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

import stubs.ads.StubAds;

public class DTBAdView extends FrameLayout {
    private DTBAdInterstitialListener listener;

    public DTBAdView(Context context, DTBAdInterstitialListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onAdClicked(this);
            }
        });
    }

    public void fetchAd(String bidInfo) {
        StubAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (bidInfo == null || bidInfo.isEmpty() || StubAds.fails("amazon")) {
                listener.onAdFailed(this);
                return;
            }
            addView(StubAds.placeholder(getContext(), "Amazon banner"));
            listener.onAdLoaded(this);
            StubAds.onShown(this, () -> {
                if (listener != null) {
                    listener.onImpressionFired(this);
                }
            });
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
