package com.jh.utils;

import android.util.Log;

public class LogUtils {
    public static void LogDByDebug(String msg) {
        Log.d("COM-Ads", msg);
    }
}
