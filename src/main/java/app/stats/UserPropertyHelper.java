/*
 * Sends one analytics event of type user_property, with the given key as its name and the given
 * value as its value, through the shared AnalyticsManager.
 */
package app.stats;

import java.util.HashMap;

public class UserPropertyHelper {

    public static void setUserProperty(String key, String value) {
        HashMap<String, Object> data = new HashMap<>(4);
        data.put("event", "user_property");
        data.put("name", key);
        data.put("value", value);
        AnalyticsManager.getInstance().track(data);
    }
}
