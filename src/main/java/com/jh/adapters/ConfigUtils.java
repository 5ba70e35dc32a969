package com.jh.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts AdMob (the "AdmobInitManager").
 */
public class ConfigUtils extends SdkInitCallbacks {
    private static ConfigUtils instance;

    public static synchronized ConfigUtils getInstance() {
        if (instance == null) {
            instance = new ConfigUtils();
        }
        return instance;
    }

    @Override
    protected void startInit(Context ctx, String appId) {
        MobileAds.initialize(ctx.getApplicationContext());
        onInitResult(true, "");
    }
}
