/*
 * Wraps the AppsFlyer SDK as a lazily created singleton. init stores the application and the delay
 * mode, then initSdk registers conversion listeners, device identifiers and the customer id, and
 * startAppsFlyer starts the SDK and begins fetching the AppsFlyer id. Retention, time-level and
 * revenue reports all go through logEvent, which sends to AppsFlyer and, when the online switch
 * allows, reports each send's outcome as an af_callback event. In delayed mode these reports are
 * dropped until triggerDelayedInit or the timed onDelayedInit opens the delayFinished gate; a
 * held-back day-retention report is then replayed. Work posted on mainHandler runs on the main
 * thread.
 */
package app.promotion;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.stats.EventLogger;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.AppConfig;
import com.common.common.UserApp;
import com.common.common.AppUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.AppLog;
import com.common.common.utils.AppLaunchTracker;
import app.stats.EventReporter;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.ValueConverter;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerProviderImpl implements com.common.route.statistic.af.AppsFlyerProvider {
    private static final String hashKey = crypto.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String emptyValue = crypto.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static final Object lock = new Object();
    private static volatile AppsFlyerProviderImpl instance = null;
    /**
     * Null until isEventReportEnabled first reads the online switch; after that the cached value
     * is reused for the life of the instance.
     */
    Boolean reportEventEnabled;
    private Application application;
    /**
     * Set when reportDayRetention runs before the delay gate opens, so that tryNextDayReport can
     * replay the report later.
     */
    private boolean pendingDayStart;
    /**
     * Cached in preferences under "APPSFLY_ID" once fetched, so later fetches skip the SDK.
     */
    protected String appsFlyerId;
    protected boolean initialized = false;
    private volatile long initStartTime;
    /**
     * Stays -1 until startAppsFlyer runs; after that it holds the milliseconds between process
     * start and the SDK start.
     */
    private volatile long initCostTime = -1;
    private final int maxRetryCount = 10;
    private final int baseRetryCount = 0;
    /**
     * Counts down once per id fetch attempt. While it still equals maxRetryCount, scheduleIdRetry
     * posts with no delay.
     */
    private int retryCount = maxRetryCount;
    //是否延时上报标志
    private boolean delayReport, delayFinished = false, isDelayDone = false;
    /**
     * Bound to the main looper, so id retries and the timed delayed init run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked creation; instance is volatile, so a thread that skips the lock never sees a
     * half-built object.
     */
    public static AppsFlyerProviderImpl getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerProviderImpl();
                }
            }
        }
        return instance;
    }

    protected static void logDebug(String msg) {
        AppLog.logDebug("COM-AppsFlyerProvider", msg);
    }

    protected static void logInfo(String msg) {
        AppLog.logInfo("COM-AppsFlyerProvider", msg);
    }

    protected static void log(String msg) {
        logDebug(msg);
    }

    /**
     * Applies no consent when LocationUtils.isLocationEnabled() is false. With TCF enabled, the
     * SDK reads TCF data itself; otherwise users in the EEA get GDPR consent built from the two
     * ConsentManager flags, and everyone else gets non-GDPR consent.
     */
    private void setupConsent() {
        if (!com.common.common.utils.LocationUtils.isLocationEnabled()) {
            log("local is not in foreign,return !");
            return;
        }
        boolean tcfEnabled = consent.ConsentManager.isTcfEnabled();
        if (tcfEnabled) {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else {
            AppsFlyerConsent gdpr;
            if (consent.ConsentManager.isInEea()) {
                final boolean consentForDataUsage = consent.ConsentManager.hasConsentForDataUsage(UserApp.curApp());
                final boolean consentForAdsPersonalization = consent.ConsentManager.hasConsentForAdsPersonalization(
                        UserApp.curApp());
                log("In eea hasConsentForDataUsage = " +
                        consentForDataUsage + ", hasConsentForAdsPersonalization = " + consentForAdsPersonalization);
                gdpr = AppsFlyerConsent.forGDPRUser(consentForDataUsage,
                        consentForAdsPersonalization);
            } else {
                log("Not in eea hasConsentForDataUsage ");
                gdpr = AppsFlyerConsent.forNonGDPRUser();
            }
            AppsFlyerLib.getInstance().setConsentData(gdpr);
        }
    }

    /**
     * The first call runs immediately and later ones run 30000 ms apart, until an id is found or
     * retryCount reaches 0. Trace: retryCount 10 gives delay 0, then a fetch, then 9; if the id is
     * still empty, the next post waits 30 s. That is at most 10 fetches.
     */
    private void scheduleIdRetry() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log("getAppsFlyerIdRetry CURR_RETRY_COUNT " + retryCount);
                fetchAppsFlyerId();
                --retryCount;
                if (TextUtils.isEmpty(appsFlyerId) && retryCount > 0) {
                    scheduleIdRetry();
                }
            }
        }, retryCount == maxRetryCount ? 0 : 30000L);
    }

    /**
     * Prefers the id stored in preferences. Only when it is empty does this ask the SDK, and it
     * then stores whatever the SDK returned.
     */
    private String fetchAppsFlyerId() {
        appsFlyerId = getPrefs().getString(application, "APPSFLY_ID", "");
        if (TextUtils.isEmpty(appsFlyerId)) {
            appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            getPrefs().setString(application, "APPSFLY_ID", appsFlyerId);
            log("" + appsFlyerId);
        }
        return appsFlyerId;
    }

    private SharedPreferencesUtil getPrefs() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * Empty fields are left out of the event. errorCode is stored as an int under "errotype", and
     * a non-numeric code is dropped. Messages longer than 200 characters are cut to their first
     * 198.
     */
    private void trackCallback(String type, String status, String name, String errorCode, String msg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            try {
                params.put("errotype", Integer.parseInt(errorCode));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            params.put("error_msg", msg.length() > 200 ? msg.substring(0, 198) : msg);
        }
        EventReporter.onEvent("af_callback",
                params, 1);
    }

    /**
     * A missing or non-integer "report_af_event_state" counts as 0, which means disabled.
     */
    private boolean isEventReportEnabled() {
        if (reportEventEnabled == null) {
            String value = AppUtils.getOnlineConfigParams("report_af_event_state");
            reportEventEnabled = ValueConverter.toIntOrDefault(value, 0) != 0;
        }
        return reportEventEnabled;
    }

    //af初始化过程回调
    private void startAppsFlyer() {
        // Uses the top activity when there is one, and falls back to the application context.
        Context context = com.common.common.utils.ActivityLifecycleUtils.getInstance(application).getTopActivity();
        if (context == null) {
            context = application;
        }
        initStartTime = SystemClock.elapsedRealtime();
        // Calculate the elapsed time between starting the application and initializing the AppsFlyer library ,get the time in milliseconds that has passed since the system booted, including the time spent in the sleep state.
        initCostTime = elapsedSinceStart(initStartTime);
        // Both outcomes report track_init and start the id retries, so the id is fetched whether
        // start succeeds or fails.
        AppsFlyerLib.getInstance().start(context, null, new AppsFlyerRequestListener() {
            @Override
            public void onError(int errorCode, @NonNull String message) {
                trackCallback("track_init", "fail", null, errorCode + "", message);
                scheduleIdRetry();
            }

            @Override
            public void onSuccess() {
                trackCallback("track_init", "success", null, null, null);
                scheduleIdRetry();
            }
        });
        // In non-delayed mode, reports open as soon as the SDK has started. In delayed mode they
        // stay closed until triggerDelayedInit or onDelayedInit runs.
        delayFinished = !delayReport;
    }

    /**
     * 获取从进程启动开始到现在的延迟时间
     *
     * @param eventStartTime 事件开始的系统开机时间
     * @return 延迟时间，单位毫秒
     */
    private static long elapsedSinceStart(long eventStartTime) {
        // Both values use the elapsedRealtime clock. A process started at 5000 ms with an event at
        // 7500 ms gives 2500.
        return eventStartTime - android.os.Process.getStartElapsedRealtime();
    }

    /**
     * Reports each launch day once. If the gate is still closed, only the request is remembered.
     */
    public void reportDayRetention(Context context) {
        if (!delayFinished) {
            pendingDayStart = true;
            log("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        pendingDayStart = false;
        int currDays = AppLaunchTracker.getInstance().getDayIndex(context);
        // Day 3 gives key "common_3_day", which holds "true" once that day has been reported.
        String sharedPreferKey = "common_" + currDays + "_day";
        boolean hasReported = ValueConverter.toBoolean(getPrefs().getString(application, sharedPreferKey,
                String.valueOf(false)));
        if (!hasReported) {
            // Only days 1 to 7 are reported. Other days are not marked, so they are checked again
            // on every call. Day 3 sends "day_3_start" to AppsFlyer and to EventLogger.
            if (currDays >= 1 && currDays <= 7) {
                String dayLevel = "day_" + currDays + "_start";
                reportTimedEvent(context, dayLevel);
                EventLogger.logEvent(dayLevel, new Bundle());
                getPrefs().setString(application, sharedPreferKey, String.valueOf(true));
            } else {
                log("" + currDays + "天打开，不用上报");
            }
        } else {
            log(currDays + "日留存已经上报");
        }
    }

    /**
     * Only logs the value. currDays is unused here.
     */
    protected void onUsageTime(Long minutes, int currDays) {
        logDebug("AF获取用户时长：" + minutes);
    }

    /**
     * Dropped, not queued, while the delay gate is closed. A value of 5 sends af_level_achieved
     * with af_level 5, then "time_level_5".
     */
    public void reportTimeLevel(int minutes) {
        if (!delayFinished) {
            log("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        Context context = UserApp.curApp();
        Map<String, Object> params = new HashMap<>();
        params.put("af_level", minutes);
        logEvent(context, "af_level_achieved", params);

        String timeLevel = "time_level_" + minutes;
        reportTimedEvent(context, timeLevel);
        EventLogger.logEvent(timeLevel, new Bundle());
        log("上报给AF服务器时长事件级：" + minutes);
    }

    public void reportRevenue(Context context, Float amount, String contentType, String
            productId, String currency) {
        if (!delayFinished) {
            log("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }
        // -1 is the default passed in, so a result equal to -1 falls back first to the AppConfig
        // value and then to 0.7 when that value is empty or fails to parse.
        float proportion = ValueConverter.toFloatOrDefault(AppUtils.getOnlineConfigParams("revenue_proportion"), -1.0f);
        if (proportion == -1.0f) {
            //线上配置没下发默认配置用0.7
            String defaultConfigStr = AppConfig.getString("revenue_proportion", null);
            if (defaultConfigStr == null || TextUtils.isEmpty(defaultConfigStr)) {
                proportion = 0.7f;
            } else {
                try {
                    proportion = Float.parseFloat(defaultConfigStr);
                } catch (NumberFormatException e) {
                    proportion = 0.7f;
                }
            }
        }
        Map<String, Object> params = new HashMap<>();
        // Only the scaled amount is sent. For example, amount 10 with proportion 0.7 sends
        // af_revenue 7.0.
        params.put("af_revenue", amount * proportion);
        params.put("af_content_type", contentType);
        params.put("af_content_id", productId);
        params.put("af_currency", currency);
        logEvent(context, "in_app_purchase", params);
        logDebug("Appsflyer触发了收入统计" + "contentId/amount/proportion/currency/：" +
                productId + "," + amount + "," + proportion + "," + currency + ";");
    }

    /**
     * A null context drops the event. The callbacks report the outcome only when
     * isEventReportEnabled is true.
     */
    public void logEvent(Context ctx, final String eventName, Map<String,
            Object> params) {
        if (ctx == null) {
            log("AF事件上报,ctx为空");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(ctx, eventName, params, new AppsFlyerRequestListener() {
            @Override
            public void onError(int errorCode, @NonNull String message) {
                if (isEventReportEnabled()) {
                    trackCallback("send_event", "fail", eventName, errorCode
                            + "", message);
                }
            }

            @Override
            public void onSuccess() {
                if (isEventReportEnabled()) {
                    trackCallback("send_event", "success", eventName,
                            null, null);
                }
            }
        });
        log("" + eventName + (params != null ? ",param" + params.toString() : ""));
    }

    /**
     * Sends the event through logEvent with a fixed one-entry parameter map.
     */
    public void reportTimedEvent(Context ctx, String event) {
        Map<String, Object> params = new HashMap<>();
        params.put("", 1);
        logEvent(ctx, event, params);
    }

    /**
     * Passes the token unchanged to the SDK, using the current application as context.
     */
    public void updateUninstallToken(String token) {
        logDebug("updateServerUninstallToken：" + token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), token);
    }

    /**
     * The order matters here. The SDK is initialised with the key and listener before identifiers
     * and the customer id are set, and initialized is set before startAppsFlyer starts the SDK.
     */
    protected void initSdk(Application ctx) {
        logDebug("开始AF性能事件【performance_AF_INIT_TIME】时间统计");
        String devKey = AppConfig.getString("APPSFLYER_ID", decryptString(""));
        if (TextUtils.isEmpty(devKey)) {
            devKey = decryptString("");
        }
        if (!TextUtils.isEmpty("")) {
            AppLog.logDebug("COM-AppsFlyerProvider", "New af route host make effects!");
            AppsFlyerLib.getInstance().setHost("",
                    "");
        } else {
            AppLog.logDebug("COM-AppsFlyerProvider", "Default af route host make effects!");
        }
        // Conversion data success and failure go to both AttributionCallbacks and
        // ConversionTracker. App-open attribution and attribution failure go only to
        // AttributionCallbacks.
        AppsFlyerConversionListener commonAppsFlyerConversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                attribution.AttributionCallbacks.onConversionDataSuccess(map);
                conversion.ConversionTracker.onConversionDataSuccess(map);
            }

            @Override
            public void onConversionDataFail(String s) {
                attribution.AttributionCallbacks.onConversionDataFail(s);
                conversion.ConversionTracker.onConversionDataFail(s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                attribution.AttributionCallbacks.onAppOpenAttribution(map);
            }

            @Override
            public void onAttributionFailure(String s) {
                attribution.AttributionCallbacks.onAttributionFailure(s);
            }
        };
        AppLog.logDebug("COM-AppsFlyerProvider", "af common listener registered");
        AppsFlyerLib.getInstance().init(devKey, commonAppsFlyerConversionListener, ctx);
        conversion.ConversionTracker.init(ctx);
        configDeviceIdentifiers();
        if (com.common.common.UserAppHelper.isDebug() || AppLog.isDebugLogOn()) {
            logDebug("");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // In delayed mode the SDK waits for a customer id. The timed onDelayedInit is scheduled
        // only when LocationUtils.isLocationEnabled() is false; otherwise the gate waits for
        // triggerDelayedInit.
        if (delayReport) {
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            if (!com.common.common.utils.LocationUtils.isLocationEnabled()) {
                // 240000 ms is four minutes after init.
                mainHandler.postDelayed(() -> onDelayedInit(), 240000);
            }
        } else {
            // The customer id is the device id and the union key value, joined by "|".
            AppsFlyerLib.getInstance().setCustomerUserId(DevicesUtils.getDeviceId() + "|" +
                    UnionIdUtils.getInstance().getUmengAppKeyValue());
            logInfo("AppsFlyer init success");
        }
        initialized = true;
        startAppsFlyer();
    }

    /**
     * For a non-null channel that does not contain "google", the SDK's own IMEI and Android ID
     * collection is turned off and DevicesUtils values are supplied instead. A null channel or a
     * google channel keeps the SDK defaults.
     */
    protected void configDeviceIdentifiers() {
        String channel = com.common.common.utils.ChannelUtil.getInstance().getChannel();
        if (channel != null && !channel.contains("google")) {
            /* Disable getting the IMEI */
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            /* Disable getting the Android ID */
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            /* Add your own device IDs */
            AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getImei());
            AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getAndroidId());
            // SDK_INT above P means API 29 or later.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    /**
     * Runs only once, because later calls return at the initialized check.
     */
    public void init(Application ctx, boolean delayReport) {
        if (initialized) {
            log("已经初始化AF直接返回");
            return;
        }
        // Both fields must be set before initSdk, because initSdk and startAppsFlyer read them.
        this.delayReport = delayReport;
        this.application = ctx;
        logDebug("AppsFlyer init begin ,是否延时:" + this.delayReport);
        initSdk(ctx);
    }

    //手动触发延时上报
    public void triggerDelayedInit() {
        log("调用主动触发延时");
        // Does nothing unless delayed mode is on and the delay has not already ended.
        if (!delayReport || isDelayDone) {
            log("主动触发延时结束失败...delayReport.>" + delayReport + "<....isDelayDone>" +
                    isDelayDone);
            return;
        }
        // Consent is applied before the customer id is set and the session logged.
        setupConsent();
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.getDeviceId() +
                "|" + UnionIdUtils.getInstance().getUmengAppKeyValue(), application);
        delayFinished = true;
        isDelayDone = true;
        log("主动触发延时结束....");
        logInfo("AppsFlyer init success");
        //强制补充日留存上报
        tryNextDayReport();
    }

    /**
     * Replays a day-retention report that was held back while the gate was closed.
     */
    private void tryNextDayReport() {
        if (pendingDayStart) {
            reportDayRetention(UserApp.curApp());
        }
    }

    /**
     * Opens the gate on the timer path. Unlike triggerDelayedInit, it does not call setupConsent.
     */
    private void onDelayedInit() {
        delayFinished = true;
        isDelayDone = true;
        logDebug("延时上报结束");
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DevicesUtils.getDeviceId() +
                "|" + UnionIdUtils.getInstance().getUmengAppKeyValue(), application);
        logInfo("AppsFlyer init success");
        tryNextDayReport();
    }

    /**
     * aesKey is computed on first use and then cached. Any exception leaves the result as the
     * empty string.
     */
    public String decryptString(String data) {
        String value = "";
        try {
            final String zeroIv = "0000000000000000";
            if (TextUtils.isEmpty(aesKey)) {
                final String emptyKey = "";
                aesKey = com.common.common.utils.AesUtils.decryptToString(emptyKey,
                        zeroIv, null);
            }
            value = new String(com.common.common.utils.AesUtils.decrypt(com.common.common.utils.RandomUtils.decode(data), aesKey,
                    zeroIv));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Instance field, null until decryptString first fills it.
     */
    private String aesKey = null;
}
