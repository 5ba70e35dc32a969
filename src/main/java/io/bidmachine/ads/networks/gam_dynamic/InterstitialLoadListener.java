/*
 * Combines the load-event listener for BaseGamAd with fullscreen ad callbacks into one type.
 */
package io.bidmachine.ads.networks.gam_dynamic;

interface InterstitialLoadListener extends AdEventListener<BaseGamAd>, FullscreenAdCallback {
}
