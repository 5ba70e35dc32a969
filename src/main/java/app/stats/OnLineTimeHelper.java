/*
 * Hooks into the session timer. On every tick it reports an app_run event carrying the tick
 * length, and it reports each configured online-time level once, when its threshold is crossed.
 * The number of levels already reported is kept in shared preferences under liveTimeUpedCount.
 * start restores that number and registers the tick listener, so it has to run before any level
 * can be reported. The level configs are read from ConfigCache on the first tick and then kept.
 */
package app.stats;

import android.content.Context;

import com.common.common.utils.AppLog;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

import session.SessionHelper;

public class OnLineTimeHelper {
    /**
     * Restored in start and saved after each level report. It is compared with the config count to
     * decide when every level is done.
     */
    private int uploadedCount = 0;  //已经上报的数量

    private ArrayList<OnLineConfig> configs;

    public void start(Context context) {
        String liveUploadedCount = SharedPreferencesUtil.getInstance().getString("liveTimeUpedCount","0");
        // The default "0" covers a missing preference entry, so a fresh install starts counting at
        // zero.
        uploadedCount = Integer.parseInt(liveUploadedCount);
        AppLog.logDebug("COM-OnLineTimeHelper", "appRunLevel 已上传的数据条数:" + liveUploadedCount);
        SessionHelper.getTimer().addTickListener((elapsed, delta) -> OnLineTimeHelper.this.onTick(elapsed, delta));
    }

    private void onTick(Long elapsed, int delta) {
        // The app_run event is sent on every tick, before the level check and whether or not a
        // level matches.
        reportAppRun(delta);
        checkAndReport(elapsed, delta);
    }

    private void reportAppRun(int duration) {
        HashMap<String, Object> appRunProperties = new HashMap<>(4);
        appRunProperties.put("_duration", duration);
        EventReporter.reportEvent("app_run", appRunProperties);
    }

    // Reports the configured online-time level whose minute mark was passed during the last tick
    private void checkAndReport(long elapsed, int delta) {
        if (configs == null) {
            configs = ConfigCache.getInstance().getConfigList();
        }
        int size = configs.size();
        if (size <= uploadedCount) {
            // Clearing the cached list makes its size zero, so every later tick returns at this
            // check at once.
            configs.clear();
            AppLog.logDebug("COM-OnLineTimeHelper", "数据已上报完成");
            return;
        }
        for (OnLineConfig config : configs) {
            // The threshold is minute times 60, which treats elapsed as seconds. Example: minute 5
            // gives 300; with elapsed 302 and delta 5 the window is (297, 302], which contains
            // 300, so this config is reported on this tick.
            long level = config.getMinute() * 60;
            if (level <= (elapsed - delta) || level > elapsed) {
                continue;
            }
            AppLog.logDebug("COM-OnLineTimeHelper", "捕获配置数据与当前在线时长一致开始统计");
            EventReporter.reportConfig(config.getId());
            uploadedCount++;
            SharedPreferencesUtil.getInstance().setString("liveTimeUpedCount", String.valueOf(uploadedCount));
            AppLog.logDebug("COM-OnLineTimeHelper","总上报的数量：" + uploadedCount + " 剩余报的数量：" + (configs.size() - uploadedCount));
            // Stopping at the first match means at most one level is reported per tick, even if
            // several thresholds fall inside one window.
            break;
        }

    }
}
