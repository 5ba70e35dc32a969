/*
 * Static logging wrappers over android.util.Log: log and logInfo write at info level, logDebug at
 * debug level and logError at error level. The one-argument forms use the COM-AppLog tag.
 */
package com.common.common.utils;

import android.util.Log;

import com.common.common.MarketConfig;

public class AppLog {
    private static final String TAG = "COM-AppLog";
    public static String testModelPath;
    static boolean logEnabled;

    public static boolean isDebugLogOn() {
        // True when the market debug mode or logEnabled (set through RandomUtils.setLogEnabled) is
        // on. The log methods here never check it.
        return MarketConfig.debugMode || logEnabled;
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
