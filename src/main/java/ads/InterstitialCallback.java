/*
 * Each event carries its adzCode, so one implementation can serve several interstitial slots.
 */
package ads;

/**
 * Interstitial slot events sent to the game, keyed by adzCode.
 */
public interface InterstitialCallback {
    void onAdLoad(String adzCode);

    void onAdLoadFailed(String adzCode, String msg);

    void onShowAd(String adzCode);

    void onClickAd(String adzCode);

    void onCloseAd(String adzCode);
}
