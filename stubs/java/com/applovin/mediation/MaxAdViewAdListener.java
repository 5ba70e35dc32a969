// Stand-in for AppLovin MAX (com.applovin.mediation): ad view listener.
package com.applovin.mediation;

/**
 * Only three callbacks here; AppLovin's listener also has display, hide, expand and collapse
 * callbacks.
 */
public interface MaxAdViewAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdClicked(MaxAd ad);
}
