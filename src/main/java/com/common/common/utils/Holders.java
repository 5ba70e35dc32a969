/*
 * Shared holders: a per-thread date formatter, and one Gson instance for the whole process.
 */
package com.common.common.utils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Holders {

    public static class DateFormatHolder {
        /**
         * SimpleDateFormat is not thread-safe, so each thread gets its own instance, created on
         * that thread's first get().
         */
        private static final ThreadLocal<SimpleDateFormat> format = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            }
        };

        public static SimpleDateFormat get() {
            return format.get();
        }
    }

    public static class GsonHolder {
        public static final Gson gson = new Gson();
    }
}
