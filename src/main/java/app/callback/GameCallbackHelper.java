/*
 * Turns native-side events into numbered callbacks for a game layer. A single shared helper comes
 * from getInstance, which reads the current app type and, on the first call only, picks
 * GameCallbackImpl for the C_GAME_APP type and DefaultCallbackImpl for any other. Each notify
 * method logs a line tagged with that app type. Most then pack their arguments into a fresh
 * HashMap under fixed keys, and a few pass a list, the caller's own map or null instead. The
 * result goes with a numeric string id to the abstract sendCallback or sendListCallback, so
 * delivery is entirely up to the subclass. The shared mutable state is the static instance and
 * appType fields, and parseJsonToMap is the one helper that reshapes data, used for the batch
 * cloud-archive payload.
 */
package app.callback;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply delivery through sendCallback and sendListCallback. Every concrete notify
 * method here ends in one of those two, directly or through another notify method.
 */
public abstract class GameCallbackHelper {

    /**
     * volatile makes the fully built object visible to threads that read it in the unlocked first
     * check of getInstance. It stays null until that method first runs.
     */
    protected static volatile GameCallbackHelper instance = null;

    /**
     * Protected, so only subclasses and code in this package can construct it. getInstance is the
     * path that creates the shared object.
     */
    protected GameCallbackHelper() {
    }

    /**
     * Read by logCallback and notifyGameLogin. It holds "Undefined" only until the first
     * getInstance call overwrites it with the name from UserAppHelper.
     */
    private static String appType = "Undefined";

    /**
     * The first call picks the concrete subclass, and later calls return that same object even if
     * the app type changes. appType, however, is re-read from UserAppHelper on every call, so
     * logCallback and notifyGameLogin use the type seen by the most recent getInstance call, not
     * the one that chose the subclass.
     */
    public static GameCallbackHelper getInstance() {
        // Refreshed on every call, before and outside the lock, so even a call that finds the
        // object already built updates the type used for logging and for the login-code mapping.
        appType = UserAppHelper.getAppTypeName();
        // Fast path: once instance is set, callers return it without taking the class lock.
        if (instance == null) {
            synchronized (GameCallbackHelper.class) {
                // Checked again under the lock because another thread may have created the object
                // between the first check and acquiring the lock; without this check two objects
                // could be built.
                if (instance == null) {
                    // Only a name equal to AppType.C_GAME_APP selects GameCallbackImpl. Any other
                    // value, including a null name, gets DefaultCallbackImpl.
                    if (AppType.C_GAME_APP.equals(appType)) {
                        instance = new GameCallbackImpl();
                    } else {
                        instance = new DefaultCallbackImpl();
                    }
                }
            }
        }
        return instance;
    }

    private static String logTag = "COM-GameCallbackHelper";

    /**
     * Prepends appType and a space, so type name X and message "backKeyBoard(102)" log as "X
     * backKeyBoard(102)" under the fixed logTag. Null arguments concatenated into a message appear
     * as the text "null".
     */
    protected void logCallback(String pLogMsg) {
        AppLog.log(logTag, appType + " " + pLogMsg);
    }

    // 91 是否在欧洲或未知地区回调
    public void notifyEeaLocationRequested(boolean pIsInEea) {
        logCallback("isRequestLocationInEeaOrUnknownCallback(91)，result：" + pIsInEea);
        // The capacity arguments in these constructors only size the initial table and never limit
        // how many entries a map can take.
        HashMap<String, Object> callbackCNmap = new HashMap<>(2);
        // The boolean is autoboxed, so receivers find a Boolean under result.
        callbackCNmap.put("result", pIsInEea);
        sendCallback("91", callbackCNmap);
    }

    // 83 线上参数加载回调
    public void notifyOnlineParamLoadState(int pCode) {
        logCallback(
                "onlineParamLoadStateCallBack(83)，code：" + pCode);
        HashMap<String, Object> c83Map = new HashMap<>(2);
        c83Map.put("code", pCode);
        sendCallback("83", c83Map);
    }

    /**
     * Reports an ad click as callback 71, carrying only the adzType integer; no timestamp is
     * added, unlike callbacks 64 and 67.
     */
    public void notifyAdClick(int pAdzType) {
        logCallback("onAdsClick(71)---adzType: " + pAdzType);
        HashMap<String, Object> callbackCNmap = new HashMap<>(2);
        callbackCNmap.put("adzType", pAdzType);
        sendCallback("71", callbackCNmap);
    }

    /**
     * Reports a video start through callback 67 by reusing notifyVideoPlayResult with result 0, so
     * a start and a result of 0 produce identical payloads. For example, flag 3 at time t sends
     * {videoFlag=3, result=0, actionTime=t}.
     */
    public void notifyVideoPlayStart(int pVideoFlag, long pActionTime) {
        notifyVideoPlayResult(pVideoFlag, 0, pActionTime);
    }

    // 93 游戏日志上报成功回调
    public void notifyGameLogUploadSuccess() {
        logCallback("gameLogUploadSusCallback(93)");
        // Sends a null map rather than an empty one, so sendCallback implementations must accept
        // null params; callbacks 87, 88 and 102 do the same.
        sendCallback("93", null);
    }

    // 14 loginGetUserData 登录获取玩家数据回调
    public void notifyLoginUserData(int pCode, String pKey, String pInfo) {
        logCallback("loginGetUserDataCallback(14), code:" + pCode + ",key:" + pKey + ",info:" + pInfo);
        HashMap<String, Object> callbackCNmap = new HashMap<>(4);
        callbackCNmap.put("code", pCode);
        callbackCNmap.put("key", pKey);
        callbackCNmap.put("info", pInfo);

        sendCallback("14", callbackCNmap);
    }

    /**
     * Flattens only the top level of a JSON object. Nested objects and arrays stay as org.json
     * JSONObject and JSONArray values, and a JSON null becomes JSONObject.NULL rather than Java
     * null. The returned map is never null.
     */
    protected Map<String, Object> parseJsonToMap(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        // Null or empty input yields an empty map without attempting a parse.
        if (jsonStr == null || jsonStr.isEmpty()) return map;
        try {
            // A malformed string or a top-level array throws here, before any entry is added. The
            // catch then returns an empty map, which the caller cannot tell apart from empty
            // input.
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String jsonKey = it.next();
                // The key comes from this same object, so the lookup cannot miss. opt returns the
                // stored value with no type conversion.
                Object jsonValue = jsonObject.opt(jsonKey);
                map.put(jsonKey, jsonValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    // 1 serverLogin 服务器登录的回调方法
    public void notifyServerLogin(int type, String serverCode) {
        logCallback("serverLoginResultCallBack(1)"
                + "---type:" + type + " serverCode:" + serverCode);
        // Unlike callback 2, whose state is a String, type is sent here as an int.
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("type", type);
        resultMapCN.put("serverCode", serverCode);
        sendCallback("1", resultMapCN);
    }

    // 78 下载google资源包失败回调
    public void notifyGoogleAssetDownloadFailed(String pModuleName, int pErrorCode) {
        // Only the callback name is logged; the module name and error code travel only in the
        // payload.
        logCallback("downloadGoogleAssetFailCallBack(78)");

        HashMap<String, Object> c78Map = new HashMap<>();
        c78Map.put("moduleName", pModuleName);
        c78Map.put("errorCode", pErrorCode);
        sendCallback("78", c78Map);
    }

    // 64 插屏广告结果回调
    public void notifyInterstitialShown(int pResult) {
        logCallback("插屏广告展示回调 showInterstitialResultCallback(64)" + "---result:" + pResult);
        HashMap<String, Object> hashMapCN = new HashMap<>(4);
        hashMapCN.put("result", pResult);
        // Stamped with the wall-clock time when this method runs, in milliseconds since the epoch,
        // not a time supplied by the caller.
        hashMapCN.put("actionTime", System.currentTimeMillis());
        sendCallback("64", hashMapCN);
    }

    // 31 查询赠送礼包的回调方法
    public void notifyGivenGiftQueried(List<Map<String, String>> pGivenOrderList) {
        logCallback("getQryGivenGiftCallback(31)");
        // The list goes straight to sendListCallback with no map wrapper, as it does for callbacks
        // 26, 27, 28 and 30.
        sendListCallback("31", pGivenOrderList);
    }

    // 77 下载google资源包成功回调
    public void notifyGoogleAssetDownloaded(String pModuleName, String pAssetPath) {
        logCallback("downloadGoogleAssetSuccessCallBack(77)");

        HashMap<String, Object> c77Map = new HashMap<>(4);
        c77Map.put("moduleName", pModuleName);
        c77Map.put("assetPath", pAssetPath);

        sendCallback("77", c77Map);
    }

    // 16 cancelAccount 注销玩家账号的回调
    public void notifyAccountCancelled(int pCode, int pStatus, String pResult) {
        logCallback("cancelAccountCallback(16)---code:" + pCode + ",status:" + pStatus + ",result:" + pResult);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("code", pCode);
        resultMapCN.put("status", pStatus);
        resultMapCN.put("result", pResult);
        sendCallback("16", resultMapCN);
    }

    // 96 显示GDPR内置弹窗回调
    public void notifyGdprInAppResult(int pRequestType, int pCode, String pMsg) {
        logCallback("showGDPRInAppCallback(96)---requestType:" + pRequestType + ",code:" + pCode + ",msg:" + pMsg);
        HashMap<String, Object> hashMapCN = new HashMap<>(4);
        hashMapCN.put("requestType", pRequestType);
        hashMapCN.put("code", pCode);
        hashMapCN.put("msg", pMsg);
        sendCallback("96", hashMapCN);
    }

    // 34 查询排行榜 queryRank 的回调方法
    public void notifyRankQueryRank(int pCode, String pRankData) {
        logCallback("ranklistQueryRankCallback(34), code:" + pCode + ",result:" + pRankData);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("code", pCode);
        // The rank string is sent as received, without parsing, unlike the batch cloud-archive
        // callback, which also supplies a parsed map.
        resultMapCN.put("result", pRankData);
        sendCallback("34", resultMapCN);
    }

    // 70 游戏大广告请求回调
    public void notifyGameOverBigAdsRequested(int pResult) {
        logCallback("requestGameOverBigAdsCallback(70),result:" + pResult);
        HashMap<String, Object> resultMapCN = new HashMap<>(2);
        resultMapCN.put("result", pResult);
        sendCallback("70", resultMapCN);
    }

    // 26 startRestoreStatic
    public void notifyRestoreStaticStarted(List<Map<String, String>> pOrders) {
        logCallback("startRestoreStaticCallback(26)");
        sendListCallback("26", pOrders);
    }

    // 129 AF邀请短链接回调
    public void notifyAfInviteShortLink(String pActivityId, String pUrl) {
        // Logged before the null replacement below, so a missing value shows as "null" in the log
        // while the payload carries an empty string.
        logCallback("afInviteShortLinkCallback(129), activityId:" + pActivityId + " url:" + pUrl);
        HashMap<String, Object> hashMapCN = new HashMap<>(4);
        // Nulls become empty strings, so receivers of 129 always get Strings under both keys; for
        // example, (null, "u") sends activityId "" and url "u".
        pActivityId = (pActivityId == null) ? "" : pActivityId;
        pUrl = (pUrl == null) ? "" : pUrl;
        hashMapCN.put("activityId", pActivityId);
        hashMapCN.put("url", pUrl);
        sendCallback("129", hashMapCN);
    }

    // 110 receiveMessageConnectState
    public void notifyMessageConnectState(int pState) {
        // As with the other watch callbacks (107 to 114), only the callback name is logged and the
        // state appears only in the payload.
        logCallback("receiveMessageConnectStateCallBack(110)");

        HashMap<String, Object> c110Map = new HashMap<>(2);
        c110Map.put("state", pState);
        sendCallback("110", c110Map);
    }

    // 53 exchangeCodeVerify 核验兑换码的回调
    public void notifyExchangeCodeVerified(String pCode, String pMsg) {
        logCallback("exchangeCodeVerifyCallback(53)---code:" + pCode + ",msg:" + pMsg);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("code", pCode);
        resultMapCN.put("msg", pMsg);
        sendCallback("53", resultMapCN);
    }

    // 66 设置激励视频按钮状态回调
    public void notifyRewardVideoButtonState(int pStatus) {
        logCallback("设置激励视频按钮状态(66), status:" + pStatus);
        HashMap<String, Object> c66Map = new HashMap<>(2);
        c66Map.put("status", pStatus);
        sendCallback("66", c66Map);
    }

    // 87 app进入前台
    public void notifyAppEnterForeground() {
        logCallback("onAppEnterForeground(87)");

        sendCallback("87", null);
    }

    // 52 loginGetUserData
    public void notifyLoginUserDataWithId(int pCode, String pUserId, String pKey, String pInfo) {
        logCallback("loginGetUserDataCallback(52)" + ", code:" + pCode + ",userId:" + pUserId + ",key:" + pKey + ",info:" + pInfo);

        HashMap<String, Object> c52Map = new HashMap<>(8);
        c52Map.put("code", pCode);
        c52Map.put("userId", pUserId);
        c52Map.put("key", pKey);
        c52Map.put("info", pInfo);
        sendCallback("52", c52Map);
    }

    // 51 deleteCloudArchive
    public void notifyCloudArchiveDeleted(int pCode, String pMessage, String pKeys) {
        logCallback("deleteCloudArchiveCallback(51)");

        HashMap<String, Object> c51Map = new HashMap<>(4);
        c51Map.put("code", pCode);
        c51Map.put("msg", pMessage);
        c51Map.put("keys", pKeys);
        sendCallback("51", c51Map);
    }

    // 60 检测Sdk 是否弹出了第三方敏感信息提示框回调
    public void notifyThirdSensitiveInfoChecked(String result) {
        logCallback("checkThirdSensitiveInfoCallback(60)---result:" + result);
        HashMap<String, Object> hashMapCN = new HashMap<>(2);
        hashMapCN.put("result", result);
        sendCallback("60", hashMapCN);
    }

    // 30 查询退款的回调方法
    public void notifyRefundProducts(List<Map<String, String>> pRefundProductList) {
        logCallback("getRefundProductCallback(30)");
        sendListCallback("30", pRefundProductList);
    }

    // 102 backKeyBoard
    public void notifyBackKeyPressed() {
        logCallback("backKeyBoard(102)");
        sendCallback("102", null);
    }

    // 95 setWallpaperForResult
    public void notifyWallpaperSet(boolean pSuccess) {
        logCallback("setWallpaperForResult(95)" + "---result:" + pSuccess);
        HashMap<String, Object> hashMapCN = new HashMap<>(2);
        hashMapCN.put("result", pSuccess);
        sendCallback("95", hashMapCN);
    }

    // 38 gameServiceGetUserInfo
    public void notifyGameUserInfo(int pCode, String pUserInfo) {
        logCallback("gameServiceGetUserInfoCallback(38)---code:" + pCode + ",userInfo:" + pUserInfo);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("code", pCode);
        resultMapCN.put("userInfo", pUserInfo);
        sendCallback("38", resultMapCN);
    }
    // 29 订阅查询回调
    public void notifySubscriptionResult(String pProductID, int pStatus, String pExpiresDate) {
        logCallback("getSubscriptionResultCallBack(29)"
                + ", pProductID:" + pProductID + ",iStatue:" + pStatus + ",expiresDate:" + pExpiresDate);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        // The payload keys are pProductID and iStatue exactly as written, matching the log labels,
        // so receivers must look up those names.
        resultMapCN.put("pProductID", pProductID);
        resultMapCN.put("iStatue", pStatus);
        resultMapCN.put("expiresDate", pExpiresDate);
        sendCallback("29", resultMapCN);
    }

    // 114 cancelFileToWatchCancelResult
    public void notifyCancelFileToWatch(int pCode) {
        logCallback("cancelFileToWatchCancelResultCallBack(114)");

        HashMap<String, Object> c114Map = new HashMap<>(2);
        c114Map.put("code", pCode);
        sendCallback("114", c114Map);
    }

    // 118 gameServiceSignIn
    public void notifyGameSignIn(int pCode, String pMessage) {
        logCallback("gameServiceSignInCallback(118)" + "---code:" + pCode + "---message:" + pMessage);
        HashMap<String, Object> resultMapCN = new HashMap<>();
        resultMapCN.put("code", pCode);
        resultMapCN.put("message", pMessage);
        sendCallback("118", resultMapCN);
    }

    // 13 loginUploadUserData
    public void notifyLoginUploadUserData(int pCode, String pKey) {
        logCallback("loginUploadUserDataCallback(13)" + ", code:" + pCode + ",key:" + pKey);
        HashMap<String, Object> c13Map = new HashMap<>(4);
        c13Map.put("code", pCode);
        c13Map.put("key", pKey);
        sendCallback("13", c13Map);
    }

    // 50 pullCloudArchive
    public void notifyCloudArchivePulled(int pCode, String pMessage, String pKey, String pValue) {
        logCallback("pullCloudArchiveCallback(50)");

        // Four entries in a map of capacity 4 make it grow once, because the default load factor
        // of 0.75 gives a threshold of 3. Content and lookups are unaffected.
        HashMap<String, Object> c50Map = new HashMap<>(4);
        c50Map.put("code", pCode);
        c50Map.put("msg", pMessage);
        c50Map.put("key", pKey);
        c50Map.put("value", pValue);
        sendCallback("50", c50Map);
    }

    // 58 redeemOffCode
    public void notifyOffCodeRedeemed(String pCode, String pMessage) {
        logCallback("redeemOffCodeCallback(58)" + "---code:" + pCode + ",msg:" + pMessage);
        HashMap<String, Object> callbackCNmap = new HashMap<>(4);
        callbackCNmap.put("code", pCode);
        callbackCNmap.put("msg", pMessage);
        sendCallback("58", callbackCNmap);
    }

    // 21 认证结果回调
    public void notifyCertificationResult(int pResult) {
        logCallback("certificationCallback(21)---result:" + pResult);
        HashMap<String, Object> resultMapCN = new HashMap<>(2);
        resultMapCN.put("result", pResult);
        sendCallback("21", resultMapCN);
    }

    // 49 uploadCloudArchive
    public void notifyCloudArchiveUploaded(int pCode, String pMessage, String pKey) {
        logCallback("uploadCloudArchiveCallback(49)");

        HashMap<String, Object> c49Map = new HashMap<>(4);
        c49Map.put("code", pCode);
        c49Map.put("msg", pMessage);
        c49Map.put("key", pKey);
        sendCallback("49", c49Map);
    }

    // 2 serverNoUiLogin 登录
    public void notifyServerNoUiLogin(String pState, String pServerCode) {
        logCallback("serverNoUiLoginCallBack(2) -- state:" + pState + " serverCode:" + pServerCode);
        HashMap<String, Object> callbackCNmap = new HashMap<>(4);
        // Both values are Strings here, whereas callback 1 sends its type as an int.
        callbackCNmap.put("state", pState);
        callbackCNmap.put("serverCode", pServerCode);
        sendCallback("2", callbackCNmap);
    }

    // 27 getFailedOrdersByPlat
    public void notifyFailedOrdersByPlat(List<Map<String, String>> pFailedOrders) {
        logCallback("getFailedOrdersByPlatCallback(27)");
        sendListCallback("27", pFailedOrders);
    }

    // 54 exchangeCodeConfirm 确认兑换码的回调
    public void notifyExchangeCodeConfirmed(String pCode, String pMsg) {
        logCallback("exchangeCodeConfirmCallback(54)---code:" + pCode + ",msg:" + pMsg);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("code", pCode);
        resultMapCN.put("msg", pMsg);
        sendCallback("54", resultMapCN);
    }

    // 50 pullCloudArchiveBatch
    public void notifyCloudArchiveBatchPulled(int pCode, String pMessage, String pKeys, String pValueJson, String pMark) {
        // Logs under the same id as the single pull, so this log text is what tells the two apart
        // in logs.
        logCallback("pullCloudArchiveBatchCallback(50)");

        HashMap<String, Object> c50Map = new HashMap<>();
        c50Map.put("code", pCode);
        c50Map.put("msg", pMessage);
        c50Map.put("keys", pKeys);
        // Parsed with parseJsonToMap, so malformed or empty JSON gives an empty map here, while
        // valueJson still carries the original string for receivers to fall back on.
        c50Map.put("value", parseJsonToMap(pValueJson));
        c50Map.put("valueJson", pValueJson);
        c50Map.put("mark", pMark);
        // Shares id 50 with notifyCloudArchivePulled, whose value is a plain String. A receiver of
        // 50 may therefore see either a String or a Map under value, and can tell them apart by
        // the extra valueJson and mark keys.
        sendCallback("50", c50Map);
    }

    // 109 receiveFileFromWatch
    public void notifyFileFromWatchReceived(String pFilePath) {
        logCallback("receiveFileFromWatchCallBack(109)");

        HashMap<String, Object> c109Map = new HashMap<>(2);
        c109Map.put("filePath", pFilePath);
        sendCallback("109", c109Map);
    }

    // 69 ecpm回调
    public void notifyAdEcpm(int pAdzType, double pECPM) {
        logCallback("adECPMCallBack(69), adzType:" + pAdzType + " ecpm:" + pECPM);
        HashMap<String, Object> callbackCNmap = new HashMap<>(4);
        callbackCNmap.put("adzType", pAdzType);
        // The ecpm stays a double, boxed as Double, with no rounding applied.
        callbackCNmap.put("ecpm", pECPM);
        sendCallback("69", callbackCNmap);
    }

    // 90 unZipPathToPath
    public void notifyUnzipPathToPath(int pCode, String pInfo, String pMark) {
        logCallback("unZipPathToPathCallback(90), mark: " + pMark);

        HashMap<String, Object> c90Map = new HashMap<>(4);
        c90Map.put("code", pCode);
        c90Map.put("info", pInfo);
        c90Map.put("mark", pMark);
        sendCallback("90", c90Map);
    }

    // 44 图片相册和拍照获取成功的回调
    public void notifyImagePermission(boolean pPermission) {
        // Uses the same log wording as callbacks 43 and 39; the number in parentheses is what
        // separates them in logs.
        logCallback("图片相册和拍照获取成功的回调(44), permission:" + pPermission);
        HashMap<String, Object> c44Map = new HashMap<>(2);
        c44Map.put("permission", pPermission);
        sendCallback("44", c44Map);
    }

    // 20 needCertification 实名认证的回调方法
    @Deprecated
    public void notifyCertificationNeeded(int pResult) {
        logCallback("needCertificationCallback(20)" + "---result:" + pResult);
        HashMap<String, Object> resultMapCN = new HashMap<>(2);
        resultMapCN.put("result", pResult);
        // Although deprecated, this still sends callback 20 with the result as given.
        sendCallback("20", resultMapCN);
    }

    // 43 图片相册和拍照获取成功的回调
    public void notifyGalleryPhotoPath(String pPath) {
        logCallback("图片相册和拍照获取成功的回调(43), path:" + pPath);
        HashMap<String, Object> c43Map = new HashMap<>(2);
        c43Map.put("path", pPath);
        sendCallback("43", c43Map);
    }

    // 57 redeemVerifyCode
    public void notifyRedeemVerifyCode(String pCode, String pMessage) {
        logCallback("redeemVerifyCodeCallback(57)" + "---code:" + pCode + ",msg:" + pMessage);

        HashMap<String, Object> callbackCNmap = new HashMap<>(4);
        callbackCNmap.put("code", pCode);
        callbackCNmap.put("msg", pMessage);
        sendCallback("57", callbackCNmap);
    }

    // 92 feedbackOver 反馈网页结束回调
    public void notifyFeedbackOver(String pTag) {
        logCallback("feedbackOverCallback(92) tag:" + pTag);

        HashMap<String, Object> c92Map = new HashMap<>(2);
        c92Map.put("tag", pTag);
        sendCallback("92", c92Map);
    }

    // 98 offerWallAdsReward
    public void notifyOfferWallReward(String pAdsCode, int pReward) {
        logCallback("offerWallAdsRewardCallback(98)" + "---adsCode:" + pAdsCode + ",reward:" + pReward);
        HashMap<String, Object> callbackCNmap = new HashMap<>(4);
        callbackCNmap.put("adsCode", pAdsCode);
        callbackCNmap.put("reward", pReward);
        sendCallback("98", callbackCNmap);
    }

    // 67 激励视频播放结果回调
    public void notifyVideoPlayResult(int pVideoFlag, int pResult, long pActionTime) {
        // Logs the flag and result but not actionTime.
        logCallback("视频播放回调(67), videoFlag:" + pVideoFlag + ",result:" + pResult);
        HashMap<String, Object> c67Map = new HashMap<>(4);
        c67Map.put("videoFlag", pVideoFlag);
        c67Map.put("result", pResult);
        // actionTime comes from the caller, unlike callback 64, which stamps the current time
        // itself.
        c67Map.put("actionTime", pActionTime);
        sendCallback("67", c67Map);
    }

    // 62 按 IP 定位的回调
    public void notifyLocationByIp(String pCode, String pMsg) {
        logCallback("locationByIpCallback(62)" + "---code:" + pCode + ",msg:" + pMsg);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("code", pCode);
        resultMapCN.put("msg", pMsg);
        sendCallback("62", resultMapCN);
    }

    // 56 redeemGetCode
    public void notifyRedeemCode(String pCode, String pMessage) {
        logCallback("redeemGetCodeCallback(56)" + "---code:" + pCode + ",msg:" + pMessage);

        HashMap<String, Object> callbackCNmap = new HashMap<>(4);
        callbackCNmap.put("code", pCode);
        callbackCNmap.put("msg", pMessage);
        sendCallback("56", callbackCNmap);
    }

    // 17 loginGetUserInfo 登录获取玩家信息回调
    public void notifyLoginUserInfo(String pUserInfo) {
        logCallback("loginGetUserInfoCallback(17)" + "---userInfo:" + pUserInfo);
        HashMap<String, Object> callbackCNmap = new HashMap<>(2);
        callbackCNmap.put("userInfo", pUserInfo);
        sendCallback("17", callbackCNmap);
    }

    // 33 trackPlatPayResultToServer 支付回调
    public void notifyPlatPayResult(String pOrderId, String pOrderStatus, String pResMsg, String pPlatOrderID, long pFinishDate, String pReceipt) {
        logCallback("trackPlatPayResultToServer(33)" + "---ordrID:" + pOrderId + ",orderStatus:" + pOrderStatus + ",resMsg:" + pResMsg + ",platOrderID:" + pPlatOrderID + ",finishDate:" + pFinishDate + ",receipt:" + pReceipt);
        HashMap<String, Object> callbackCNmap = new HashMap<>(8);
        // The keys ordrID and ordrStatus are spelled as shown, and receivers must use these exact
        // names; the other four keys match their parameter names.
        callbackCNmap.put("ordrID", pOrderId);
        callbackCNmap.put("ordrStatus", pOrderStatus);
        callbackCNmap.put("resMsg", pResMsg);
        callbackCNmap.put("platOrderID", pPlatOrderID);
        // finishDate is boxed as a Long, so the full long value reaches the receiver.
        callbackCNmap.put("finishDate", pFinishDate);
        callbackCNmap.put("receipt", pReceipt);
        sendCallback("33", callbackCNmap);
    }

    // 36 查询玩家排行数据 queryUserRankList 的回调方法
    public void notifyRankUserList(int pCode, String pRankList) {
        logCallback("ranklistQueryUserRankListCallback(36), code:" + pCode + ",result:" + pRankList);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("code", pCode);
        resultMapCN.put("result", pRankList);
        sendCallback("36", resultMapCN);
    }

    // 119 requestRecordAudioPermission
    public void notifyRecordAudioPermission(boolean pSuccess) {
        logCallback("requestRecordAudioPermissionCallback(119), success:" + pSuccess);

        HashMap<String, Object> c119Map = new HashMap<>(2);
        // The permission outcome is sent under result, the same key callback 95 uses for its
        // boolean.
        c119Map.put("result", pSuccess);
        sendCallback("119", c119Map);
    }

    // 76 下载google资源包进度回调
    public void notifyGoogleAssetProgress(String pModuleName, long pTotalSize, long pDownLoadSize) {
        logCallback("downloadGoogleAssetScheduleCallBack(76)");

        HashMap<String, Object> c76Map = new HashMap<>(4);
        c76Map.put("moduleName", pModuleName);
        // Both sizes go out as Long values under totalSize and downloadSize. Any percentage is
        // left to the receiver, and a zero total is passed through unchanged.
        c76Map.put("totalSize", pTotalSize);
        c76Map.put("downloadSize", pDownLoadSize);
        sendCallback("76", c76Map);
    }

    // 108 receiveMessageFromWatch
    public void notifyMessageFromWatch(String pMessage) {
        logCallback("receiveMessageFromWatchCallBack(108)");

        HashMap<String, Object> c108Map = new HashMap<>(2);
        c108Map.put("msg", pMessage);
        sendCallback("108", c108Map);
    }

    // 113 querySendFileToWatchProgress
    public void notifySendFileProgress(long progress) {
        logCallback("querySendFileToWatchProgress(113)");

        HashMap<String, Object> c113Map = new HashMap<>(2);
        c113Map.put("progress", progress);
        sendCallback("113", c113Map);
    }

    // 61 获取在线国家code回调
    public void notifyOnlineIsoCountryCode(String result) {
        logCallback("OnlineIsoCountryCodeCallback(61)---result:" + result);
        HashMap<String, Object> hashMapCN = new HashMap<>(2);
        hashMapCN.put("result", result);
        sendCallback("61", hashMapCN);
    }

    // 106 uattCallBack
    public void notifyUattResult(String pValue) {
        logCallback("uattCallBack(106)");

        HashMap<String, Object> c106Map = new HashMap<>(4);
        // code is always 1 here, and pValue is passed unchanged, null included.
        c106Map.put("code", 1);
        c106Map.put("value", pValue);
        sendCallback("106", c106Map);
    }

    //72 广告配置回调
    public void notifyGameAdsConfig(HashMap<String, Object> pGameAdsConfig) {
        logCallback(" setGameAdsConfig(72) gameAdsConfig " + pGameAdsConfig);
        // The caller's map is handed to sendCallback as the same object, rather than a new map
        // built here, so its keys are whatever the caller put in.
        sendCallback("72", pGameAdsConfig);
    }

    // 65 插屏广告关闭回调
    public void notifyInterstitialClosed() {
        logCallback("插屏广告关闭回调 showInterstitialCloseCallback(65)");
        // An empty map is sent, not null, unlike callbacks 87, 88, 93 and 102, which pass null.
        sendCallback("65", new HashMap<>(2));
    }

    // 55 redeemGetAllInfo
    public void notifyRedeemAllInfo(String pCode, String pMessage) {
        logCallback("redeemGetAllInfoCallback(55)" + "---code:" + pCode + ",msg:" + pMessage);

        HashMap<String, Object> callbackCNmap = new HashMap<>(4);
        callbackCNmap.put("code", pCode);
        callbackCNmap.put("msg", pMessage);
        sendCallback("55", callbackCNmap);
    }

    // 126 upgradeStateCallback
    public void notifyUpgradeState(int pState, int pShowCloseBtn) {
        logCallback("upgradeStateCallback(126), state:"
                + pState + " showCloseBtn:" + pShowCloseBtn);
        HashMap<String, Object> hashMapCN = new HashMap<>(2);
        hashMapCN.put("state", pState);
        hashMapCN.put("showCloseBtn", pShowCloseBtn);
        sendCallback("126", hashMapCN);
    }

    // 88 app进入后台
    public void notifyAppEnterBackground() {
        logCallback("onAppEnterBackground(88)");

        // Null payload, the same as the foreground event 87, so the id alone tells the two states
        // apart.
        sendCallback("88", null);
    }

    // 112 sendFileToWatchSendResult
    public void notifySendFileResult(int pCode) {
        logCallback("sendFileToWatchSendResultCallBack(112)");

        HashMap<String, Object> c112Map = new HashMap<>(2);
        c112Map.put("code", pCode);
        sendCallback("112", c112Map);
    }

    // 63 获取位置信息的回调
    public void notifyLocation(int pCode, String pCountry, String pState, String pCity, String pSubLocality, double pLat, double pLng) {
        logCallback("locationCallback(63), code:" + pCode
                + ",country:" + pCountry + ",state:" + pState
                + ",city:" + pCity + ",subLocality:" + pSubLocality + ",lat:" + pLat + ",lng:" + pLng);
        // Seven entries fit in capacity 16 without the map growing.
        HashMap<String, Object> c63Map = new HashMap<>(16);
        c63Map.put("code", pCode);
        c63Map.put("country", pCountry);
        c63Map.put("state", pState);
        c63Map.put("city", pCity);
        c63Map.put("subLocality", pSubLocality);
        c63Map.put("lat", pLat);
        c63Map.put("lng", pLng);
        sendCallback("63", c63Map);
    }

    // 81 serverFileSelector
    public void notifyServerFileSelected(String pPath) {
        logCallback("serverFileSelectorCallBack(81)");

        HashMap<String, Object> c81Map = new HashMap<>(2);
        c81Map.put("path", pPath);
        sendCallback("81", c81Map);
    }

    // 40 copy2SystemDCIM
    public void notifyCopyToDcim(int pStatus) {
        logCallback("copy2SystemDCIMCallback(40)---status:" + pStatus);
        HashMap<String, Object> c40Map = new HashMap<>(2);
        c40Map.put("status", pStatus);
        sendCallback("40", c40Map);
    }

    // 22 checkCertificationed 查看实名结果的回调方法
    public void notifyCertificationChecked(int pResult) {
        logCallback("checkCertificationedCallback(22)---result:" + pResult);
        HashMap<String, Object> resultMapCN = new HashMap<>(2);
        resultMapCN.put("result", pResult);
        sendCallback("22", resultMapCN);
    }

    // 84 分享后的回调
    public void notifyAfterShareApp(int platType) {
        logCallback("afterShareApp(84)，platType：" + platType);
        HashMap<String, Object> callbackCNmap = new HashMap<>(2);
        callbackCNmap.put("platType", platType);
        sendCallback("84", callbackCNmap);
    }

    // 39 拍照和相册获取结果的回调
    public void notifyPhotoAlbumResult(int pType, int pResult) {
        logCallback("图片相册和拍照获取成功的回调(39), type:" + pType + "result:" + pResult);
        HashMap<String, Object> c39Map = new HashMap<>(4);
        c39Map.put("type", pType);
        c39Map.put("result", pResult);
        sendCallback("39", c39Map);
    }

    // 15 getCancelAccountStatus 获取账号注销状态的回调
    public void notifyCancelAccountStatus(int pCode, int pStatus, String pResult) {
        logCallback("getCancelAccountStatusCallback(15)---code:" + pCode + ",status:" + pStatus + ",result:" + pResult);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("code", pCode);
        resultMapCN.put("status", pStatus);
        resultMapCN.put("result", pResult);
        sendCallback("15", resultMapCN);
    }

    // 130 locAttInfoCallBack
    public void notifyLocAttInfo(int pState, String pInfo) {
        logCallback("locAttInfoCallBack(130)");

        HashMap<String, Object> c130Map = new HashMap<>(4);
        c130Map.put("state", pState);
        // A null info becomes "" so receivers always get a String. Neither state nor info appears
        // in the log line.
        pInfo = (pInfo == null) ? "" : pInfo;
        c130Map.put("info", pInfo);
        sendCallback("130", c130Map);
    }

    // 12 loginAppServer
    public void notifyAppServerLogin(int pCode, String pUserInfo) {
        logCallback("loginAppServerCallback(12)" + ", code:" + pCode + ",userInfo:" + pUserInfo);
        HashMap<String, Object> c12Map = new HashMap<>(4);
        c12Map.put("code", pCode);
        c12Map.put("userInfo", pUserInfo);
        sendCallback("12", c12Map);
    }

    // 111 sendMessageToWatchSendResult
    public void notifyWatchMessageSent(int pCode) {
        logCallback("sendMessageToWatchSendResultCallBack(111)");

        HashMap<String, Object> c111Map = new HashMap<>(2);
        c111Map.put("code", pCode);
        sendCallback("111", c111Map);
    }

    // 37 查询排行榜 queryRankList 的回调方法
    public void notifyRankList(int pCode, String pRankList) {
        logCallback("ranklistQueryRankListCallback(37), code:" + pCode
                + ",result:" + pRankList);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("code", pCode);
        resultMapCN.put("result", pRankList);
        sendCallback("37", resultMapCN);
    }

    /**
     * Reports the watch connection init state as callback 107, with state as the only key.
     */
    public void notifyWatchConnectInit(int pState) {
        logCallback("initWatchConnect(107)");

        HashMap<String, Object> c107Map = new HashMap<>(2);
        c107Map.put("state", pState);
        sendCallback("107", c107Map);
    }

    // 42 获取二维码的回调
    public void notifyQrCodePath(String pPath) {
        logCallback("获取二维码的回调(42), path:" + pPath);
        HashMap<String, Object> c42Map = new HashMap<>(2);
        c42Map.put("path", pPath);
        sendCallback("42", c42Map);
    }

    // 68 广告收益回调
    public void notifyAdValue(String pAdzCode, double pPenny, HashMap<String, Object> gameAdsConfig) {
        // gameAdsConfig appears only in this log line; the payload carries just adzCode and
        // revenue.
        logCallback("adValueCallBack(68), adzCode:" + pAdzCode + " revenue:" + pPenny + " gameParam:" + gameAdsConfig);
        HashMap<String, Object> callbackCNmap = new HashMap<>(4);
        callbackCNmap.put("adzCode", pAdzCode);
        // pPenny is sent under the key revenue as given, with no unit conversion.
        callbackCNmap.put("revenue", pPenny);
        sendCallback("68", callbackCNmap);
    }

    // 97 closedOfferWallAdsPage
    public void notifyOfferWallPageClosed(String pAdsCode) {
        logCallback("closedOfferWallAdsPageCallback(97)" + "---adsCode:" + pAdsCode);
        HashMap<String, Object> callbackCNmap = new HashMap<>(2);
        callbackCNmap.put("adsCode", pAdsCode);
        sendCallback("97", callbackCNmap);
    }

    // 86 notifyScreenSizeChanged 通知屏幕尺寸变化回调
    public void notifyScreenSizeChanged(int pWidth, int pHeight) {
        // Only the callback name is logged; the width and height reach only the payload.
        logCallback("notifyScreenSizeChanged(86)");
        HashMap<String, Object> c86Map = new HashMap<>(4);
        c86Map.put("width", pWidth);
        c86Map.put("height", pHeight);
        sendCallback("86", c86Map);
    }

    // 67 播放激励视频结果回调
    public void notifyVideoPlay(int pVideoFlag, int pResult) {
        // Uses the same id and log text as notifyVideoPlayResult but sends no actionTime, so
        // receivers of 67 must treat that key as optional.
        logCallback("视频播放回调(67), videoFlag:" + pVideoFlag + ",result:" + pResult);
        HashMap<String, Object> c67Map = new HashMap<>(2);
        c67Map.put("videoFlag", pVideoFlag);
        c67Map.put("result", pResult);
        sendCallback("67", c67Map);
    }

    // 28 getFixOrdersByPlat
    public void notifyFixOrdersByPlat(List<Map<String, String>> pUnfilledOrders) {
        logCallback("getFixOrdersByPlatCallback(28)");
        sendListCallback("28", pUnfilledOrders);
    }

    // 35 添加本地排行榜数据 addRankData 的回调方法
    public void notifyRankAddData(int pCode, String pAddRanklistJson) {
        logCallback("ranklistAddRankDataCallback(35), code:" + pCode
                + ",result:" + pAddRanklistJson);

        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        resultMapCN.put("code", pCode);
        resultMapCN.put("result", pAddRanklistJson);
        sendCallback("35", resultMapCN);
    }

    // 11 登录回调
    public void notifyGameLogin(int pCode, String pUserInfo) {
        // Logged before the mapping below, so the log can show -1 while the payload carries 0.
        logCallback("loginCallback(11) 游戏登入回调" + ", code:" + pCode + ",userInfo:" + pUserInfo);
        HashMap<String, Object> resultMapCN = new HashMap<>(4);
        // 非 u3d、Godot 游戏时把 -1 转为 0
        if ((!AppType.U3D_GAME_APP.equals(appType) && !AppType.GO_DOT_GAME_APP.equals(appType))) {
            if (pCode == -1) {
                pCode = 0;
            }
        }
        resultMapCN.put("code", pCode);
        resultMapCN.put("userInfo", pUserInfo);
        sendCallback("11", resultMapCN);
    }

    // 117 onExternalPurchaseSuccessCallBack
    public void notifyExternalPurchaseSuccess(String pOrderID, String pErrorMsg) {
        logCallback("onExternalPurchaseSuccessCallBack(117)");

        HashMap<String, Object> c117Map = new HashMap<>(2);
        // errorMsg is included on this success path too, carrying whatever the caller supplied.
        c117Map.put("orderID", pOrderID);
        c117Map.put("errorMsg", pErrorMsg);
        sendCallback("117", c117Map);
    }

    /**
     * Every map-based notify method ends here. pCallbackId is always a decimal id string. pParams
     * may be null (callbacks 87, 88, 93 and 102) or the caller's own map (callback 72).
     */
    protected abstract void sendCallback(String pCallbackId, HashMap<String, Object> pParams);

    public abstract int getStateCode();

    /**
     * Called only for order lists: callbacks 26, 27, 28, 30 and 31.
     */
    protected abstract void sendListCallback(String pCallbackId, List<Map<String, String>> pParams);

    public abstract int getVersionCode();

    public abstract boolean isReady();

    public abstract int handleResult(int showType, String orderId);

    public abstract void notifyFlow(String requestId, int flowId, String flowName);

    public abstract int getStateValue(int index);

    public abstract void notifyPair(String first, String second);

    public abstract void onRelease();

    public abstract void setMode(int version_emulator);

    public abstract void onMessage(String message);
}
