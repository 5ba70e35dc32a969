/*
 * Java-side bridge to native code, kept through shrinking by @Keep. The static methods forward to
 * the class of the same name in com.common. Each instance helper checks on every call whether
 * AppType.SDK equals the current app type name. If it does, the helper calls the native method on
 * this object; if not, it calls the same native method on the environment returned by
 * com.common.UserAppEnv.getAppEnv().
 */
package com.common.common;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Keep;

@Keep
public class UserAppEnv {
    public static final String TAG = "COM-UserAppEnv";

    static UserAppEnv appJni;

    public static void initStaticLibrary(Context context) {
        com.common.UserAppEnv.initStaticLibrary(context);
    }

	/**
	 * Static synchronized, so it locks this class's monitor; the other class's own locking is not
	 * visible here.
	 */
	public static synchronized com.common.UserAppEnv getAppEnv() {
        return com.common.UserAppEnv.getAppEnv();
    }

	public native Object jniCall(String name,Object data);

	/**
	 * The check runs on every call, so a later UserAppHelper.setAppType changes where the next
	 * call goes.
	 */
	public Object jniCallHelper(String name,Object data) {
		if(AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
			return jniCall(name, data);
		}else {
			return getAppEnv().jniCall(name, data);
		}
	}

	public native boolean sendDataByClient(String tcpConnect,String dataName,String dataBodyStr,int timeOut);

	/**
	 * The native boolean is boxed into the returned Object.
	 */
	public Object sendDataByClientHelper(String tcpConnect,String dataName,String dataBodyStr,int timeOut) {
		if(AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
			return sendDataByClient(tcpConnect, dataName, dataBodyStr, timeOut);
		}else {
			return getAppEnv().sendDataByClient(tcpConnect, dataName, dataBodyStr, timeOut);
		}
	}

	public native String sendAndRecvByClient(String tcpConnect,String dataName,String dataBodyStr,int timeOut);

	/**
	 * The native String is returned as an Object, so callers must cast it back.
	 */
	public Object sendAndRecvByClientHelper(String tcpConnect,String dataName,String dataBodyStr,int timeOut) {
		if(AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
			return sendAndRecvByClient(tcpConnect, dataName, dataBodyStr, timeOut);
		}else {
			return getAppEnv().sendAndRecvByClient(tcpConnect, dataName, dataBodyStr, timeOut);
		}
	}

	public static Context appContext;

	public static Context getAppMain() {
		return com.common.UserAppEnv.getAppMain();
	}

	public static AssetManager getAssetManager() {
		return com.common.UserAppEnv.getAssetManager();
	}
}
