// Stand-in for the BidMachine SDK's ad format type (io.bidmachine.AdsFormat).
package io.bidmachine;

public enum AdsFormat {
    Banner, Interstitial, Rewarded
}
