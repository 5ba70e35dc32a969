// Stand-in for Amazon Publisher Services (com.amazon.device.ads): ad view listener.
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener {
    void onAdLoaded(View adView);

    void onAdFailed(View adView);

    void onAdClicked(View adView);

    void onAdOpen(View adView);

    void onAdClosed(View adView);

    void onImpressionFired(View adView);

    void onAdLeftApplication(View adView);
}
