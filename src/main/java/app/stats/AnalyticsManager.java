/*
 * Turns event maps into JSON and writes them through AppLog under one tag. It also decides, per
 * business name, whether network requests are recorded. isAllowed combines the global switch with
 * the tag list. Every onNetwork entry point feeds trackNetwork, which always builds the same key
 * set with bizid "network". The onNetwork methods never consult isAllowed themselves, so filtering
 * happens only where a caller checks isAllowed first.
 */
package app.stats;

import android.text.TextUtils;

import com.common.common.AppUtils;
import com.common.common.HostConstants;
import com.common.common.utils.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

// The analytics sink: no analytics server is named in the code, so tracked data leaves the app as log lines
public class AnalyticsManager {
    private static final String TAG = "COM-AnalyticsManager";
    private static volatile AnalyticsManager instance;

    /**
     * Double-checked lazy creation on the volatile instance field.
     */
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

    public void track(HashMap<String, Object> data) {
        AppLog.log(TAG, new JSONObject(data).toString());
    }

    // Online parameter "net_log_switch": "0" turns the network monitoring off
    public boolean isLogEnabled() {
        // Anything other than exactly "0", a missing value included, leaves monitoring on.
        return !"0".equals(AppUtils.getOnlineConfigParams("net_log_switch"));
    }

    // Online parameter "net_log_tags" (comma-separated biz names); all of HostConstants when unset
    public List<String> getInterceptTags() {
        // Read again on every call. Entries are not trimmed, so "a, b" yields " b", which does not
        // match "b".
        String tags = AppUtils.getOnlineConfigParams("net_log_tags");
        if (!TextUtils.isEmpty(tags)) {
            return Arrays.asList(tags.split(","));
        }
        List<String> list = new ArrayList<>();
        for (HostConstants host : HostConstants.values()) {
            list.add(host.getBizName());
        }
        return list;
    }

    /**
     * Both online parameters are fetched again on each call.
     */
    public boolean isAllowed(String bizName) {
        return isLogEnabled() && getInterceptTags().contains(bizName);
    }

    public void onNetworkStart(String url, String requestDate, String method) {
        trackNetwork("start", url, method, requestDate, 0, null, null);
    }

    public void onNetworkSuccess(String url, String requestDate, String method, int code) {
        trackNetwork("success", url, method, requestDate, code, null, null);
    }

    public void onNetworkFail(String url, String errorInfo, String method, String requestDate, int code) {
        trackNetwork("fail", url, method, requestDate, code, errorInfo, null);
    }

    public void onNetworkTimeout(String url, String errorInfo, String requestDate, int code) {
        // Timeouts carry no method, so "method" is null.
        trackNetwork("timeout", url, null, requestDate, code, errorInfo, null);
    }

    public void onNetworkCodeFail(String url, String errorInfo, String method, String requestDate, String requestParam, int code) {
        trackNetwork("code_fail", url, method, requestDate, code, errorInfo, requestParam);
    }

    /**
     * Every key is always present, with null for an absent value. A start event carries code 0.
     */
    private void trackNetwork(String status, String url, String method, String requestDate, int code, String errorInfo, String requestParam) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("bizid", "network");
        data.put("request_status", status);
        data.put("url", url);
        data.put("method", method);
        data.put("request_date", requestDate);
        data.put("code", code);
        data.put("error", errorInfo);
        data.put("request_param", requestParam);
        track(data);
    }
}
