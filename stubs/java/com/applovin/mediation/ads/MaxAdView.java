// Stand-in for AppLovin MAX (com.applovin.mediation): banner view. A load answers after the setting stubs.ads.applovin.loadMillis
// (default at once) with the network "AppLovin" at the price of setting stubs.ads.applovin.price, or fails (setting
// stubs.ads.fail, or a price under the extra parameter "floor_price").
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

import stubs.ads.StubAds;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, MaxAdViewConfiguration configuration) {
        super(appContext());
        this.adUnitId = adUnitId;
    }

    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public String getExtraParameter(String key) {
        return extraParameters.get(key);
    }

    public void loadAd() {
        StubAds.postDelayed(() -> {
            double revenue = StubAds.price("applovin");
            String floor = extraParameters.get("floor_price");
            if (StubAds.fails("applovin") || (floor != null && revenue < Double.parseDouble(floor))) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(204, "no fill"));
                }
                return;
            }
            MaxAd ad = new MaxAd("AppLovin", revenue);
            // Shows a placeholder and counts a click anywhere on the view, where AppLovin renders
            // the winning network's ad.
            removeAllViews();
            addView(StubAds.placeholder(getContext(), "MAX banner " + adUnitId));
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            });
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }, Long.getLong("stubs.ads.applovin.loadMillis", 0));
    }
}
