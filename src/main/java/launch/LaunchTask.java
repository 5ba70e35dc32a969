/*
 * Starts the launch work on UserAppHelper's Application in a fixed order: launch record, Bugly,
 * online config, online time, install referrer, then AppsFlyer.
 */
package launch;

import app.stats.BuglyReporter;
import app.stats.OnLineTimeHelper;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLaunchTracker;
import com.common.common.utils.AppLog;

import config.OnlineConfigManager;

public class LaunchTask {

    public static void start() {
        AppLog.log("COM-LaunchTask", "start launch tasks");
        AppLaunchTracker.getInstance().recordLaunch(UserAppHelper.getApplication());
        BuglyReporter.initBugly(UserAppHelper.getApplication());
        OnlineConfigManager.init(UserAppHelper.getApplication());
        new OnLineTimeHelper().start(UserAppHelper.getApplication());
        // Needs LaunchInitializer.init() first; an unregistered provider comes back null and this
        // call throws.
        locator.ServiceLocator.getInstance().getProvider(com.common.route.installreferrer.InstallReferrerProvider.class).initInstallReferrer();
        app.stats.AppsFlyerHelper.initSdk(UserAppHelper.getApplication(), true);
    }
}
