// Stands in for the Tencent Bugly crash-report SDK behind app.stats.BuglyProviderImpl: it keeps what it is given
// (app id, user data, posted exceptions) in memory and logs it instead of uploading.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new ConcurrentHashMap<>();
    private static final List<String> posted = new CopyOnWriteArrayList<>();
    private static volatile String appId;

    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
        Log.i(TAG, "init appId=" + id + " debug=" + debug);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
        Log.i(TAG, "userData " + key + "=" + value);
    }

    public static String getUserData(Context context, String key) {
        return userData.get(key);
    }

    public static void postCatchedException(Throwable throwable) {
        posted.add(throwable.toString());
        Log.i(TAG, "caught exception " + throwable);
    }

    public static void postException(int category, String errorType, String errorMsg, Map<String, String> extra) {
        posted.add(category + " " + errorType + ": " + errorMsg);
        Log.i(TAG, "exception " + category + " " + errorType + ": " + errorMsg + " " + extra);
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Bugly's CrashReport has no such readback method; this one returns the live list of posted
     * exceptions.
     */
    public static List<String> getPostedExceptions() {
        return posted;
    }
}
