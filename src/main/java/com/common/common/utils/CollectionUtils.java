/*
 * Singleton that keeps intent extras in memory, in a concurrent map keyed by intent action, and
 * saves the exit time and session id to preferences. handleIntent fills the map, loadMap reads
 * from it and removeData drops an entry.
 */
package com.common.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import session.SessionHelper;

public class CollectionUtils {
    private static final CollectionUtils instance = new CollectionUtils();
    private final Map<String, Map<String, Object>> data = new ConcurrentHashMap<>();

    public static CollectionUtils getInstance() {
        return instance;
    }

    public void saveState(Application app) {
        // commit writes synchronously, so both values are on disk when saveState returns, at the
        // cost of blocking the caller.
        app.getSharedPreferences("com_common_state", Context.MODE_PRIVATE).edit()
                .putLong("exit_time", System.currentTimeMillis())
                .putString("session_id", getSessionId())
                .commit();
    }

    public void handleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        for (String key : extras.keySet()) {
            map.put(key, extras.get(key));
        }
        // An intent with no action is stored under "intent". A later intent with the same key
        // replaces the earlier map entirely instead of merging.
        data.put(intent.getAction() == null ? "intent" : intent.getAction(), map);
    }

    public void removeData(String key) {
        data.remove(key);
    }

    public Map<String, Object> loadMap(String key) {
        Map<String, Object> map = data.get(key);
        // An unknown key yields a fresh empty map that is not stored, so writes to it are lost. A
        // stored map is returned directly, and the caller's changes alter it.
        return map == null ? new HashMap<>() : map;
    }

    public String getSessionId() {
        return SessionHelper.getInstance().getSessionId();
    }
}
