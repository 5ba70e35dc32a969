/*
 * Finishes every activity in the tracked activity stack that is not already finishing, then logs.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class AppExitHelper {

    public static void onExit(Application app) {
        // Loops over a copy, because finishing an activity may remove it from the tracked stack
        // while the loop runs.
        for (Activity activity : new ArrayList<>(ActivityLifecycleUtils.getInstance(app).getActivityStack())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        AppLog.log("COM-AppExitHelper", "activities finished");
    }
}
