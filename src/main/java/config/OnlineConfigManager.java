/*
 * Keeps one remote-config sync for the app. init() binds it to the Application, creates the sync
 * over a shared store and reporter, hooks the activity lifecycle and starts syncing. The store and
 * reporter are made lazily, so getParam() and the listener methods work even before init().
 * configReady turns true once the reporter reports a config success, and the reporter is told when
 * the engine's activity is created.
 */
package config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.common.common.UserAppHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

import ralvovia.ConfigReporter;
import ralvovia.PendingEventStore;
import ralvovia.RemoteConfigSync;

public class OnlineConfigManager {
    private static PendingEventStore store;
    private static ConfigReporter reporter;
    private static RemoteConfigSync sync;
    private static Application application;
    private static volatile boolean configReady = false;

    // One sync per Application
    public static synchronized void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        // Calling init again with the same Application does nothing, so repeated launch calls
        // start only one sync.
        if (app == application) {
            return;
        }
        // The store, reporter and ready flag are dropped only when a different Application
        // replaces an earlier one; listeners added before the first init stay on the reporter.
        if (application != null) {
            store = null;
            reporter = null;
            configReady = false;
        }
        application = app;
        // The flag listener is added before startSync(), so a success reported during the sync is
        // not missed.
        getReporter().addConfigSuccessListener(() -> configReady = true);
        sync = new RemoteConfigSync(app, getStore(), getReporter());
        app.registerActivityLifecycleCallbacks(new GameStartWatcher());
        sync.startSync();
    }

    private static synchronized PendingEventStore getStore() {
        if (store == null) {
            // Falls back to UserAppHelper's Application when getParam() runs before init().
            store = new PendingEventStore(application != null ? application : UserAppHelper.getApplication());
        }
        return store;
    }

    private static synchronized ConfigReporter getReporter() {
        if (reporter == null) {
            reporter = new ConfigReporter();
        }
        return reporter;
    }

    public static String getParam(String key) {
        return getStore().getParam(key);
    }

    public static boolean isConfigReady() {
        return configReady;
    }

    public static void addConfigSuccessListener(ConfigListener listener) {
        getReporter().addConfigSuccessListener(listener);
    }

    public static void removeConfigSuccessListener(ConfigListener listener) {
        getReporter().removeConfigSuccessListener(listener);
    }

    public static boolean resetOnlineParams(boolean force) {
        // Returns false until init() has created the sync.
        return sync != null && sync.resetOnlineParams(force);
    }

    public static void checkEvent(String eventName) {
        if (sync != null) {
            sync.checkEvent(eventName);
        }
    }

    // The game has initialised once the engine's activity is created; the held sync code goes out then
    private static class GameStartWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof Cocos2dxActivity) {
                getReporter().onGameInit();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
