/*
 * Static front for attribution reporting that forwards each call to an AppsFlyerProvider, which it
 * looks up once through ServiceLocator and keeps. initSdk has to run first: it sets the
 * initialized flag, and until then each reporting method only logs and returns. The flag is set
 * even when no provider is found. In that case the reporting methods pass the flag check and still
 * do nothing, because each one also checks the provider for null.
 */
package app.stats;

import android.app.Application;
import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLog;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

import locator.ServiceLocator;

public class AppsFlyerHelper {
    private static boolean initialized;
    /**
     * Filled lazily by getProvider. A null result is not remembered, so the lookup runs again on
     * every call until a provider is found.
     */
    private static AppsFlyerProvider provider;

    public static void trackEventMap(String eventName, Map<String, Object> eventValue) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("" + eventName + " map:" + eventValue.toString());

        // A local variable with the same name shadows the static field here and in the other
        // methods; it always holds getProvider's result.
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.logEvent(UserAppHelper.getApplication(), eventName, eventValue);
        }
    }

    protected static void log(String msg) {
        AppLog.logDebug("COM-AppsFlyerProvider", msg);
    }

    private static AppsFlyerProvider getProvider() {
        if (provider == null) {
            provider = ServiceLocator.getInstance().getProvider(AppsFlyerProvider.class);
        }
        return provider;
    }

    public static void reportOnLineLevel(int onLineTimeLevel) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log("上报在线时长等级 level:" + onLineTimeLevel);

        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.reportTimeLevel(onLineTimeLevel);
        }
    }

    private static boolean isInitialized() {
        return initialized;
    }

    /**
     * Only forwards to triggerDelayedInit. Unlike the event methods, it logs nothing when the call
     * goes through.
     */
    public static void startLogSession() {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，manualStartLogSession事件不通知");
            return;
        }

        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.triggerDelayedInit();
        }
    }

    public static void trackSimpleEvent(String event) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        log(""+event);

        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.reportTimedEvent(UserAppHelper.getApplication(), event);
        }
    }

    public static void initSdk(Application context, boolean delayReport) {
        log("initSDK");

        // initSdk is the only method that skips the initialized check, because it is the method
        // that sets the flag.
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.init(context, delayReport);
        }
        // The flag is set after the provider's init and regardless of whether a provider exists.
        // It is never cleared afterwards.
        initialized = true;
    }

    public static void onNextDayStart(Context context) {
        if (!isInitialized()) {
            log("Appsflyer 未初始化，不入库事件");
            return;
        }
        // Logs an empty message, so the debug output carries only the tag.
        log("");

        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.reportDayRetention(context);
        }
    }

}
