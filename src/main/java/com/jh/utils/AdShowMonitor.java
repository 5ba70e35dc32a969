/*
 * Singleton that registers itself for activity lifecycle callbacks from startMonitor until
 * stopMonitor. While registered, it logs each activity created, tagged with the ad's adzCode,
 * platform id and network name. Only one ad is watched at a time, because starting again first
 * stops the previous watch.
 */
package com.jh.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Watches which activities open while a full-screen ad shows and logs them with the ad's platform,
 * so that an ad that opens screens of its own can be traced.
 */
public class AdShowMonitor implements Application.ActivityLifecycleCallbacks {
    private static AdShowMonitor instance;
    private Application application;
    /**
     * Kept after stopMonitor so that the stop line can name the ad; replaced by the next start.
     */
    private String adInfo = "";

    public static synchronized AdShowMonitor getInstance() {
        if (instance == null) {
            instance = new AdShowMonitor();
        }
        return instance;
    }

    public synchronized void startMonitor(Context context, int platId, String adzCode, String netName) {
        // Unregistering first means the callbacks are never registered twice, which would log
        // every activity twice.
        stopMonitor();
        adInfo = adzCode + " " + platId + " " + netName;
        application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
        LogUtils.LogDByDebug("COM-AdShowMonitor start " + adInfo);
    }

    public synchronized void stopMonitor() {
        // application also serves as the running flag: null means nothing is being watched, so a
        // second stop does nothing.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            application = null;
            LogUtils.LogDByDebug("COM-AdShowMonitor stop " + adInfo);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Only creation is logged; the other lifecycle methods below are left empty.
        LogUtils.LogDByDebug("COM-AdShowMonitor " + adInfo + " opened " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
