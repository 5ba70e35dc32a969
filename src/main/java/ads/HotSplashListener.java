/*
 * Splash slot events for the game: load result, show, click, close.
 */
package ads;

public interface HotSplashListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String msg);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
