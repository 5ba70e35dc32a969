/*
 * Icon ad events sent to a caller, including show errors.
 */
package listeners;

public interface IconListener {
    void onReceiveAdSuccess();

    void onShowAd();

    void onShowAdError(String msg);

    void onClickAd();

    void onCloseAd();
}
