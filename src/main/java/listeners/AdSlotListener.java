/*
 * Game-facing slot events, each carrying the slot's adzCode.
 */
package listeners;

/**
 * Slot events sent to the game, keyed by adzCode.
 */
public interface AdSlotListener {
    void onAdLoad(String adzCode);

    void onAdLoadFailed(String adzCode, String msg);

    void onShowAd(String adzCode);

    void onClickAd(String adzCode);

    void onCloseAd(String adzCode);

    void onVideoCompleted(String adzCode);

    void onVideoRewarded(String adzCode, String msg);

    /**
     * Result of a show attempt; on success it carries the price, platform id and platform name of
     * the ad shown.
     */
    interface ShowCallback {
        void onTryShowSuccess(String adzCode, double price, int platId, String platName);

        void onTryShowFailed(String adzCode, String msg);
    }
}
