/*
 * Subclasses name the platform ids they serve and give an init entry that takes the application
 * and app id, plus a privacy update hook.
 */
package com.jh.adapters;

import android.app.Application;

/**
 * Starts one ad SDK for the platform ids it lists and passes privacy changes on to it.
 */
public abstract class BaseAdsSdkAdapter {

    public abstract int[] getPLAT_IDS();

    public abstract void initAdsSdk(Application application, String appId);

    public abstract void updatePrivacyStates();
}
