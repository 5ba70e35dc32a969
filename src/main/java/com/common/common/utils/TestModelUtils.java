/*
 * Joins the app type name and the context's package name with an underscore.
 */
package com.common.common.utils;

import android.content.Context;

public class TestModelUtils {

    public static String getTestModelSuffix(String appTypeName, Context context) {
        return appTypeName + "_" + context.getPackageName();
    }
}
