/*
 * Logs a named event by copying a Bundle's entries into a map and passing it straight to
 * AnalyticsManager.track. It skips EventReporter's switch and sampling, and the event key is set
 * last.
 */
package app.stats;

import android.os.Bundle;

import java.util.HashMap;

public class EventLogger {

    public static void logEvent(String eventName, Bundle bundle) {
        HashMap<String, Object> data = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                data.put(key, bundle.get(key));
            }
        }
        data.put("event", eventName);
        AnalyticsManager.getInstance().track(data);
    }
}
