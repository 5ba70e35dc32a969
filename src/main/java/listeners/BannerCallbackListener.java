/*
 * Banner events sent up to a caller, without slot codes.
 */
package listeners;

public interface BannerCallbackListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String msg);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
