/*
 * Contract for the Bugly crash module: initialization, extra crash keys, caught and custom
 * exception reports, active events, and queries for whether an exception happened and whether APM
 * is supported.
 */
package com.common.route.statistic.bugly;

import android.content.Context;

import java.util.Map;

public interface BuglyProvider {
    void initBugly(Context context);

    void setExceptionExtrasFromGameStatic(String key, String value);

    void postCatchedException(Throwable throwable);

    boolean isHappenException();

    void reportActiveEvent(String activeEvent, Map<String, Object> map);

    void reportException(int nameType, String actionId, String className, String errorMsg, boolean record);

    boolean isSupportAPM();
}
