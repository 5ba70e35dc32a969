package com.jh.adapters;

import static com.jh.adapters.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    /** Job 35: each SDK-init adapter starts its SDK for its platform ids; privacy goes on only once the SDK runs. */
    @Test
    public void sdkStartsForItsPlatformsAndPrivacyFollowsInit() {
        Application app = RuntimeEnvironment.getApplication();
        AdsSdkInitAdapter vungle = new AdsSdkInitAdapter();
        AdsSdkManagerAdapter adSurge = new AdsSdkManagerAdapter();

        vungle.updatePrivacyStates();
        adSurge.updatePrivacyStates();
        assertEquals(AdsSdkManager.getInstance().isInit(), VunglePrivacySettings.getGDPRStatus() != null);
        assertEquals(PlatformSdkManager.getInstance().isInit(), AdSurgeAdSdk.getInstance().getGdprConsent() != null);

        vungle.initAdsSdk(app, "vungleApp");
        adSurge.initAdsSdk(app, "surgeApp");
        idle();
        assertTrue(AdsSdkManager.getInstance().isInit() && PlatformSdkManager.getInstance().isInit());
        vungle.updatePrivacyStates();
        adSurge.updatePrivacyStates();
        assertNotNull(VunglePrivacySettings.getGDPRStatus());
        assertNotNull(AdSurgeAdSdk.getInstance().getGdprConsent());
    }
}
