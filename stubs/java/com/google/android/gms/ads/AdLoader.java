// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms.ads): native ad loader: answers at once with a plain native ad, or fails when the stand-in's
// setting says so.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.UUID;

import stubs.ads.StubAds;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder b) {
        adUnitId = b.adUnitId;
        nativeListener = b.nativeListener;
        adListener = b.adListener;
    }

    public void loadAd(AdRequest request) {
        StubAds.post(() -> {
            if (!MobileAds.isInitialized() || StubAds.fails("admob")) {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                return;
            }
            NativeAd ad = new NativeAd("AdMob " + adUnitId, "Native ad body", "Open", new MediaContent(), new ResponseInfo(UUID.randomUUID().toString()), adListener);
            nativeListener.onNativeAdLoaded(ad);
            adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * Ignores the options in this stub, unlike Google Mobile Ads, which applies them to the
         * native ads the loader returns.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
