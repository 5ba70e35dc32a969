/*
 * Writes a debug line with the event id, then passes the event id, its parameters and the sample
 * rate unchanged to EventReporter.
 */
package com.common.common.utils;

import java.util.HashMap;

import app.stats.EventReporter;

/**
 * Analytics events of the ad slots; they go into the app's event pipeline.
 */
public class StatisticsUtils {

    /**
     * platforms (the analytics back ends the event is meant for) is logged only.
     */
    public static void onEvent(String eventId, HashMap<String, Object> params, int sampleRate, int platforms) {
        AppLog.logDebug("COM-StatisticsUtils", eventId + " platforms " + platforms);
        EventReporter.onEvent(eventId, params, sampleRate);
    }
}
