/*
 * Registers the two accepting platform IDs and passes SDK startup and privacy updates on to the
 * AdsSdkManager singleton.
 */
package com.jh.adapters;

import android.app.Application;

public class AdsSdkAdapter extends BaseAdsSdkAdapter {
    //承接方的平台
    public static final int [] PLAT_IDS = {734, 235};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    /**
     * 初始化sdk
     * @param application
     * @param appId
     */
    @Override
    public void initAdsSdk(Application application, String appId) {
        AdsSdkManager.getInstance().initSDK(application,appId,null);
    }

    /**
     * 更新隐私设置
     */
    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only after the SDK reports it is initialized; before that the
        // call is skipped.
        if (AdsSdkManager.getInstance().isInit()){
            AdsSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
