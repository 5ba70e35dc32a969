/*
 * Lazily created singleton that starts the Google Mobile Ads SDK through the SdkInitCallbacks
 * flow. It reports success right after calling MobileAds.initialize, without waiting for
 * initialization to finish.
 */
package com.jh.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts AdMob.
 */
public class AdmobInitManager extends SdkInitCallbacks {
    private static AdmobInitManager instance;

    public static synchronized AdmobInitManager getInstance() {
        if (instance == null) {
            instance = new AdmobInitManager();
        }
        return instance;
    }

    @Override
    protected void startInit(Context ctx, String appId) {
        MobileAds.initialize(ctx.getApplicationContext());
        onInitResult(true, "");
    }
}
