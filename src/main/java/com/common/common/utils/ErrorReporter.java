/*
 * Singleton for error chores. report always logs the message, and when upload is set it also sends
 * an "app_error" event with a "msg" parameter. The other methods delete a cache file, clear a
 * preference file, or save a boolean flag.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppHelper;

import java.io.File;
import java.util.HashMap;

import app.stats.EventReporter;

public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Context context, String message, boolean upload) {
        AppLog.logError("COM-ErrorReporter", message);
        if (upload) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("msg", message);
            EventReporter.onEvent("app_error", params);
        }
    }

    public void removeCache(String name) {
        // The path is relative to the app cache directory. The delete result is ignored, so a
        // missing file is simply skipped.
        new File(UserAppHelper.getApplication().getCacheDir(), name).delete();
    }

    public void clearStorage(Context context, String name) {
        // apply clears every key in the named preference file asynchronously. The file itself is
        // not deleted.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void saveFlag(Context context, String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(context, key, value);
    }
}
