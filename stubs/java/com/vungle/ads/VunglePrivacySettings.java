// Stand-in for the Vungle / Liftoff Monetize SDK (com.vungle.ads): privacy (GDPR consent) settings.
package com.vungle.ads;

public class VunglePrivacySettings {
    private static Boolean gdprStatus;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        // Unlike Vungle, consentMessageVersion is dropped here.
        gdprStatus = optIn;
    }

    public static Boolean getGDPRStatus() {
        return gdprStatus;
    }
}
