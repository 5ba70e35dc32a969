/*
 * Static helpers: a debug-log switch, channel and app info, time formatting and local day
 * counting, bounded random ints, Base64 decoding, and screen size and dp conversion.
 */
package com.common.common.utils;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class RandomUtils {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Random random = new Random();

    public static void setLogEnabled(boolean enabled) {
        AppLog.logEnabled = enabled;
    }

    public static String getChannelInfo() {
        return ChannelUtil.getInstance().getChannel();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Application app) {
        return app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
    }

    public static String formatTime(long time, SimpleDateFormat format, TimeZone timeZone) {
        // setTimeZone changes the caller's formatter itself, so it keeps this zone after the call
        // returns.
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }

    // calendar days from start to end in the default time zone
    public static int daysBetween(long start, long end) {
        TimeZone zone = TimeZone.getDefault();
        // Adding the zone offset turns each instant into local wall-clock time before dividing by
        // a day, so days split at local midnight. At UTC+8, start 15:00 UTC (23:00 local) and end
        // 17:00 UTC the same day (01:00 local, next day) give 1 after only two hours.
        return (int) ((end + zone.getOffset(end)) / DAY - (start + zone.getOffset(start)) / DAY);
    }

    public static int randomInt(int min, int max) {
        // Both bounds are inclusive: randomInt(1, 6) returns 1 to 6. min must not exceed max,
        // because nextInt throws on a bound of zero or less.
        return min + random.nextInt(max - min + 1);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to nearest: 10 dp at density 2.75
        // is 27.5, plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
