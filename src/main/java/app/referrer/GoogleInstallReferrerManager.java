/*
 * Collects Google Play install-referrer data once per install and reports it. initInstallReferrer
 * queues a task that stops if the stored install_referrer_result flag is set or the app is not an
 * install build, and then connects an InstallReferrerClient. On an OK setup it hands
 * fetchInstallReferrer to a thread pool, which parses the referrer query into a map, caches an ads
 * media source in SharedPreferences, sets a user property and reports one event. The shared
 * referrerClient field is closed by endReferrerConnection after the OK, unsupported and
 * unavailable outcomes.
 */
package app.referrer;

import android.content.Context;
import android.text.TextUtils;

import app.stats.UserPropertyHelper;
import app.stats.EventReporter;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.common.common.AppUtils;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLog;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.ThreadPoolHelper;
import com.common.common.workmanager.WorkManagerHelper;
import com.common.common.workmanager.WorkTask;
import com.common.route.installreferrer.InstallReferrerProvider;

import java.util.HashMap;
import java.util.Map;

public class GoogleInstallReferrerManager implements InstallReferrerProvider {
    private InstallReferrerClient referrerClient;



    @Override
    public void onEvent(Context context, int event, HashMap<String, Object> pArgs) {

    }

    /**
     * 获取当前包的来源
     */
    @Override
    public String getAdsUtmSource() {
        // Returns an empty string and leaves the cache alone while no Application exists.
        // Otherwise the first call loads ADS_MEDIA_SOURCE_ID, with "" as the default, into the
        // field, and later calls return the field. cacheAdsMediaSource writes the field directly,
        // so a value cached after the first read is still returned.
        if (UserAppHelper.getApplication() == null) {
            return "";
        }
        if (adsMediaSource == null) {
            adsMediaSource = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(),
                    "ADS_MEDIA_SOURCE_ID", "");
        }
        return adsMediaSource;
    }

    /**
     * Lazily filled copy of the stored media source; null means storage has not been read yet.
     */
    private String adsMediaSource;

    private void endReferrerConnection() {
        // Null until initInstallReferrer builds a client, so calls made before that point do
        // nothing.
        if (referrerClient != null) {
            referrerClient.endConnection();
        }
    }

    private void saveGoogleUtmSource(Map<String, String> params) {
        // 保存google的来源
        if (params.containsKey("utm_source")) {
            // Written whenever utm_source is present, regardless of the utm_source_package check
            // in cacheAdsMediaSource.
            UserPropertyHelper.setUserProperty("google_utm_source", params.get("utm_source"));
        }
    }

    // 写入存储，以 utm_source + "|" 的形式写入
    private void cacheAdsMediaSource(Map<String, String> params) {
        String utmSource = params.get("utm_source");
        String utmSourcePackage = params.get("utm_source_package");
        // utm_source and utm_source_package must both be non-empty and an Application must exist;
        // otherwise neither the field nor storage changes. For utm_source=abc the stored value is
        // "abc|".
        if (!TextUtils.isEmpty(utmSource) && !TextUtils.isEmpty(utmSourcePackage) && UserAppHelper.getApplication() != null) {
            adsMediaSource = utmSource + "|";
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "ADS_MEDIA_SOURCE_ID", adsMediaSource);
        }
    }

    private Map<String, String> parseReferrerQuery(String referrerUrl) {
        // An empty or null referrer gives an empty map, so callers can use containsKey and get
        // without null checks.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(referrerUrl)) {
            try {
                // Splits on & and then on =, and keeps only pieces with exactly one key and one
                // value. Values are not URL-decoded, and a repeated key keeps its last value. For
                // "utm_source=a&utm_medium=b&x=1=2&y=" the map gets utm_source→a and utm_medium→b.
                // "x=1=2" splits into three parts and "y=" into one, because String.split drops
                // the trailing empty string, so both are skipped.
                String[] queryParams = referrerUrl.split("&");
                for (String param : queryParams) {
                    String[] keyValuePair = param.split("=");
                    if (keyValuePair.length == 2) {
                        String key = keyValuePair[0];
                        String value = keyValuePair[1];
                        params.put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    private void reportInstallReferrer(String referrerUrl, long referrerClickTime, long appInstallTime,
                                       long referrerClickServerTime, long installBeginServerTime, String installVersion,boolean instantExperienceLaunched,
                                       Map<String, String> referrerData) {
        // Builds the event payload by copying each referrer key under a google_ prefix only when
        // it is present, then adds the raw referrer URL and the timing fields.
        HashMap<String, Object> params = new HashMap<>();
        if (referrerData.containsKey("utm_source")) {
            params.put("google_utm_source", referrerData.get("utm_source"));
        }
        String utmSource = referrerData.get("utm_source");
        if (!TextUtils.isEmpty(utmSource)) {
            // split takes a regex, so the pipe is escaped. "a|b|c" gives three parts and marks an
            // advertiser campaign, while "a|b" or "a|b|" gives two parts and adds nothing.
            String[] utmSourceVal = utmSource.split("\\|");
            if (utmSourceVal.length >= 3) {
                // 广告主渠道投放,增加标识参数utm_source_type
                params.put("utm_source_type", "advanta_ad_campaign");
            }
        }
        if (referrerData.containsKey("utm_medium")) {
            params.put("google_utm_medium", referrerData.get("utm_medium"));
        }
        if (referrerData.containsKey("")) {
            params.put("google_utm_term", referrerData.get(""));
        }
        if (referrerData.containsKey("utm_content")) {
            params.put("google_utm_content", referrerData.get("utm_content"));
        }
        if (referrerData.containsKey("utm_campaign")) {
            params.put("google_utm_campaign", referrerData.get("utm_campaign"));
        }
        if (referrerData.containsKey("gclid")) {
            params.put("google_gclid", referrerData.get("gclid"));
        }
        if (referrerData.containsKey("utm_source_package")) {
            params.put("google_utm_source_package", referrerData.get("utm_source_package"));
        }
        if (referrerData.containsKey("utm_source_package_version")) {
            params.put("google_utm_source_package_version", referrerData.get("utm_source_package_version"));
        }
        // 增加渠道来源设备id
        if (referrerData.containsKey("utm_source_device_id")) {
            String sourceDeviceId = referrerData.get("utm_source_device_id");
            if (TextUtils.isEmpty(sourceDeviceId)) {
                sourceDeviceId = "";
            }
            params.put("utm_source_device_id", sourceDeviceId);
        }
        // 添加是否内联安装
        if (referrerData.containsKey("utm_source_inline_install")) {
            String utmSourceInlineInstall = referrerData.get("utm_source_inline_install");
            if (TextUtils.isEmpty(utmSourceInlineInstall)) {
                utmSourceInlineInstall = "";
            }
            params.put("utm_source_inline_install", utmSourceInlineInstall);
        }

        if (referrerData.containsKey("")) {
            if (!TextUtils.isEmpty(referrerData.get(""))) {
                params.put("", referrerData.get(""));
            }
        }
        params.put("google_referrer_url", referrerUrl);
        // appInstallTime holds the install-begin timestamp in seconds from ReferrerDetails, not
        // the device install time.
        params.put("google_app_install_time", appInstallTime);
        params.put("google_install_version", installVersion);
        params.put("google_referrer_click_time", referrerClickTime);
        params.put("google_referrer_click_server_time", referrerClickServerTime);
        params.put("google_install_begin_server_time", installBeginServerTime);
        params.put("google_instant_experience_launched", instantExperienceLaunched);
        EventReporter.reportEvent("google_install_referrer", params, 1);
    }

    /**
     * Must run only after the client reports OK. Any exception from the client or from the steps
     * below is logged and turned into false, which leaves the stored flag unset so a later
     * initInstallReferrer tries again.
     */
    private boolean fetchInstallReferrer() {
        try {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            long referrerClickServerTime = response.getReferrerClickTimestampServerSeconds();
            long installBeginServerTime = response.getInstallBeginTimestampServerSeconds();
            String installVersion = response.getInstallVersion();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            // Parsed once before the cache, user-property and report steps, so all three read the
            // same map.
            Map<String, String> referrerData = parseReferrerQuery(referrerUrl);

            AppLog.logDebug(TAG, "referrerUrl = " + referrerUrl);
            AppLog.logDebug(TAG, "referrerData = " + referrerData);
            AppLog.logDebug(TAG, "installVersion = " + installVersion);
            AppLog.logDebug(TAG, "appInstallTime = " + appInstallTime);
            AppLog.logDebug(TAG, "referrerClickTime = " + referrerClickTime);
            AppLog.logDebug(TAG, "referrerClickServerTime = " + referrerClickServerTime);
            AppLog.logDebug(TAG, "installBeginServerTime = " + installBeginServerTime);
            AppLog.logDebug(TAG, "instantExperienceLaunched = " + instantExperienceLaunched);
            // 保存广告来源
            cacheAdsMediaSource(referrerData);
            // 保存google的来源
            saveGoogleUtmSource(referrerData);
            // Reporting comes last, so a failure in an earlier step skips the event and returns
            // false.
            reportInstallReferrer(referrerUrl, referrerClickTime, appInstallTime, referrerClickServerTime, installBeginServerTime, installVersion, instantExperienceLaunched, referrerData);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError(TAG,  "getInstallReferrerInfo exception " + e.getMessage());
            return false;
        }
    }

    @Override
    public void initInstallReferrer() {
        // The checks and the connection below run inside the queued task, not in
        // initInstallReferrer itself.
        WorkManagerHelper.enqueue(new WorkTask("google_install_referrer") {
            @Override
            protected void execute() {
                // 是否已经获取过安装来源
                boolean isAlreadyFetchedReferrer = SharedPreferencesUtil.getInstance().getBoolean("install_referrer_result", false);
                // The flag is set only after a successful fetch, so failures, unsupported devices
                // or disconnects before that point let this task run again on the next call.
                if (isAlreadyFetchedReferrer) {
                    // 说明已经执行过获取机制,就不执行了
                    AppLog.logDebug(TAG, "已获取安装来源！");
                    return;
                }
                // 是否安装版本
                boolean isInstallPkg = AppUtils.isInstallVersion(UserApp.curApp());
                if (!isInstallPkg) {
                    AppLog.logDebug(TAG, "非安装版本，不统计归因来源！");
                    return;
                }

                AppLog.logDebug(TAG, "");
                // Each run that gets this far replaces the field with a new client; the listener
                // callbacks and the pooled fetch all read this field.
                referrerClient = InstallReferrerClient.newBuilder(UserApp.curApp()).build();
                referrerClient.startConnection(new InstallReferrerStateListener() {
                    @Override
                    public void onInstallReferrerServiceDisconnected() {
                        // No reconnect is attempted here, and the flag stays unset.
                        AppLog.logDebug(TAG, "referrer_service_disconnected");
                        // 当和谷歌play服务断开链接时
                    }

                    // 连接建立结束后异步回调
                    @Override
                    public void onInstallReferrerSetupFinished(int responseCode) {
                        AppLog.logDebug(TAG, "Connect result：" + responseCode);
                        // Response codes other than the three handled below match no case and
                        // cause no action.
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                // Connection established
                                //连接成功，goole已准备好
                                // 异步执行请求解析google安装包来源信息
                                ThreadPoolHelper.execute(new WorkTask("initInstallReferrer") {
                                    @Override
                                    protected void execute() {
                                        // The fetch runs on the pool instead of in this callback.
                                        // The flag is saved only on true, while the connection is
                                        // closed either way.
                                        if (fetchInstallReferrer()) {
                                            // 保存在本地
                                            SharedPreferencesUtil.getInstance().setBoolean("install_referrer_result", true);
                                        }
                                        // 执行后，关闭当前客户端连接
                                        endReferrerConnection();
                                    }
                                });

                                break;
                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                //API not available on the current Play Store app
                                //当前的Play Store应用程序不支持的API
                                AppLog.logDebug(TAG, "Connect result： API not available");
                                // With the API unavailable there is nothing to fetch, so the
                                // connection is closed and the flag stays unset.
                                endReferrerConnection();
                                break;
                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                                // Connection couldn't be established
                                //连接不能被建立
                                AppLog.logDebug(TAG, "Connect result： Connection couldn't be established");
                                endReferrerConnection();
                                break;
                        }
                    }
                });
                AppLog.logDebug(TAG, "");
            }
        });
    }

    /**
     * Tag used by every AppLog call in this class, including those inside the anonymous tasks.
     */
    private static final String TAG = "GoogleInstallReferrerManager";

}
