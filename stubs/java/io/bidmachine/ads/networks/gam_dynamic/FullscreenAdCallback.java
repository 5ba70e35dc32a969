// Stand-in for the BidMachine SDK's fullscreen ad callback (FullscreenAdCallback).
package io.bidmachine.ads.networks.gam_dynamic;

public interface FullscreenAdCallback {
}
