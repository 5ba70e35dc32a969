package statistic;

import com.common.common.utils.AppLog;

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

    public void onAppForeground() {
        AppLog.log("COM-StatisticManager", "foreground");
    }

    public void onAppBackground() {
        AppLog.log("COM-StatisticManager", "background");
    }
}
