// Stand-in for the AdSurge ad SDK (com.adsurge.adn): SDK entry: init, privacy, bidder token, version.
package com.adsurge.adn.managers;

import android.content.Context;

import com.adsurge.adn.ads.AdSurgeAdError;

import stubs.ads.StubAds;

public class AdSurgeAdSdk {
    private static final AdSurgeAdSdk INSTANCE = new AdSurgeAdSdk();
    private volatile boolean initialized;
    private Boolean gdprConsent;

    public interface InitListener {
        void onSuccess();

        void onFailure(AdSurgeAdError error);
    }

    public interface BidderTokenCallback {
        void onFailure(AdSurgeAdError error);

        void onSuccess(String token);
    }

    public static AdSurgeAdSdk getInstance() {
        return INSTANCE;
    }

    public static String getSdkVersion() {
        return "1.0.0-stub";
    }

    public void init(Context context, String appId, InitListener listener) {
        StubAds.post(() -> {
            if (StubAds.fails("adsurge-init")) {
                listener.onFailure(new AdSurgeAdError(1, "init failed: " + appId));
                return;
            }
            initialized = true;
            listener.onSuccess();
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public Boolean getGdprConsent() {
        return gdprConsent;
    }

    public void getBidderToken(BidderTokenCallback callback) {
        if (initialized) {
            callback.onSuccess(StubAds.token("adsurge"));
        } else {
            callback.onFailure(new AdSurgeAdError(2, "sdk not initialized"));
        }
    }
}
