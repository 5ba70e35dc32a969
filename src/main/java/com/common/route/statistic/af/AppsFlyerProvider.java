/*
 * Contract for the AppsFlyer module: initialization that may wait for triggerDelayedInit, event
 * logging, timed and level reports, and day retention.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public interface AppsFlyerProvider {

    void init(Application ctx, boolean delayReport);

    void logEvent(Context ctx, String eventName, Map<String, Object> params);

    void reportTimedEvent(Context ctx, String event);

    void reportTimeLevel(int minutes);

    void triggerDelayedInit();

    void reportDayRetention(Context context);
}
