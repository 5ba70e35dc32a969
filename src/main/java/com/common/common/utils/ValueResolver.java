/*
 * Returns the value unless it is null or empty, and otherwise the given default.
 */
package com.common.common.utils;

import android.text.TextUtils;

public class ValueResolver {

    public static String resolve(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
