// Stand-in for the BidMachine SDK's (obfuscated) unified banner ad listener io.bidmachine.unified.cxu_2.
package io.bidmachine.unified;

public interface cxu_2 {

    void onAdLoaded();

    void onAdFinished();

    void onAdClosed();
}
