package com.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.AppConfig;

public class UnionIdUtils {

    private static UnionIdUtils instance;

    /**
     * unid键名
     */
    private static final String unionIdKey = crypto.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * unid(备份)键名
     */
    private static final String unionIdBackupKey = crypto.StringDecryptor.decrypt(new byte[]{},
            new byte[]{});
    private static final String companyNameKey = crypto.StringDecryptor.decrypt(new byte[]{},
            new byte[]{});
    private static final String unionIdLookupKey = crypto.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static final String companyNameLookupKey = crypto.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static final String umengAppKeyLookupKey = crypto.StringDecryptor.decrypt(new byte[]{},
            new byte[]{});
    private static final String appsFlyerKey = crypto.StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private static String umengAppKey;
    private static String companyName;
    private static String appsFlyerId;

    // 私有构造函数，防止外部实例化
    private UnionIdUtils() {
    }

    /**
     * 获取 UnionId
     *
     * @param context 上下文
     * @return UnionId 字符串
     */
    public static String getUnionId(Context context) {
        String unionId = "";
        try {
            // 从 SharedPreferences 获取 UnionId
            unionId = SharedPreferencesUtil.getInstance().getString(context, unionIdKey, "");
        } catch (Exception e) {
            AppLog.logError("COM-UnionIdUtils", e.getMessage());
        }
        return unionId;
    }

    /**
     * 获取备份的 UnionId
     *
     * @param context 上下文
     * @return 备份的 UnionId 字符串
     */
    public static String getUnionIdBackup(Context context) {
        String unionId = "";
        try {
            // 从 SharedPreferences 获取备份的 UnionId
            unionId = SharedPreferencesUtil.getInstance().getString(context, unionIdBackupKey, "");
        } catch (Exception e) {
            AppLog.logError("COM-UnionIdUtils", e.getMessage());
        }
        return unionId;
    }

    /**
     * 设置备份的 UnionId
     *
     * @param context 上下文
     * @param unionId UnionId 字符串
     */
    public static void setUnionIdBackup(Context context, String unionId) {
        try {
            // 将 UnionId 存储到 SharedPreferences
            SharedPreferencesUtil.getInstance().setString(context, unionIdBackupKey, unionId);
        } catch (Exception e) {
            AppLog.logError("COM-UnionIdUtils", e.getMessage());
        }
    }

    /**
     * 设置 UnionId
     *
     * @param context 上下文
     * @param unionId UnionId 字符串
     */
    public static void setUnionId(Context context, String unionId) {
        try {
            // 将 UnionId 存储到 SharedPreferences
            SharedPreferencesUtil.getInstance().setString(context, unionIdKey, unionId);
        } catch (Exception e) {
            AppLog.logError("COM-UnionIdUtils", e.getMessage());
        }
    }

    /**
     * 获取 UMeng App Key
     *
     * @param context 上下文
     * @return UMeng App Key 字符串
     */
    public static String getUmengAppKey(Context context) {
        return getInstance().getUmengAppKeyValue();
    }

    /**
     * 获取 UMeng App Key 的值
     *
     * @return UMeng App Key 字符串
     */
    public String getUmengAppKeyValue() {
        if (TextUtils.isEmpty(umengAppKey)) {
            // 从配置中获取 UMeng App Key
            umengAppKey = AppConfig.getString("UMENG_APPKEY", "");
        }
        return umengAppKey;
    }

    /**
     * 获取单例实例
     *
     * @return UnionIdUtils 单例实例
     */
    public static UnionIdUtils getInstance() {
        if (instance == null) {
            instance = new UnionIdUtils();
        }
        return instance;
    }

    /**
     * 获取公司名称
     *
     * @return 公司名称字符串
     */
    public static String getCompanyName() {
        if (TextUtils.isEmpty(companyName)) {
            String defaultName = AppConfig.getString("COMPANY_NAME", "");
            companyName = ValueResolver.resolve(crypto.StringDecryptor.decrypt(new byte[]{},
                    new byte[]{}), defaultName);
        }
        return companyName;
    }

    /**
     * 获取 AppsFlyer ID
     *
     * @param context 上下文
     * @return AppsFlyer ID 字符串
     */
    public static String getAppsFlyerId(Context context) {
        if (TextUtils.isEmpty(appsFlyerId)) {
            // 从 SharedPreferences 获取 AppsFlyer ID
            appsFlyerId = SharedPreferencesUtil.getInstance().getString(context, "APPSFLY_ID", "");
        }
        return appsFlyerId;
    }
}
