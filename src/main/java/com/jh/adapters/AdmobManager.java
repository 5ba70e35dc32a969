/*
 * Singleton that builds the AdMob AdRequest for an ad unit.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.jh.utils.LogUtils;

public class AdmobManager {
    private static AdmobManager instance;

    public static synchronized AdmobManager getInstance() {
        if (instance == null) {
            instance = new AdmobManager();
        }
        return instance;
    }

    public AdRequest getRequest(Context ctx, String contentUrl, String adUnitId) {
        LogUtils.LogDByDebug("AdmobManager getRequest " + adUnitId);
        AdRequest.Builder builder = new AdRequest.Builder();
        // A null or empty content URL is left out, so the request carries none; the ad unit id is
        // only logged.
        if (!TextUtils.isEmpty(contentUrl)) {
            builder.setContentUrl(contentUrl);
        }
        return builder.build();
    }
}
