/*
 * Adds the package name, OS name, SDK level, device model and current time to a report's map,
 * overwriting any entries already under those keys.
 */
package com.jh.report;

import android.os.Build;

import com.common.common.UserAppHelper;

import java.util.HashMap;

/**
 * The app and device fields every ad report carries.
 */
public class ReportCommonParams {

    public static void addAdsCommonParams(HashMap<String, Object> params) {
        params.put("pkg", UserAppHelper.getApplication().getPackageName());
        params.put("os", "android");
        params.put("osVer", Build.VERSION.SDK_INT);
        params.put("model", Build.MODEL);
        params.put("time", System.currentTimeMillis());
    }
}
