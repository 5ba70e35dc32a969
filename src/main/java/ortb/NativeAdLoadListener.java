package ortb;

/**
 * Told whether native markup loaded with a title or failed.
 */
public interface NativeAdLoadListener {
    void onAdFail();

    void onAdLoad();
}
