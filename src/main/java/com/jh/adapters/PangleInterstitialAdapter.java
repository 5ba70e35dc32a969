/*
 * Loads and shows a Pangle interstitial through the shared InterstitialAdapter flow, in either
 * bidding or waterfall mode as reported by isBidding(). startRequestAd reads an app key and
 * placement from the config, starts SDK init through PangleSdkManager, and only on init success
 * resets per-request state and starts the load. loadListener receives the ad, attaches interaction
 * callbacks that forward click, close, show and revenue events, reads the winning ecpm, applies an
 * optional floor check, then looks up virtual ids and sets reporting flags before notifying
 * success. The fields ecpm, jhId, mVirIds and extraReportParameter are rewritten on each load and
 * read by getSDKPrice, getExtraReportParameter and the platform-id setters.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.common.common.utils.ValueConverter;
import com.jh.utils.LogUtils;
import com.jh.utils.ReportManager;
import com.jh.utils.VirIdManager;

import java.util.HashMap;

import listeners.InterstitialAdapterListener;

public class PangleInterstitialAdapter extends InterstitialAdapter {
    public static final int ADPLAT_C2S_ID = 439;
    public static final int ADPLAT_ID = 393;//平台id

    private PAGInterstitialAd pagInterstitialAd;
    private double ecpm = 0;
    private String childPlacementId;
    private config.VirIds mVirIds = null;
    /**
     * Cleared at the start of each load and filled by setBidPlatformId or setWFPlatformId only
     * when virtual ids were found; getExtraReportParameter returns this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * Placement id of the current request, used with the winning child placement as the key for
     * the virtual id lookup.
     */
    private String jhId;

    public PangleInterstitialAdapter(Context ctx, config.InterstitialConfig cfg, config.AdPlatformRequest adPlatConfig, InterstitialAdapterListener listener) {
        super(ctx, cfg, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // adIdVals is expected as "appkey,pid"; for "abc,123" appkey is "abc" and pid is "123",
        // parts after the second are ignored, and a single part returns false without any request.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }

        String appkey = ids[0];
        String pid = ids[1];
        log("appkey : " + appkey);
        log("pid : " + pid);
        // The context is used as an Activity here and in the show path, so a finishing Activity
        // aborts the request.
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The method returns true as soon as init is started; init and load failures arrive later
        // through notifyRequestAdFail.
        PangleSdkManager.getInstance().initSDK(ctx,appkey, new SdkInitCallbacks.InitCallback() {
            @Override
            public void onInitSucceed(Object val) {
                log("start load");
                // Per-request state is reset before loading so the price, ids and report
                // parameters of an earlier load do not carry into this one.
                extraReportParameter.clear();
                ecpm = 0;
                jhId = pid;
                mVirIds = null;
                PAGInterstitialRequest request = new PAGInterstitialRequest(ctx);
                PAGInterstitialAd.loadAd(pid, request, loadListener);
                if (isBidding()) {
                    reportChildBidRequest();
                    reportUnionBidRequest();
                } else {
                    reportUnionRequest();
                }
                setRotaRequestTime();
            }

            @Override
            public void onInitFail(Object val) {
                // Init failure is passed on with code -999 and the value given by the init
                // callback.
                notifyRequestAdFail(-999, "init fail " + val);
            }
        });



        return true;
    }

    @Override
    protected int getMediationType() {
        return 581;
    }

    @Override
    public double getSDKPrice() {
        // ecpm stays 0 until a load resolves the winning ecpm, so the price is 0 before a load or
        // when the revenue could not be parsed.
        if(ecpm > 0){
            return ecpm;
        }
        return 0;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked inside the runnable because it runs later on the UI thread,
                // when the ad may already have been cleared.
                if(pagInterstitialAd != null && pagInterstitialAd.isReady()) {
                    log(" showInterstitial ");
                    pagInterstitialAd.show((Activity) ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return pagInterstitialAd != null && pagInterstitialAd.isReady();
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Dropping the reference is enough to make isLoaded return false until the next successful
        // load.
        if (pagInterstitialAd != null) {
            pagInterstitialAd = null;
        }

    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }
    private void log(String msg){
        String log = "------PangleJH Inter ";
        // With platId 5 in bidding mode a message is logged as "5------PangleJH C2S Inter "
        // followed by the text.
        if (isBidding()) {
            log = "------PangleJH C2S Inter ";
        }
        log = adPlatConfig.platId + log;
        LogUtils.LogDByDebug(log + msg);
    }

    private PAGInterstitialAdLoadCallback loadListener = new PAGInterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(PAGInterstitialAd interstitialAd) {
            // isTimeOut comes from the base class; a callback arriving after the request timed out
            // is dropped without any report.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log( " onAdLoaded ");

            if(interstitialAd == null){
                log(" ad is null");
                // On every load failure path, waterfall mode calls reportRequestAd before
                // notifying failure; bidding mode skips that call.
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "ad is null");
                return;
            }

            pagInterstitialAd = interstitialAd;

            pagInterstitialAd.setAdInteractionCallback(new PAGInterstitialAdInteractionCallback() {

                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    notifyClickAd();
                }

                @Override
                public void onAdDismissed() {
                    log("onAdDismissed");
                    notifyCloseAd();
                }

                @Override
                public void onAdShowed() {
                    log( " onAdShowed ");
                    notifyShowAd();
                }

                @Override
                public void onAdShowFailed(@NonNull PAGErrorModel error) {
                    String msg = "onAdShowFailed";
                    int type = 0;
                    if (error != null) {
                        type = error.getErrorCode();
                        msg = " onAdShowFailed "+error.getErrorCode() + " msg " + error.getErrorMessage();
                    }
                    log(msg);
                    notifyShowAdError(type, msg);
                }

                @Override
                public void onAdReturnRevenue(PAGAdEcpmInfo pagEcpmInfo) {
                    log(" onAdReturnRevenue " + pagEcpmInfo);
                    if (pagEcpmInfo == null) {
                        return;
                    }
                    // The revenue string is parsed with a 0.0 default; the negated comparison also
                    // catches NaN, so zero, negative or unparsable revenue falls back to
                    // getAdPrice.
                    double revenue = ValueConverter.toDoubleOrDefault(pagEcpmInfo.getRevenue(),0.0);
                    if (!(revenue > 0)) {
                        revenue = getAdPrice();
                    }
                    reportAdRevenue(pagEcpmInfo,revenue);
                }
            });

            // The winning ecpm comes from the revenue info; if either it or the revenue info is
            // missing, the load is failed with -999.
            PAGRevenueInfo revenueInfo = pagInterstitialAd.getPAGRevenueInfo();
            if(revenueInfo == null){
                log(" revenueInfo is null");
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "revenueInfo is null");
                return;
            }
            PAGAdEcpmInfo ecpmInfo = revenueInfo.getWinEcpm();
            if(ecpmInfo == null){
                log(" ecpmInfo is null");
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(-999, "ecpmInfo is null");
                return;
            }
            log(" onAdLoaded adSourceName "+ecpmInfo.getAdnName() + " adSourceId "
                    +ecpmInfo.getPlacement() + " ecpm " + ecpmInfo.getRevenue() + " isBiddingNetwork " + ecpmInfo.getBiddingType()+" jhID "+ecpmInfo.getAdUnit());
            log(" onAdLoaded getCpm "+ecpmInfo.getCpm() +
                    " getCurrency "+ecpmInfo.getCurrency()+" getAdFormat "+ecpmInfo.getAdFormat()+
                    " getPrecision "+ecpmInfo.getPrecision());

            // For a revenue string "0.0123" ecpm becomes 0.0123; an unparsable one gives 0.0.
            ecpm = ValueConverter.toDoubleOrDefault(ecpmInfo.getRevenue(),0.0);
            if (!isBidding()) {
                double floorPrice = getBidOrWfFloorPrice();
                // Waterfall only: an ad priced below the floor is rejected only when reqOpzRule is
                // 777 and ensure is not 1, so ecpm 0.5 against floor 1.0 with ensure 0 fails the
                // load, while ensure 1 keeps it.
                if ((ecpm < floorPrice) && (adzConfig.reqOpzRule == 777) && adPlatConfig.ensure != 1) {
                    reportRequestAd();
                    notifyRequestAdFail(-999," ecpmInfo below price ");
                    return;
                }
            }

            // The winning child placement plus jhId select the virtual ids; a null result is
            // handled by the platform-id setters.
            childPlacementId = ecpmInfo.getPlacement();
            mVirIds = VirIdManager.getInstance().getPangleVirIdsByUnionId(childPlacementId,jhId);

            // Reporting flags and extra parameters are set before success is notified; only
            // bidding mode passes the ecpm along with success.
            if (isBidding()) {
                setBidPlatformId(ecpmInfo.getAdnName());
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            } else {
                setWFPlatformId(ecpmInfo.getAdnName());
                notifyRequestAdSuccess();
            }

        }


        @Override
        public void onError(@NonNull PAGErrorModel error) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "onError";
            if (error != null) {
                msg = " onAdLoadFailed 请求失败 code:" + error.getErrorCode() + " msg " + error.getErrorMessage();
            }
            log(msg);
            if (!isBidding()) {
                reportRequestAd();
            }

            // When the error model is null the code falls back to 0 and the local log message.
            notifyRequestAdFail(error != null ? error.getErrorCode() : 0, error != null ? error.getErrorMessage() : msg);
        }

    };


    /**
     * canReportData is true only when the winning network name is "pangle"; canReportBidding is
     * true only when virtual ids exist and their bidding value is 1; the extra report parameters
     * are filled whenever virtual ids exist, whichever network won.
     */
    private void setBidPlatformId(String platformId) {
        if (TextUtils.equals(platformId, "pangle")) {
            if(mVirIds == null){
                canReportData = true;
            }else {
                canReportData = true;
                if(mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
        } else {
            canReportData = false;
            if(mVirIds == null){
                canReportBidding = false;
            }else {
                if(mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
        }
    }

    /**
     * Only a "pangle" winner sets canReportData and calls reportRequestAd, adding the extra
     * parameters when virtual ids exist; any other network clears canReportData and reports
     * nothing here.
     */
    private void setWFPlatformId(String platformId) {
        if (TextUtils.equals(platformId, "pangle")) {
            if(mVirIds == null){
                canReportData = true;
                reportRequestAd();
            }else {
                canReportData = true;
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
            }
        } else {
            canReportData = false;
        }
    }

    /**
     * Ignores a null info or revenue that is not positive; otherwise builds a revenue report
     * carrying the ad zone code, rotation ids, second prices and quality context, sends it, then
     * sends the scaled price reports.
     */
    public void reportAdRevenue(PAGAdEcpmInfo info, double revenue){
        if(info == null){
            return;
        }
        if (!(revenue > 0)) {
            return;
        }
        String platId = ValueConverter.toStringOrNull(adPlatConfig.platId);
        String adSourceName = info.getAdnName();

        ReportManager.AdRevenueReport report = new ReportManager.AdRevenueReport(revenue, platId, adzConfig.adzCode, adSourceName);
        report.setPrecisionTypeStr(info.getPrecision());
        report.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        report.setSecond_price_max(getMaxSecondPrice());
        report.setSecond_price_backup(getMaxSecondPriceBackUp());
        fillAdQualityReportContext(report);

        ReportManager.getInstance().reportPangleAppPurchase(report);
        // revenue scaled by 1e6 for the price reports
        String price = ValueConverter.toStringOrNull(1000000 * revenue);
        // The advertiser price report goes out only for a "pangle" ad source, while the union
        // price report goes out for every source; revenue 0.002 is sent as 2000.
        if (TextUtils.equals(adSourceName, "pangle")) {
            reportAdvPrice(price, 1);
        }
        reportUnionAdvPrice(price);
    }

}
