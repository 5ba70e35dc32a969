/*
 * Singleton that examines each analytics event before it is sent. UI, element and game-behaviour
 * events are gated by a per-user sampling ratio, and start counts per game, mode and level are
 * kept across restarts. It also tracks the current game context (game, mode, level, difficulty,
 * video name and level name), which the getters expose. It remembers the last custom event,
 * skipping the built-in event lists and an online filter list, and adds recent network status to
 * selected events. track is the entry point; most getters only return what earlier track calls
 * stored.
 */
package app.stats;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.android.volley.RequestStatusRecord;
import com.android.volley.toolbox.Volley;
import com.common.common.AppUtils;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLog;
import com.common.common.utils.RandomUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.ValueConverter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appinfo.PackageHelper;
import crypto.StringDecryptor;
import statistic.StatisticManager;

public class StatisticFilter {
    /**
     * Zero means not loaded yet; getUserRatio fills this field from preferences or by generating a
     * value.
     */
    private int userRatio = 0;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile StatisticFilter instance;
    private String gameName;
    private List<String> filterEvents;
    private String modeName;
    private int modeLevel;
    private String videoName;
    private String lastEvent;
    private HashMap<String, Object> lastEventMap;
    private String mainGameName;
    /**
     * Stays -1 until a start-type event arrives; such an event overwrites it with mode_difficulty,
     * or with -1 when that value is missing.
     */
    private int difficulty = -1;
    private volatile String levelName = "";
    /**
     * Together with payEvents, adEvents and appEvents, these are built-in events that filterEvent
     * never stores as the last event.
     */
    private final List<String> gameEvents = Arrays.asList(
            "gaming", "mode_gaming", "level_gaming", "app_run", "ui_open", "ui_close", "element_use",
            "game_background"
    );
    private final List<String> videoEvents = Arrays.asList(
            "video_show", "video_click", "video_play", "video_success",
            "video_unable", "", "video_fail"
    );
    private final List<String> payEvents = Arrays.asList(
            "pay_show", "pay_click", "pay_success", "pay_fail"
            , "resume_request", "resume_success"
            , "subscriptions_cancel", "subscriptions_over", "subscriptions_renew"
    );
    private final List<String> adEvents = Arrays.asList(
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "ads_revenue", StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
            StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "ad_success_duration", StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "inters_show_level", "inters_click_level", "video_click_level",
            "Insertads_all", "Insertads_select", "Insertads_show", "Insertads_nonet", "Insertads_nonet_permission"
            , "stay_ad", "stay_ads_show", "stay_ads_click", "stay_ads_destory", "stay_receiver", "stay_service"
            , "staty_activity", "stay_permission");
    private final List<String> appEvents = Arrays.asList(
            "app_open", "start_act", "game_act", "app_home"
            , "app_run_level", "app_close", "app_foreground"
            , "app_background", "start_act_exception", StringDecryptor.decrypt(new byte[]{}, new byte[]{})
            , "app_permisssion_agree", "get_config", "ads_revenue", "ads_user_value"
    );
    /**
     * Events that attachNetStatus extends with the recent request status and business name.
     */
    private final List<String> reportEvents = Arrays.asList(
            "app_open", "insert_select", "insert_show"
            , "insert_close", "video_click", "video_play"
            , "video_success", "video_fail", StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})
            , "click_ad_cover_view", "terminate_ad_activity", "block_auto_popup_ad"
            , "report_exception_vc_activity", "max_init_event", "app_exception", "user_feedback"
            , "ad_game_reward"
    );

    /**
     * Common properties that setProperties replaces wholesale. getProperties returns this map
     * itself, so holders of it see later replacements.
     */
    private final HashMap<String, Object> properties = new HashMap<>(4);

    /**
     * Raw filter string applied last time, so an unchanged online value is not parsed again.
     */
    private String lastFilterConfig = "";

    private void updateVideoName(String event, HashMap<String, Object> properties) {
        if (videoEvents.contains(event)) {
            videoName = ValueConverter.toStringOrNull(properties.get("video_name"));
        }
    }

    public static StatisticFilter getInstance() {
        if (instance == null) {
            synchronized (StatisticFilter.class) {
                if (instance == null) {
                    instance = new StatisticFilter();
                }
            }
        }
        return instance;
    }

    /**
     * The filter list is loaded once at construction; after that, filterEvent reloads it on
     * app_home and app_run.
     */
    private StatisticFilter() {
        loadFilterList();
    }

    // Remembers the last event that is neither a built-in event nor filtered by the online list
    private void filterEvent(String event, HashMap<String, Object> properties) {
        // These two events are the refresh points, so a change to last_event_filter takes effect
        // at the next one. Neither is stored itself, because app_run is in gameEvents and app_home
        // is in appEvents.
        if ("app_home".equals(event) || "app_run".equals(event)) {
            loadFilterList();
        }
        if (!gameEvents.contains(event) && !payEvents.contains(event) && !adEvents.contains(event) && !appEvents.contains(event)) {
            if (filterEvents != null && filterEvents.contains(event)) {
                AppLog.logDebug("COM-StatisticFilter","current event is filter by online filter, event = " + event);
                return;
            }
            lastEvent = event;
            // The caller's map is stored by reference, so later changes the caller makes show
            // through getLastEventMap.
            lastEventMap = properties;
        }
    }

    private int countEvent(String event, boolean increase) {
        //统计总次数
        int eventCount = SharedPreferencesUtil.getInstance().getIntWithTag("GAME_PARAM", event, 0);
        if (increase) {
            eventCount++;
            SharedPreferencesUtil.getInstance().setIntWithTag("GAME_PARAM", event, eventCount);
        }
        log(event + " count:" + eventCount);
        return eventCount;
    }

    private void loadFilterList() {
        String lastEventFilter = AppUtils.getOnlineConfigParams("last_event_filter");
        // Parsing happens only for a non-empty value that differs from the one applied last. An
        // empty online value keeps the previous list.
        if (!TextUtils.isEmpty(lastEventFilter) && !lastEventFilter.equals(lastFilterConfig)
                && !TextUtils.isEmpty(lastEventFilter)) {
            try {
                String[] arrays = lastEventFilter.split(",");
                List<String> list = new ArrayList<>(Arrays.asList(arrays));
                for (int i = 0;i<list.size();i++) {
                    String item = list.get(i);
                    // Items are trimmed so that "a, b" matches the event "b". Empty items between
                    // commas remain as empty strings.
                    list.set(i, item.trim());
                }
                this.filterEvents = list;
                lastFilterConfig = lastEventFilter;
                AppLog.logDebug("COM-StatisticFilter","在线参数下发的last event过滤列表为 = " + filterEvents.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateDifficulty(String event, HashMap<String, Object> properties) {
        // Four events set difficulty, even though only game_start and game_continue update the
        // level context in track.
        if ("start".equals(event) || "mode_start".equals(event) ||
                "game_start".equals(event) || "game_continue".equals(event)) {
            difficulty = ValueConverter.toIntOrDefault(properties.get("mode_difficulty"), -1);
        }
    }

    private void updateLevelName(String event, HashMap<String, Object> properties) {
        if ("game_start".equals(event)) {
            levelName = ValueConverter.toStringOrDefault(properties.get("mode_level_name"), "");
        }
    }

    private void log(String message) {
        AppLog.logDebug("COM-StatisticFilter", message);
    }

    private void attachNetStatus(String event, HashMap<String, Object> properties) {
        RequestStatusRecord.RecentStatus recentStatus = Volley.getRecentRequestInfo();
        // With no recent request info nothing is added, whatever the event.
        if (recentStatus == null) {
            return;
        }

        boolean shouldAppend = reportEvents.contains(event);
        if (!shouldAppend) {
            return;
        }

        // The keys are written into the caller's map, so they also end up in lastEventMap when
        // filterEvent stores this event.
        properties.put("recent_net_status", recentStatus.getRequestSuccess());
        properties.put("recent_net_bizname", recentStatus.getBizName());
    }

    public void setProperties(String properties) {
        // Clearing happens first, so an empty string, "{}" or JSON that fails to parse all leave
        // the map empty rather than keeping old values. Gson reads untyped numbers as Double.
        this.properties.clear();
        if (TextUtils.isEmpty(properties) || "{}".equals(properties)) {
            return;
        }

        try {
            Gson gson = new Gson();
            Map<String, Object> raw = gson.fromJson(properties, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (raw != null && !raw.isEmpty()) {
                this.properties.putAll(raw);
            }
        } catch (Exception e) {
            log("parse properties failed, properties: " + properties);
        }
    }

    public HashMap<String, Object> getLastEventMap() {
        return lastEventMap;
    }

    public HashMap<String, Object> getCommonParams() {
        // A new map is built on each call. "undefine" stands in for an empty game or mode name,
        // and mode_level is always included, zero when unset.
        HashMap<String, Object> saveParams = new HashMap<>();
        if (!TextUtils.isEmpty(gameName)) {
            saveParams.put("game_name", gameName);
        } else {
            saveParams.put("game_name", "undefine");
        }
        if (!TextUtils.isEmpty(modeName)) {
            saveParams.put("mode_name", modeName);
        } else {
            saveParams.put("mode_name", "undefine");
        }
        saveParams.put("mode_level", modeLevel);
        return saveParams;
    }

    public boolean track(String event, HashMap<String, Object> properties, int... samples) {
        // UI and element events are only gated by the sampling ratio
        if (event.equals("ui_open") || event.equals("ui_close") || event.equals("element_use")) {
            return isUiAndElementSampled();
        }

        if ("game_behavior".equals(event)) {
            return isGameBehaviorSampled();
        }

        if (event.equals("start") || event.equals("gaming")) {
            String gameName = String.valueOf(properties.get("game_name"));
            boolean increase = event.equals("start");
            int totalCount = countEvent(
                    gameName,
                    increase
            );
            properties.put("total_count", totalCount);
            if (event.equals("start")) {
                // Switching to another game on start clears the mode name and level, so the old
                // mode context does not carry over. The first start, when gameName is still null,
                // clears nothing.
                if (this.gameName != null && !this.gameName.equals(gameName)) {
                    // game_name不同
                    this.modeName = "";
                    modeLevel = 0;
                }
                this.gameName = gameName;
            }
        }

        if (event.equals("mode_start") || event.equals("mode_gaming")) {
            String gameName = String.valueOf(properties.get("game_name"));
            String modeName = String.valueOf(properties.get("mode_name"));
            // The count key is "game_mode", or the mode alone when the game is empty; for example,
            // game puzzle with mode classic gives "puzzle_classic".
            String uniqueMode = TextUtils.isEmpty(gameName) ? modeName : gameName + "_"
                    + modeName;
            boolean increase = event.equals("mode_start");
            int totalCount = countEvent(
                    uniqueMode,
                    increase
            );
            properties.put("total_count", totalCount);
            if (event.equals("mode_start")) {
                // A mode change resets the level; the game name is still overwritten even when it
                // has changed.
                if (this.modeName != null && !this.modeName.equals(modeName)) {
                    modeLevel = 0;
                }
                this.gameName = gameName;
                this.modeName = modeName;
            }
        }

        if (event.equals("game_start") || event.equals("level_gaming") || event.equals("game_continue")) {
            String gameName = String.valueOf(properties.get("game_name"));
            String modeName = String.valueOf(properties.get("mode_name"));
            int modeLevel = ValueConverter.toIntOrDefault(properties.get("mode_level"),0);
            // Example keys: game puzzle, mode classic, level 3 gives "puzzle_classic_3"; with an
            // empty mode it is "puzzle_3"; with both empty it is just "3".
            String uniqueMode = (TextUtils.isEmpty(gameName) ? "" : gameName + "_")
                            + (TextUtils.isEmpty(modeName) ? "" : modeName + "_") + modeLevel;
            boolean increase = event.equals("game_start");
            int totalCount = countEvent(uniqueMode, increase
            );
            properties.put("total_count", totalCount);
            // level_gaming only attaches the current count; game_start and game_continue also
            // update the stored context.
            if (event.equals("game_start") || event.equals("game_continue")) {
                this.gameName = gameName;
                this.modeName = modeName;
                this.modeLevel = modeLevel;
            }
        }

        // These helpers change the caller's map in place, so total_count and the network keys are
        // visible to the caller after track returns.
        updateVideoName(event, properties);
        updateDifficulty(event, properties);
        StatisticManager.getInstance().recordEvent(event);
        updateLevelName(event, properties);
        attachNetStatus(event, properties);

        // Last-event bookkeeping runs only when EventReporter.isSampled(1, samples) passes.
        // Sampling never changes the return value.
        if (EventReporter.isSampled(1, samples) ) {
            filterEvent(event, properties);
        }
        return true;
    }

    public String getModeName() {
        return modeName;
    }

    public String getGameName() {
        return gameName;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public boolean isUiAndElementSampled() {
        int mRatio = getUserRatio();
        int UIAndElementRatio = ValueConverter.toIntOrDefault(AppUtils.getOnlineConfigParams("UIAndElementRatio"), 0);
        log("UIAndElementFilter,mRatio:" + mRatio + ",UIAndElementRatio:" + UIAndElementRatio);
        // Zero, which is also what a missing or unparsable config becomes, turns the event type
        // off. Otherwise a config of 30 samples the users whose ratio is at most 30.
        if (UIAndElementRatio == 0) {
            return false;
        }
        return mRatio <= UIAndElementRatio;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public int getModeLevel() {
        return modeLevel;
    }

    public boolean isAdReportSampled() {
        int mRatio = getUserRatio();
        int AdReportRatio = ValueConverter.toIntOrDefault(AppUtils.getOnlineConfigParams("AdReportRatio"), 0);
        log("AdReportRatio,mRatio:" + mRatio + ",AdReportRatio:" + AdReportRatio);
        // Same rule as the UI sampling, using the AdReportRatio online value.
        if (AdReportRatio == 0) {
            return false;
        }
        return mRatio <= AdReportRatio;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getLevelName() {
        // Null is returned as an empty string, so callers can append it directly.
        return levelName == null ? "" : levelName;
    }

    public HashMap<String, Object> getProperties() {
        return properties;
    }

    // Persistent per-user value in [1, 100] compared against the online sampling ratios
    public int getUserRatio() {
        // Zero is the unset marker both in this field and in the preference. The value is
        // generated once, stored, and served from the field after that.
        if (userRatio == 0) {
            userRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(),"app_user_ratio", 0);
            if (userRatio == 0) {
                userRatio = RandomUtils.randomInt(1,100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(),"app_user_ratio", userRatio);
            }
        }
        return userRatio;
    }

    public boolean isGameBehaviorSampled() {
        int mRatio = getUserRatio();
        int GameBehaviorRatio = ValueConverter.toIntOrDefault(AppUtils.getOnlineConfigParams("GameBehaviorRatio"), 0);
        log("GameBehaviorRatio,mRatio:" + mRatio + ",GameBehaviorRatio:" + GameBehaviorRatio);
        // Same threshold rule, using GameBehaviorRatio; zero turns game_behavior events off.
        if (GameBehaviorRatio == 0) {
            return false;
        }
        return mRatio <= GameBehaviorRatio;
    }

    public String getMainGameName() {
        // The name is cached after the first successful read, and an absent meta-data entry gives
        // an empty string. If reading throws, the field stays null, so null is returned and the
        // read is tried again next time.
        if (mainGameName == null) {
            try {
                ApplicationInfo ai = PackageHelper.getApplicationInfo(UserAppHelper.getApplication());
                mainGameName = ai.metaData.get("MAIN_GAME_NAME") == null ? "" : ValueConverter.toStringOrNull(ai.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        return mainGameName;
    }
}
