// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): per-ad options (none used here).
package com.vungle.ads;

public class AdConfig {
}
