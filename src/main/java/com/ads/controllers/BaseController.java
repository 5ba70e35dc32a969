/*
 * Provides the shared base for ad-slot controllers: it maps platform ids to adapter classes,
 * decides whether API-platform ads may be requested or accepted, and sends report events built
 * from the current slot config. A subclass must set `adapters` before calling init, because init
 * runs setClassPlatIdMap, which reads that list to fill the four id maps used by the class
 * lookups. Mutable state feeds the API gates: show counts, show price, the video-delay switch and
 * the last click time. startRotaTime links reportRotaRequestAd to the no-argument
 * reportRotaRequestAdSuccess.
 */
package com.ads.controllers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.common.common.utils.ValueConverter;
import com.jh.adapters.ApiAdapters;
import com.jh.adapters.BaseAdapter;
import com.jh.report.ReportCommonParams;
import com.jh.utils.ReportManager;
import com.jh.utils.AdsPlatManager;
import com.utils.AdsBidType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import configs.AdsConfig;
import config.AdPlatformRequest;
import listeners.AdSlotListener;

public abstract class BaseController {
    private String TAG ="DAUBaseController";
    /**
     * Starts at -1, and addNonApiShowCount only increments it after an API-platform show has reset
     * it to 0, so until the first API show it stays negative and canRequestApiAds applies no
     * interval limit.
     */
    protected int nonApiShowCount = -1;
    protected List<Class<?>> adapters = null;
    /**
     * Waterfall map from the ADPLAT_ID* static fields; the three maps below hold C2S, BKS and S2S
     * ids. All four are filled only by setClassPlatIdMap.
     */
    private HashMap<Integer, Class<?>> mAdapterPlatId = new HashMap<Integer, Class<?>>();
    private HashMap<Integer, Class<?>> mAdapterC2SPlatId = new HashMap<Integer, Class<?>>();
    private HashMap<Integer, Class<?>> mAdapterBKSPlatId = new HashMap<Integer, Class<?>>();
    private HashMap<Integer, Class<?>> mAdapterS2SPlatId = new HashMap<Integer, Class<?>>();
    /**
     * Upper bound in seconds for reported rota durations, so a 400 s wait is reported as 300.
     */
    private final double limitTime = 300;//5分钟
    //是否可能显示广告界面
    private volatile boolean isPossiblyShowActivity = false;
    protected String AdType;
    protected AdsConfig config;
    protected AdsConfig newConfig;
    protected volatile BaseAdapter adapter;
    protected volatile BaseAdapter mShowAdapter;
    protected volatile double showPrice;
    /**
     * Set by reportPlatformClick and copied to video adapters by canRequestApiAds.
     */
    protected volatile long lastClickVideoTime;
    /**
     * Until this is true, canRequestApiAds refuses video API requests whenever api_show_delay is
     * positive.
     */
    protected volatile boolean videoApiRequestEnabled;
    protected int AdState = -1;
    protected int STATE_WATERFALL_WIN = 0;
    protected int STATE_BIDDING_WIN = 1;
    /**
     * Epoch milliseconds held as a double; reset by reportRotaRequestAd and read by the
     * no-argument reportRotaRequestAdSuccess.
     */
    protected double startRotaTime = System.currentTimeMillis();

    /**
     * 获取config 的参数
     */
    private HashMap<String, Object> getHasMapParam(int plat) {
        // With a null config the map stays empty, so reportEventSever still sends an event
        // carrying only upType. Every caller in this class passes 0 as plat.
        HashMap<String, Object> hasMap = new HashMap<String, Object>();
        if (config != null) {
            hasMap.put("adzType", config.adzType);//广告类型
            hasMap.put("platformId", plat);//平台号
            hasMap.put("adzId", config.adzId);//广告位Id
            hasMap.put("setId", config.setId);//分组Id
            hasMap.put("flowGroupId", config.flowGroupId);//流量组Id
            hasMap.put("rotaId", config.rotaId);//轮询组Id
            hasMap.put("adzReserved", config.adzReserved);//广告位自定义参数
            hasMap.put("setReserved", config.setReserved);//分组自定义参数
            hasMap.put("flowGroupReserved", config.flowGroupReserved);//流量组自定义参数
            hasMap.put("rotaReserved", config.rotaReserved);//轮询组自定义参数
            ReportCommonParams.addAdsCommonParams(hasMap);
            // Looks up the scene code registered for this slot's adzCode and adds it after the
            // common params.
            hasMap.put("scene", AdsPlatManager.getInstance().getSceneAdzCode(config.adzCode));//场景code
        }
        return hasMap;
    }

    private void log(String text) {
    }

    /**
     * 上传自己服务器的sdk数据上报
     */
    private void reportEventSever(HashMap<String, Object> param, int upType) {
        // Mutates the caller's map; upType is the per-call event code, for example 12 from both
        // click reports.
        param.put("upType", upType);
        ReportManager.getInstance().reportEventSever(param);
    }

    /**
     * Scans each adapter class for static fields with the fixed ADPLAT_* names and records their
     * int values as keys pointing at that class. The 2/3/4 suffixes let one class register up to
     * four ids per map. When two classes declare the same id, the class later in the list
     * overwrites the earlier entry.
     */
    private void setClassPlatIdMap() {
        if (adapters == null) {
            return;
        }
        for (Class<?> cls : adapters) {
            Field[] fields = cls.getDeclaredFields();
            if (fields == null || fields.length < 1) {
                continue;
            }
            for (Field f : fields) {
                // Makes private static id fields readable by the getInt call below.
                f.setAccessible(true);
                int modifiers = f.getModifiers();
                if (!Modifier.isStatic(modifiers)) {//该变量不是静态变量，不处理
                    continue;
                }
                String fieldName = f.getName();
                switch (fieldName) {
                    case "ADPLAT_ID":
                    case "ADPLAT_ID2":
                    case "ADPLAT_ID3":
                    case "ADPLAT_ID4":
                        try {
                            // The receiver is null because only static fields reach this point.
                            int platformId = f.getInt(null);
                            mAdapterPlatId.put(platformId, cls);
                        } catch (IllegalAccessException e) {
                        }
                        break;
                    case "ADPLAT_C2S_ID":
                    case "ADPLAT_C2S_ID2":
                    case "ADPLAT_C2S_ID3":
                    case "ADPLAT_C2S_ID4":
                        try {
                            int c2sId = f.getInt(null);
                            mAdapterC2SPlatId.put(c2sId, cls);
                        } catch (IllegalAccessException e) {
                        }
                        break;
                    case "ADPLAT_BKS_ID":
                    case "ADPLAT_BKS_ID2":
                    case "ADPLAT_BKS_ID3":
                    case "ADPLAT_BKS_ID4":
                        try {
                            int bksId = f.getInt(null);
                            mAdapterBKSPlatId.put(bksId, cls);
                        } catch (IllegalAccessException e) {
                        }
                        break;
                    case "ADPLAT_S2S_ID":
                    case "ADPLAT_S2S_ID2":
                    case "ADPLAT_S2S_ID3":
                    case "ADPLAT_S2S_ID4":
                        try {
                            int s2sid = f.getInt(null);
                            mAdapterS2SPlatId.put(s2sid, cls);
                        } catch (IllegalAccessException e) {
                        }
                        break;
                }

            }
        }
    }

    /**
     * Example: an API show sets the count to 0; two later non-API shows raise it to 2; with
     * api_show_interval 3, canRequestApiAds still refuses API requests until a third non-API show
     * makes it 3.
     */
    public void addNonApiShowCount(int platId) {
        if (AdsPlatManager.getInstance().isApiAdsPlat(platId)) {
            nonApiShowCount = 0;
        } else {
            if (nonApiShowCount >= 0) {
                nonApiShowCount += 1;
            }
        }
    }

    /**
     * 是 api 广告
     * 看 basecontroller 是否可以加载
     */
    public boolean canLoadApiAds(@NonNull BaseAdapter adapter) {
        // When either config is missing the ad is accepted, so the price gate only applies to
        // fully configured adapters.
        AdsConfig adzConfig = adapter.getAdzConfig();
        AdPlatformRequest adPlatformRequest = adapter.getAdPlatConfig();
        if (adzConfig == null || adPlatformRequest == null) {
            return true;
        }
        int platId = adPlatformRequest.platId;
        // The raw platform id is mapped through getRealPlatId before the API check, so an id not
        // listed as API can still resolve to an API platform.
        platId = AdsPlatManager.getInstance().getRealPlatId(platId);
        boolean isApiPlat = AdsPlatManager.getInstance().isApiAdsPlat(platId);
        if (isApiPlat) {
            double adzShowMultiple = ValueConverter.toDoubleOrDefault(adzConfig.customParams.get("api_show_multiple"), -1.0);
            log(" canLoadApiAds api_show_multiple " + adzShowMultiple);
            // Non-positive multiple or no recorded show price disables the gate. Example: multiple
            // 1.2 and showPrice 10 require an ad price above 12; a price of exactly 12 is
            // rejected.
            if (adzShowMultiple > 0 && showPrice > 0) {
                boolean canLoadApiAds;
                if (adapter.getAdPrice() > (adzShowMultiple * showPrice)) {
                    canLoadApiAds = true;
                } else {
                    canLoadApiAds = false;
                }
                log(" canLoadApiAds api_show_multiple " + adzShowMultiple + " showPrice " + showPrice + " canLoadApiAds " + canLoadApiAds);
                return canLoadApiAds;
            }
        }
        return true;
    }

    /**
     * 判断是否可以请求
     */
    public boolean canRequestApiAds(int platId, AdsConfig adzConfig, BaseAdapter curAdapter) {
        // Returns true for a null config or a non-API platform; only API platforms pass through
        // the interval and delay gates below.
        if (adzConfig != null) {
            boolean isApiPlat = AdsPlatManager.getInstance().isApiAdsPlat(platId);
            if (!isApiPlat) {
                return true;
            }
            int adzShowInterval = ValueConverter.toIntOrDefault(adzConfig.customParams.get("api_show_interval"), -1);
            log(" canRequestApiAds api_show_interval " + adzShowInterval + " nonApiShowCount " + nonApiShowCount);
            // An interval below 1 means unset.
            if (adzShowInterval >= 1) {
                //有设置
                if (nonApiShowCount >= 0 && nonApiShowCount < adzShowInterval) {
                    log(" canRequestApiAds false api_show_interval 限制" + " api_show_interval " + adzShowInterval + " nonApiShowCount " + nonApiShowCount);
                    return false;
                }
            }
            if (adzConfig.adzType == 4) {//只有达到多长时间后，才可以请求视频类型的 api 广告
                double adzShowDelay = ValueConverter.toDoubleOrDefault(adzConfig.customParams.get("api_show_delay"), -1.0);
                // api_show_delay is read in seconds and scaled to milliseconds, e.g. 2.5 becomes
                // 2500.
                adzShowDelay = adzShowDelay * 1000;
                long loadDelay = ValueConverter.toLongOrDefault(adzShowDelay, -1L);
                // The delay value is only used as a switch here: any positive delay blocks video
                // API requests until videoApiRequestEnabled is set.
                if (!videoApiRequestEnabled && loadDelay > 0) {
                    log(" canRequestApiAds false api_show_delay 限制" + " api_show_delay " + loadDelay);
                    return false;
                }
                if (curAdapter != null) {
                    curAdapter.setLastClickVideoTime(lastClickVideoTime);
                }
            }
            if (curAdapter != null) {
                // Reached only when every gate passed, so the adapter is told it may reload an API
                // video.
                curAdapter.setCanReloadApiVideo(true);
            }
            log(" canRequestApiAds true videoApiRequestEnabled " + videoApiRequestEnabled);
        }
        return true;
    }

    public void onAdCloseRequest() {

    }

    /**
     * 重新设置config
     */
    public void reSetConfig(AdsConfig newConfig) {
        // Replaces only config; the parameter shadows the newConfig field, which stays unchanged,
        // and the id maps built in init are not rebuilt.
        this.config = newConfig;
    }

    public void init(Context context) {
        setClassPlatIdMap();
        if (config != null) {
            log(" adzCode " + config.adzCode + " 流量分组自定义参数 customParams ：" + config.customParams);
        }
    }

    /**
     * 获取 adzCode
     */
    public String getAdzCode() {
        // Returns an empty string instead of null when no config is set.
        return config == null ? "" : config.adzCode;
    }

    public int getRequestAdsCount() {
        return 0;
    }


    /**
     * 获取视频二次确认的价格信息
     */
    public HashMap<String, Double> getIntVideoSecondPrice(BaseAdapter adapter) {
        return null;
    }

    protected Class<?> getClassByBidAdPlatId(int adPlatformId) {
        // Ids above 10000 drop their last two digits by integer division, e.g. 12345 becomes 123,
        // before lookup.
        if (adPlatformId > 10000) {
            adPlatformId = adPlatformId / 100;
        }
        // Maps are checked in S2S, C2S, BKS order, so an id present in several maps resolves to
        // the S2S class; null when none matches.
        if (mAdapterS2SPlatId.containsKey(adPlatformId)) {
            return mAdapterS2SPlatId.get(adPlatformId);
        } else if (mAdapterC2SPlatId.containsKey(adPlatformId)) {
            return mAdapterC2SPlatId.get(adPlatformId);
        } else if (mAdapterBKSPlatId.containsKey(adPlatformId)) {
            return mAdapterBKSPlatId.get(adPlatformId);
        }

        return null;
    }

    protected Class<?> getClassByOrtbMaterial(int platformId, int bidType) {
        Class<?> c = null;
        // A zero platform id selects an S2S class by bid type: 0 uses S2S id 1, 1 or 4 use S2S id
        // 3, any other bid type gives null.
        if (platformId == 0) {
            switch (bidType) {
                case 0:
                    c = mAdapterS2SPlatId.get(1);
                    break;
                case 1:
                case 4:
                    c = mAdapterS2SPlatId.get(3);
                    break;
                default:
                    break;
            }
        } else {
            c = mAdapterS2SPlatId.get(platformId);
        }

        return c;
    }

    /**
     * Uses the same id reduction and map order as getClassByBidAdPlatId, returning WTF when no bid
     * map holds the id.
     */
    protected AdsBidType getPlatIdBidType(int adPlatformId) {
        if (adPlatformId > 10000) {
            adPlatformId = adPlatformId / 100;
        }
        if (mAdapterS2SPlatId.containsKey(adPlatformId)) {
            return AdsBidType.S2S;
        } else if (mAdapterC2SPlatId.containsKey(adPlatformId)) {
            return AdsBidType.C2S;
        } else if (mAdapterBKSPlatId.containsKey(adPlatformId)) {
            return AdsBidType.BKS;
        }
        return AdsBidType.WTF;
    }

    Class<?> getAdapterClassByPlatId(int adPlatformId) {
        if (adPlatformId > 10000) {
            adPlatformId = adPlatformId / 100;
        }
        Class<?> adapterClass = null;
        // Waterfall lookup; an id not registered directly but known to ApiAdapters falls back to
        // the class registered under id 0, which may itself be null.
        if (mAdapterPlatId.containsKey(adPlatformId)) {
            adapterClass = mAdapterPlatId.get(adPlatformId);
        } else if (ApiAdapters.getApiIds(adPlatformId) != null) {
            adapterClass = mAdapterPlatId.get(0);
        }

        return adapterClass;
    }

    /**
     * 是否来自离线广告的分发
     */
    protected boolean isOfflineAdPlatDistribConfig(AdPlatformRequest adPlatformRequest) {
        // Matches the id itself or any id whose integer division by 100 equals it, e.g. 52103 /
        // 100 = 521.
        return adPlatformRequest.platId == 521
                || adPlatformRequest.platId / 100 == 521;
    }

    protected void setVideoApiRequestEnabled(boolean videoApiRequestEnabled) {
        this.videoApiRequestEnabled = videoApiRequestEnabled;
    }

    public boolean isPossiblyShowActivity() {
        return isPossiblyShowActivity;
    }

    public void setPossiblyShowActivity(boolean possiblyShowActivity) {
        isPossiblyShowActivity = possiblyShowActivity;
    }

    protected void setShowPrice(double showPrice) {
        this.showPrice = showPrice;
    }

    public void reportBidderRequest() {
        reportEventSever(getHasMapParam(0), 14);
    }

    /**
     * 请求广告
     */
    public void reportPlatformRequest() {
        if (config == null) {
            return;
        }

        // Video slots send neither request nor return events from here; interstitial slots add the
        // game parameters.
        if (config.adzType == 4) { //如果是视频不进任何上报
            return;
        }
        HashMap<String, Object> hasMap = getHasMapParam(0);
        if (config.adzType == 1) {
            Map<String, Object> gameParams = ReportManager.getInstance().getGameParam();
            hasMap.putAll(gameParams);
        }
        reportEventSever(hasMap, 5);
    }

    /**
     * 广告返回
     */
    public void reportPlatformBack() {
        if (config == null) {
            return;
        }

        if (config.adzType == 4) { //如果是视频不进任何上报
            return;
        }
        HashMap<String, Object> hasMap = getHasMapParam(0);
        if (config.adzType == 1) {
            Map<String, Object> gameParams = ReportManager.getInstance().getGameParam();
            hasMap.putAll(gameParams);
        }
        reportEventSever(hasMap, 6);
    }

    /**
     * 广告点击
     */
    public void reportPlatformClick() {
        // The click time is later copied to video adapters when canRequestApiAds passes.
        lastClickVideoTime = System.currentTimeMillis();
        reportEventSever(getHasMapParam(0), 12); //点击
    }

    /**
     * 广告点击 icon 上报
     */
    public void reportPlatformIconClick() {
        reportEventSever(getHasMapParam(0), 12); //点击
    }

    /**
     * 上报请求最后的广告
     */
    public void reportlLastAdShow() {
        reportEventSever(getHasMapParam(0), 8);
    }

    /*
    开始轮询上报
     */
    public void reportRotaRequestAd() {
        // Marks the start that the no-argument reportRotaRequestAdSuccess measures from.
        startRotaTime = System.currentTimeMillis();
        reportEventSever(getHasMapParam(0), 7);
    }

    /**
     * 轮询结束，且未填充上报
     */
    public void reportRotaRequestAdFail(double startTime) {
        // startTime is in epoch milliseconds; the elapsed time is converted to seconds, e.g. a
        // 400000 ms wait gives 400, then capped to 300.
        double totalTime = (System.currentTimeMillis() - startTime) / 1000;
        if (totalTime > limitTime) {
            totalTime = limitTime;
        }
        HashMap<String, Object> hasMap = getHasMapParam(0);
        hasMap.put("backTime", totalTime);
        reportEventSever(hasMap, 9); //广告开始轮询过程到结束时未填充
    }

    /**
     * 轮询结束，且填充上报
     */
    public void reportRotaRequestAdSuccess(double startTime) {
        double totalTime = (System.currentTimeMillis() - startTime) / 1000;
        if (totalTime > limitTime) {
            totalTime = limitTime;
        }
        HashMap<String, Object> hasMap = getHasMapParam(0);
        hasMap.put("fillTime", totalTime);
        reportEventSever(hasMap, 21); //广告开始轮询过程到结束时填充
    }

    /**
     * 轮询结束，且填充上报
     */
    public void reportRotaRequestAdSuccess( ) {
        // Measures from startRotaTime, which holds construction time if reportRotaRequestAd was
        // never called.
        double totalTime = (System.currentTimeMillis() - startRotaTime) / 1000;
        if (totalTime > limitTime) {
            totalTime = limitTime;
        }
        HashMap<String, Object> hasMap = getHasMapParam(0);
        hasMap.put("fillTime", totalTime);
        reportEventSever(hasMap, 21); //广告开始轮询过程到结束时填充
    }

    /**
     * 视频轮询到插屏广告
     */
    public void reportVideoToIntBack() {
        HashMap<String, Object> hasMap = getHasMapParam(0);
        // Overwrites the scene code set by getHasMapParam with a fixed value.
        hasMap.put("scene", "INTERSTITAL");

        reportEventSever(hasMap, 6);
    }

    /**
     * 视频轮询到插屏
     */
    public void reportVideoToIntRequest() {
        HashMap<String, Object> hasMap = getHasMapParam(0);
        hasMap.put("scene", "INTERSTITAL");
        reportEventSever(hasMap, 5);
    }

    /**
     * 在请求没有结果阶段上报
     */
    public void reportReqOutAdFail() {
        reportEventSever(getHasMapParam(0), 11); //在请求没有结果阶段上报
    }

    public void saveExploratoryPrice(double price) {
    }

    public void notifyTryShowResult(AdSlotListener.ShowCallback showCallback, String adzCode, boolean success, String failedMsg, double curShowPrice) {
        // Nothing is reported when the caller passed no callback.
        if (showCallback == null) {
            return;
        }
        if (success) {
            int platId = 0;
            String platName = "";
            // mShowAdapter is volatile, so it is read once into a local to get a consistent id and
            // name; with no show adapter the success reports id 0 and an empty name.
            BaseAdapter curAdapter = mShowAdapter;
            if (curAdapter != null) {
                platId = curAdapter.getAdPlatId();
                platName = curAdapter.getLoadNetWorkName();
            }
            showCallback.onTryShowSuccess(adzCode, curShowPrice, platId, platName);
        } else {
            showCallback.onTryShowFailed(adzCode, failedMsg);
        }
    }

}
