/*
 * Checks that the Vungle and AdSurge SDK entry points start each SDK at most once, and that they
 * apply privacy settings only after a start. The privacy calls are made first and must leave both
 * GDPR values null. Each SDK is then started, the stubs.ads.fail property is set so that a repeat
 * start would fail, and the starts are repeated, with Vungle's going through a second adapter
 * class. Both managers must still report init, and the same privacy calls must now set values.
 */
package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.adsurge.adn.managers.AdSurgeAdSdk;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkAdaptersTest {

    /** Each SDK starts once, whichever of its platforms asks; privacy goes on only once the SDK runs. */
    @Test
    public void sdkStartsOnceAndPrivacyFollowsInit() {
        Application app = RuntimeEnvironment.getApplication();
        AdsSdkInitAdapter vungle = new AdsSdkInitAdapter();
        AdsSdkAdapter vungleToo = new AdsSdkAdapter();
        AdsSdkManagerAdapter adSurge = new AdsSdkManagerAdapter();

        vungle.updatePrivacyStates();
        adSurge.updatePrivacyStates();
        assertNull(VunglePrivacySettings.getGDPRStatus());
        assertNull(AdSurgeAdSdk.getInstance().getGdprConsent());

        vungle.initAdsSdk(app, "vungleApp");
        adSurge.initAdsSdk(app, "surgeApp");
        idle();
        // A second start would now fail and take the SDK down.
        System.setProperty("stubs.ads.fail", "vungle-init,adsurge-init");
        try {
            vungleToo.initAdsSdk(app, "vungleApp");
            adSurge.initAdsSdk(app, "surgeApp");
            idle();
        } finally {
            // Cleared in finally because system properties are JVM-wide, and a leftover value
            // would make SDK starts in later tests fail.
            System.clearProperty("stubs.ads.fail");
        }
        assertTrue(AdsSdkManager.getInstance().isInit() && PlatformSdkManager.getInstance().isInit());
        vungleToo.updatePrivacyStates();
        adSurge.updatePrivacyStates();
        assertNotNull(VunglePrivacySettings.getGDPRStatus());
        assertNotNull(AdSurgeAdSdk.getInstance().getGdprConsent());
    }
}
