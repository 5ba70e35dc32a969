/*
 * Process-wide singleton plus static facade that drives app startup and shutdown. initNetwork sets
 * up storage, the work manager, channel data, launch initialization, network-layer encryption and
 * a request interceptor that forwards request outcomes to AnalyticsManager. Startup tasks are
 * registered in an in-memory map whose done flags can persist in shared preferences across
 * launches, and isAllTasksDone reads that map. exitApp saves state, reports close events, kills
 * the package's processes and exits. Static flags such as started, exiting and initialized are
 * shared by all callers, and the deprecated static methods forward to utility singletons using the
 * Application from com.common.UserAppEnv.
 */
package com.common.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.stats.AnalyticsManager;
import app.stats.EventReporter;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.store.CMStore;
import com.common.common.utils.ActivityLifecycleUtils;
import com.common.common.utils.AppExitHelper;
import com.common.common.utils.AppFileUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CollectionUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.ErrorReporter;
import com.common.common.utils.DialogUtils;
import com.common.common.utils.NetworkUtils;
import com.common.common.PermissionChecker;
import com.common.common.utils.ProcessUtils;
import com.common.common.utils.RandomUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;

import crypto.StringDecryptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import launch.LaunchInitializer;

public class UserAppHelper {
    /**
     * Set only by markInitialized and read by isInitialized; nothing here resets it to false.
     */
    private static boolean initialized;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile UserAppHelper instance;
    protected boolean active;
    // 当前 Activity 名称
    public static String currentActivity = "";
    /**
     * Replaced on every attachContext call, so it holds the most recent context passed in.
     */
    protected Context context;
    public static String channel;

    /**
     * Callbacks run in list order by notifyTaskCallbacks.
     */
    public interface TaskCallback {
        void onReady();
    }

    /**
     * The first null check skips locking once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static UserAppHelper getInstance() {
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Evaluated once, when the singleton is constructed. The static getApplication instead reads a
     * fresh value on every call.
     */
    private Application application = (Application) com.common.UserAppEnv.getAppMain();
    private boolean enabled = true;
    private boolean paused = false;
    /**
     * Set true by exitApp before it kills processes, and cleared by clearExiting. isExiting also
     * reports true when no Application is available.
     */
    protected static boolean exiting = false;
    /**
     * Static, so the "app started" log line appears once per process no matter how many times
     * attachContext runs.
     */
    protected static boolean started = false;
    /**
     * Task name to done flag. Entries are added by registerTask or markTaskDone and read by
     * isAllTasksDone.
     */
    private Map<String, Boolean> taskStates = new HashMap<>();
    /**
     * While this is null, notifyTaskCallbacks does nothing.
     */
    private List<TaskCallback> taskCallbacks;
    protected boolean restored = false;

    /**
     * Only the first call in a process flips the started flag; every call overwrites the stored
     * context.
     */
    public void attachContext(Context context) {
        if (!started) {
            AppLog.log("COM-UserAppHelper", "app started...");
            started = true;
        }
        this.context = context;
    }

    private void initStore(Context context) {
        // The callback returns the context argument passed to initStore, not the instance field.
        // Logging happens only in debug mode.
        CMStore.init(context, new com.common.common.store.StoreCallback() {
            @Override
            public boolean isDebug() {
                return UserAppHelper.isDebug();
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void log(String tag, String msg) {
                if (UserAppHelper.isDebug()) Log.i(tag, msg);
            }
        });
    }

    private void initWorkManager() {
        // Each thread report from the work manager is forwarded as a "cmwm_thread_info" analytics
        // event.
        com.common.common.workmanager.WorkManagerHelper.init(UserAppHelper.isDebug(), "0", new monitor.ThreadMonitorCallback() {
            @Override
            public void log(String tag, String msg) {
                AppLog.log(tag, msg);
            }

            @Override
            public void onThreadInfo(HashMap<String, Object> data) {
                EventReporter.onEvent("cmwm_thread_info", data);
            }
        });
    }

    public void exitApp() {
        // Steps run in order: persist state, report app_close through both event APIs, run the
        // exit hook, raise the exiting flag, kill matching processes, then System.exit. If the
        // calling process is the one named after the package, killProcess ends it before
        // System.exit is reached.
        logInfo("app exit..");
        UserAppHelper.getInstance().saveState();
        AppUtils.onEvent("app", "app_close");
        AppUtils.onNewEvent("app_close");
        AppExitHelper.onExit(getApplication());
        UserAppHelper.exiting = true;
        killAppProcesses(getApplication());
        System.exit(0);
    }

    /**
     * Kills only running processes whose name equals the package name exactly. For package "a.b",
     * the process "a.b" is killed but "a.b:remote" is not. A null context, a null or empty process
     * list, or any exception ends the method with nothing killed, and the exception is only
     * printed.
     */
    public static void killAppProcesses(Context context) {
        if (context == null) {
            return;
        }
        ActivityManager activityManager;
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> localIterator = null;

            if (procList != null && !procList.isEmpty()) {
                localIterator = procList.iterator();
            }
            if (localIterator != null) {
                // Matching pids are collected first and killed afterwards, so no kill happens
                // while the process list is still being iterated.
                List<Integer> pidList = new ArrayList<>();
                String pkgName = context.getPackageName();
                while (localIterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo proc = localIterator.next();
                    if (proc.processName.equals(pkgName)) {
                        pidList.add(proc.pid);
                    }
                }
                for (int pid : pidList) {
                    // A pid of 0 is skipped.
                    if (pid != 0) {
                        AppLog.log("COM-BaseActivity", "killProcess：" + pid);
                        android.os.Process.killProcess(pid);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void clearExiting() {
        UserAppHelper.exiting = false;
    }

    public void saveState() {
        // Uses the static Application rather than the stored context.
        CollectionUtils.getInstance().saveState(UserAppHelper.getApplication());
    }

    public static void markInitialized() {
        initialized = true;
    }

    /**
     * 检查当前的任务是否已经全部完成;
     * <p>
     *
     * @return true标识全部任务完成 false则反之
     */
    public boolean isAllTasksDone() {
        // With no registered tasks the check passes, so callers proceed.
        if (taskStates.size() == 0) {
            AppLog.log("COM-UserAppHelper", "没有注册启动任务");
            return true;
        }
        for (Map.Entry<String, Boolean> entry : taskStates.entrySet()) {
            // A null or false flag counts as pending. The loop returns at the first pending task
            // it finds, so only that task is logged, and HashMap order decides which one it is.
            if (entry.getValue() == null || entry.getValue() == false) {
                if (entry.getKey() != null) {
                    AppLog.log("COM-UserAppHelper", "启动任务未完成(taskName:" + entry.getKey() + ")");
                }
                return false;
            }
        }
        return true;
    }

    public void registerTask(String taskName, boolean everyStart) {
        // With everyStart true the task always starts as not done. Registering a name again
        // overwrites its flag, including a true set earlier by markTaskDone.
        boolean taskDone = false;
        //如果没有设置每次都执行任务,则先尝试读取已存入pref的完成状态
        if (!everyStart) {
            // The key is a decrypted prefix plus the task name, and markTaskDone must build the
            // same key for the persisted flag to be found on the next launch.
            String key = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + taskName;
            taskDone = SharedPreferencesUtil.getInstance().getBoolean(getApplication(), key, false);
        }
        taskStates.put(taskName, taskDone);
        AppLog.log("COM-UserAppHelper", "" + taskName + ",是否每次启动任务:" + everyStart + "" + taskDone + ")");
    }

    public void markTaskDone(String taskName, boolean everyStart) {
        // Returns early when the task is already done, so nothing is written or logged twice. An
        // unregistered name is still added as done.
        if (taskStates.containsKey(taskName) && taskStates.get(taskName)) {
            return;
        }
        taskStates.put(taskName, true);
        // Only tasks that are not run on every start are persisted. On the next launch,
        // registerTask with everyStart false then reads true.
        if (!everyStart) {
            SharedPreferencesUtil.getInstance().setBoolean(getApplication(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + taskName, true);
        }
        AppLog.log("COM-UserAppHelper", "启动任务通知完成(任务名称:" + taskName + ",是否每次启动任务:" + everyStart + ")");
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void notifyTaskCallbacks() {
        // Callbacks run synchronously on the caller's thread, and null entries are skipped.
        // Nothing here checks isAllTasksDone first.
        if (taskCallbacks != null) {
            for (TaskCallback callback : taskCallbacks) {
                if (callback != null) {
                    callback.onReady();
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public static Application getApplication() {
        // Reads the main object on every call and casts it, so a non-Application value would throw
        // ClassCastException.
        return (Application) com.common.UserAppEnv.getAppMain();
    }

    public boolean getRestored() {
        return restored;
    }

    public void restoreAppInfo() {
        // Idempotent. Only the first call sets the flag and logs; nothing else is restored here.
        if (restored) {
            // 仅在未初始化过时执行
            return;
        }
        restored = true;
        AppLog.log("COM-UserAppHelper", "还原应用信息了");
    }

    private void initVolleyEncryption() {
        //网络层加密
        String apisixAppId = AppConfig.getString("APISIX_APPID", "");
        String apisixKey = AppConfig.getString("APISIX_KEY", "");
        String apisixPublicKey = AppConfig.getString("APISIX_PUBLIC_KEY", "");
        VolleySingleton.initEncryptionData(apisixAppId,apisixKey,apisixPublicKey);
    }

    /**
     * 初始化存储、工作线程、渠道与网络请求拦截
     */
    public void initNetwork() {
        // The store and work manager are set up before the channel and launch initializer.
        // Encryption data is set before the interceptor is registered, so requests seen by the
        // interceptor already use it.
        initStore(getApplication());
        initWorkManager();
        ChannelUtil.getInstance().init(getApplication());
        LaunchInitializer.init(getApplication());
        initVolleyEncryption();
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public boolean isNetworkReachable() {
                // Always reports reachable, so the interceptor never blocks a request for
                // connectivity.
                return true;
            }

            @Override
            public boolean isRequestOnIntercept(String url, String tag) {
                // Returns true only when analytics logging is on and the tag is in the intercept
                // list. For the "ralvovia" tag the URL is logged, and a URL containing
                // "appUpgrade" returns false before the list is checked. For example, with logging
                // on and "ralvovia" in the list, an upgrade URL gives false and any other URL
                // gives true. With logging off the result is false and nothing is logged.
                boolean logSwitch = AnalyticsManager.getInstance().isLogEnabled();
                boolean result = false;
                if (logSwitch) {
                    List<String> hosts = AnalyticsManager.getInstance().getInterceptTags();
                    if (tag != null && tag.equals("ralvovia")) {
                        AppLog.log("COM-UserAppHelper", "CONFIG URL = " + url);
                        if (url.contains("appUpgrade")) {
                            return false;
                        }
                    }
                    if (tag != null && hosts.contains(tag)) {
                        result = true;
                    }
                }
                return result;
            }

            @Override
            public void networkOnStart(String url, String method, String requestDate) {
                // A null or empty request date is normalized to an empty string before reporting.
                requestDate = TextUtils.isEmpty(requestDate) ? "" : requestDate;
                AnalyticsManager.getInstance().onNetworkStart(url, requestDate, method);
            }

            @Override
            public void networkOnSuccess(String url, String method, int responseCode, String requestDate) {
                requestDate = TextUtils.isEmpty(requestDate) ? "" : requestDate;
                AnalyticsManager.getInstance().onNetworkSuccess(url, requestDate, method, responseCode);
            }

            @Override
            public void networkOnFail(String url, String method, String requestDate, int responseCode, String errorInfo) {
                // Only the error text is normalized here; the request date is passed through as
                // given.
                errorInfo = TextUtils.isEmpty(errorInfo) ? "" : errorInfo;
                AnalyticsManager.getInstance().onNetworkFail(url, errorInfo, method, requestDate, responseCode);
            }

            @Override
            public void networkOnTimeoutFail(String url, String method, String requestDate, int responseCode, String errorInfo) {
                // The HTTP method is not forwarded to the timeout report.
                errorInfo = TextUtils.isEmpty(errorInfo) ? "" : errorInfo;
                AnalyticsManager.getInstance().onNetworkTimeout(url, errorInfo, requestDate, responseCode);
            }

            @Override
            public void networkOnCodeFail(String url, String method, String requestDate, String requestParam, int responseCode, String errorInfo) {
                errorInfo = TextUtils.isEmpty(errorInfo) ? "" : errorInfo;
                AnalyticsManager.getInstance().onNetworkCodeFail(url, errorInfo, method, requestDate, requestParam, responseCode);
            }
        });
        // Secondary processes get all the setup above but do not start the launch tasks.
        if (ProcessUtils.isMainProcess(getApplication())) launch.LaunchTask.start();
    }

    /**
     * This and the next five deprecated methods read or write shared preferences with the
     * Application context, so they fail if the Application is not yet available.
     */
    @Deprecated
    public static String getString2(String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), key, defValue);
    }

    @Deprecated
    public static void setString2(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), key, value);
    }

    @Deprecated
    public static int getInt2(String key, int defValue) {
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), key, defValue);
    }

    @Deprecated
    public static void setInt2(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), key, value);
    }

    @Deprecated
    public static boolean getBoolean2(String key, boolean defValue) {
        return SharedPreferencesUtil.getInstance().getBoolean(UserAppHelper.getApplication(), key, defValue);
    }

    @Deprecated
    public static void setBoolean2(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(UserAppHelper.getApplication(), key, value);
    }

    public static void setDebugLevel(int level) {
        // The key is a decrypted constant that getDebugLevel must also use to read the value back.
        setInt2(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), level);
    }

    public static int getDebugLevel() {
        // Returns -2 when no level has been stored.
        return getInt2(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), -2);
    }

    @Deprecated
    public static void handleIntent(Intent intent) {
        CollectionUtils.getInstance().handleIntent(intent);
    }

    @Deprecated
    public static void setStatEnabled(boolean enabled) {
        EventReporter.setEnabled(enabled);
    }

    public void setCurrentActivity(Activity activity) {
        // A null activity leaves the previous name in place.
        if (activity != null) {
            currentActivity = activity.getClass().getName();
        }
    }

    @Deprecated
    public static void setLogEnabled(boolean enabled) {
        RandomUtils.setLogEnabled(enabled);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isExiting() {
        // A missing Application is treated as exiting, so callers back off before startup
        // finishes.
        if (UserAppHelper.getApplication() == null) {
            return true;
        }
        return UserAppHelper.exiting;
    }

    public static boolean checkSwitch() {
        String appKey = ChannelUtil.getInstance().getChannel();
        if (appKey.contains("")) return AppConfig.getBoolean("", false);
        else return false;
    }

    @Deprecated
    public static List<Activity> getActivities() {
        return ActivityLifecycleUtils.getInstance(getApplication()).getActivityStack();
    }

    @Deprecated
    public static Activity getTopActivity() {
        return ActivityLifecycleUtils.getInstance(getApplication()).getTopActivity();
    }

    @Deprecated
    public static String getChannelInfo() {
        return RandomUtils.getChannelInfo();
    }

    /**
     * Returns the friend channel, not a token.
     */
    @Deprecated
    public static String getAppToken() {
        return ChannelUtil.getInstance().getFriendChannel();
    }

    /**
     * getAppId and getAppKey both return the same channel value.
     */
    @Deprecated
    public static String getAppId() {
        return ChannelUtil.getInstance().getChannel();
    }

    @Deprecated
    public static String getAppKey() {
        return ChannelUtil.getInstance().getChannel();
    }

    @Deprecated
    public static void removeData(String key) {
        CollectionUtils.getInstance().removeData(key);
    }

    @Deprecated
    public static Map<String, Object> loadMap(String key) {
        return CollectionUtils.getInstance().loadMap(key);
    }

    @Deprecated
    public static String getSessionId() {
        return CollectionUtils.getInstance().getSessionId();
    }

    @Deprecated
    public static void removeCache(String string) {
        ErrorReporter.getInstance().removeCache(string);
    }

    @Deprecated
    public static void clearStorage(Context ctx, String key) {
        ErrorReporter.getInstance().clearStorage(ctx, key);
    }

    /**
     * Stores nothing; it shows a simple dialog with the title and message through DialogUtils.
     */
    @Deprecated
    public static void saveUserInfo(Context activityContext, String title, String message) {
        DialogUtils.getInstance().showSimpleDialog(activityContext, title, message);
    }

    @Deprecated
    public static void saveFlag(Context context, String string, boolean value) {
        ErrorReporter.getInstance().saveFlag(context, string, value);
    }

    /**
     * True when the lifecycle tracker does not report the app as in the background.
     */
    @Deprecated
    public static boolean isActivityVisible() {
        return !ActivityLifecycleUtils.getInstance(getApplication()).isInBackground();
    }

    @Deprecated
    public static boolean isRooted() {
        return DevicesUtils.isRooted();
    }

    @Deprecated
    public static String getDeviceBrand(Context context) {
        return DevicesUtils.getDeviceBrand(context);
    }

    @Deprecated
    public static String getDeviceModel() {
        return DevicesUtils.getDeviceModel();
    }

    @Deprecated
    public static String getDeviceName() {
        return DevicesUtils.getDeviceName();
    }

    @Deprecated
    public static String getImei(Context context) {
        return DevicesUtils.getImei(context);
    }

    /**
     * Returns the value from UnionIdUtils.getUmengAppKeyValue.
     */
    public static String getUserId() {
        return UnionIdUtils.getInstance().getUmengAppKeyValue();
    }

    public static String getUuid(Context context) {
        return DevicesUtils.getUuid(context);
    }

    @Deprecated
    public static String getDeviceTag(boolean isToService) {
        return DevicesUtils.getDeviceTag(isToService);
    }

    @Deprecated
    public static String getDeviceId() {
        return DevicesUtils.getDeviceId();
    }

    @Deprecated
    public static String getNetworkType(Context context) {
        return NetworkUtils.getInstance().getNetworkType(context);
    }

    @Deprecated
    public static long getAvailableSpace() {
        return PermissionChecker.getInstance().getAvailableSpace(getApplication());
    }

    @Deprecated
    public static int checkFileStatus(Context ctx, File file) {
        return PermissionChecker.getInstance().checkFileStatus(ctx, file);
    }

    public static boolean isDebug() {
        return MarketConfig.debugMode;
    }

    @Deprecated
    public static String getVersionName(Context context) {
        return RandomUtils.getVersionName(context);
    }

    @Deprecated
    public static String getAppName() {
        return RandomUtils.getAppName(getApplication());
    }

    public static String getAppTypeName() {
        // Returns the name of the configured type. UserAppEnv compares this with AppType.SDK on
        // each call.
        return MarketConfig.appType.name;
    }

    public static void setAppType(AppType appType) {
        // Takes effect immediately for every later UserAppEnv helper call.
        MarketConfig.appType = appType;
    }

    @Deprecated
    public static void logInfo(String content) {
        AppLog.log("COM-UserAppHelper", content);
    }

    @Deprecated
    public static void logError(String content) {
        AppLog.logError("COM-UserAppHelper", content);
    }

    @Deprecated
    public static void logDebug(String tag, String content) {
        AppLog.log(tag, content);
    }

    @Deprecated
    public static boolean isDebugLogOn() {
        return AppLog.isDebugLogOn();
    }

    /**
     * Stored under "COM-game-debug", the key that getDebugStatus reads.
     */
    public static void setDebugStatus(int debug) {
        AppLog.log("COM-UserAppHelper", "setAppDebugStatic---debug:" + debug);
        setInt2("COM-game-debug", debug);
    }

    /**
     * Level 1 returns the stored value as is, so a stored 2 gives 2. Level 3 returns 1 only when
     * the stored value is 1 and debug logging is on. Any other level returns 0. For example, with
     * 1 stored and logging off, level 1 gives 1 and level 3 gives 0.
     */
    public static int getDebugStatus(int debugLevel) {
        int debug = 0;
        switch (debugLevel) {
            case 1:
                debug = getInt2("COM-game-debug", 0);
                break;
            case 3:
                int level = getInt2("COM-game-debug", 0);
                debug = (level == 1 && AppLog.isDebugLogOn()) ? 1 : 0;
                break;
            case 0:
            case 2:
            default:
                debug = 0;
                break;
        }
        AppLog.log("COM-UserAppHelper", "getAppDebugStatic---debugLevel:" + debugLevel + ",result:" + debug);
        return debug;
    }

    @Deprecated
    public static String getAppSignature(Context ctx) {
        return AppFileUtils.getAppSignature(ctx);
    }

    /**
     * Returns the executor held by WorkManagerHelper, which initNetwork sets up through
     * initWorkManager.
     */
    @Deprecated
    public static ExecutorService getExecutor() {
        return com.common.common.workmanager.WorkManagerHelper.getExecutor();
    }

    @Deprecated
    public static Uri getFileUri(Context context, File file) {
        return AppFileUtils.getFileUri(context, file);
    }
}
