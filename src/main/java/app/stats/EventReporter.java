/*
 * Static entry points that, while enabled, sample events and merge them with StatisticFilter's
 * common properties before logging. Only kept events reach OnlineConfigManager.checkEvent.
 */
package app.stats;

import android.content.Context;

import com.common.common.utils.AppLog;

import java.util.HashMap;
import java.util.Random;

import config.OnlineConfigManager;

// Every event goes through StatisticFilter (sampling, totals, last event) and on to AnalyticsManager's sink
public class EventReporter {
    private static final String TAG = "COM-EventReporter";
    private static final Random random = new Random();
    private static volatile boolean enabled = true;

    /**
     * When false, reportEvent drops every event before sampling.
     */
    public static void setEnabled(boolean enabled) {
        EventReporter.enabled = enabled;
    }

    public static void onEvent(String event, HashMap<String, Object> properties) {
        onEvent(event, properties, 1);
    }

    public static void onEvent(String event, HashMap<String, Object> properties, int sample) {
        reportEvent(event, properties, sample);
    }

    public static void reportEvent(String event, HashMap<String, Object> properties) {
        reportEvent(event, properties, 1);
    }

    public static void reportEvent(String event, HashMap<String, Object> properties, int sample) {
        if (!enabled) {
            return;
        }
        // A null map is replaced; otherwise the caller's own map is passed on to StatisticFilter.
        HashMap<String, Object> data = properties == null ? new HashMap<>() : properties;
        // The event is dropped if the random sample rejects it or if StatisticFilter.track returns
        // false.
        if (!isSampled(1, sample) || !StatisticFilter.getInstance().track(event, data, sample)) {
            AppLog.logDebug(TAG, "event not sampled: " + event);
            return;
        }
        // Filter properties go in first and are overridden by event data, and "event" overrides
        // both.
        HashMap<String, Object> out = new HashMap<>(StatisticFilter.getInstance().getProperties());
        out.putAll(data);
        out.put("event", event);
        AnalyticsManager.getInstance().track(out);
        OnlineConfigManager.checkEvent(event);
    }

    public static void reportConfig(int levelId) {
        HashMap<String, Object> data = new HashMap<>(2);
        data.put("level", levelId);
        reportEvent("app_run_level", data);
    }

    // One in "rate" events is kept; the first given sample rate overrides the default
    public static boolean isSampled(int defaultRate, int... samples) {
        int rate = samples != null && samples.length > 0 ? samples[0] : defaultRate;
        // Rates of 1 or less always keep the event; rate 10 keeps it when nextInt(10) is 0, about
        // one in ten.
        return rate <= 1 || random.nextInt(rate) == 0;
    }

    public static void onAppForeground() {
        reportEvent("app_foreground", new HashMap<>());
    }

    /**
     * The context is not used.
     */
    public static void onAppBackground(Context context) {
        reportEvent("app_background", new HashMap<>());
    }
}
