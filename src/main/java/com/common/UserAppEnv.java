/*
 * Keeps the application context and loads the native cocos2djs library. A lazily created singleton
 * exposes native methods that pass calls and data into that library. initStaticLibrary must run
 * first: the native methods need the library loaded, and getAssetManager needs appMain set.
 */
package com.common;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

@Keep
public class UserAppEnv {

    private static UserAppEnv appEnv;
    private static Context appMain;

    public static void initStaticLibrary(Context context) {
        appMain = context.getApplicationContext();
        System.loadLibrary("cocos2djs");
    }

    public static synchronized UserAppEnv getAppEnv() {
        if (appEnv == null) {
            appEnv = new UserAppEnv();
        }
        return appEnv;
    }

    public native Object jniCall(String name, Object data);

    public native boolean sendDataByClient(String tcpConnect, String dataName, String dataBodyStr, int timeOut);

    public native String sendAndRecvByClient(String tcpConnect, String dataName, String dataBodyStr, int timeOut);

    public static Context getAppMain() {
        return appMain;
    }

    public static AssetManager getAssetManager() {
        return appMain.getAssets();
    }
}
