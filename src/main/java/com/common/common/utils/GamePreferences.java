/*
 * Reads ints from that file through the application context. Each getInstance call builds a new
 * wrapper.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

// The Cocos2d-x game's own preference file (cc.sys.localStorage / UserDefault)
public class GamePreferences {
    private final SharedPreferences prefs;

    private GamePreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    public static GamePreferences getInstance(Context context) {
        return new GamePreferences(context);
    }

    public int getInt(String key, int defValue) {
        // Reading through getAll avoids the ClassCastException that prefs.getInt throws when the
        // key was stored as another type. ValueConverter decides the result from the raw value or
        // the default.
        return ValueConverter.toIntOrDefault(prefs.getAll().get(key), defValue);
    }
}
