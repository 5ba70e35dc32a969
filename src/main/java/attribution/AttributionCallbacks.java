/*
 * Receivers for attribution results: conversion data, app-open attribution and their failures.
 * Each one only writes the received map or error text to the debug log under one tag, and none
 * keeps state or passes anything on.
 */
package attribution;

import com.common.common.utils.AppLog;

import java.util.Map;

public class AttributionCallbacks {
    private static final String TAG = "COM-AttributionCallbacks";

    public static void onConversionDataSuccess(Map<String, Object> data) {
        AppLog.logDebug(TAG, "onConversionDataSuccess " + data);
    }

    public static void onConversionDataFail(String error) {
        AppLog.logDebug(TAG, "onConversionDataFail " + error);
    }

    public static void onAppOpenAttribution(Map<String, String> data) {
        AppLog.logDebug(TAG, "onAppOpenAttribution " + data);
    }

    public static void onAttributionFailure(String error) {
        AppLog.logDebug(TAG, "onAttributionFailure " + error);
    }
}
