/*
 * Static helpers: event reporting through EventReporter with a single "value" parameter or none,
 * today's date as an integer, an install-versus-update check, online parameters, and a manifest
 * flag for the ads A/B test.
 */
package com.common.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Calendar;
import java.util.HashMap;

import app.stats.EventReporter;
import config.OnlineConfigManager;

public class AppUtils {

    public static void onEvent(String eventId, String value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", value);
        EventReporter.onEvent(eventId, params);
    }

    public static void onNewEvent(String eventId) {
        EventReporter.onEvent(eventId, new HashMap<>());
    }

    // today as yyyyMMdd
    public static int getLauncherDays(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Multiplying by 10000 and 100 puts year,
        // month and day in fixed digit positions, so larger results are always later days.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    // true while the app runs the version it was installed with
    public static boolean isInstallVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both times are equal until an update is installed over the app. A failed package
            // lookup counts as not the install version.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }

    // the synced online parameter, "" when the server has not given it
    public static String getOnlineConfigParams(String key) {
        String value = OnlineConfigManager.getParam(key);
        return value == null ? "" : value;
    }

    public static boolean isAdsABTest() {
        return AppConfig.getBoolean("AdsABTest", false);
    }
}
