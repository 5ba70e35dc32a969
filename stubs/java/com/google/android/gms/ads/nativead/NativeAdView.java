// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads): native ad view: impression once on screen with an ad set, click on the asset views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.StubAds;

public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setNativeAd(NativeAd ad) {
        // Only these three views get a click listener in this stub; Google Mobile Ads also handles
        // the other asset views a NativeAdView can register.
        for (View v : new View[]{mediaView, headlineView, callToActionView}) {
            if (v != null) {
                v.setOnClickListener(view -> ad.adListener.onAdClicked());
            }
        }
        StubAds.onShown(this, ad.adListener::onAdImpression);
    }
}
