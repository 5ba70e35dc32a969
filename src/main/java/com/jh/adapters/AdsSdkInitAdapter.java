/*
 * Exposes a fixed list of platform ids and hands SDK setup to the AdsSdkManager singleton; privacy
 * states are pushed only once that manager reports it is initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class AdsSdkInitAdapter extends BaseAdsSdkAdapter {
    public static final int[] PLAT_IDS = new int[]{111, 790, 195, 196};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        AdsSdkManager.getInstance().initSDK(application, appId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (AdsSdkManager.getInstance().isInit()) {
            AdsSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
