/*
 * Called once a collapsible banner show attempt has a result.
 */
package listeners;

public interface CollapsibleBannerShowListener {
    void onCollaspBannerResult();
}
