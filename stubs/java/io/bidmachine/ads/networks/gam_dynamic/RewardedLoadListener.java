// Stand-in for the BidMachine SDK's rewarded load listener (RewardedLoadListener).
package io.bidmachine.ads.networks.gam_dynamic;

public interface RewardedLoadListener {
}
