/*
 * Tracks app launches in a lazily created singleton: launch counts per network type, launch counts
 * per day, and counts of distinct days the app was opened, all kept in the UserAppHelper and
 * SharedPreferencesUtil key-value stores. The constructor loads the network launch count and
 * records the launch time, and recordLaunch then raises the network and daily counters.
 * getDayIndex turns the stored first-play time (in seconds) into a 1-based install-day number and
 * caches that time in milliseconds for getPlayDays. checkDayAllowed gates both day counters: if it
 * first sees a day other than 1, tracking is switched off for this instance. Persisted counters
 * are read into Integer fields on first use, where null means not yet read.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.common.common.AppType;
import com.common.common.AppUtils;
import com.common.common.UserAppHelper;

import crypto.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AppLaunchTracker {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed tracker.
     */
    private static volatile AppLaunchTracker instance;

    /*========================启动计数相关========================*/
    private int launchCount = 0;
    /**
     * Set by updateLauncherDays after the increment, so after recordLaunch it already includes the
     * current launch.
     */
    private int launcherDays = 0;  // 当天启动次数
    /**
     * Becomes true only when today's stored count was 0; nothing shown ever sets it back to false.
     */
    private boolean isFirstLaunch = false;  // 当天是否首次启动
    /*========================启动天数统计========================*/
    private long firstPlayMillis;
    /**
     * Null until updateDayCount first reads the stored value; a stored -1 means absent and is
     * replaced by 1.
     */
    private Integer launchDayCount;
    /**
     * Highest day index seen by updateDayCount; whether a stored value exists also marks the first
     * run in checkDayAllowed.
     */
    private Integer maxDayIndex;
    /**
     * Holds the value read before this launch's time is written, so it is the previous launch
     * time, or 0 if none was stored.
     */
    private long lastLaunchTime = 0;  // 记录上一次启动时间

    /**
     * Counterpart of launchDayCount for getPlayDays, which counts elapsed 24-hour periods since
     * firstPlayMillis instead of using the passed index.
     */
    private Integer playDayCount;
    private Integer lastDayIndex;
    /**
     * Only checkDayAllowed changes it, and only to false, so once disabled it stays off for this
     * instance.
     */
    private boolean trackingEnabled = true; // 统计开关

    private AppLaunchTracker() {
        String network = UserAppHelper.getNetworkType(UserAppHelper.getApplication());
        String userNetworkType = StringDecryptor.decrypt(new byte[]{},new byte[]{});

        // The key is the decrypted prefix plus the network type, built the same way as in
        // recordLaunch, so each network type keeps its own count.
        launchCount = UserAppHelper.getInt2(userNetworkType + network, 0);
        // Runs once per instance, so lastLaunchTime reflects the launch before this process
        // started.
        recordLaunchTime();
    }

    public static AppLaunchTracker getInstance() {

        if (instance == null) {
            synchronized (AppLaunchTracker.class) {
                if (instance == null) {
                    instance = new AppLaunchTracker();
                }
            }
        }
        return instance;
    }


    /*==============================启动天数统计==============================*/
    /**
     * 获取启动天数统计数据（核心方法）
     *
     * @param currentDayIndex 当前日期索引（相对于首次安装的天数）
     * @return 累计启动天数（如果未启用/数据不足则返回0）
     */
    public int getPlayDays(int currentDayIndex) {

        // 前置校验（防御性编程）
        if (!checkDayAllowed(currentDayIndex)) {
            // currentDayIndex is used only for this gate; the day actually counted below comes
            // from firstPlayMillis.
            return 0;

        }

        // 根据首次启动时间计算当前是第几天
        int firstLaunchDay = 1;
        if (firstPlayMillis != 0) {

            long now = System.currentTimeMillis(); // 当前时间戳（毫秒）
            long diff = now - firstPlayMillis; // 计算时间差（毫秒）

            // Integer division truncates, so days are 24-hour periods from first play, not
            // calendar days; e.g. a diff of 216,000,000 ms (2.5 days) gives 2 + 1 = day 3.
            firstLaunchDay = (int) (diff / 86400L / 1000L) + 1;

            // A clock set earlier than the first play time makes diff negative; e.g. -2 days gives
            // -1, clamped to 1.
            if (firstLaunchDay <= 0) {
                firstLaunchDay = 1;
            }
        }

        // 动态加载最后记录的日期索引
        if (lastDayIndex == null) {
            int stored = SharedPreferencesUtil.getInstance().getInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), -1);
            if (stored == -1) {
                // With nothing stored, the current day is seeded as the last one, so the first
                // call never increments the count.
                SharedPreferencesUtil.getInstance().setInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), firstLaunchDay);
                lastDayIndex = firstLaunchDay;
            } else {
                lastDayIndex = stored;
            }
        }

        // 动态加载累计启动天数
        if (playDayCount == null) {
            int stored = SharedPreferencesUtil.getInstance().getInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), -1);
            if (stored == -1) {
                // Seeded at 1 so that the current day counts as the first play day.
                SharedPreferencesUtil.getInstance().setInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), 1);
                playDayCount = 1;
            } else {
                playDayCount = stored;
            }
        }

        // 核心更新逻辑
        if (firstLaunchDay > lastDayIndex) {
            // 更新最后日期索引
            lastDayIndex = firstLaunchDay;
            // Only a later day increments the count, and by exactly one however many days passed;
            // e.g. lastDayIndex 3 and day 5 gives lastDayIndex 5 and playDayCount + 1. The same
            // day or an earlier one changes nothing.
            SharedPreferencesUtil.getInstance().setInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), firstLaunchDay);

            // 递增启动天数
            playDayCount++;
            // 存储启动天数
            SharedPreferencesUtil.getInstance().setInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), playDayCount);

        }

        return playDayCount;
    }

    /**
     * 检查模块是否就绪（初始化完成）
     *
     * @return true-模块已初始化并允许执行
     */
    public boolean isReady() {
        // Both checks go through ReadyChecker with the application context, and both must be true.
        boolean initialized = ReadyChecker.getInstance().isInitialized(UserAppHelper.getApplication());
        boolean allowed = ReadyChecker.getInstance().isAllowed(UserAppHelper.getApplication());
        return initialized && allowed;
    }

    public int getLaunchCount() {
        // Value loaded in the constructor or by the last recordLaunch.
        return launchCount;
    }

    /**
     * 获取当前安装天数并更新启动天数统计（比如:2）
     *
     * @param context 应用上下文
     * @return 累计启动天数，不允许统计时返回-1
     */
    public int getCurrentDayCount(Context context) {


        // getDayIndex also refreshes firstPlayMillis. updateDayCount runs checkDayAllowed again.
        int currentDayIndex = getDayIndex(context);
        // 前置校验（防御性编程）
        if (!checkDayAllowed(currentDayIndex)) {
            // -1 tells the caller that tracking is disabled, unlike the 0 that updateDayCount
            // returns for the same case.
            return -1;

        }

        return updateDayCount(currentDayIndex);
    }

    /**
     * Returns false once tracking is off. When nothing is stored yet, only day 1 passes and is
     * persisted; any other day disables tracking without writing, so a new instance will check
     * again. Once maxDayIndex is loaded, every later call returns true while tracking stays on.
     */
    public boolean checkDayAllowed(int currentDayIndex) {
        if (!trackingEnabled) {
            return false;
        }

        // 动态加载最大日期限制
        if (maxDayIndex == null) {
            int stored = SharedPreferencesUtil.getInstance().getInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), -1);
            if (stored == -1) {
                // 首次运行必须是第一天
                if (currentDayIndex != 1) {
                    trackingEnabled = false; // 直接设置标记
                    return false;
                }
                SharedPreferencesUtil.getInstance().setInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), currentDayIndex);
                maxDayIndex = currentDayIndex;
            } else {
                maxDayIndex = stored;
            }
        }
        return true;
    }

    /**
     * 记录当前时间作为应用最近一次启动时间
     */
    public void recordLaunchTime() {
        // 读取持久化存储中的最近一次启动时间
        String lastLaunchTimeKey = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        // 0 when nothing is stored, so the first launch logs a previous time of 0.
        lastLaunchTime = SharedPreferencesUtil.getInstance().getLong(lastLaunchTimeKey, 0);

        // 获取当前系统时间戳（毫秒）
        long curTime = System.currentTimeMillis();

        // 仅当当前时间晚于记录时间时才更新
        if (curTime > lastLaunchTime) {
            // The guard keeps the stored time from moving backwards if the clock was set back.
            SharedPreferencesUtil.getInstance().setLong(lastLaunchTimeKey, curTime);
        }

        AppLog.logDebug("COM-AppLuncherDay", "appLastLaunchTime.>" + lastLaunchTime + "<..curTime..>" + curTime);
    }

    public void recordLaunch(Context ctx) {

        // 记录启动次数（按网络类型）
        String network = UserAppHelper.getNetworkType(ctx);
        String userNetworkType = StringDecryptor.decrypt(new byte[]{},new byte[]{});

        // Reads the stored count again instead of using the field, so a network type that changed
        // since construction uses its own counter.
        launchCount = UserAppHelper.getInt2(userNetworkType + network, 0);

        launchCount++;
        UserAppHelper.setInt2(userNetworkType + network, launchCount);

        // 记录当天启动次数
        updateLauncherDays(ctx);

        if (AppLog.isDebugLogOn()) {
            // The parts are joined with no separators.
            UserAppHelper.logDebug("COM-AppLuncherDay", network + "" + launchCount + "" + launcherDays + "");
        }

    }

    // 更新当天启动次数
    private void updateLauncherDays(Context ctx) {
        // Each value returned by AppUtils.getLauncherDays gets its own key, so the count starts
        // again at 0 for a new day.
        int day = AppUtils.getLauncherDays(ctx);
        String userAppLauncherDays = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        String key = userAppLauncherDays + day;
        // 0 here means no launch was recorded yet for this day, which marks the first launch
        // below.
        launcherDays = UserAppHelper.getInt2(key, 0);
        if (launcherDays == 0) {
            isFirstLaunch = true;
        }
        launcherDays += 1;
        UserAppHelper.setInt2(key, launcherDays);
    }

    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    // 获取安装天数
    public int getDayIndex(Context ctx) {
        // 获取上下文（防止传入空值）
        ctx = ctx != null ? ctx : UserAppHelper.getApplication();
        // Falls back to the application context and returns 0 only if that is also null.
        if (ctx == null) {
            return 0;  // 上下文不可用时返回默认值
        }

        // 获取首次启动时间（毫秒）
        long firstPlayTime;


        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            // The game store holds seconds; a missing value stays 0 and is not created here, which
            // leads to the first-launch branch below.
            firstPlayTime = GamePreferences.getInstance(ctx).getInt("user_firstPlayTime", 0)* 1000L;
        } else {
            firstPlayTime = UserAppHelper.getInt2("user_firstPlayTime", 0);
            // Migrates the first-play time from GamePreferences when UserAppHelper has none and
            // the asset oldVersion.txt exists; if that is also 0, the next step creates it.
            if (firstPlayTime == 0 && assetExists("oldVersion.txt")) {
                firstPlayTime = GamePreferences.getInstance(ctx).getInt("user_firstPlayTime", 0);
                UserAppHelper.setInt2("user_firstPlayTime", (int) firstPlayTime);
            }

            if (firstPlayTime == 0) {
                // Stored in seconds so that the value fits the int cast used for storage.
                firstPlayTime = System.currentTimeMillis() / 1000L;
                UserAppHelper.setInt2("user_firstPlayTime", (int) firstPlayTime);
            }
            // Converted to milliseconds for the day calculation and for firstPlayMillis.
            firstPlayTime *= 1000L;
        }



        // Cached for getPlayDays, including the 0 case.
        firstPlayMillis = firstPlayTime;

        // 首次启动
        if (firstPlayTime == 0) {
            // 处理首次启动逻辑
            if (AppLog.isDebugLogOn()) {
                // Debug logging only; times are formatted in the Asia/Shanghai time zone.
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat sdf = Holders.DateFormatHolder.get();
                AppLog.logDebug("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", RandomUtils.formatTime(System.currentTimeMillis(), sdf, timeZone)));
            }
            // Reached when the game store has no first-play time; the install day counts as day 1.
            return 1;
        }

        // 后续启动
        if (firstPlayTime > 0) {
            // The + 1 below makes the index 1-based, so a daysBetween result of 0 gives day 1.
            long now = System.currentTimeMillis();  // 当前时间（毫秒）

            if (AppLog.isDebugLogOn()) {
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat sdf = Holders.DateFormatHolder.get();
                AppLog.logDebug("COM-AppLuncherDay", String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", RandomUtils.formatTime(firstPlayTime, sdf, timeZone), RandomUtils.formatTime(now, sdf, timeZone)));
            }

            // 计算天数差（+1天）
            return RandomUtils.daysBetween(firstPlayTime, now) + 1;
        }

        // Reached only for a negative first-play time.
        return 0;
    }

    private static boolean assetExists(String fileName){
        // Opening and closing the asset tests whether it exists; any exception counts as absent.
        // It always uses the application's assets, not a passed context.
        AssetManager assets = UserAppHelper.getApplication().getAssets();
        try {
            assets.open(fileName).close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logDebug("COM-AppLuncherDay", fileName + "");
            return false;
        }
    }

    public static int getFirstPlayTime(Context ctx) {
        // Returns seconds, not milliseconds. On the game path the current time is returned without
        // being stored; on the other path it is stored.
        if (ctx == null) {
            return 0;
        }

        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            int time = GamePreferences.getInstance(ctx).getInt("user_firstPlayTime", 0);
            if (time == 0) {
                time = (int) (System.currentTimeMillis() / 1000L);
            }
            return time;
        } else {
            long firstPlayTime = UserAppHelper.getInt2("user_firstPlayTime", 0);
            if (firstPlayTime == 0 && assetExists("oldVersion.txt")) {
                firstPlayTime = GamePreferences.getInstance(ctx).getInt("user_firstPlayTime", 0);
                UserAppHelper.setInt2("user_firstPlayTime", (int) firstPlayTime);
            }

            if (firstPlayTime == 0) {
                firstPlayTime = System.currentTimeMillis() / 1000L;
                UserAppHelper.setInt2("user_firstPlayTime", (int) firstPlayTime);
            }

            return (int) firstPlayTime;
        }


    }

    public static int getPlayTimes(Context ctx) {
        // Never returns less than 1. Uses the same migration from GamePreferences, guarded by the
        // oldVersion.txt asset, as the first-play time.
        if (ctx == null) {
            return 0;
        }

        if (AppType.C_GAME_APP.equals(UserAppHelper.getAppTypeName())) {
            int times = GamePreferences.getInstance(ctx).getInt("user_playTimes", 0);
            if (times == 0) {
                times = 1;
            }
            return times;
        } else {
            int times = UserAppHelper.getInt2("user_playTimes", 0);
            if (times == 0 && assetExists("oldVersion.txt")) {
                times = GamePreferences.getInstance(ctx).getInt("user_playTimes", 0);
                UserAppHelper.setInt2("user_playTimes", times);
            }

            if (times == 0) {
                times = 1;
                UserAppHelper.setInt2("user_playTimes", times);
            }

            return times;
        }
    }
    // 获取非安装天每天的启动次数

    public int getNonInstallLaunchCount() {
        // Gives the network launch count only when AppUtils reports that this is not an install
        // version, otherwise 0.
        if (!AppUtils.isInstallVersion(UserAppHelper.getApplication())) {
            return launchCount;
        }
        return 0;
    }


    public long getLastLaunchTime() {
        // The launch time before this instance was created, as read by recordLaunchTime.
        return lastLaunchTime;
    }



    public int updateDayCount(int currentDayIndex) {
        // 检查是否允许处理（最大日期限制）
        if (!checkDayAllowed(currentDayIndex)) {
            // After this check passes, maxDayIndex is loaded and not null, so the comparison below
            // cannot unbox null.
            return 0;
        }

        // 动态加载累计启动天数
        if (launchDayCount == null) {
            int stored = SharedPreferencesUtil.getInstance().getInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), -1);
            if (stored == -1) {
                // A missing count starts at 1, counting the current day.
                SharedPreferencesUtil.getInstance().setInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), 1);
                launchDayCount = 1;
            } else {
                launchDayCount = stored;
            }
        }

        // 核心更新逻辑
        if (currentDayIndex > maxDayIndex) {
            // 更新最后日期索引
            maxDayIndex = currentDayIndex;
            // The passed index counts only when it is higher than the stored maximum; e.g. max 1
            // and count 1, then a call with 4, gives max 4 and count 2.
            SharedPreferencesUtil.getInstance().setInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), currentDayIndex);

            // 递增启动天数
            launchDayCount++;

            // 存储启动天数
            SharedPreferencesUtil.getInstance().setInt(StringDecryptor.decrypt(new byte[]{},new byte[]{}), launchDayCount);
        }

        // Calls with the same or a lower index return the stored count unchanged.
        return launchDayCount;
    }
}
