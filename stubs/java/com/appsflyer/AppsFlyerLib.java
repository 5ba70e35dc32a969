// Stands in for the AppsFlyer SDK's AppsFlyerLib: records the settings, consent, ids and events it is given, starts the
// session (held back while it waits for a customer user id), answers start/logEvent through the listeners on the main
// looper, and gives a UID kept per install in its own preferences. Nothing leaves the device. An init with another
// Application (a new process under Robolectric) starts from a clean state.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> eventNames = new ArrayList<>();
    private final Map<String, Map<String, Object>> eventValues = new HashMap<>();
    private Context appContext;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerConsent consent;
    private boolean tcfDataCollection;
    private boolean waitForCustomerUserId;
    private String customerUserId;
    private AppsFlyerRequestListener pendingStart;
    private boolean started;
    private String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        if (appContext != context.getApplicationContext()) {
            eventNames.clear();
            eventValues.clear();
            consent = null;
            tcfDataCollection = waitForCustomerUserId = started = false;
            customerUserId = null;
            pendingStart = null;
        }
        devKey = key;
        conversionListener = listener;
        appContext = context.getApplicationContext();
        return this;
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        if (key != null) {
            devKey = key;
        }
        if (appContext == null) {
            mainHandler.post(() -> listener.onError(41, "AppsFlyerLib.init was not called"));
            return;
        }
        if (waitForCustomerUserId && customerUserId == null) {
            pendingStart = listener;
            return;
        }
        startSession(listener);
    }

    private void startSession(AppsFlyerRequestListener listener) {
        SharedPreferences prefs = appContext.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        started = true;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onSuccess();
            }
            if (conversionListener != null) {
                Map<String, Object> data = new HashMap<>();
                // Always reports organic with no network call; the SDK reports what its servers
                // attributed.
                data.put("af_status", "Organic");
                data.put("is_first_launch", firstLaunch);
                conversionListener.onConversionDataSuccess(data);
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values, AppsFlyerRequestListener listener) {
        eventNames.add(eventName);
        eventValues.put(eventName, values);
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (appContext == null) {
                listener.onError(41, "AppsFlyerLib.init was not called");
            } else {
                listener.onSuccess();
            }
        });
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        if (pendingStart != null) {
            AppsFlyerRequestListener listener = pendingStart;
            pendingStart = null;
            startSession(listener);
        }
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public void enableTCFDataCollection(boolean enable) {
        tcfDataCollection = enable;
    }

    public void setConsentData(AppsFlyerConsent consentData) {
        consent = consentData;
    }

    public void updateServerUninstallToken(Context context, String token) {
        // Only stored here; the SDK sends the token to its servers.
        uninstallToken = token;
    }

    /**
     * This and the setters down to setCollectOaid do nothing here, while the SDK applies the host,
     * logging and device-id settings.
     */
    public void setHost(String prefix, String host) {
    }

    public void setLogLevel(AFLogger.LogLevel level) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setImeiData(String imei) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setCollectOaid(boolean collect) {
    }

    public boolean isStarted() {
        return started;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public AppsFlyerConsent getConsentData() {
        return consent;
    }

    public boolean isTCFDataCollectionEnabled() {
        return tcfDataCollection;
    }

    /**
     * These logged-event accessors exist only in this stub, not in AppsFlyer's SDK.
     */
    public List<String> getLoggedEventNames() {
        return eventNames;
    }

    public Map<String, Object> getLoggedEventValues(String eventName) {
        return eventValues.get(eventName);
    }
}
