/*
 * Rewarded-video adapter that initializes the platform SDK, loads a muted RewardedAd once init
 * succeeds, and passes the ad's callbacks on to the base adapter's notify methods. The adLoaded
 * flag is the shared state. It is cleared when a load starts, on timeout, on cache clearing and
 * when a show is requested, and it is set only by the first onAdLoaded of a request. isLoaded
 * simply returns that flag, so startShowAd should follow a reported load success.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdPlatformRequest;
import config.AdSlotConfig;
import ads.AdAdapterListener;
import com.adsurge.adn.ads.AdConfig;
import com.adsurge.adn.ads.AdSurgeAd;
import com.adsurge.adn.ads.AdSurgeAdError;
import com.adsurge.adn.ads.rewarded.RewardItem;
import com.adsurge.adn.ads.rewarded.RewardedAd;
import com.adsurge.adn.ads.rewarded.RewardedAdListener;
import com.jh.utils.LogUtils;

import java.util.HashMap;

public class SerafinoRewardedAdapter extends BaseRewardedVideoAdapter {

    // 广告加载成功标记
    private boolean adLoaded = false;
    //平台id
    public static final int ADPLAT_ID = 420;
    /**
     * Replaced on each successful init in startRequestAd; startShowAd shows whichever instance was
     * created last.
     */
    private RewardedAd rewardedAd;

    public SerafinoRewardedAdapter(Context context, AdSlotConfig data,
                                   AdPlatformRequest adPlatformRequest,
                                   AdAdapterListener showEventListener) {
        super(context, data, adPlatformRequest, showEventListener);

    }

    /**
     * 是否加载成功
     * @return
     */
    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    /**
     * 清除缓存后调用
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // When the activity is finishing, the method returns before clearing the flag, so adLoaded
        // keeps its value.
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        adLoaded = false;
    }

    /**
     * 请求超时时调用
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    /**
     * 准备请求广告时调用，广告相关请求以及设置监听所有请求和监听都需要在该方法内完成
     * @return
     */
    @Override
    public boolean startRequestAd() {
        // Example: "app,unit" gives app ID "app" and unit "unit"; a single entry or a blank value
        // returns false, and no init is attempted.
        String[] idValues = adPlatConfig.adIdVals.split(",");
        if (idValues.length < 2) return false;
        String appId = idValues[0];
        String unitId = idValues[1];
        if (TextUtils.isEmpty(unitId) || TextUtils.isEmpty(appId)) return false;
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        // The ad is loaded only inside the init success callback, so true is returned before any
        // load starts. An init failure fails the request.
        PlatformSdkManager.getInstance().initSDK(ctx, appId, new SdkInitCallbacks.InitCallback() {

            @Override
            public void onInitFail(Object data) {
                // The init failure data is added to the message and reported with the fixed code
                // -999.
                notifyRequestAdFail(-999, "init fail " + data);
            }

            @Override
            public void onInitSucceed(Object data) {
                log("startRequestAd");
                // Cleared before the load so that the onAdLoaded guard reports success for this
                // new request.
                adLoaded = false;
                rewardedAd = new RewardedAd(ctx,unitId);
                HashMap<String, String> extra = new HashMap<>();
                // The extra map is empty, and sound starts muted.
                AdConfig config = new AdConfig.Builder()
                        .extra(extra)
                        .mute(AdConfig.SoundState.MUTED)
                        .build();
                rewardedAd.loadAd(config, new RewardedAdListener() {
                    @Override
                    public void onAdClicked(AdSurgeAd adSurgeAd) {
                        log("onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdDismissed(AdSurgeAd adSurgeAd) {
                        log("onAdDismissed");
                        notifyCloseVideoAd();
                    }

                    @Override
                    public void onAdFailed(AdSurgeAdError error) {
                        // Without an error object, the failure is reported with code 0 and an
                        // empty message.
                        String errorMsg = error != null? error.getErrorCode() + " " + error.getErrorMsg():"";
                        log("onAdFailed " + errorMsg);
                        if (error != null) {
                            notifyRequestAdFail(error.getErrorCode(),error.getErrorMsg());
                        } else {
                            notifyRequestAdFail(0, errorMsg);
                        }
                    }

                    @Override
                    public void onAdImpression(AdSurgeAd adSurgeAd) {
                        log("onAdImpression");
                        // An impression is reported as the video having started.
                        notifyVideoStarted();
                    }

                    @Override
                    public void onAdLoaded(AdSurgeAd adSurgeAd) {
                        log("onAdLoaded");
                        if (adSurgeAd != null){
                            setCreativeId(adSurgeAd.getCreativeId());
                        }
                        // Only the first onAdLoaded of a request reports success; repeats only
                        // refresh the creative ID.
                        if (!adLoaded) {
                            adLoaded = true;
                            notifyRequestAdSuccess();
                        }
                    }

                    @Override
                    public void onUserEarnedReward(AdSurgeAd adSurgeAd, RewardItem rewardItem) {
                        log("onUserEarnedReward");
                        // A reward reports completion first, then the reward with an empty string.
                        notifyVideoCompleted();
                        notifyVideoRewarded("");
                    }
                });
            }
        });
        return true;
    }

    /**
     * 开始展示广告时调用，
     */
    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedAd.showAd((Activity) ctx);
            }
        });
        // Cleared right after posting and before the show runs on the UI thread, so isLoaded is
        // false as soon as a show is requested.
        adLoaded = false;
    }

    /**
     * 日志打印
     *
     * @param message 打印信息
     */
    private void log(String message){
        message =  adPlatConfig.platId + "------Serafino Video " + message ;
        LogUtils.LogDByDebug(message);
    }
}
