/*
 * Builds request parameters. Package, app and device fields are gathered from the Context once and
 * cached, and each call returns a fresh copy with the caller's hash added. reset makes the next
 * build gather them again.
 */
package ralvovia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class ParamBuilder {
    private Map<String, Object> baseParams;

    Map<String, Object> build(Context context, String cachedHashCode) {
        if (baseParams == null) {
            baseParams = new HashMap<>();
            baseParams.put("pkg", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                baseParams.put("appVer", info.versionName);
                baseParams.put("appVerCode", info.versionCode);
            } catch (Exception e) {
                // If the package info cannot be read, appVer and appVerCode are absent while the
                // other fields are still filled.
                RalvoviaLog.debug("package info: " + e);
            }
            baseParams.put("os", "android");
            baseParams.put("osVer", Build.VERSION.SDK_INT);
            baseParams.put("lang", Locale.getDefault().getLanguage());
            baseParams.put("country", Locale.getDefault().getCountry());
        }
        // Copying keeps resultHashCode, which varies per call, out of the cached map.
        Map<String, Object> params = new HashMap<>(baseParams);
        params.put("resultHashCode", cachedHashCode);
        return params;
    }

    void reset() {
        baseParams = null;
    }
}
