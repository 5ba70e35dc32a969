/*
 * Reads typed values from the application's manifest meta-data. Every getter goes through get,
 * which returns null when the Application is unavailable, the bundle is missing or the key is
 * absent. In those cases each getter returns its default.
 */
package com.common.common;

import android.app.Application;
import android.os.Bundle;

import com.common.common.utils.ValueConverter;

import appinfo.PackageHelper;

public class AppConfig {

    private static Object get(String key) {
        Application app = UserAppHelper.getApplication();
        if (app == null) {
            return null;
        }
        Bundle metaData = PackageHelper.getApplicationInfo(app).metaData;
        return metaData == null ? null : metaData.get(key);
    }

    public static String getString(String key, String defValue) {
        Object value = get(key);
        // Any non-null stored type becomes text through String.valueOf, so an integer 3 reads back
        // as "3".
        return value == null ? defValue : String.valueOf(value);
    }

    public static int getInt(String key, int defValue) {
        return ValueConverter.toIntOrDefault(get(key), defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return ValueConverter.toBooleanOrDefault(get(key), defValue);
    }
}
