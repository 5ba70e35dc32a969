// Stand-in for the AdSurge ad SDK (com.adsurge.adn): rewarded video, shown as a placeholder over the activity; after StubAds.SHOW_MS it rewards and closes.
package com.adsurge.adn.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.managers.AdSurgeAdSdk;

import stubs.ads.StubAds;

public class RewardedAd {
    private final String unitId;
    private RewardedAdListener listener;
    private AdSurgeAd ad;

    public RewardedAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void loadAd(AdConfig config, RewardedAdListener listener) {
        this.listener = listener;
        StubAds.post(() -> {
            if (!AdSurgeAdSdk.getInstance().isInitialized() || StubAds.fails("adsurge")) {
                listener.onAdFailed(new AdSurgeAdError(204, "no fill: " + unitId));
                return;
            }
            String payload = config.getPayload();
            ad = new AdSurgeAd("adsurge-" + unitId + (payload == null ? "" : "-" + Integer.toHexString(payload.hashCode())), StubAds.price("adsurge"));
            listener.onAdLoaded(ad);
        });
    }

    public void showAd(Activity activity) {
        AdSurgeAd shown = ad;
        ad = null;
        if (shown == null) {
            return;
        }
        View v = StubAds.showFullScreen(activity, "AdSurge rewarded " + unitId, view -> listener.onAdClicked(shown));
        StubAds.post(() -> listener.onAdImpression(shown));
        StubAds.postDelayed(() -> {
            listener.onUserEarnedReward(shown, new RewardItem());
            StubAds.remove(v);
            listener.onAdDismissed(shown);
        }, StubAds.SHOW_MS);
    }
}
