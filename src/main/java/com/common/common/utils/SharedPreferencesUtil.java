/*
 * Singleton preference accessor over two files. Methods that take a Context use
 * "com_common_prefs", while the context-free ones use the package's default-named file, reached
 * through UserAppHelper's Application. A key written through one set is not visible through the
 * other. Writes use apply, so they return before data reaches disk. getIntWithTag and
 * setIntWithTag address any named file.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.UserAppHelper;

public class SharedPreferencesUtil {
    private static final String NAME = "com_common_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        Context app = UserAppHelper.getApplication();
        // Same name getDefaultSharedPreferences uses, the package name plus "_preferences", so it
        // shares data with PreferenceManager callers.
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        Object value = prefs().getAll().get(key);
        // A value stored as a Long, for example by setLong, is narrowed to int instead of making
        // getInt throw ClassCastException. 5000000000L, beyond the int range, keeps only its low
        // 32 bits and reads as 705032704.
        return value instanceof Long ? ((Long) value).intValue() : prefs().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        Object value = prefs().getAll().get(key);
        // Any stored Number is converted to long, so an int written by setInt reads back here. A
        // missing key or a non-number gives the default.
        return value instanceof Number ? ((Number) value).longValue() : defValue;
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getIntWithTag(String tag, String key, int defValue) {
        // tag names the preference file itself, not a key prefix. Both tag methods need
        // UserAppHelper's Application to be available.
        return UserAppHelper.getApplication().getSharedPreferences(tag, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public void setIntWithTag(String tag, String key, int value) {
        UserAppHelper.getApplication().getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
