package app.stats;

import android.content.Context;

import com.common.common.utils.AppLog;

import java.util.HashMap;

public class EventReporter {
    private static volatile boolean enabled = true;

    public static void onEvent(String eventId, HashMap<String, Object> params) {
        if (!enabled) {
            return;
        }
        AppLog.log("COM-EventReporter", "onEvent " + eventId + " " + params);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void onAppForeground() {
        AppLog.log("COM-EventReporter", "onAppForeground");
    }

    public static void onAppBackground(Context context) {
        AppLog.log("COM-EventReporter", "onAppBackground");
    }
}
