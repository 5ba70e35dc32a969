// Stand-in for the BidMachine SDK's banner show callback (AdShowCallback): the presenter that loadBanner reports to.
package io.bidmachine.ads.networks.gam_dynamic;

public interface AdShowCallback extends BannerLoadListener, AdPresenter {
}
