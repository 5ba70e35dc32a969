/*
 * Converts loosely typed values to numbers, booleans and strings, and formats dates. NumberParser
 * maps null, "" and the text "null" to zero, parses strings, narrows Number instances and throws
 * on text it cannot parse. The OrDefault methods put the same empty checks before it and turn any
 * exception into the caller's default. DateFormatter holds shared SimpleDateFormat instances
 * behind synchronized methods, and the outer class's date and string helpers go through them.
 */
package com.common.common.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ValueConverter {

    public static class NumberParser {

        /**
         * Strings go through Integer.parseInt, so "12.5" or " 7" throw NumberFormatException.
         * Numbers are narrowed, so 12.9 gives 12 and 3000000000L wraps to -1294967296. Other
         * objects are parsed from toString, so Boolean.TRUE throws.
         */
        public static int parseInt(Object value) {
            if (value == null) {
                return 0;
            }

            // Calling equals on the constant matches only a String with exactly this text and is
            // safe to call on any object.
            if ("".equals(value)) {
                return 0;
            }

            if ("null".equals(value)) {
                return 0;
            }

            if (value instanceof String) {
                return Integer.parseInt((String) value);
            }

            if (value instanceof Number) {
                return ((Number) value).intValue();
            }

            return Integer.parseInt(value.toString());
        }

        /**
         * Double.parseDouble accepts forms the integer parsers reject, such as "1e3" (1000.0),
         * "NaN" and surrounding whitespace.
         */
        public static double parseDouble(Object value) {
            if (value == null) {
                return 0.0;
            }

            if ("".equals(value)) {
                return 0.0;
            }

            if ("null".equals(value)) {
                return 0.0;
            }

            if (value instanceof String) {
                return Double.parseDouble((String) value);
            }

            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }

            return Double.parseDouble(value.toString());
        }

        /**
         * Doubles are truncated toward zero, so -2.7 gives -2; unparseable text throws
         * NumberFormatException.
         */
        public static long parseLong(Object value) {
            if (value == null) {
                return 0;
            }

            if ("".equals(value)) {
                return 0;
            }

            if ("null".equals(value)) {
                return 0;
            }

            if (value instanceof String) {
                return Long.parseLong((String) value);
            }

            if (value instanceof Number) {
                return ((Number) value).longValue();
            }

            return Long.parseLong(value.toString());
        }
    }

    public static class DateFormatter {
        /**
         * SimpleDateFormat holds mutable state, so these shared instances are used only inside
         * synchronized methods; they format with the default time zone and locale.
         */
        private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private static final DateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        private static final DateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        private static final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        private static final DateFormat chineseMinuteFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        private static final DateFormat compactMonthFormat = new SimpleDateFormat("yyyyMM");
        private static final DateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");

        private static final DateFormat emptyFormat1 = new SimpleDateFormat("");
        private static final DateFormat emptyFormat2 = new SimpleDateFormat("");
        private static final DateFormat emptyFormat3 = new SimpleDateFormat("");
        private static final DateFormat emptyFormat4 = new SimpleDateFormat("");
        private static final DateFormat emptyFormat5 = new SimpleDateFormat("");
        private static final DateFormat emptyFormat6 = new SimpleDateFormat("");
        private static final DateFormat emptyFormat7 = new SimpleDateFormat("");
        private static final DateFormat emptyFormat8 = new SimpleDateFormat("");

        private static final DateFormat[] allFormats = {
                dateTimeFormat,
                slashDateTimeFormat,
                chineseDateTimeFormat,
                emptyFormat1,
                chineseMinuteFormat,
                minuteFormat,
                emptyFormat2,
                dateFormat,
                slashDateFormat,
                emptyFormat3,
                emptyFormat4,
                emptyFormat5,
                emptyFormat6,
                emptyFormat7,
                emptyFormat8,
                compactMonthFormat
        };

        /**
         * Both format methods synchronize on the DateFormatter class, so they share one lock; null
         * gives null.
         */
        public static synchronized String formatDate(Date date) {
            return date == null ? null : dateFormat.format(date);
        }

        public static synchronized String formatDateTime(Date date) {
            return date == null ? null : dateTimeFormat.format(date);
        }
    }

    /**
     * Throws on text it cannot parse, unlike toIntOrDefault.
     */
    public static int toInt(Object value) {
        return NumberParser.parseInt(value);
    }

    public static String getCurrentDate() {
        return DateFormatter.formatDate(new Date());
    }

    public static long toLong(Object value) {
        return NumberParser.parseLong(value);
    }

    /**
     * Parsed as a double and then narrowed, so values beyond float precision are rounded.
     */
    public static float toFloat(Object value) {
        return (float) NumberParser.parseDouble(value);
    }

    public static double toDouble(Object value) {
        return NumberParser.parseDouble(value);
    }

    /**
     * Null, "" and "null" give defaultValue here instead of the 0 that NumberParser would return.
     * Example: "abc" gives defaultValue, "0" gives 0, and "12.5" throws inside and also gives
     * defaultValue.
     */
    public static int toIntOrDefault(Object value, int defaultValue) {
        try {
            if (value == null) {
                return defaultValue;
            }

            if ("".equals(value)) {
                return defaultValue;
            }

            if ("null".equals(value)) {
                return defaultValue;
            }

            return NumberParser.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same flow as toIntOrDefault using parseLong, so "9.5" gives defaultValue while a Double 9.5
     * gives 9.
     */
    public static long toLongOrDefault(Object value, long defaultValue) {
        try {
            if (value == null) {
                return defaultValue;
            }

            if ("".equals(value)) {
                return defaultValue;
            }

            if ("null".equals(value)) {
                return defaultValue;
            }

            return NumberParser.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Parsed as a double and then cast, so "1e3" gives 1000.0f; any parse failure gives
     * defaultValue.
     */
    public static float toFloatOrDefault(Object value, float defaultValue) {
        try {
            if (value == null) {
                return defaultValue;
            }

            if ("".equals(value)) {
                return defaultValue;
            }

            if ("null".equals(value)) {
                return defaultValue;
            }

            return (float) NumberParser.parseDouble(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 返回对象的字符串表示形式
     *
     * @param value        对象
     * @param defaultValue 默认值
     * @return 如果对象为null，返回默认值；如果对象为Date类型，返回格式化后的日期时间字符串；否则返回对象的字符串表示形式
     */
    public static String toStringOrDefault(Object value, String defaultValue) {
        // Only null falls back to defaultValue; an empty String is returned unchanged.
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Date) {
            return DateFormatter.formatDateTime((Date) value);
        }
        return value.toString();
    }

    /**
     * Same result as toStringOrDefault(value, null).
     */
    public static String toStringOrNull(Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof String) {
            return (String) value;
        }

        if (value instanceof Date) {
            return DateFormatter.formatDateTime((Date) value);
        }

        return value.toString();
    }

    /**
     * "NaN" and "Infinity" parse and are returned rather than defaultValue.
     */
    public static double toDoubleOrDefault(Object value, double defaultValue) {
        try {
            if (value == null) {
                return defaultValue;
            }

            if ("".equals(value)) {
                return defaultValue;
            }

            if ("null".equals(value)) {
                return defaultValue;
            }

            return NumberParser.parseDouble(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }


    public static boolean toBooleanOrDefault(Object value, boolean defaultValue) {
        try {
            if (value == null || "".equals(value) || "null".equals(value)) {
                return defaultValue;
            }
            // Boolean.parseBoolean never throws and is true only for "true" in any case, so "TRUE"
            // gives true but "1", "yes" or the Integer 1 give false; the default applies only to
            // null, "" and "null".
            return Boolean.parseBoolean(String.valueOf(value));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Null, "" and "null" give false, as does any text other than "true" in any case.
     */
    public static boolean toBoolean(Object value) {
        return toBooleanOrDefault(value, false);
    }

    /**
     * Uses the device's default time zone.
     */
    public static String getCurrentDateTime() {
        return DateFormatter.formatDateTime(new Date());
    }
}
