// Stand-in for the AdSurge ad SDK (com.adsurge.adn): rewarded ad listener.
package com.adsurge.adn.ads.rewarded;

import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;

public interface RewardedAdListener {
    void onAdClicked(AdSurgeAd ad);

    void onAdDismissed(AdSurgeAd ad);

    void onAdFailed(AdSurgeAdError error);

    void onAdImpression(AdSurgeAd ad);

    void onAdLoaded(AdSurgeAd ad);

    void onUserEarnedReward(AdSurgeAd ad, RewardItem item);
}
