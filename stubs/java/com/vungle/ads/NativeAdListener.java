// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): native ad listener.
package com.vungle.ads;

public interface NativeAdListener extends BaseAdListener {
}
