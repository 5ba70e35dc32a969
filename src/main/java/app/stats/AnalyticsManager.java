package app.stats;

import com.common.common.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {
    private static volatile AnalyticsManager instance;
    private final List<String> interceptTags = new ArrayList<>();

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    public boolean isLogEnabled() {
        return AppLog.isDebugLogOn();
    }

    public List<String> getInterceptTags() {
        return interceptTags;
    }

    public void onNetworkStart(String url, String requestDate, String method) {
        AppLog.log("COM-AnalyticsManager", "network start " + method + " " + url);
    }

    public void onNetworkSuccess(String url, String requestDate, String method, int code) {
        AppLog.log("COM-AnalyticsManager", "network success " + code + " " + url);
    }

    public void onNetworkFail(String url, String errorInfo, String method, String requestDate, int code) {
        AppLog.log("COM-AnalyticsManager", "network fail " + code + " " + url + " " + errorInfo);
    }

    public void onNetworkTimeout(String url, String errorInfo, String requestDate, int code) {
        AppLog.log("COM-AnalyticsManager", "network timeout " + url + " " + errorInfo);
    }

    public void onNetworkCodeFail(String url, String errorInfo, String method, String requestDate, String requestParam, int code) {
        AppLog.log("COM-AnalyticsManager", "network code fail " + code + " " + url + " " + errorInfo);
    }
}
