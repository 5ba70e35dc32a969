/*
 * Builds the online-time level list from the online parameter again on every call; nothing is
 * cached. Ids follow each entry's position, and bad entries are skipped: "1,x,10" gives levels (1,
 * 1) and (3, 10).
 */
package app.stats;

import android.text.TextUtils;

import com.common.common.AppUtils;
import com.common.common.utils.AppLog;

import java.util.ArrayList;

// Online-time levels from the online parameter "app_run_level": minute marks, e.g. "1,5,10,30"; level ids start at 1
public class ConfigCache {
    private static volatile ConfigCache instance;

    public static ConfigCache getInstance() {
        if (instance == null) {
            synchronized (ConfigCache.class) {
                if (instance == null) {
                    instance = new ConfigCache();
                }
            }
        }
        return instance;
    }

    public ArrayList<OnLineConfig> getConfigList() {
        ArrayList<OnLineConfig> list = new ArrayList<>();
        String value = AppUtils.getOnlineConfigParams("app_run_level");
        // An unset parameter gives an empty list, not null.
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        String[] minutes = value.split(",");
        for (int i = 0; i < minutes.length; i++) {
            try {
                // trim lets "1, 5" parse, and i + 1 keeps the id tied to the entry's position.
                list.add(new OnLineConfig(i + 1, Integer.parseInt(minutes[i].trim())));
            } catch (NumberFormatException e) {
                AppLog.logDebug("COM-ConfigCache", "bad app_run_level entry: " + minutes[i]);
            }
        }
        return list;
    }
}
