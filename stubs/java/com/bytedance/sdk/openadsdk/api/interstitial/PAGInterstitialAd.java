// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api): interstitial: loads at once with the winning child network "pangle", shown as a placeholder
// over the activity that closes after StubAds.SHOW_MS.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;

import stubs.ads.StubAds;

public class PAGInterstitialAd {
    private final PAGRevenueInfo revenueInfo;
    private PAGInterstitialAdInteractionCallback callback;
    private boolean ready = true;

    private PAGInterstitialAd(PAGRevenueInfo revenueInfo) {
        this.revenueInfo = revenueInfo;
    }

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadCallback callback) {
        StubAds.post(() -> {
            if (!PAGSdk.isInitSuccess() || StubAds.fails("pangle")) {
                callback.onError(new PAGErrorModel(20001, "no fill: " + placementId));
                return;
            }
            PAGAdEcpmInfo info = new PAGAdEcpmInfo("pangle", placementId + "_child", placementId, String.valueOf(StubAds.price("pangle")));
            callback.onAdLoaded(new PAGInterstitialAd(new PAGRevenueInfo(info)));
        });
    }

    public void setAdInteractionCallback(PAGInterstitialAdInteractionCallback callback) {
        this.callback = callback;
    }

    public PAGRevenueInfo getPAGRevenueInfo() {
        return revenueInfo;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            callback.onAdShowFailed(new PAGErrorModel(20002, "ad already shown"));
            return;
        }
        ready = false;
        View v = StubAds.showFullScreen(activity, "Pangle interstitial", view -> callback.onAdClicked());
        StubAds.post(() -> {
            callback.onAdShowed();
            // The eCPM reported here is the StubAds price fixed at load time, not a Pangle auction
            // result.
            callback.onAdReturnRevenue(revenueInfo.getWinEcpm());
        });
        StubAds.postDelayed(() -> {
            StubAds.remove(v);
            callback.onAdDismissed();
        }, StubAds.SHOW_MS);
    }
}
