/*
 * Turns sync outcomes into analytics events and app callbacks. Start, success and failure events
 * are sent only when the isReportOnlineConfigSyncResult flag is on, while OSS events are gated by
 * the analytics manager instead. onSyncCode forwards a state code to the game callback, and holds
 * the latest one in pendingCode until onGameInit runs. It then notifies registered listeners for
 * every nonzero code. relationId is filled in by the sync request and stamped onto later OSS
 * events.
 */
package ralvovia;

import app.callback.GameCallbackHelper;
import app.stats.AnalyticsManager;
import app.stats.EventReporter;

import com.common.common.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import crypto.StringDecryptor;
import config.ConfigListener;

public class ConfigReporter {
    /**
     * Becomes true in onGameInit; before that, codes are held rather than delivered.
     */
    private boolean gameInited = false;
    /**
     * -1 means no code is waiting; a later code overwrites an earlier one, so only the most recent
     * is replayed.
     */
    private int pendingCode = -1;
    /**
     * Created lazily on the first add, so it stays null while nobody has registered.
     */
    private List<ConfigListener> listeners;

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    private String relationId = "";

    /**
     * count is the task's run count at the moment of success, so 1 means the first attempt worked.
     */
    public void reportSyncSuccess(int count) {
        if (!isReportEnabled()) {
            return;
        }
        RalvoviaLog.info("在线参数拉取成功，上报打点OnlineConfig2");
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "success");
        map.put("count", count);
        EventReporter.onEvent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), map, 1);
    }

    public void onGameInit() {
        gameInited = true;
        // Replays a code that arrived before initialization, e.g. a 2 held from a sync that
        // finished early.
        if (pendingCode != -1) {
            RalvoviaLog.info(pendingCode + "");
            GameCallbackHelper.getInstance().notifyOnlineParamLoadState(pendingCode);
        }
    }

    /**
     * Defaults to false, so start, success and failure events are sent only when the config key is
     * present and true.
     */
    public boolean isReportEnabled() {
        return AppConfig.getBoolean("isReportOnlineConfigSyncResult", false);
    }

    public synchronized void addConfigSuccessListener(ConfigListener listener) {
        if (listener == null) return;
        if (listeners == null) {
            listeners = new ArrayList<>(2);
        }
        listeners.add(listener);
    }

    /**
     * The sync reports 0 for failure, 1 for success with cached params and 2 for success with new
     * params.
     */
    public void onSyncCode(int code) {
        if (gameInited) {
            RalvoviaLog.info("游戏已初始化，直接上报事件，code = " + code);
            GameCallbackHelper.getInstance().notifyOnlineParamLoadState(code);
        } else {
            RalvoviaLog.info("游戏还未初始化，添加事件，code = " + code);
            pendingCode = code;
        }

        if (listeners != null && !listeners.isEmpty()) {
            // A failure code 0 never reaches listeners, even though it was still delivered or held
            // above.
            if (code == 0) return;
            // Iterating a copy lets a listener unregister itself inside onConfigSuccess without
            // disturbing the loop.
            List<ConfigListener> copy = new ArrayList<>(listeners);
            for (ConfigListener l : copy) {
                l.onConfigSuccess();
            }
        }
    }

    public void reportSyncFailed() {
        if (!isReportEnabled()) {
            return;
        }
        RalvoviaLog.info("在线参数拉取失败，上报打点OnlineConfig2");
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "failed");
        EventReporter.onEvent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), map, 1);
    }

    public void reportSyncStart() {
        if (!isReportEnabled()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "start");
        EventReporter.onEvent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), map, 1);
    }

    public synchronized void removeConfigSuccessListener(ConfigListener configSuccessListener) {
        if (configSuccessListener == null || listeners == null) return;
        listeners.remove(configSuccessListener);
    }
    /**
     * Gated by the analytics manager's permission for this module rather than by the config flag
     * used by the other report methods.
     */
    public void reportOssEvent(boolean requestSuccess, String host, String uuid, int fileCount, int durationMs) {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        if (!analyticsManager.isAllowed("ralvovia")) {
            RalvoviaLog.debug("OSS EVENT BLOCKED");
            return;
        }
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("host", host);
        eventParams.put("bizid", "ralvovia_oss");
        eventParams.put("uuid", uuid);
        eventParams.put("count", fileCount);
        eventParams.put("relation_id", relationId);
        // false becomes "fail" here, whereas reportSyncFailed sends "failed".
        eventParams.put("request_status", requestSuccess ? "success" : "fail");
        eventParams.put("_duration_ms", durationMs);
        analyticsManager.track(eventParams);
    }

}
