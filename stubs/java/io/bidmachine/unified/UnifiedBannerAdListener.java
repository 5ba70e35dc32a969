// Stand-in for the BidMachine SDK's unified banner ad listener (io.bidmachine.unified.UnifiedBannerAdListener).
package io.bidmachine.unified;

public interface UnifiedBannerAdListener {

    void onAdLoaded();

    void onAdFinished();

    void onAdClosed();
}
