// Stand-in for the BidMachine SDK's banner load listener (BannerLoadListener).
package io.bidmachine.ads.networks.gam_dynamic;

public interface BannerLoadListener extends AdEventListener<GamBannerAd>, AdCloseListener {
}
