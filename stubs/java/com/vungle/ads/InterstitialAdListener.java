// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): interstitial listener.
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
