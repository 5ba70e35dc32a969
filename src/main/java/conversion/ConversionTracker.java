/*
 * Sends the attribution conversion as an event once per install, and every conversion failure each
 * time it happens. init() must run first, or success is not reported.
 */
package conversion;

import android.app.Application;

import app.stats.EventReporter;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class ConversionTracker {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void onConversionDataSuccess(Map<String, Object> data) {
        // The stored flag is set only after the event is sent, and once it is set later successes
        // are ignored.
        if (application == null || SharedPreferencesUtil.getInstance().getBoolean(application, "af_conversion_reported", false)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // A missing key becomes the text "null" through String.valueOf.
        params.put("af_status", String.valueOf(data.get("af_status")));
        params.put("media_source", String.valueOf(data.get("media_source")));
        EventReporter.onEvent("af_conversion", params);
        SharedPreferencesUtil.getInstance().setBoolean(application, "af_conversion_reported", true);
    }

    public static void onConversionDataFail(String error) {
        // Failures skip both the init check and the flag, so each one is sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("error_msg", error);
        EventReporter.onEvent("af_conversion_fail", params);
    }
}
