/*
 * Starts Vungle through SdkInitCallbacks. startInit stores the application context and maps the
 * SDK's asynchronous success or error callback onto onInitResult, passing the error message on
 * failure. updatePrivacyStates reads consent from that stored context, so it depends on startInit
 * having run first.
 */
package com.jh.adapters;

import android.content.Context;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

/**
 * Starts Vungle (Liftoff Monetize) and passes the user's ad consent on to it.
 */
public class AdsSdkManager extends SdkInitCallbacks {
    private static AdsSdkManager instance;
    private Context appContext;

    public static synchronized AdsSdkManager getInstance() {
        if (instance == null) {
            instance = new AdsSdkManager();
        }
        return instance;
    }

    @Override
    protected void startInit(Context ctx, String appId) {
        appContext = ctx.getApplicationContext();
        VungleAds.init(appContext, appId, new InitializationListener() {
            @Override
            public void onSuccess() {
                onInitResult(true, "");
            }

            @Override
            public void onError(VungleError error) {
                onInitResult(false, error.getErrorMessage());
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        boolean agreed = consent.ConsentManager.hasConsentForAdsPersonalization(appContext);
        log(" updatePrivacyStates " + agreed);
        // agreed becomes the GDPR opt-in; no consent message version is given.
        VunglePrivacySettings.setGDPRStatus(agreed, "");
    }
}
