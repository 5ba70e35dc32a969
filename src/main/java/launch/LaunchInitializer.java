/*
 * Registers the app's provider implementations in ServiceLocator under the route interfaces. It
 * must run before LaunchTask.start(), which looks up the install referrer provider and calls it; a
 * missing registration gives null and that call throws. Running it again replaces each provider,
 * since register() swaps in the new instance of the same class.
 */
package launch;

import android.app.Application;

import app.promotion.AnnouncementProviderImpl;
import app.promotion.AppsFlyerProviderImpl;
import app.referrer.GoogleInstallReferrerManager;
import app.stats.BuglyProviderImpl;
import app.stats.PhotoPickProviderImpl;

import com.common.common.utils.AppLog;
import com.common.route.photopick.PhotoPickProvider;
import com.common.route.statistic.bugly.BuglyProvider;

import locator.ServiceLocator;

public class LaunchInitializer {

    public static void init(Application app) {
        AppLog.log("COM-LaunchInitializer", "register providers");
        ServiceLocator.getInstance().register(BuglyProvider.class, new BuglyProviderImpl());
        ServiceLocator.getInstance().register(PhotoPickProvider.class, new PhotoPickProviderImpl());
        ServiceLocator.getInstance().register(com.common.route.announcement.AnnouncementProvider.class, new AnnouncementProviderImpl());
        ServiceLocator.getInstance().register(com.common.route.installreferrer.InstallReferrerProvider.class, new GoogleInstallReferrerManager());
        ServiceLocator.getInstance().register(com.common.route.statistic.af.AppsFlyerProvider.class, AppsFlyerProviderImpl.getInstance());
    }
}
