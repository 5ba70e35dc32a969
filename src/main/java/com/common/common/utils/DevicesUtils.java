/*
 * Static device facts drawn from Build, Settings and TelephonyManager, plus a generated fallback
 * ID. The no-argument forms use UserAppHelper's Application, so they need it to be available.
 * getDeviceId prefers ANDROID_ID and otherwise uses a random UUID, which getUuid stores in
 * SharedPreferencesUtil and reuses on later calls.
 */
package com.common.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.common.UserAppHelper;

import java.io.File;
import java.util.UUID;

public class DevicesUtils {

    public static boolean isRooted() {
        // Reports root as soon as an su binary exists at any of the three fixed paths. No other
        // locations are checked.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceBrand(Context context) {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        try {
            // getImei can throw SecurityException without the phone permission or on newer
            // Android. Any failure, like a null result, becomes an empty string.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei() {
        return getImei(UserAppHelper.getApplication());
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(UserAppHelper.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getUuid(Context context) {
        String uuid = SharedPreferencesUtil.getInstance().getString(context, "COM-device-uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            // Removing the hyphens leaves 32 hex characters. The value is saved, so later calls
            // return the same ID until app data is cleared.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtil.getInstance().setString(context, "COM-device-uuid", uuid);
        }
        return uuid;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the stored UUID, so the result is never empty.
        return TextUtils.isEmpty(id) ? getUuid(context) : id;
    }

    public static String getDeviceId() {
        return getDeviceId(UserAppHelper.getApplication());
    }

    public static String getDeviceTag(boolean isToService) {
        String tag = Build.BRAND + "_" + Build.MODEL;
        // For the service, spaces become underscores: brand "ab" with model "c d" gives "ab_c_d".
        return isToService ? tag.replace(' ', '_') : tag;
    }

    public static String getSimCountry(Context context) {
        String country = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        return country == null ? "" : country;
    }
}
