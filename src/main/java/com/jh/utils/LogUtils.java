/*
 * Sends debug messages to AppLog under the single tag COM-Ads.
 */
package com.jh.utils;

import com.common.common.utils.AppLog;

public class LogUtils {
    private static final String TAG = "COM-Ads";

    public static void LogDByDebug(String msg) {
        AppLog.logDebug(TAG, msg);
    }
}
