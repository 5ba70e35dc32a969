/*
 * Persists online-config state in one private SharedPreferences file. Parameters, A/B values and
 * events waiting to be reported are each held as a ConcurrentHashMap and saved as a JSON string;
 * the reply hash and server times sit beside them. saveParams replaces the parameters, merges new
 * events and then replaces the A/B values. getParam lets an A/B value override a parameter with
 * the same key. An event's retry count lives in the same map as the events, under the event name
 * plus a suffix.
 */
package ralvovia;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PendingEventStore {
    /**
     * Appended to an event name to form the key of its retry count inside pendingEvents.
     */
    private static final String RETRY_SUFFIX = "_RETRY_COUNT";
    private final SharedPreferences prefs;
    private final Map<String, String> params;
    private final Map<String, String> abValues;
    private final Map<String, String> pendingEvents;

    public PendingEventStore(Context context) {
        prefs = context.getSharedPreferences("ralvovia_online_config", Context.MODE_PRIVATE);
        params = load("params");
        abValues = load("ab_values");
        pendingEvents = load("pending_events");
        // Retry counts are stripped on load, so every event starts again at zero whenever the
        // store is rebuilt.
        pendingEvents.keySet().removeIf(key -> key.endsWith(RETRY_SUFFIX));
    }

    private Map<String, String> load(String key) {
        // A missing key reads as an empty JSON object and gives an empty map; the null check
        // covers a stored JSON null.
        Map<String, String> map = new Gson().fromJson(prefs.getString(key, "{}"), new TypeToken<ConcurrentHashMap<String, String>>() {
        }.getType());
        return map == null ? new ConcurrentHashMap<>() : map;
    }

    private void save(String key, Map<String, String> map) {
        prefs.edit().putString(key, new Gson().toJson(map)).apply();
    }

    private static void copyInto(JsonObject source, Map<String, String> target) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            JsonElement value = entry.getValue();
            // Primitives keep their plain string form, while objects and arrays keep their JSON
            // text: {"level":3,"cfg":{"a":1}} stores "3" and {"a":1}.
            target.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    public String getParam(String key) {
        String value = abValues.get(key);
        return value != null ? value : params.get(key);
    }

    public String getCachedData() {
        return prefs.getString("hash_code", "");
    }

    public void saveHashCode(String hashCode) {
        prefs.edit().putString("hash_code", hashCode).apply();
    }

    public void setUnixTimeStamp(JsonElement unixTimeStamp) {
        if (unixTimeStamp != null && !unixTimeStamp.isJsonNull()) {
            prefs.edit().putLong("unix_time_stamp", unixTimeStamp.getAsLong()).apply();
        }
    }

    public void setZoneTime(JsonElement zoneTime) {
        if (zoneTime != null && !zoneTime.isJsonNull()) {
            prefs.edit().putString("zone_time", zoneTime.getAsString()).apply();
        }
    }

    public void onSyncSuccess() {
        prefs.edit().putLong("last_sync_time", System.currentTimeMillis()).apply();
    }

    public void applyAbValues(Context context, JsonObject ab) {
        // The A/B map is replaced rather than merged, so a null ab leaves it empty.
        abValues.clear();
        if (ab != null) {
            copyInto(ab, abValues);
        }
        save("ab_values", abValues);
        RalvoviaLog.debug("A/B values applied: " + abValues);
    }

    // paramValueMap holds the parameters under "params" and the events to report back under "events"
    public void saveParams(Context context, JsonObject paramsParent, JsonObject ab) {
        // Parameters are replaced wholesale, while events below are merged into those still
        // pending.
        params.clear();
        if (paramsParent.has("params")) {
            copyInto(paramsParent.getAsJsonObject("params"), params);
        }
        save("params", params);
        if (paramsParent.has("events")) {
            copyInto(paramsParent.getAsJsonObject("events"), pendingEvents);
            save("pending_events", pendingEvents);
        }
        applyAbValues(context, ab);
    }

    public Map<String, String> getPendingEvents() {
        // Returns the live map, retry-count entries included; changes made through it reach
        // storage only with the next save of pending events.
        return pendingEvents;
    }

    public List<String> getEventNames() {
        List<String> names = new ArrayList<>();
        for (String key : pendingEvents.keySet()) {
            if (!key.endsWith(RETRY_SUFFIX)) {
                names.add(key);
            }
        }
        return names;
    }

    public int getRetryCount(String eventName) {
        String count = pendingEvents.get(eventName + RETRY_SUFFIX);
        // An absent count reads as 0, and a stored count must parse as an int.
        return count == null ? 0 : Integer.parseInt(count);
    }

    public void setRetryCount(String eventName, String count) {
        // Not saved here; the count is written only with the next save of pending events and is
        // stripped again on reload.
        pendingEvents.put(eventName + RETRY_SUFFIX, count);
    }

    public void removeEvent(String eventName, boolean success) {
        // Removes the event together with its retry count and saves at once.
        pendingEvents.remove(eventName);
        pendingEvents.remove(eventName + RETRY_SUFFIX);
        save("pending_events", pendingEvents);
        RalvoviaLog.debug("pending event " + eventName + (success ? " reported" : " dropped"));
    }
}
