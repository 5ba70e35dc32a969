/*
 * Connects the base SDK adapter contract to the platform SDK manager singleton: it initialises
 * with the given key and no callback, forwards privacy updates only after init, and reports two
 * platform ids.
 */
package com.jh.adapters;

import android.app.Application;

public class AdsSdkManagerAdapter extends BaseAdsSdkAdapter {
    public static final int[] PLAT_IDS = new int[]{419, 420};

    @Override
    public void initAdsSdk(Application application, String key) {
        PlatformSdkManager.getInstance().initSDK(application, key, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (PlatformSdkManager.getInstance().isInit()) {
            PlatformSdkManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }
}
