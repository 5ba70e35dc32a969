/*
 * Sends every crash-reporting call to each BuglyProvider that ServiceLocator returns. The list is
 * looked up again on every call and never cached, so providers registered later are picked up. A
 * null or empty list makes each void method a no-op and makes each boolean query return false. The
 * two queries combine providers with a logical OR: they stop at the first provider that answers
 * true. No call order is enforced here, and initBugly is forwarded like any other method.
 */
package app.stats;

import android.content.Context;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.List;
import java.util.Map;

import locator.ServiceLocator;

public class BuglyReporter {
    // 设置游戏自定义参数
    public static void setExceptionExtras(String key, String value) {
        // Every provider gets the same key and value. If the same key is sent again, the providers
        // decide whether it overwrites the old value.
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.setExceptionExtrasFromGameStatic(key, value);
            }
        }
    }

    /**
     * The same Throwable instance goes to every provider, so one handled exception is reported
     * once per registered provider.
     */
    public static void reportCaughtException(Throwable throwable) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.postCatchedException(throwable);
            }
        }
    }

    /**
     * True as soon as any provider says an exception has happened. Later providers are not asked
     * once one answers true.
     */
    public static boolean hasHappenedException() {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                if (provider.isHappenException()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Initialization is forwarded to each provider in the order the list holds them. Nothing here
     * stops a second call from initializing them again.
     */
    public static void initBugly(Context context) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.initBugly(context);
            }
        }
    }

    public static void reportActiveEvent(String activeEvent, Map<String, Object> map) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.reportActiveEvent(activeEvent, map);
            }
        }
    }

    /**
     * All five arguments are passed through unchanged. What nameType and record mean is up to the
     * providers.
     */
    public static void reportException(int nameType, String actionId, String className, String errorMsg, boolean record) {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                provider.reportException(nameType, actionId, className, errorMsg, record);
            }
        }
    }

    /**
     * APM counts as supported if at least one provider supports it. An empty list gives false.
     */
    public static boolean isApmSupported() {
        List<BuglyProvider> providers = ServiceLocator.getInstance().getProviders(BuglyProvider.class);
        if (providers != null && !providers.isEmpty()) {
            for (BuglyProvider provider : providers) {
                if (provider.isSupportAPM()) {
                    return true;
                }
            }
        }
        return false;
    }

}
