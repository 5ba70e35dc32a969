/*
 * Slot events for the game carry no adzCode, so each slot needs its own instance.
 */
package ads;

public interface NativeOverCallback {
    void onReceiveAdSuccess();

    void onShowAd();

    void onShowAdError(String msg);

    void onClickAd();

    void onCloseAd();
}
