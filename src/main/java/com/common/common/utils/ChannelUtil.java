/*
 * Picks and remembers the app's distribution channel, its index in the channel list, an ad-variant
 * flag and a region, reading manifest meta-data and shared preferences. init must run first,
 * because it stores the context that most preference reads use and, with debug logging on, probes
 * marker files that can force a channel or region. getChannel resolves the channel: a debug match
 * wins, then the in-memory value, then the stored one; otherwise it draws from the "|"-separated
 * meta-data list, weighted by ":" numbers when present, and saveChannel persists the result. Other
 * getters layer a field over a preference over meta-data, so each value is computed once and then
 * reused.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.common.AppConfig;
import com.common.common.AppType;
import com.common.common.AppUtils;
import com.common.common.Channel;
import com.common.common.MarketConfig;
import com.common.common.UserAppHelper;

import crypto.StringDecryptor;
import appinfo.PackageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChannelUtil {

    private static final String TAG = "COM-ChannelUtil";
    private static final String localKeyName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static final String secondaryKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static final String localeKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static final String testModelKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * These key names are not final because the constructor replaces the last three, and
     * appChannelKey, when the app type is SDK.
     */
    private static String channelGroupKey = "CHANNEL_GROUP";
    private static String umengChannelKey = "UMENG_CHANNEL";
    private static String appChannelKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static String umengChannelIdKey = "UMENG_CHANNEL_ID";
    private static String umengChannelAdIdKey = "UMENG_CHANNEL_AD_ID";
    private static final Pattern emptyPattern = Pattern.compile("");
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ChannelUtil instance;
    private Context appContext;
    /**
     * Set only by detectChannelFiles; when non-empty they take priority in getChannel and
     * getLocalRegion.
     */
    private String matchedChannel, matchedLocal;
    /**
     * -1 means no debug file matched; any other value is returned directly by getChannelId.
     */
    private int matchedIndex = -1;
    /**
     * Lazily filled caches; null means not loaded yet.
     */
    private String adjustedChannelId, rawChannelId, cachedChannelName, friendChannel, cachedChannelGroup, cachedRegion;

    private ChannelUtil() {
        // Key swapping happens once, on the first getInstance call, before any instance method
        // reads these keys.
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            umengChannelKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            appChannelKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            umengChannelIdKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            umengChannelAdIdKey = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Looks for marker files named "<base path>_<name>" and records the first channel and the
     * first region whose file exists; for example, with the list "google:70|huawei:30" and only
     * the file ending "_huawei" present, matchedChannel becomes "huawei" and matchedIndex 1.
     */
    private void detectChannelFiles(Context context) {
        if (!AppLog.isDebugLogOn()) return;
        String umengChannel = getUmengChannel();
        String path = AppLog.testModelPath;
        if (TextUtils.isEmpty(path)) {
            String testModelSuffix = TestModelUtils.getTestModelSuffix(MarketConfig.appType.name, context);
            String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String separator = File.separator;
            path = rootDir + separator + "APP_TOOLS" + separator + testModelSuffix + "_CommonTestModel";
        }
        // Only multi-channel lists are probed, so a single-channel build can never be overridden
        // this way.
        if (!TextUtils.isEmpty(umengChannel) && umengChannel.contains("|")) {
            String[] split = umengChannel.split("\\|");
            for (int i = 0; i < split.length; i++) {
                String[] array = split[i].split(":");
                String channel = array[0];
                if (new File(path + "_" + channel).exists()) {
                    matchedChannel = channel;
                    matchedIndex = i;
                    break;
                }
            }
        }
        String publishLocal = getPublishLocal();
        // PUBLISH_LOCAL entries are comma-separated "suffix:region" pairs; each entry must contain
        // ":", and the part after it is the region name probed.
        if (!TextUtils.isEmpty(publishLocal) && publishLocal.contains(",")) {
            String[] split = publishLocal.split(",");
            for (int i = 0; i < split.length; i++) {
                String[] a = split[i].split(":");
                String local = a[1];
                Log.e("COM-ChannelUtil", "init: " + local);
                if (new File(path + "_" + local).exists()) {
                    matchedLocal = local;
                    break;
                }
            }
        }
    }

    /**
     * Turns a channel name into its A/B ad variant when the ads A/B test is on: "xiaomi1" becomes
     * "xiaomi9" and "google" becomes "google9"; otherwise the name is returned unchanged.
     */
    private String adjustForAbTest(String upper) {
        if (AppUtils.isAdsABTest()) {
            if (upper.endsWith("1")) {
                upper = upper.substring(0, upper.length() - 1) + "9";
            } else {
                upper += "9";
            }
        }
        return upper;
    }

    /**
     * An ad flag of -1 means nothing usable is stored yet, so getChannel is called to force a draw
     * and both values are read again.
     */
    private void saveChannelIds() {
        int adjusted = getInstance().getChannelId();
        int adVariant = getInstance().getAdChannelId();
        if (adVariant == -1) {
            getInstance().getChannel();
            adjusted = getInstance().getChannelId();
            adVariant = getInstance().getAdChannelId();
        }
        // The channel index is used unless it is 0 or -1; in that case 9 is used when the ad flag
        // is 1, and 0 otherwise. For example, index 0 with flag 1 gives "9", index 2 gives "2",
        // and index -1 with flag 0 gives "0".
        int channelId = (adjusted != 0 && adjusted != -1) ? adjusted : (adVariant == 1 ? 9 : 0);
        adjustedChannelId = String.valueOf(channelId);
        rawChannelId = String.valueOf(adjusted);
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "", channelId);
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "", adjusted);
    }

    /**
     * 获取单例
     */
    public static ChannelUtil getInstance() {
        // Double-checked locking: the unsynchronized check keeps later calls lock-free, and the
        // inner check stops two threads from both constructing an instance.
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Only a null preference triggers getLocalRegion, so a stored value, even an empty one, ends
     * the lookup for good.
     */
    public String getRegion() {
        if (cachedRegion == null) {
            String region = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "", null);
            if (region == null) {
                region = ChannelUtil.getInstance().getLocalRegion();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", region);
            }
            cachedRegion = region;
        }
        return cachedRegion;
    }

    /**
     * Does nothing before init, because appContext is still null; a debug file match in
     * matchedIndex still takes precedence over the stored value in getChannelId.
     */
    public void setExternalChannelId(int channelId) {
        if (appContext != null) {
            SharedPreferencesUtil.getInstance().setInt(this.appContext, umengChannelIdKey, channelId);
            AppLog.logInfo("外部设置渠道ID为:" + channelId);
        }
    }

    private String channelGroupMeta;

    /**
     * A missing key or a failed read caches "", so the meta-data is read at most once per process.
     */
    public String getChannelGroupMeta() {
        if (channelGroupMeta == null) {
            try {
                channelGroupMeta = ValueConverter.toStringOrNull(PackageHelper.getApplicationInfo(UserAppHelper.getApplication()).metaData.get(channelGroupKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channelGroupMeta == null) {
                channelGroupMeta = "";
            }
        }
        return channelGroupMeta;
    }

    @Nullable
    private String umengChannelMeta = "";
    //获取渠道
    public String getUmengChannel() {
        if (TextUtils.isEmpty(umengChannelMeta)) {
            try {
                umengChannelMeta = ValueConverter.toStringOrNull(PackageHelper.getApplicationInfo(UserAppHelper.getApplication()).metaData.get(umengChannelKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return umengChannelMeta;
    }

    /**
     * Returns the first list entry with any weight removed: "google:70|huawei:30" gives "google".
     * Returns "" when the list is empty or parsing fails.
     */
    public String getFirstChannel() {
        String channelName = "";
        try {
            String umengChannel = getInstance().getUmengChannel();
            if ((umengChannel == null) || (umengChannel.isEmpty())) {
                AppLog.logInfo("渠道标识为空");
                return channelName;
            }
            String[] split = umengChannel.split("\\|");
            channelName = split[0];
            if (channelName.contains(":")) {
                channelName = channelName.substring(0, channelName.indexOf(":"));
            }
            AppLog.logInfo("" + channelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * If reading the stored value as an int throws, the value is read as a string and parsed, with
     * -1 as the default.
     */
    public int getChannelId() {
        int channelId = -1;
        if (matchedIndex != -1) {
            return matchedIndex;
        }
        try {
            channelId = SharedPreferencesUtil.getInstance().getInt(appContext, umengChannelIdKey, -1);
        } catch (Exception e) {
            AppLog.logError("获取渠道ID出错:" + e.getMessage());

            try {
                String string = SharedPreferencesUtil.getInstance().getString(appContext, umengChannelIdKey, "-1");
                channelId = ValueConverter.toIntOrDefault(string, -1);
            } catch (Exception ex) {
                AppLog.logError("获取渠道ID出错2:" + ex.getMessage());
            }
        }
        return channelId;
    }

    /**
     * Appends "-<region>" when the name contains "google" or channelEndWithLocal is set, so
     * "google" with region "br" is stored as "google-br". It persists the name, the list index and
     * the ad flag, and caches the name in resolvedChannel.
     */
    public String saveChannel(String channel, int channelId, int adChannelId) {
        boolean channelEndWithLocal = AppConfig.getBoolean("channelEndWithLocal", false);
        if (channel.contains("google") || channelEndWithLocal) {
            channel += "-" + getLocalRegion();
        }
        SharedPreferencesUtil.getInstance().setString(appContext, umengChannelKey, channel);
        SharedPreferencesUtil.getInstance().setInt(appContext, umengChannelIdKey, channelId);
        SharedPreferencesUtil.getInstance().setInt(appContext, umengChannelAdIdKey, adChannelId);
        AppLog.logDebug(TAG, "渠道,channel=" + channel + ", channel id = " + channelId + "" + adChannelId);
        return this.resolvedChannel = channel;
    }

    private String appChannelMeta = "";

    /**
     * Same lazy meta-data pattern as getUmengChannel: a null result is read again on the next
     * call.
     */
    public String getAppChannelMeta() {
        if (TextUtils.isEmpty(appChannelMeta)) {
            try {
                appChannelMeta = ValueConverter.toStringOrNull(PackageHelper.getApplicationInfo(UserAppHelper.getApplication()).metaData.get(appChannelKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appChannelMeta;
    }

    private String publishLocalMeta = "";

    /**
     * Reads the raw PUBLISH_LOCAL meta-data, which detectChannelFiles parses.
     */
    public String getPublishLocal() {
        if (TextUtils.isEmpty(publishLocalMeta)) {
            try {
                publishLocalMeta = ValueConverter.toStringOrNull(PackageHelper.getApplicationInfo(UserAppHelper.getApplication()).metaData.get("PUBLISH_LOCAL"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return publishLocalMeta;
    }

    /**
     * Null until the first resolution; a cached "" from a failed draw also counts as resolved, so
     * no new draw is attempted in the same process.
     */
    private String resolvedChannel;
    public String getChannel() {
        if (!TextUtils.isEmpty(matchedChannel)) return matchedChannel;
        if (this.resolvedChannel != null) return this.resolvedChannel;
        // Reusing the stored channel means the random draw below happens once per install, not
        // once per launch.
        this.resolvedChannel = SharedPreferencesUtil.getInstance().getString(appContext, umengChannelKey, "");
        if (!TextUtils.isEmpty(this.resolvedChannel)) return this.resolvedChannel;
        
        try {
            String channels = getUmengChannel();
            if (TextUtils.isEmpty(channels)) {
                AppLog.logDebug(TAG, "");
            } else if (channels.contains("|") && !channels.contains(":")) {
                AppLog.logDebug(TAG, "多渠道。没有比例" + channels);
                String[] split = channels.split("\\|");
                int channelIndex = RandomUtils.randomInt(0, split.length - 1);
                String upperChannel = split[channelIndex];
                // Only the first entry gets a coin flip for the ad variant; a 1 renames it through
                // adjustForAbTest and stores flag 1, while other entries store flag -1.
                if (channelIndex == 0) {
                    int value = RandomUtils.randomInt(0, 1);
                    if (value == 0) return saveChannel(upperChannel, channelIndex, value);
                    else return saveChannel(adjustForAbTest(upperChannel), channelIndex, value);
                } else {
                    return saveChannel(upperChannel, channelIndex, -1);
                }
            } else if (channels.contains("|") && channels.contains(":")) {
                AppLog.logDebug(TAG, "多渠道。有比例：" + channels);
                List<ChannelWeight> channelWeightList = new ArrayList<>();
                String[] channelAndWeights = channels.split("\\|");
                int total = 0;
                int channelId = 0;

                for (String channelAndWeight : channelAndWeights) {
                    String channelName = channelAndWeight.split(":")[0];
                    int weightValue = Integer.parseInt(channelAndWeight.split(":")[1]);
                    total += weightValue;
                    channelWeightList.add(new ChannelWeight(channelId, weightValue, channelName));
                    channelId += 1;
                }

                // All-zero weights throw here, and the exception is reported by the catch below
                // instead of escaping.
                if (total == 0) {
                    throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                } else {
                    // Each entry takes the interval [sum before it, sum including it] divided by
                    // the total. For weights 70 and 30, the first entry gets [0, 0.7] and the
                    // second [0.7, 1.0]; a draw of 0.82 picks the second entry, saved with index 1
                    // and flag -1. At exactly 0.7 the first entry wins, because entries are
                    // checked in order.
                    double randomNum = Math.random();
                    AppLog.logDebug(TAG, "渠道随机数：" + randomNum);
                    int numerator = 0;

                    for (int l = 0; l < channelWeightList.size(); ++l) {
                        ChannelWeight channelWeight = channelWeightList.get(l);
                        double denominator = total;
                        channelWeight.setLower(numerator / denominator);
                        numerator += channelWeight.getWeight();
                        channelWeight.setUpper(numerator / denominator);
                        // The numerator > 0 test skips leading entries whose weight is zero, since
                        // their interval would be [0, 0].
                        if ((numerator > 0) && (randomNum >= channelWeight.getLower())
                                && (randomNum <= channelWeight.getUpper())) {
                            AppLog.logDebug(TAG,
                                    "渠道随机数匹配到的区间："
                                            + channelWeight.getLower()
                                            + ""
                                            + channelWeight.getUpper());
                            int channelIndex = channelWeight.getIndex();
                            AppLog.logDebug(TAG, "" + channelIndex);
                            String rChannel = channelWeight.getName();
                            AppLog.logDebug(TAG, "渠道随机数匹配到的渠道：" + rChannel);
                            if (channelIndex == 0) {
                                int value = RandomUtils.randomInt(0, 1);
                                if (value == 0) {
                                    return saveChannel(rChannel, channelIndex, value);
                                } else {
                                    return saveChannel(adjustForAbTest(rChannel), channelIndex, value);
                                }
                            } else {
                                return saveChannel(rChannel, channelIndex, -1);
                            }
                        }
                    }

                    // Reached only if no interval contains the draw; "" is cached so the draw is
                    // not repeated.
                    return this.resolvedChannel = "";
                }
            } else {
                // Without "|" the whole string is used as the channel, with index -1 and a
                // coin-flipped ad flag.
                AppLog.logDebug(TAG, "只有单一渠道：" + channels);
                int value = RandomUtils.randomInt(0, 1);
                if (value == 0) {
                    return saveChannel(channels, -1, value);
                } else {
                    return saveChannel(adjustForAbTest(channels), -1, value);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and reported through ErrorReporter, then "" is cached and
            // returned.
            AppLog.logDebug(TAG, "渠道读取异常：" + e.getMessage());
            ErrorReporter.getInstance().report(appContext, "渠道读取异常:" + e.getMessage(), true);
        }
        this.resolvedChannel = "";
        return "";
    }

    /**
     * Lookup order: debug file match, then the stored "APPLocal" value, then a match of the device
     * id suffix against the AppConfig PUBLISH_LOCAL pairs.
     */
    public String getLocalRegion() {
        if (!TextUtils.isEmpty(matchedLocal)) return matchedLocal;

        String region = SharedPreferencesUtil.getInstance().getString(appContext, "APPLocal", "");
        if (!TextUtils.isEmpty(region)) {
            AppLog.logDebug(TAG, "" + region);
            return region;
        }

        String devicesId = DevicesUtils.getDeviceId(appContext);
        String tag = LocaleUtils.getInstance().getLanguageTag(appContext);
        String simCountryIso = DevicesUtils.getSimCountry(appContext);
        String metaRate = AppConfig.getString("PUBLISH_LOCAL", "");
        // A config without ":" counts as none; splitting "" then yields one empty entry, which can
        // never pass the two-part check, so the region stays "".
        if (metaRate == null || metaRate.length() == 0 || !metaRate.contains(":")) {
            metaRate = "";
        }

        AppLog.logDebug(TAG, "" + tag + "" + simCountryIso + "" + devicesId + "" + metaRate);
        String[] splitLocaleRate = metaRate.split(",");
        region = "";

        // entries are "<device id suffix>:<region>"
        for (int i = 0; splitLocaleRate != null && i < splitLocaleRate.length; i++) {
            String[] splitLocale = splitLocaleRate[i].split(":");
            if (splitLocale.length == 2 && devicesId.endsWith(splitLocale[0])) {
                region = splitLocale[1];
            }
        }
        AppLog.logDebug(TAG, "首次获取地区:" + region);

        // An empty result is saved too, but the isEmpty check above ignores it, so the lookup runs
        // again on the next call.
        SharedPreferencesUtil.getInstance().setString(appContext, "APPLocal", region);
        return region;
    }


    /**
     * Same caching pattern as getRegion: field, then preference, then getChannelGroupMeta, with
     * the result persisted.
     */
    public String getChannelGroup() {
        if (cachedChannelGroup == null) {
            String group = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "", null);
            if (group == null) {
                group = ChannelUtil.getInstance().getChannelGroupMeta();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", group);
            }
            cachedChannelGroup = group;
        }
        return cachedChannelGroup;
    }


    /**
     * Returns -1 whenever AppUtils reports this is not an install version; saveChannelIds treats
     * -1 as "not yet drawn".
     */
    public int getAdChannelId() {
        if (!AppUtils.isInstallVersion(appContext)) {
            return -1;
        }
        int adId = -1;
        try {
            adId = SharedPreferencesUtil.getInstance().getInt(appContext, umengChannelAdIdKey, -1);
        } catch (Exception e) {
            AppLog.logError("获取渠道ID出错:" + e.getMessage());
            try {
                String string = SharedPreferencesUtil.getInstance().getString(appContext, umengChannelAdIdKey, "-1");
                adId = ValueConverter.toIntOrDefault(string, -1);
            } catch (Exception ex) {
                AppLog.logError("获取渠道ID出错2:" + ex.getMessage());
            }
        }
        return adId;
    }

    /**
     * -9999 marks an absent preference; in that case saveChannelIds computes and fills both
     * rawChannelId and adjustedChannelId.
     */
    public String getRawChannelId() {
        if (rawChannelId == null) {
            int id = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "", -9999);
            if (-9999 == id) {
                saveChannelIds();
            } else {
                rawChannelId = String.valueOf(id);
            }
        }
        return rawChannelId;
    }

    public boolean isGoogleChannel() {
        // Compares the friend channel, which is derived from the first list entry and not from the
        // randomly drawn channel.
        String channel = getFriendChannel();
        return ((Channel.GOOGLE.equals(channel)) || (Channel.SAMSUNG.equals(channel)))
            || (Channel.AMAZON.equals(channel));
    }

    /**
     * Must be called before the preference-backed getters, which read through appContext.
     */
    public void init(Context context) {
        this.appContext = context;
        detectChannelFiles(context);
    }

    /**
     * Same sentinel logic as getRawChannelId, but yields the value mapped from 0 or -1 to 9 or 0.
     */
    public String getAdjustedChannelId() {
        if (adjustedChannelId == null) {
            int id = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "", -9999);
            if (-9999 == id) {
                saveChannelIds();
            } else {
                adjustedChannelId = String.valueOf(id);
            }
        }
        return adjustedChannelId;
    }

    public boolean hasMultipleChannels() {
        String channel = getUmengChannel();
        if (channel != null) {
            return channel.contains("|");
        }
        return false;
    }

    /**
     * Prefers the stored value; otherwise it takes the meta-data value and persists it only when
     * non-empty, and returns "" if neither exists.
     */
    public String getAppChannelCached() {
        String appChannel = SharedPreferencesUtil.getInstance().getString(appContext, appChannelKey, "");
        if (!TextUtils.isEmpty(appChannel)) return appChannel;
        try {
            appChannel = getAppChannelMeta();
            AppLog.logDebug(TAG, "getAppChannel2---channel2:" + appChannel);
            if (!TextUtils.isEmpty(appChannel)) {
                SharedPreferencesUtil.getInstance().setString(appContext, appChannelKey, appChannel);
                return appChannel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.logDebug(TAG, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        return "";
    }

    /**
     * Persists the first channel name from getFirstChannel so later calls skip parsing the list.
     */
    public String getChannelName() {
        if (cachedChannelName == null) {
            String channel = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "", null);
            if (channel == null) {
                channel = ChannelUtil.getInstance().getFirstChannel();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", channel);
            }
            cachedChannelName = channel;
        }
        return cachedChannelName;
    }

    /**
     * Applies the same region-suffix rule as saveChannel to the first list entry; the result is
     * cached only when non-empty, and the method returns null while the list is empty.
     */
    public String getFriendChannel() {
        if (!TextUtils.isEmpty(this.friendChannel)) return this.friendChannel;

        try {
            String umengChannel = getUmengChannel();
            if (umengChannel == null || umengChannel.isEmpty()) {
                AppLog.logDebug(TAG, "友盟渠道为空");
            } else {
                String[] split = umengChannel.split("\\|");
                String friendChannel = split[0];
                if (friendChannel.contains(":")) {
                    int index = friendChannel.indexOf(":");
                    friendChannel = friendChannel.substring(0, index);
                }
                boolean channelEndWithLocal = AppConfig.getBoolean("channelEndWithLocal", false);
                if (friendChannel.contains("google") || channelEndWithLocal) {
                    friendChannel += "-" + getLocalRegion();
                }
                this.friendChannel = friendChannel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.friendChannel;
    }

    /**
     * 渠道比例对象
     */
    static class ChannelWeight {
        private int index;
        private int weight;
        private String name;
        private double lower;
        private double upper;

        public ChannelWeight(int index, int weight, String name) {
            this.index = index;
            this.weight = weight;
            this.name = name;
        }

        public int getIndex() {
            return this.index;
        }

        public int getWeight() {
            return this.weight;
        }

        public String getName() {
            return this.name;
        }

        public double getLower() {
            return this.lower;
        }

        public void setLower(double lower) {
            this.lower = lower;
        }

        public double getUpper() {
            return this.upper;
        }

        public void setUpper(double upper) {
            this.upper = upper;
        }

    }


}
