/*
 * Fetches online parameters from the config server and resends stored callback events. startSync
 * builds one RetryTask around requestOnlineParams. That method encodes and signs the params from
 * ParamBuilder, posts them, blocks for the reply and hands the decrypted JSON to ResponseParser.
 * The task's callbacks then feed ConfigReporter and PendingEventStore. checkEvent and
 * checkAllEvents post stored events asynchronously, and failed posts are retried every 10 seconds
 * until the stored retry count reaches 3. All requests share one Volley queue with a single worker
 * thread.
 */
package ralvovia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.HostConstants;
import com.common.common.utils.AppLog;
import com.common.common.utils.EncodeUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.StringDecryptor;
import app.log.DebugLogger;

public class RemoteConfigSync {
    private static final String reportPath = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static final String syncPath = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Null until startSync first runs; resetOnlineParams refuses to act while it is null.
     */
    private RetryTask syncTask;
    private final PendingEventStore pendingStore;
    private final ConfigReporter reporter;
    private ParamBuilder paramBuilder;
    private final Context context;
    private final ResponseParser responseParser;
    /**
     * Built with one worker thread, so the sync request, event reports and fetchUrl downloads run
     * one after another.
     */
    private final RequestQueue queue;

    public RemoteConfigSync(Context context, PendingEventStore pendingStore, ConfigReporter reporter) {
        this.context = context;
        this.pendingStore = pendingStore;
        this.reporter = reporter;
        paramBuilder = new ParamBuilder();
        responseParser = new ResponseParser(this,pendingStore,reporter);
        RequestQueueConfig requestQueueConfig = new RequestQueueConfig();
        requestQueueConfig.setThreadPoolSize(1);
        queue = Volley.newRequestQueue(context, requestQueueConfig);
        queue.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
    }
    /**
     * A retry count read as 0, 1 or 2 is raised by one and the event is resent after 10 seconds;
     * at 3 the event is removed instead, so a stored event gets at most three resends after its
     * first report.
     */
    private void scheduleRetry(String eventName, String data) {
        RalvoviaLog.debug("【callback】" + eventName + " 10s 后重试上报。");

        int count = pendingStore.getRetryCount(eventName);
        if (count < 3) {
            pendingStore.setRetryCount(eventName, String.valueOf(count + 1));
            // The main looper only supplies the 10-second delay; the resend itself goes back onto
            // the Volley queue.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                resendEvent(eventName, data);
            }, 10000L);
        } else {
            pendingStore.removeEvent(eventName, false);
        }
    }

    /**
     * Asynchronous; null data sends nothing and leaves the event and its counters as they are.
     */
    private void reportEvent(final String eventName, final String data) {
        if (data != null) {
            String url = getFullUrl(reportPath);
            String encodedData = EncodeUtils.encode(data);
            String sign = null;
            try {
                sign = EncodeUtils.sign(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The payload travels only in the query string, as ENCODE_DATA plus a signature of the
            // raw data.
            String requestUrl = url + String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s", encodedData, sign);
            RalvoviaLog.debug("【callback】上报事件名称 = " + eventName + "" + data + "" + requestUrl);

            Request<String> request = new StringRequest(
                    Request.Method.POST,
                    requestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The server reply is decrypted before parsing; a null result counts
                            // as a failure and is retried.
                            String decryptedResponse = RalvoviaLog.decrypt(response);
                            RalvoviaLog.debug("【callback】json解密成功：" + decryptedResponse);
                            if (decryptedResponse != null) {
                                try {
                                    JSONObject json = new JSONObject(decryptedResponse);
                                    // Only code "0000" clears the stored event; any other code,
                                    // unparsable JSON or a network error leads to scheduleRetry.
                                    if ("0000".equals(json.getString("code"))) {
                                        pendingStore.removeEvent(eventName, true);
                                        RalvoviaLog.debug("【callback】" + eventName + " 上报成功，移除缓存。");
                                    } else {
                                        scheduleRetry(eventName, data);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    scheduleRetry(eventName, data);
                                }
                            } else {
                                scheduleRetry(eventName, data);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            scheduleRetry(eventName, data);
                        }
                    }
            ) {
                @Override
                public String getBizName() {
                    return HostConstants.RALVOVIA.getBizName();
                }

                @Override
                protected boolean useFrameworkEncryption() {
                    return true;
                }
            };

            request.setTag("OnlineConfigNewCallbackThread");
            queue.add(request);
        }
    }

    /**
     * Runs synchronously: the future acts as both success and error listener, and get waits up to
     * 10 seconds, throwing on timeout or a Volley error so that RetryTask sees a failed run.
     */
    private String fetchParams(RequestQueue requestQueue) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();

        // The request body is built from the context plus the store's cached data.
        Map<String, Object> paramsMap = paramBuilder.build(context, pendingStore.getCachedData());
        String json = new Gson().toJson(paramsMap);
        RalvoviaLog.debug(json+"");

        String encodedData = EncodeUtils.encode(json);
        String sign = EncodeUtils.sign(json);
        String signVersion = "1.1";

        String query = String.format(
                Locale.ENGLISH,
                "?ENCODE_DATA=%s&sign=%s&scVer=%s",
                encodedData, sign, signVersion
        );

        String fullUrl = getFullUrl(syncPath + query);
        
        Request<String> request = new StringRequest(Request.Method.POST, fullUrl, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.RALVOVIA.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Set before the request is queued, so OSS events reported while this reply is parsed
        // carry this request's UUID as relation_id.
        reporter.setRelationId(request.getRequestUUID());
        request.setTag("OnlineConfigNewThread");
        // Caching is off and the retry policy allows one 5-second attempt with no Volley retries;
        // repeating a failed sync is left to RetryTask.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        requestQueue.add(request);

        String response = future.get(10000, TimeUnit.MILLISECONDS);
        String decryptedResponse = RalvoviaLog.decrypt(response);
        RalvoviaLog.debug(decryptedResponse+"");
        return decryptedResponse;
    }

    private void resendEvent(final String eventName, final String data) {
        reportEvent(eventName, data);
    }
    /**
     * Network and timeout exceptions from fetchParams propagate to RetryTask; problems in the
     * reply itself come back as an unsuccessful SyncResult.
     */
    private SyncResult requestOnlineParams() throws Exception {
        String json = fetchParams(queue);
        return responseParser.parse(context,json);

    }

    /**
     * path may already carry a query string, as it does in fetchParams, and is appended unchanged.
     */
    private String getFullUrl(String path) {
        String baseUrl = "https://config.example:8608";
        String fullUrl = baseUrl + path;
        RalvoviaLog.debug("getFullUrl  curBaseUrl:" + fullUrl);
        return fullUrl;
    }
    /**
     * Plain GET under the CDN business name without framework encryption; it blocks for up to 10
     * seconds like fetchParams and throws on timeout or error.
     */
    public String fetchUrl(String url) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        Request<String> request = new StringRequest(Request.Method.GET, url, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.CDN.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return false;
            }
        };
        request.setTag("OnlineConfigNewThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        queue.add(request);

        return future.get(10000, TimeUnit.MILLISECONDS);
    }
    /**
     * Returns false if startSync has never run, or if a run is in progress and force is false;
     * otherwise it clears the task and param builder state and starts a fresh run.
     */
    public boolean resetOnlineParams(boolean force) {
        RalvoviaLog.debug("重置在线参数请求");
        if (syncTask == null || (syncTask.isRunning() && !force)) {
            return false;
        }

        syncTask.reset();
        if (paramBuilder != null) {
            paramBuilder.reset();
        }
        syncTask.start();
        return true;
    }

    /**
     * A retry-count key already in the map marks the event as in progress, so it is not sent
     * twice; otherwise the count starts at "0" and the first report goes out.
     */
    public void checkEvent(String eventName) {
        Map<String, String> eventsMap = pendingStore.getPendingEvents();
        if (eventsMap != null && eventsMap.containsKey(eventName)) {
            if (AppLog.isDebugLogOn()) {
                RalvoviaLog.debug("【callback】匹配到事件名称 = " + eventName);
            }

            // Example: an event named "pay_done" gets the companion key "pay_done_RETRY_COUNT".
            String retryKey = eventName + "_RETRY_COUNT";
            if (eventsMap.containsKey(retryKey)) {
                if (AppLog.isDebugLogOn()) {
                    RalvoviaLog.debug("匹配到事件名称 = " + eventName + " 当前重试次数 = " + eventsMap.get(retryKey));
                }
            } else {
                if (AppLog.isDebugLogOn()) {
                    RalvoviaLog.debug("【callback】上报事件名称 = " + eventName);
                }
                eventsMap.put(retryKey, "0"); // 初始化重试次数
                reportEvent(eventName, eventsMap.get(eventName));
            }
        }
    }

    public void checkAllEvents() {
        List<String> eventNames = pendingStore.getEventNames();
        if (eventNames != null) {
            for (String eventName : eventNames) {
                checkEvent(eventName);
            }
        }
    }
    /**
     * Only the first call creates the task and its callbacks; later calls start the same task
     * again.
     */
    public void startSync() {
        DebugLogger.logError(DebugLogger.configKeyA);
        if (syncTask == null) {
            syncTask = new RetryTask(() -> requestOnlineParams());
            syncTask.setCallback(new RetryTask.Callback() {
                @Override
                public void onSuccess(SyncResult result) {
                    // The run count includes the successful attempt and becomes the count on the
                    // success event.
                    int retryCount = syncTask.getRunCount();
                    RalvoviaLog.debug("" + retryCount + "");
                    reporter.reportSyncSuccess(retryCount);
                    pendingStore.onSyncSuccess();
                    // Changed results map to code 2 and unchanged ones to 1, which ConfigReporter
                    // forwards to the game and listeners.
                    reporter.onSyncCode(result.changed ? 2 : 1);
                    DebugLogger.logInfo(DebugLogger.configKeyA);
                }

                @Override
                public void onStart() {
                    RalvoviaLog.debug("在线参数请求任务开始执行~");
                    reporter.reportSyncStart();
                }

                @Override
                public void onFailure() {
                    RalvoviaLog.debug("同步失败，重复" + syncTask.getRunCount() + "");
                    // Code 0 is forwarded before the failure event is sent, and ConfigReporter
                    // keeps it from listeners.
                    reporter.onSyncCode(0);
                    reporter.reportSyncFailed();
                }

                @Override
                public void onRetry(int runCount) {
                    RalvoviaLog.debug("同步失败，重试runCount:" + runCount + "" + System.currentTimeMillis());
                }
            });
        }
        syncTask.start();
    }

}
