package ortb;

/**
 * Told when a native ad is clicked and when it is displayed.
 */
public interface NativeAdEventListener {
    void onClick();

    void onDisplay();
}
