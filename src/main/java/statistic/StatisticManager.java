/*
 * Process-wide counter of events per foreground session, created lazily with double-checked
 * locking. The counts appear only in the log line written when the app goes to the background.
 */
package statistic;

import com.common.common.utils.AppLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticManager {
    private static volatile StatisticManager instance;

    public static StatisticManager getInstance() {
        if (instance == null) {
            synchronized (StatisticManager.class) {
                if (instance == null) {
                    instance = new StatisticManager();
                }
            }
        }
        return instance;
    }

    private final Map<String, Integer> sessionCounts = new ConcurrentHashMap<>();

    // counts each event of the current foreground session; the counts are logged and cleared on background
    public void recordEvent(String event) {
        Integer count = sessionCounts.get(event);
        // The first occurrence stores 1, and each later one adds one.
        sessionCounts.put(event, count == null ? 1 : count + 1);
    }

    public void onAppForeground() {
        AppLog.log("COM-StatisticManager", "foreground");
    }

    public void onAppBackground() {
        AppLog.log("COM-StatisticManager", "background, session events " + sessionCounts);
        // Cleared after logging, so the next session starts from zero.
        sessionCounts.clear();
    }
}
