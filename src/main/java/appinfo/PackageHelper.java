/*
 * Returns the app's own ApplicationInfo with its manifest meta-data requested; if the package
 * manager cannot find the package, it falls back to the Application's own ApplicationInfo.
 */
package appinfo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageHelper {

    public static ApplicationInfo getApplicationInfo(Application app) {
        try {
            return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return app.getApplicationInfo();
        }
    }
}
