/*
 * Tracks the app's activities and whether it is in the foreground by counting started activities
 * in an Application.ActivityLifecycleCallbacks built by the private constructor. The one instance
 * comes from getInstance, and its callbacks run only after the object from getLifecycleCallbacks
 * is registered with the Application. When the started count goes from 0 to 1 the app is treated
 * as foregrounded, and from 1 to 0 as backgrounded. Each change updates the background timer,
 * notifies the session, statistics and event-reporting helpers, then calls every registered
 * AppStateListener. Created activities are kept in a list, newest first, which backs
 * getTopActivity.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.AppStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import session.SessionHelper;
import statistic.StatisticManager;
import app.stats.EventReporter;

public class ActivityLifecycleUtils {
    /**
     * Set by the first getInstance call; the Context passed on that call is the one kept.
     */
    private static ActivityLifecycleUtils instance;
    private Set<AppStateListener> listeners = new HashSet<>();
    /**
     * Activities ordered by creation with the newest at index 0; an entry is removed when its
     * activity is destroyed.
     */
    private List<Activity> activityStack = new ArrayList<>();
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Number of activities between onStart and onStop. When A opens B, B starts before A stops, so
     * the count goes 1, 2, 1 and never reaches 0, and moving between screens is not reported as
     * going to the background.
     */
    private int startedActivityCount;
    // 是否处于后台
    private boolean inBackground = true;

    // 后台开始时间
    private long backgroundStartTime = 0;

    // 最近一次在后台停留的时长（毫秒）
    private static int lastBackgroundTime = 0;

    private Context appContext;

    private ActivityLifecycleUtils(Context context) {
        appContext = context;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                logMessage(activity.getClass().getName() + ", onActivityCreated");
                reportActivityEvent(activity, "act_onCreate");
                if (activityStack == null) {
                    return;
                }
                activityStack.add(0, activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logMessage(activity.getClass().getName() + ", onActivityDestroyed");
                if (activityStack == null) {
                    return;
                }
                activityStack.remove(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                logMessage(activity.getClass().getName() + ", onActivityPaused");
                reportActivityEvent(activity, "act_onPause");
            }

            @Override
            public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Passed on unchanged; Android calls onActivityPreCreated only on API 29 and
                // above.
                lifecycle.ActivityHelper.onActivityPreCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                logMessage(activity.getClass().getName() + ", onActivityResumed");
                reportActivityEvent(activity, "act_onResume");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                logMessage(activity.getClass().getName() + ", onActivitySaveInstanceState");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                logMessage(activity.getClass().getName() + ", onActivityStarted");
                // Only a start made while the count is zero counts as coming to the foreground.
                // The flag and timer are updated before listeners run, so a listener that reads
                // isInBackground or getLastBackgroundTime sees the new values.
                if (startedActivityCount == 0) {
                    logMessage("");
                    inBackground = false;
                    endBackgroundTiming();
                    SessionHelper.getInstance().onAppForeground();
                    StatisticManager.getInstance().onAppForeground();
                    EventReporter.onAppForeground();
                    //应用从后台切换到前台（show）
                    if (null != listeners && listeners.size() > 0) {
                        // The HashSet is iterated directly, so a listener that adds or removes
                        // listeners during this loop causes a ConcurrentModificationException; the
                        // call order is unspecified.
                        for (AppStateListener listener : listeners) {
                            if (null != listener) {
                                listener.onAppEnterForeground();
                            }
                        }
                    }
                }
                // Incremented after the check so the check sees the count from before this
                // activity started.
                startedActivityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                logMessage(activity.getClass().getName() + ", onActivityStopped");
                startedActivityCount--;
                // Reached when the last started activity stops; timing starts before listeners run
                // so they see the new state.
                if (startedActivityCount == 0) {
                    logMessage(">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    inBackground = true;
                    startBackgroundTiming();
                    StatisticManager.getInstance().onAppBackground();
                    SessionHelper.getInstance().onAppBackground();
                    // instance.appContext is the Context from the first getInstance call.
                    EventReporter.onAppBackground(instance.appContext);

                    //应用从前台切换到后台（hide）
                    if (null != listeners && listeners.size() > 0) {
                        for (AppStateListener listener : listeners) {
                            if (null != listener) {
                                listener.onAppEnterBackground();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static ActivityLifecycleUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityLifecycleUtils(context);
        }
        return instance;
    }

    private void logMessage(String message) {
        AppLog.log("COM-ActivityLifecycleCallbackUtils", message);
    }

    private void startBackgroundTiming() {
        logMessage("开始后台时长累计计算");
        backgroundStartTime = SystemClock.elapsedRealtime();
    }

    private void reportActivityEvent(Activity activity, String type) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("activity", activity.getClass().getName());
        EventReporter.onEvent(type, properties);
    }

    /**
     * Skipped while backgroundStartTime is 0, that is before the first move to the background, so
     * the first foreground start leaves lastBackgroundTime at 0.
     */
    private void endBackgroundTiming() {
        if (backgroundStartTime > 0) {
            // elapsedRealtime keeps counting during deep sleep. Example: stopped at 10000 and
            // restarted at 25000 gives 15000 ms; the int cast keeps the low 32 bits, so spans
            // above Integer.MAX_VALUE ms wrap.
            long backgroundTime = SystemClock.elapsedRealtime() - backgroundStartTime;
            logMessage("结束后台时长累计计算后台时间：" + backgroundTime);
            if (backgroundTime < 0) {
                lastBackgroundTime = 0;
            } else {
                lastBackgroundTime = (int) backgroundTime;
            }
        }
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public int getLastBackgroundTime() {
        return lastBackgroundTime;
    }

    /**
     * Returns the live list, not a copy, so callers see later changes and their edits change the
     * tracked stack.
     */
    public List<Activity> getActivityStack() {
        return activityStack;
    }

    /**
     * Duplicates are ignored by the set, and a null listener may be stored but is skipped when
     * listeners are called.
     */
    public void addListener(AppStateListener listener) {
        if (null == listeners) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
    }

    public void removeListener(AppStateListener listener) {
        if (null == listeners) {
            return;
        }
        if (null == listener) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Gives the most recently created activity that has not been destroyed, or null when none is
     * tracked.
     */
    public Activity getTopActivity() {
        if (null != activityStack && !activityStack.isEmpty()) {
            return activityStack.get(0);
        }
        return null;
    }
}
