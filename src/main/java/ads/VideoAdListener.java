package ads;

/**
 * Rewarded-video slot events sent to the game, keyed by adzCode.
 */
public interface VideoAdListener {
    void onAdLoad(String adzCode);

    void onAdLoadFailed(String adzCode, String msg);

    void onShowAd(String adzCode);

    void onClickAd(String adzCode);

    void onCloseAd(String adzCode);

    void onVideoCompleted(String adzCode);

    void onVideoRewarded(String adzCode, String msg);
}
