/*
 * Routes crash-reporting calls to Bugly's CrashReport and remembers whether any exception was
 * posted in this process.
 */
package app.stats;

import android.content.Context;

import com.common.common.AppConfig;
import com.common.common.UserAppHelper;
import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class BuglyProviderImpl implements BuglyProvider {
    /**
     * Never reset. postCatchedException always sets it, while reportException sets it only when
     * record is true.
     */
    private volatile boolean happenException = false;

    @Override
    public void initBugly(Context context) {
        // The app id comes from AppConfig "BUGLY_APPID" with an empty default, and the debug flag
        // follows UserAppHelper.
        CrashReport.initCrashReport(context.getApplicationContext(), AppConfig.getString("BUGLY_APPID", ""), UserAppHelper.isDebug());
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        CrashReport.putUserData(UserAppHelper.getApplication(), key, value);
    }

    @Override
    public void postCatchedException(Throwable throwable) {
        happenException = true;
        CrashReport.postCatchedException(throwable);
    }

    @Override
    public boolean isHappenException() {
        return happenException;
    }

    @Override
    public void reportActiveEvent(String activeEvent, Map<String, Object> map) {
        // Stored under the single key "active_event" as the event name followed by the map's
        // toString.
        CrashReport.putUserData(UserAppHelper.getApplication(), "active_event", activeEvent + " " + map);
    }

    @Override
    public void reportException(int nameType, String actionId, String className, String errorMsg, boolean record) {
        if (record) {
            happenException = true;
        }
        // The extra data carries only actionId.
        Map<String, String> extra = new HashMap<>(2);
        extra.put("actionId", actionId);
        CrashReport.postException(nameType, className, errorMsg, extra);
    }

    @Override
    public boolean isSupportAPM() {
        return false;
    }
}
