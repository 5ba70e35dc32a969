/*
 * Singleton that starts the AdSurge SDK once through SdkInitCallbacks, then forwards the consent
 * state on request. startInit stores the application context that updatePrivacyStates reads
 * consent with, so a consent update only has that context after initSDK has started the SDK.
 */
package com.jh.adapters;

import android.content.Context;

import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.managers.AdSurgeAdSdk;

/**
 * Starts the AdSurge SDK (the "Serafino" platforms) and passes the user's ad consent on to it.
 */
public class PlatformSdkManager extends SdkInitCallbacks {
    private static PlatformSdkManager instance;
    /**
     * Null until startInit runs; updatePrivacyStates passes it to ConsentManager as it is.
     */
    private Context appContext;

    public static synchronized PlatformSdkManager getInstance() {
        if (instance == null) {
            instance = new PlatformSdkManager();
        }
        return instance;
    }

    @Override
    protected void startInit(Context ctx, String appId) {
        appContext = ctx.getApplicationContext();
        AdSurgeAdSdk.getInstance().init(appContext, appId, new AdSurgeAdSdk.InitListener() {
            @Override
            public void onSuccess() {
                onInitResult(true, "");
            }

            @Override
            public void onFailure(AdSurgeAdError error) {
                onInitResult(false, error.getErrorMsg());
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        // Consent is read anew on every call rather than cached, so each call forwards the state
        // as it stands at that moment.
        boolean agreed = consent.ConsentManager.hasConsentForAdsPersonalization(appContext);
        log(" updatePrivacyStates " + agreed);
        AdSurgeAdSdk.getInstance().setGdprConsent(agreed);
    }
}
