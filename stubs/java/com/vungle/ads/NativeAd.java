// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): native ad: plain assets, impression once the registered view is on screen, click on the registered views.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.List;

import stubs.ads.StubAds;

public class NativeAd extends BaseAd {
    private List<View> clickViews;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    public String getAdTitle() {
        return loaded ? "Vungle " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "Native ad " + getCreativeId() : null;
    }

    public String getAdCallToActionText() {
        return loaded ? "Install" : null;
    }

    /**
     * iconView stays empty here, whereas Vungle loads the ad's icon into it; mediaView only gets a
     * placeholder.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        clickViews = clickableViews;
        mediaView.addView(StubAds.placeholder(context, "Vungle media"));
        for (View v : clickableViews) {
            v.setOnClickListener(view -> adListener.onAdClicked(this));
        }
        StubAds.onShown(rootView, () -> {
            if (adListener != null) {
                adListener.onAdImpression(this);
            }
        });
    }

    public void unregisterView() {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(null);
            }
        }
    }
}
